/*
 * Hosts the layout editing screen: it sets the layout, asks for storage permissions and installs a
 * LayoutFragment in main_container. Once permission is granted, it reads image paths and a
 * template name from the launching intent and loads them in a background task behind a translucent
 * dialog. It then notifies the thumbnail cache. Touch events and back presses go to the content
 * fragment first and reach the activity only when the fragment does not consume them. On cleanup,
 * observers on the shared singletons are removed and the caches are emptied.
 */
package us.renbenix.april.module;

import android.Manifest;
import android.os.Bundle;
import android.view.MotionEvent;

import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.appbase.observer.ChangeNotifier;
import us.renbenix.april.appbase.permission.PermissionActivity;
import us.renbenix.april.appbase.permission.PermissionCallback;
import us.renbenix.april.appbase.util.LayoutConfig;
import us.renbenix.april.appbase.widget.TranslucentDialog;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.common.intent.LoadImagesTask;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.layout.data.BitmapCache;
import us.renbenix.common.log.Logger;

public class LayoutActivity extends PermissionActivity {

    public static int defaultLayoutMode;
    public static int currentLayoutMode = 1;

    protected BaseFragment contentFragment;

    @Override
    protected void initContent(Bundle savedInstance) {
        setContentView(R.layout.activity_layout);
        // Permission is requested before the fragment is added; data loading waits for the
        // callback instead of running here.
        requestPermission(new LayoutPermissionCallback());
        setupFragment();
    }

    protected class LayoutPermissionCallback implements PermissionCallback {

        @Override
        public String getDescription() {
            return getString(R.string.permission_storage);
        }

        @Override
        public String[] getPermissions() {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        @Override
        public void onPermissionResult(boolean isSuccess) {
            Logger.debug("LayoutActivity :permissionResult: isSuccess = " + isSuccess);

            // If permission is refused, nothing is loaded and the thumbnail cache is not notified.
            if (isSuccess) {
                loadData();
                ThumbnailCache.getInstance().notifyChanged();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentFragment != null) {
            // A true return from the fragment stops the event here, so the activity's views never
            // see it.
            if (contentFragment.onTouch(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (contentFragment == null) {
            super.onBackPressed();
            return;
        }
        boolean result = contentFragment.handleBackPressed();
        // True means the fragment's navigator handled back; otherwise the activity's default back
        // behaviour, which finishes it, runs.
        if (result == true) {
            Logger.debug("MainActivity :onBackPressed:");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        clearObservers();
    }

    private void setupFragment() {
        // Normal-size bitmaps and the "layout" config name select layout mode, whereas
        // PosterActivity sets enlarged bitmaps and "poster".
        BitmapCache.getInstance().setEnlarged(false);
        LayoutConfig.setLayout("layout");

        // Both branches create a new LayoutFragment; an existing one is replaced, otherwise the
        // new one is added.
        if (contentFragment != null) {
            contentFragment = new LayoutFragment();
            replaceFragment(R.id.main_container, contentFragment);
        } else {
            contentFragment = new LayoutFragment();
            addFragment(R.id.main_container, contentFragment);
        }
    }

    private void handleRequestData() {
        if (getIntent() == null) {
            return;
        }
        Bundle data = getIntent().getExtras();
        if (data == null) {
            return;
        }
        String template = data.getString("request_template");
        String[] items = data.getStringArray("request_data");
        // A missing or empty "request_data" array means there is nothing to load; a missing
        // "request_template" is passed on as null.
        if (items == null || items.length == 0) {
            return;
        }
        LoadImagesTask task = new LoadImagesTask(template, new TranslucentDialog(this));
        // The cast hands the paths to the task as its varargs array, one argument per path.
        task.execute((Object[]) items);
    }

    /**
     * Static, so it can run without an instance; every observer of the three notifiers is removed
     * before the image caches are reset and cleared.
     */
    public static void clearObservers() {
        IntentManager.getInstance().deleteObservers();
        ImageCacheManager.getInstance().deleteObservers();
        ChangeNotifier.getInstance().deleteObservers();

        ImageCacheManager.getInstance().reset();
        ThumbnailCache.getInstance().clearCache();
        BitmapCache.getInstance().clearAll();
    }

    protected void loadData() {
        handleRequestData();
    }

}
