/*
 * Callbacks InstallTask.execute sends before and after one component installs.
 */
package us.renbenix.april.install;

public interface InstallListener {
    void onStart(int installType);
    void onFinish(int installType, boolean result);
}
