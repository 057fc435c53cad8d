/*
 * Decides when a dragged rect snaps to nearby edges and centers. setTargets builds candidate x and
 * y coordinates from each target rect's edges and center, plus the crop rect's center. onDrag
 * measures each candidate against the dragged rect's edges moved by the delta and sorts them. It
 * then either reports a snap through onAlignSuck and locks that axis, or passes the delta on
 * through onSeekProgress. While an axis is locked, deltas accumulate until they pass the break
 * distance; onSnapChanged then releases the snap with a fixed push. The owner must call
 * update*Target after each move and clearCandidates between drags. setListener must come before
 * onDrag, since snaps and seeks call the listener directly.
 */
package us.renbenix.april.module.edit.tools.align;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.align.AlignListener;
import us.renbenix.april.module.jigsaw.data.align.GridLayout;

public class AlignSnapper {
    // 1: snap by left/center/right (top/center/bottom) edges, 0: snap by center only
    private int alignMode = 1;
    /**
     * These are defaults only; the constructor replaces all three from one dimension resource.
     */
    private int snapDistance = 8;
    private int stickDistance = 16;
    private int breakDistance = 24;

    private Rect targetRect;
    private float targetLeft, targetRight, targetCenterX;
    private float targetTop, targetBottom, targetCenterY;
    /**
     * Hold the grid's column and row counts as read in setTargets; update*Target shifts rects by
     * them when lockoffset is true.
     */
    private int offsetX;
    private int offsetY;
    private float visualWidth;
    private float visualHeight;
    private AlignListener listener;
    /**
     * Drag summed on each axis while it is locked, and compared with breakDistance to release the
     * snap.
     */
    private float accumulatedX = 0.0f;
    private float accumulatedY = 0.0f;

    /**
     * Sorted by ascending distance on every unlocked drag, so index 0 is the nearest candidate.
     */
    List<HorizontalCandidate> xCandidates = new ArrayList<>();
    List<VerticalCandidate> yCandidates = new ArrayList<>();
    /**
     * Set by a snap; while set, deltas on that axis go to the accumulator instead of the
     * candidates.
     */
    private boolean lockedX = false;
    private boolean lockedY = false;

