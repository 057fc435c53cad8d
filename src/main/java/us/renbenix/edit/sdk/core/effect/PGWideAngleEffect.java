/*
 * Builds a two-stage distortion command from a strength and a center point, applying the same
 * values first to a FishEyeDisort pass and then to a FishEyeDisortClipEdge pass.
 */
package us.renbenix.edit.sdk.core.effect;

import android.graphics.PointF;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGWideAngleEffect extends PGAbsEffect {
    private static final String PARAM_KEY_STRENGTH = "strength";
    private static final String PARAM_KEY_CENTER = "center";


    // shader参数
    private double mStrength;
    /**
     * Null until setCenter is called; buildResItem reads its x and y, so building before that
     * throws a NullPointerException.
     */
    private PointF mCenter;

    private int mRadius;

    public double getStrength() {
        return mStrength;
    }

    public void setStrength(double radioOfTwoFarObject) {
        this.mStrength = radioOfTwoFarObject;
    }

    public void setCenter(PointF centerPointF) {
        mCenter = centerPointF;
    }

    public PointF getCenter() {
        return mCenter;
    }

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem item = new PGFilterResItem();

        PGFilterCmd cmd = new PGFilterCmd();
        // Each stage gets strength=value and center=x,y pairs separated by semicolons, and the
        // second stage is introduced by |Effect=. The point is read at build time, so later
        // changes to it do not reach an item already built.
        cmd.cmd = "FishEyeDisort"
                + ";"
                + PARAM_KEY_STRENGTH
                + "="
                + mStrength
                + ";"
                + PARAM_KEY_CENTER
                + "="
                + mCenter.x
                + ","
                + mCenter.y
                + ";|Effect="
                + "FishEyeDisortClipEdge"
                + ";"
                + PARAM_KEY_STRENGTH
                + "="
                + mStrength
                + ";"
                + PARAM_KEY_CENTER
                + "="
                + mCenter.x
                + ","
                + mCenter.y;

        // One command object is shared by both maps under key 0.
        item.preCmd.put(0, cmd);
        item.makeCmd.put(0, cmd);

        return item;
    }
}
