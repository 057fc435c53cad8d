/*
 * Turns raw device tilt angles into a compensated orientation. Each reading is snapped to a
 * multiple of 90 degrees, with hysteresis against the last snapped value. The current display
 * rotation is then added, and the sum goes to a registered callback. Readings are ignored until
 * enable is called and after disable; the display rotation is read through the Activity passed in.
 */
package us.renbenix.edit.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.Surface;

public class PGOrientationEventListener extends OrientationEventListener {

    private Activity mActivity = null;

    private static final int ORIENTATION_HYSTERESIS = 20;
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private int mOrientationCompensation = 0;
    private boolean mDisabled = true;

    public PGOrientationEventListener(Context context) {
        super(context, SensorManager.SENSOR_DELAY_UI);
        // Throws ClassCastException if the context is not an Activity.
        this.mActivity = (Activity) context;
    }

    @Override
    public void disable() {
        this.mDisabled = true;
        super.disable();
    }

    @Override
    public void enable() {
        super.enable();
        this.mDisabled = false;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Unknown readings leave mOrientation untouched, so the next valid reading is still
        // compared against the last snapped value.
        if (orientation == ORIENTATION_UNKNOWN || mDisabled) {
            return;
        }

        // Example: from 0, a reading of 60 is within 65 degrees and keeps 0, while a reading of 70
        // gives (70+45)/90*90 = 90.
        this.mOrientation = roundOrientation(orientation, mOrientation);
        // Example: a device orientation of 270 with display rotation 90 gives 360 % 360 = 0.
        int orientationCom = (mOrientation + getDisplayRotation(mActivity)) % 360;

        if (this.mOrientationCompensation != orientationCom) {
            this.mOrientationCompensation = orientationCom;
        }
        // The callback fires on every accepted reading, even when the value is unchanged, and is
        // skipped until setOrientationCallback is given a non-null callback.
        if (mOrientationCallback != null) {
            mOrientationCallback.onOrientationChanged(mOrientationCompensation);
        }
    }

    // Snaps to the nearest multiple of 90 only once the change exceeds 45 degrees plus hysteresis.
    private int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = false;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            // A reading of 350 rounds to 360, which the modulo wraps to 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    private int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    private IPGOrientationCallback mOrientationCallback;

    public void setOrientationCallback(IPGOrientationCallback mOrientationChangeCallback) {
        this.mOrientationCallback = mOrientationChangeCallback;
    }

    public interface IPGOrientationCallback {
        public void onOrientationChanged(int orientation);
    }
}
