/*
 * Copies the bundled ".db" assets into the app's database directory, then loads layout data once
 * the database install is known to be done, with a translucent dialog on screen meanwhile.
 * `install` uses the atomic state to return early while running or done. If the DATABASE component
 * is already marked installed, a new thread loads layout data at once. Otherwise a listener
 * registered with InstallManager waits for the DATABASE task to finish. Both paths send message 1
 * to a main-looper Handler, which dismisses the dialog.
 */
package us.renbenix.april.install;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import us.renbenix.april.appbase.widget.TranslucentDialog;
import us.renbenix.april.startup.AssetCopier;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

public class AppDataInstaller {
    private static AppDataInstaller instance = new AppDataInstaller();

    public void setContext(Context context) {
        this.context = context;
    }

    private Context context;
    // 3: idle, 2: running, 0: done, 1: failed
    private AtomicInteger state = new AtomicInteger(3);

    public static AppDataInstaller getInstance() {
        return instance;
    }


    /**
     * Lists the assets under "db" and copies each name ending in ".db" to its database path,
     * deleting an existing regular file there first. Returns false when a delete fails or any
     * exception is thrown, including when no context was set; files copied before the failure are
     * left in place.
     */
    public boolean copyDatabases() {
        try {
            String[] files = context.getAssets().list("db");
            for (String file : files) {
                if (file.endsWith(".db")) {
                    File outFile = context.getDatabasePath(file);
                    if (outFile.exists() && outFile.isFile()) {
                        if (!outFile.delete()) {
                            return false;
                        }
                    }
                    String assetName = "db" + File.separator + file;
                    AssetCopier.copyAsset(context, assetName, outFile);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void install(Context context) {
        // Only states 0 (done) and 2 (running) return early, so a call after a failure (1) or
        // while idle (3) starts again.
        if (state.get() == 0 || state.get() == 2) {
            return;
        }
        state.set(2);

        final TranslucentDialog dialog = new TranslucentDialog(context);
        // Bound to the main looper so that dismiss runs on the UI thread, whichever thread sends
        // message 1.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    dialog.dismiss();
                }
            }
        };
        // A failure to show the dialog is only logged; the install steps below still run.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (InstallFlags.isComponentInstalled(context, InstallFlags.DATABASE)) {
            new Thread() {
                @Override
                public void run() {
                    initLayoutData();
                    state.set(0);
                    handler.sendEmptyMessage(1);
                }
            }.start();
        } else {
            InstallListener listener = new InstallListener() {
                @Override
                public void onStart(int installType) {

                }

                @Override
                public void onFinish(int installType, boolean result) {
                    if (installType == InstallFlags.DATABASE) {
                        // The listener removes itself only when the DATABASE result arrives, so it
                        // reacts once and stays registered through other components' callbacks.
                        InstallManager.getInstance().removeListener(this);
                        if (result) {
                            initLayoutData();
                            state.set(0);
                        } else
                            state.set(1);
                        handler.sendEmptyMessage(1);
                    }
                }
            };
            InstallManager.getInstance().addListener(listener);
        }
    }

    private void initLayoutData() {
        LayoutDataMaker.getInstance().loadDb();
    }
}
