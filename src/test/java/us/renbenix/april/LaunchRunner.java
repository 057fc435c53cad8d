package us.renbenix.april;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (not part of the test suite: run it with -Dtest=LaunchRunner).
 * Starts the app as a device does: Robolectric creates MainApplication from the manifest, then the activity that
 * the launcher intent (or the intent given in -Dlaunch.intent, an "intent:" URI) resolves to; every activity the
 * app then starts is started in turn. It lets the splash end and writes the screen to -Dlaunch.png.
 * A String[] extra, which an intent: URI cannot hold, is given as -Dlaunch.array.KEY=a,b.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchRunner {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uri = System.getProperty("launch.intent", "");
        Intent intent = uri.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("launch.array.")) {
                intent.putExtra(name.substring("launch.array.".length()), System.getProperty(name).split(","));
            }
        }

        Activity top = null;
        while (intent != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                break;
            }
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            top = Robolectric.buildActivity(type, intent).setup().get();
            run(4000);
            intent = shadowOf(top).getNextStartedActivity();
        }
        if (top == null) {
            throw new IllegalStateException("no activity of " + app.getPackageName() + " for " + intent);
        }
        run(1000);

        File out = new File(System.getProperty("launch.png", "target/launch.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            screen(top).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("LaunchRunner: " + top.getClass().getName() + " -> " + out);
    }

    /** Runs the main looper for the given time, giving the app's background threads real time too. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The activity's window with the dialogs showing over it, as the window manager stacks them. */
    private static Bitmap screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View view = dialog.getWindow().getDecorView();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Math.round(attributes.dimAmount * 255) << 24);
            }
            canvas.save();
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
