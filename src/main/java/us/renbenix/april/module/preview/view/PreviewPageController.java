/*
 * Drives the free-preview panel for a FreePreviewFragment: it finds the panel's root, a first-use
 * hint stub and the FreePreviewView inside a container, slides the root in and out, and feeds
 * PreviewResult data to the view. bindViews must run before the other calls, which use the views
 * it finds. The hint stub is inflated only while the preference says the hint has not been shown,
 * is made visible only while the result has items, and is marked shown by the first tap on a live
 * item, which also asks the fragment to open that item.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.PuzzlePreferences;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.adapter.PreviewLiveAdapter;
import us.renbenix.april.module.preview.model.PreviewResult;

public class PreviewPageController {

    FreePreviewFragment host;
    Context context;
    View rootView;
    ViewStub stub;
    FreePreviewView previewView;

    public PreviewPageController(FreePreviewFragment coreFragment) {
        // Taken from the fragment at construction, so the fragment should already be attached;
        // otherwise getActivity returns null.
        this.context = coreFragment.getActivity();
        this.host = coreFragment;
    }

    public void showRoot() {
        AnimationHelper.showSlideLeft(context, rootView);
    }

    public void bindViews(View container, PageParams pageParams) {
        rootView = ScreenUtil.findView(container, R.id.preview_root);
        stub = (ViewStub) ScreenUtil.findView(container, R.id.preview_stub);
        previewView = ScreenUtil.findView(container, R.id.preview_preview);
        previewView.setOnItemClickListener(itemClickListener);

        if(!PuzzlePreferences.isPreviewToastShown(context)) {
            // Inflating replaces the stub in the hierarchy, but setVisibility on the stub
            // afterwards still applies to the inflated layout; it starts invisible until
            // updateStubVisibility sees items.
            stub.inflate();
            stub.setVisibility(View.INVISIBLE);
        }
    }

    public void hideRoot() {
        AnimationHelper.showSlideRight(context, rootView);
    }

    public void expandRoot() {
        AnimationHelper.hideSlideLeft(context, rootView);
    }

    public void collapseRoot() {
        AnimationHelper.hideSlideRight(context, rootView);
    }

    public void refreshPreview() {
        if(previewView != null) {
            previewView.scrollToTemplate();
        }
    }

    public void showItem(PreviewResult previewResult) {
        updateStubVisibility(previewResult);

        previewView.setPreviewSource(previewResult);
        previewView.refreshAdapters();
    }

    public void showItemAt(int position, PreviewResult previewResult) {
        updateStubVisibility(previewResult);

        previewView.setPreviewSource(previewResult);
        // Scrolls after the new source is set, so the bounds check in scrollToItem uses the new
        // item count.
        previewView.scrollToItem(position);
        previewView.refreshAdapters();
    }

    public void hideStub() {
        // Null when bindViews has not run yet.
        if(stub != null) {
            stub.setVisibility(View.GONE);
        }
    }

    private void updateStubVisibility(PreviewResult previewResult) {
        // Once the hint has been marked shown, neither branch touches the stub.
        if(previewResult.getCount() > 0) {
            if(!PuzzlePreferences.isPreviewToastShown(context)) {
                stub.setVisibility(View.VISIBLE);
            }
        } else {
            if(!PuzzlePreferences.isPreviewToastShown(context)) {
                stub.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Handed to previewView in bindViews. A long press asks the fragment to reload its templates,
     * whichever item was pressed.
     */
    private PreviewLiveAdapter.PreviewLiveListener itemClickListener = new PreviewLiveAdapter.PreviewLiveListener() {
        @Override
        public void onItemClick(PreviewLiveAdapter adapter, View ivThumbnail, View btnDelete, int pos) {
            // Recorded before opening, so later bindViews calls skip inflating the hint.
            PuzzlePreferences.setPreviewToastShown(context, true);
            host.openPreview(adapter, ivThumbnail, btnDelete, pos);
        }

        @Override
        public void onItemLongClick(PreviewLiveAdapter adapter, View v, int pos) {
            host.reloadTemplates();
        }
    };
}
