/*
 * Static helpers that start LayoutActivity, PosterActivity or SpliceActivity. The start*Activity
 * methods and their startLayout and startPosterEdit aliases launch for a result with the given
 * request code and copy in optional extras. startLayoutPicker, startPoster and startSplice start
 * without expecting a result. Of those three, only startPoster passes data: an int under
 * "process_key".
 */
package us.renbenix.april.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.SpliceActivity;

/**
 * 进入拼图（布局）、海报、拼接三个模块的入口。
 * startXxxActivity / startLayout / startPosterEdit 带回结果（第三方调用），其余为首页直接进入。
 */
public class ActivityNavigator {

    public static void startLayoutActivity(Activity activity, Bundle extras, int requestCode) {
        startForResult(activity, LayoutActivity.class, extras, requestCode);
    }

    public static void startPosterActivity(Activity activity, Bundle extras, int requestCode) {
        startForResult(activity, PosterActivity.class, extras, requestCode);
    }

    public static void startSpliceActivity(Activity activity, Bundle extras, int requestCode) {
        startForResult(activity, SpliceActivity.class, extras, requestCode);
    }

    public static void startLayout(Activity activity, Bundle extras, int requestCode) {
        startLayoutActivity(activity, extras, requestCode);
    }

    public static void startPosterEdit(Activity activity, Bundle extras, int requestCode) {
        startPosterActivity(activity, extras, requestCode);
    }

    public static void startLayoutPicker(Activity activity) {
        activity.startActivity(new Intent(activity, LayoutActivity.class));
    }

    public static void startPoster(Activity activity, int processKey) {
        Intent intent = new Intent(activity, PosterActivity.class);
        intent.putExtra("process_key", processKey);
        activity.startActivity(intent);
    }

    public static void startSplice(Activity activity) {
        activity.startActivity(new Intent(activity, SpliceActivity.class));
    }

    private static void startForResult(Activity activity, Class<? extends Activity> target, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, target);
        // Null extras leave the intent with none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The result returns to the calling activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
