/*
 * Wraps one component install as a Callable, whose `call` runs `execute` on the calling thread.
 * `execute` drops that thread to background priority, sends `onStart`, runs the subclass's
 * `doInstall`, then passes its result to `onFinish` and returns it. With no listener set, only the
 * result is returned.
 */
package us.renbenix.april.install;

import android.os.Process;

import java.util.concurrent.Callable;

public abstract class InstallTask implements Callable {
    protected int installType;
    private InstallListener listener;

    @Override
    public Object call() {
        return execute();
    }

    public InstallTask(int installType) {
        this.installType = installType;
    }

    public abstract boolean doInstall();

    public Boolean execute() {
        boolean installResult = false;
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (listener != null) {
            listener.onStart(installType);
        }
        installResult = doInstall();

        if (listener != null) {
            listener.onFinish(installType, installResult);
        }
        return installResult;
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }
}