    /**
     * Orders candidates by ascending distance; equal distances keep their order, because
     * Collections.sort is stable.
     */
    private Comparator<HorizontalCandidate> xComparator = new Comparator<HorizontalCandidate>() {
        @Override
        public int compare(HorizontalCandidate lhs, HorizontalCandidate rhs) {
            if (lhs.getDistance() > rhs.getDistance()) {
                return 1;
            } else if (lhs.getDistance() < rhs.getDistance()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    private Comparator<VerticalCandidate> yComparator = new Comparator<VerticalCandidate>() {
        @Override
        public int compare(VerticalCandidate lhs, VerticalCandidate rhs) {
            if (lhs.getDistance() > rhs.getDistance()) {
                return 1;
            } else if (lhs.getDistance() < rhs.getDistance()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public AlignSnapper(Context context) {
        // Snap, stick and break distances scale 1:2:3, so a 10 px resource gives 10, 20 and 30.
        snapDistance = (int) context.getResources().getDimension(R.dimen.free_align_suck_distance);
        stickDistance = snapDistance * 2;
        breakDistance = snapDistance * 3;
    }

    public void setListener(AlignListener listener) {
        this.listener = listener;
    }

    public void setTargets(GridLayout targetGrid, int visualWidth, int visualHeight) {
        // Clearing first stops repeated calls from stacking candidates and resets any lock.
        clearCandidates();
        targetRect = targetGrid.getBaseRect();
        targetLeft = targetRect.left;
        targetRight = targetRect.right;
        targetTop = targetRect.top;
        targetBottom = targetRect.bottom;
        targetCenterX = targetRect.centerX();
        targetCenterY = targetRect.centerY();

        offsetX = targetGrid.getColumnCount();
        offsetY = targetGrid.getRowCount();

        // Each rect gives three candidates per axis, and the crop rect's center adds one more, so
        // two rects give 7 x and 7 y candidates. Each candidate computes its distances on creation
        // with the current alignMode, so setAlignMode must come first.
        for (Rect r : targetGrid.getRects()) {
            xCandidates.add(new HorizontalCandidate(r.left, targetLeft, targetCenterX, targetRight));
            xCandidates.add(new HorizontalCandidate(r.centerX(), targetLeft, targetCenterX, targetRight));
            xCandidates.add(new HorizontalCandidate(r.right, targetLeft, targetCenterX, targetRight));

            yCandidates.add(new VerticalCandidate(r.top, targetTop, targetCenterY, targetBottom));
            yCandidates.add(new VerticalCandidate(r.centerY(), targetTop, targetCenterY, targetBottom));
            yCandidates.add(new VerticalCandidate(r.bottom, targetTop, targetCenterY, targetBottom));
        }

        Rect center = targetGrid.getCropRect();
        xCandidates.add(new HorizontalCandidate(center.centerX(), targetLeft, targetCenterX, targetRight));
        yCandidates.add(new VerticalCandidate(center.centerY(), targetTop, targetCenterY, targetBottom));
        this.visualWidth = visualWidth;
        this.visualHeight = visualHeight;
    }

    public void onDrag(float dx, float dy) {
        // A zero delta leaves that axis untouched, including its lock.
        if (dx != 0) {
            if (!lockedX) {
                // Distances use the current target edges plus this event's delta, that is, where
                // the rect would be after the move.
                for (HorizontalCandidate candidate : xCandidates) {
                    candidate.update(targetLeft, targetCenterX, targetRight, dx);
                }
                Collections.sort(xCandidates, xComparator);
                snapX(dx);
            } else {
                // While locked, no listener call moves the item; deltas pile up until releaseX
                // breaks the snap.
                accumulatedX += dx;
                releaseX();
            }
        }
        if (dy != 0) {
            if (!lockedY) {
                for (VerticalCandidate candidate : yCandidates) {
                    candidate.update(targetTop, targetCenterY, targetBottom, dy);
                }
                Collections.sort(yCandidates, yComparator);
                snapY(dy);
            } else {
                accumulatedY += dy;
                releaseY();
            }
        }
    }

    public void clearCandidates() {
        xCandidates.clear();
        yCandidates.clear();
        // a drag that ended snapped must not leave the next one locked
        lockedX = false;
        lockedY = false;
        // The accumulators are reset too, so leftover drag from one gesture cannot break a snap in
        // the next.
        accumulatedX = 0;
        accumulatedY = 0;
    }

    public void updateHorizontalTarget(Rect rect, boolean lockoffset) {
        if (lockoffset) {
            // Rect.offset changes the caller's rect in place. Example: offsets of 3 and 2 move
            // left 100 to 103 and top 50 to 52.
            rect.offset(offsetX, offsetY);
        }

        targetLeft = rect.left;
        targetCenterX = rect.centerX();
        targetRight = rect.right;
    }

    public void updateVerticalTarget(Rect rect, boolean lockoffset) {
        if (lockoffset) {
            rect.offset(offsetX, offsetY);
        }
        targetTop = rect.top;
        targetCenterY = rect.centerY();
        targetBottom = rect.bottom;
    }

    /**
     * Takes effect the next time the candidates update; values other than 0 and 1 leave their
     * distances unchanged.
     */
    public void setAlignMode(int mode) {
        alignMode = mode;
    }

    private void snapX(float dx) {
        // Only the nearest candidate is tested. With no candidates, neither listener method runs
        // and the delta is dropped.
        if (xCandidates.size() > 0) {
            HorizontalCandidate c = xCandidates.get(0);
            if (c.distance <= snapDistance) {
                AlignSuckData data = new AlignSuckData();
                // A horizontal snap draws a vertical line at the candidate's x, from 0 to the
                // visual height.
                data.setStartX(c.coord);
                data.setStartY(0);
                data.setEndX(c.coord);
                data.setEndY(visualHeight);
                data.setHorizontal(true);
                data.setPosition(c.coord);
                data.setHitType(c.getHitType());
                listener.onAlignSuck(data);
                lockedX = true;
            } else {
                // With no snap, the raw delta passes through so the owner can move the item by it.
                listener.onSeekProgress(dx, true);
            }
        }
    }

    private void snapY(float dy) {
        if (yCandidates.size() > 0) {
            VerticalCandidate c = yCandidates.get(0);
            if (c.distance <= snapDistance) {
                AlignSuckData data = new AlignSuckData();
                data.setStartX(0);
                data.setStartY(c.coord);
                data.setEndX(visualWidth);
                data.setEndY(c.coord);
                data.setHorizontal(false);
                data.setPosition(c.coord);
                data.setHitType(c.getHitType());
                listener.onAlignSuck(data);
                lockedY = true;
            } else {
                listener.onSeekProgress(dy, false);
            }
        }
    }

    private void releaseX() {
        // Example: with snapDistance 10 the break distance is 30. Locked deltas of 12, 12 and 9
        // sum to 33, so the snap releases with a push of +20 in the drag direction and the 33 is
        // discarded.
        if (Math.abs(accumulatedX) > breakDistance) {
            float delta = 0;
            if (accumulatedX > 0) {
                delta = stickDistance;
            } else {
                delta = -stickDistance;
            }
            accumulatedX = 0;
            listener.onSnapChanged(true, delta);
            lockedX = false;
        }
    }

    private void releaseY() {
        if (Math.abs(accumulatedY) > breakDistance) {
            float delta = 0;
            if (accumulatedY > 0) {
                delta = stickDistance;
            } else {
                delta = -stickDistance;
            }
            accumulatedY = 0;
            listener.onSnapChanged(false, delta);
            lockedY = false;
        }
    }

    private class HorizontalCandidate {
        public int coord; // edge or center coordinate of a target rect
        public float leftDistance;
        public float centerDistance;
        public float rightDistance;
        public float distance;
        public AlignSuckData.HitType hitType;

        public HorizontalCandidate(int coord, float left, float center, float right) {
            this.coord = coord;
            update(left, center, right, 0.0f);
        }

        /**
         * In mode 1 the closest of left, center and right wins, with ties going to left, then
         * center. Example: coord 100, left 90, center 140, right 190, drag 5 give distances 5, 45
         * and 95, so the result is Left at 5.
         */
        public void update(float left, float center, float right, float drag) {
            if (alignMode == 1) {
                leftDistance = Math.abs(coord - (left + drag));
                centerDistance = Math.abs(coord - (center + drag));
                rightDistance = Math.abs(coord - (right + drag));
                if (leftDistance <= centerDistance && leftDistance <= rightDistance) {
                    distance = leftDistance;
                    hitType = AlignSuckData.HitType.Left;
                } else if (centerDistance <= leftDistance && centerDistance <= rightDistance) {
                    distance = centerDistance;
                    hitType = AlignSuckData.HitType.CenterX;
                } else {
                    distance = rightDistance;
                    hitType = AlignSuckData.HitType.Right;
                }
            } else if (alignMode == 0) {
                // Mode 0, which AlignController sets for free stickers, measures only the center.
                distance = Math.abs(coord - (center + drag));
                hitType = AlignSuckData.HitType.CenterX;
            }
        }

        public float getDistance() {
            return this.distance;
        }

        public AlignSuckData.HitType getHitType() {
            return hitType;
        }
    }

    private class VerticalCandidate {
        public int coord; // edge or center coordinate of a target rect
        public float topDistance;
        public float centerDistance;
        public float bottomDistance;
        public float distance;
        private AlignSuckData.HitType hitType;

        public VerticalCandidate(int coord, float top, float center, float bottom) {
            this.coord = coord;
            update(top, center, bottom, 0.0f);
        }

        /**
         * Same rule on the y axis, with ties going to top, then center.
         */
        public void update(float top, float center, float bottom, float drag) {
            if (alignMode == 1) {
                topDistance = Math.abs(coord - (top + drag));
                centerDistance = Math.abs(coord - (center + drag));
                bottomDistance = Math.abs(coord - (bottom + drag));
                if (topDistance <= centerDistance && topDistance <= bottomDistance) {
                    distance = topDistance;
                    hitType = AlignSuckData.HitType.Top;
                } else if (centerDistance <= topDistance && centerDistance <= bottomDistance) {
                    distance = centerDistance;
                    hitType = AlignSuckData.HitType.CenterY;
                } else {
                    distance = bottomDistance;
                    hitType = AlignSuckData.HitType.Bottom;
                }
            } else if (alignMode == 0) {
                distance = Math.abs(coord - (center + drag));
                hitType = AlignSuckData.HitType.CenterY;
            }
        }

        public float getDistance() {
            return this.distance;
        }

        public AlignSuckData.HitType getHitType() {
            return this.hitType;
        }
    }
}
