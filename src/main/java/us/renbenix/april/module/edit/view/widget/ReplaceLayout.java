/*
 * A frame that holds a toolbar, a mask view and a ReplaceGalleryView, and relays gallery
 * replacements and toolbar actions to one ReplaceListener. The constructor inflates the layout,
 * then initialises the gallery controller and the toolbar menu. The public setters pass straight
 * through to the gallery. The gallery follows the window lifecycle: attaching calls onAttached,
 * and detaching calls onDetached and then release. Every listener callback is skipped while no
 * listener is set.
 */
package us.renbenix.april.module.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.view.ReplaceGalleryView;

public class ReplaceLayout extends FrameLayout implements Toolbar.OnMenuItemClickListener, View.OnClickListener,
ReplaceGalleryView.ReplaceListener {

    Toolbar toolbar;
    View maskView;
    ReplaceGalleryView gallery;
    ReplaceListener listener;

    public ReplaceLayout(Context context) {
        this(context, null);
    }

    public ReplaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run before setupToolbar, which uses the gallery and toolbar that
        // initViews looks up.
        initViews();
        setupToolbar();
    }

    /**
     * Gives the mask's visible bounds in global coordinates, as computed by ViewCompat2.
     */
    public Rect getMaskGlobalRect() {
        return ViewCompat2.getGlobalVisibleRect(maskView);
    }

    public void setCurrentPage(int page) {
        gallery.setCurrentPage(page);
    }

    public void setCurrentItem(GalleryItem item) {
        gallery.setCurrentItem(item);
    }

    public void setShieldUris(List<Uri> uris) {
        gallery.setShieldUris(uris);
    }

    public void resetGallery() {
        gallery.reset();
    }

    public void setOnReplaceListener(ReplaceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        gallery.onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gallery.onDetached();
        // The gallery is released on every detach, after onDetached has run.
        gallery.release();
    }

    private void initViews() {
        inflate(getContext(), R.layout.edit_replace_layout, this);
        maskView = ScreenUtil.findView(this, R.id.edit_replace_mask);
        toolbar = ScreenUtil.findView(this, R.id.edit_replace_toolbar);
        gallery = ScreenUtil.findView(this, R.id.edit_replace_gallery);
    }

    private void setupToolbar() {
        gallery.initController();
        gallery.setOnReplaceListener(this);
        toolbar.inflateMenu(R.menu.replace_menu);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Forwards the source uri, the replacement uri and the bitmap unchanged.
     */
    @Override
    public void onReplaced(Uri srcUri, Uri newUri, Bitmap bitmap) {
        if (listener != null) {
            listener.onReplaced(srcUri, newUri, bitmap);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (listener != null) {
            listener.onConfirm();
        }
        // Every menu item triggers onConfirm whatever its id, and returning false reports the
        // click as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onNavigateBack();
        }
    }

    public interface ReplaceListener {

        void onNavigateBack();

        void onReplaced(Uri srcUri, Uri newUri, Bitmap bitmap);

        void onConfirm();
    }
}
