/*
 * Hosts the poster editing screen, set up like the layout screen but with enlarged bitmaps and the
 * "poster" config. Its fragment comes from the overridable createFragment, which by default passes
 * the intent's "process_key" to PosterFragment. After storage permission is granted, the intent's
 * "request_data" paths are loaded as thumbnails in a background task, and the thumbnail cache is
 * notified. Touch events and back presses go to the content fragment first. ProcessKey packs a
 * 2-bit type and a 30-bit value into one int that travels from the intent to the fragment.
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
import us.renbenix.april.module.common.intent.LoadThumbsTask;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.layout.data.BitmapCache;
import us.renbenix.common.log.Logger;

public class PosterActivity extends PermissionActivity {

    protected BaseFragment contentFragment;

    @Override
    protected void initContent(Bundle savedInstance) {
        setContentView(R.layout.activity_poster);
        requestPermission(new PosterPermissionCallback());
        setupFragment();
    }

    protected class PosterPermissionCallback implements PermissionCallback {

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

            if (isSuccess) {
                loadData();
                ThumbnailCache.getInstance().notifyChanged();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentFragment != null) {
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
        BitmapCache.getInstance().setEnlarged(true);
        LayoutConfig.setLayout("poster");

        // Whether a fragment existed is read before createFragment overwrites the field; that flag
        // chooses between replace and add.
        boolean hasFragment = contentFragment != null;
        createFragment();
        if (hasFragment) {
            replaceFragment(R.id.main_container, contentFragment);
        } else {
            addFragment(R.id.main_container, contentFragment);
        }
    }

    /**
     * Subclasses override this to install another fragment; the field must be non-null afterwards,
     * since setupFragment adds it.
     */
    protected void createFragment() {
        contentFragment = PosterFragment.newInstance(getProcessKey());
    }

    private void handleRequestData() {
        if (getIntent() == null) {
            return;
        }
        Bundle data = getIntent().getExtras();
        if (data == null) {
            return;
        }
        // Unlike the layout screen, no template is read; only the path array is used.
        String[] items = data.getStringArray("request_data");
        if (items == null || items.length == 0) {
            return;
        }
        LoadThumbsTask task = new LoadThumbsTask(new TranslucentDialog(this));
        task.execute((Object[]) items);
    }

    /**
     * Returns pack(0, 0), which is 0, when there is no intent, no extras or no "process_key"; type
     * 0 makes PosterFragment show the plain preview.
     */
    private int getProcessKey() {
        if (getIntent() == null) {
            return ProcessKey.pack(0, 0);
        }
        Bundle data = getIntent().getExtras();
        if (data == null) {
            return ProcessKey.pack(0, 0);
        }
        return data.getInt("process_key", ProcessKey.pack(0, 0));
    }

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

    /**
     * Packs a type into the top two bits and a value into the lower 30 bits.
     */
    public static class ProcessKey {

        /**
         * The type must already sit in the top two bits: pack(5, 0x40000000) gives 0x40000005,
         * while pack(5, 1) masks type 1 to 0 and gives 5.
         */
        public static int pack(int value, int type) {
            // Values above 2^30 - 1 lose their top bits; for example, 0x40000001 becomes 1.
            value &= 0x3fffffff;
            type &= 0xc0000000;
            return type | value;
        }

        /**
         * The type is returned in place, not shifted down, so callers compare it with 0 or with
         * shifted bits such as 0x40000000.
         */
        public static int getType(int processKey) {
            return processKey & 0xc0000000;
        }

        public static int getValue(int processKey) {
            return processKey & 0x3fffffff;
        }
    }
}
