/*
 * Drives share page transitions with property animators. bind must run before any other call,
 * because every animation reads the content view and the photo view found inside it. setMode
 * decides whether photo moves also animate the image's extend progress. Photo moves always run
 * from the photo's current translation, scale and progress to a target computed from the live
 * layout, so a new move picks up wherever an earlier one stopped. Every group of animators runs
 * through play with one shared duration, or jumps to its end state when animation is disabled.
 */
package us.renbenix.april.module.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.common.AnimationEndListener;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.share.widget.PreviewLayout;
import us.renbenix.april.module.share.widget.QualityLayout;
import us.renbenix.april.module.share.widget.SiteLayout;

/**
 * 分享页的动画：图片从编辑区移到分享区，站点面板、预览、质量面板的进出
 */
public class ShareAnimator {
    private View contentView;
    private AnimExtendImageView photoView;
    private int mode;
    /**
     * When false, play still runs each set but ends it at once, so final property values and end
     * callbacks still take effect.
     */
    private boolean animEnabled = true;

    public void bind(View contentView, JigsawPhotoTableView tableView) {
        this.contentView = contentView;
        // Expects the share_photo view to be an AnimExtendImageView; the cast throws otherwise.
        this.photoView = (AnimExtendImageView) contentView.findViewById(R.id.share_photo);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAnimEnabled(boolean enabled) {
        this.animEnabled = enabled;
    }

    /**
     * 图片从编辑区的位置移到分享区
     */
    public void show(final Animation.AnimationListener listener) {
        // Before layout the content width is 0, so the move is posted to run after layout, when
        // computeTarget has real sizes. With animation off it runs immediately, and computeTarget
        // may fall back to the identity target.
        if (contentView.getWidth() > 0 || !animEnabled) {
            float[] target = computeTarget(false);
            animatePhoto(target, 0, listener);
        } else {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    animatePhoto(computeTarget(false), 0, listener);
                }
            });
        }
    }

    /**
     * 图片回到编辑区的位置
     */
    public void hide() {
        // The identity target {0, 0, 1} returns the photo to its laid-out position and size, with
        // extend progress going back to 0.
        animatePhoto(new float[]{0, 0, 1}, 0, null);
    }

    public void showSite(SiteLayout siteLayout) {
        siteLayout.setVisibility(View.VISIBLE);
        View back = siteLayout.getBackView();
        View content = siteLayout.getContentView();
        List<Animator> list = new ArrayList<Animator>();
        // The back view slides in from one height above and the content from one height below,
        // both ending at translation 0.
        list.add(ObjectAnimator.ofFloat(back, View.TRANSLATION_Y, -heightOf(back), 0));
        list.add(ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, heightOf(content), 0));
        play(list, null);
    }

    public void hideSite(final SiteLayout siteLayout, final AnimationEndListener listener) {
        View back = siteLayout.getBackView();
        View content = siteLayout.getContentView();
        List<Animator> list = new ArrayList<Animator>();
        // Starts from the current translation, so a hide that interrupts a show continues from
        // where the panels are.
        list.add(ObjectAnimator.ofFloat(back, View.TRANSLATION_Y, back.getTranslationY(), -heightOf(back)));
        list.add(ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, content.getTranslationY(), heightOf(content)));
        play(list, new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the panel's layout space, unlike fadeOut, which sets GONE.
                siteLayout.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
            }
        });
    }

    public void showPreview(PreviewLayout previewLayout) {
        fadeIn(previewLayout);
        // Uses the whole content area and extend progress 1, so a long image shrinks until it fits
        // completely.
        animatePhoto(computeTarget(true), 1, null);
    }

    public void hidePreview(PreviewLayout previewLayout) {
        fadeOut(previewLayout);
        animatePhoto(computeTarget(false), 0, null);
    }

    public void showQuality(QualityLayout qualityLayout) {
        fadeIn(qualityLayout);
    }

    public void hideQuality(QualityLayout qualityLayout) {
        fadeOut(qualityLayout);
    }

    private void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        List<Animator> list = new ArrayList<Animator>();
        list.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
        play(list, null);
    }

    private void fadeOut(final View view) {
        List<Animator> list = new ArrayList<Animator>();
        list.add(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f));
        play(list, new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 图片在目标区域内的平移和缩放：{translationX, translationY, scale}
     *
     * @param fullScreen true 整个页面，false 标题栏和站点面板之间
     */
    private float[] computeTarget(boolean fullScreen) {
        float photoW = photoView.getWidth();
        float photoH = photoView.getHeight();
        if (photoW <= 0 || photoH <= 0 || contentView.getWidth() <= 0) {
            return new float[]{0, 0, 1};
        }
        float left = 0;
        float top = 0;
        float right = contentView.getWidth();
        float bottom = contentView.getHeight();
        float scale;
        if (fullScreen) {
            // The full-screen scale may exceed 1 and enlarge the photo; the other branch caps it
            // at 1.
            scale = Math.min((right - left) / photoW, (bottom - top) / photoH);
        } else {
            int margin = dimen(R.dimen.share_photo_margin);
            left += margin;
            right -= margin;
            top += dimen(R.dimen.share_toolbar_height) + margin;
            bottom -= dimen(R.dimen.share_site_panel_height) + margin;
            // Example: content 1080x1920, margin 20, toolbar 100, panel 400. The area spans x 20
            // to 1060 and y 120 to 1500, so a 1080x1080 photo gets min(1, 0.963, 1.278) = 0.963.
            scale = Math.min(1f, Math.min((right - left) / photoW, (bottom - top) / photoH));
        }
        float centerX = (left + right) / 2;
        float centerY = (top + bottom) / 2;
        float photoCenterX = photoView.getLeft() + photoW / 2;
        float photoCenterY = photoView.getTop() + photoH / 2;
        // Offsets are measured center to center, because View scaling pivots on the view's center
        // by default.
        return new float[]{centerX - photoCenterX, centerY - photoCenterY, scale};
    }

    private void animatePhoto(float[] target, float extend, final Animation.AnimationListener listener) {
        List<Animator> list = new ArrayList<Animator>();
        list.add(ObjectAnimator.ofFloat(photoView, View.TRANSLATION_X, photoView.getTranslationX(), target[0]));
        list.add(ObjectAnimator.ofFloat(photoView, View.TRANSLATION_Y, photoView.getTranslationY(), target[1]));
        list.add(ObjectAnimator.ofFloat(photoView, View.SCALE_X, photoView.getScaleX(), target[2]));
        list.add(ObjectAnimator.ofFloat(photoView, View.SCALE_Y, photoView.getScaleY(), target[2]));
        if (mode == AnimExtendImageView.MODE_EXTEND) {
            // Starts from the current progress, so repeated calls continue from the live state
            // instead of jumping.
            ValueAnimator extendAnimator = ValueAnimator.ofFloat(photoView.getExtendProgress(), extend);
            extendAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    photoView.setExtendProgress((Float) animation.getAnimatedValue());
                }
            });
            list.add(extendAnimator);
        }
        if (listener != null) {
            // onAnimationStart is called right away with a null Animation, so listeners must not
            // rely on that argument.
            listener.onAnimationStart(null);
        }
        play(list, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
            }
        });
    }

    private void play(List<Animator> animators, final Runnable endAction) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(animEnabled ? ScreenUtil.getInstance().getInteger(R.integer.switch_animator_time) : 0);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        if (animEnabled) {
            set.start();
        } else {
            // 不要动画时直接到终点
            set.start();
            // Starting and then ending the set jumps every animator to its final value and
            // triggers the end listener, so end actions still run.
            set.end();
        }
    }

    private static float heightOf(View view) {
        // Takes the larger of the laid-out and measured heights, so a panel just made visible but
        // not yet laid out can still slide by its measured height. A null view gives 0.
        return view == null ? 0 : Math.max(view.getHeight(), view.getMeasuredHeight());
    }

    private static int dimen(int id) {
        return ScreenUtil.getInstance().getDimenPx(id);
    }
}
