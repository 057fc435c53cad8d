/*
 * Connects the preview model to its view. It listens to intent, image cache and change
 * notifications, rebuilds layouts through a PreviewProducer, and pushes each PreviewResult to the
 * view together with a navigation icon chosen from the URI count. onItem must run first to attach
 * the view and register as an observer, and onDone detaches both. While no view is attached,
 * results are still produced but nothing is shown.
 */
package us.renbenix.april.module.preview.presenter;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.appbase.callback.Marker;
import us.renbenix.april.appbase.observer.ChangeNotifier;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.CacheEvents;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.common.intent.SelectionEvent;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.model.PreviewProducer;
import us.renbenix.april.module.preview.model.PreviewResult;
import us.renbenix.april.module.preview.model.PreviewState;
import us.renbenix.april.module.preview.view.FreePreviewContract;

public class PreviewPresenterImpl implements Observer, PreviewPresenter {

    private PreviewProducer producer = new PreviewProducer();
    private FreePreviewContract view;


    /**
     * The context is not kept.
     */
    public PreviewPresenterImpl(Context context) {

    }

    @Override
    public LayoutDataMaker.LayoutType getLayoutType() {
        return PreviewProducer.getLayoutType();
    }

    @Override
    public void setLayoutType(LayoutDataMaker.LayoutType type) {
        // The image cache is cleared and the static layout type is set before regenerating, so the
        // new layouts use the new type.
        ImageCacheManager.getInstance().clearCache();
        PreviewProducer.setLayoutType(type);
        PreviewResult result = producer.produceDefault();
        showResult(result);
    }

    @Override
    public void refreshPhotos() {
        ImageCacheManager.getInstance().clearAll();
    }

    @Override
    public void undo() {
        // Regenerates the layouts after flipping the border mode.
        PreviewResult result = producer.produceHistory();
        showResult(result);
    }

    @Override
    public List<JigsawData> getJigsawList() {
        return producer.getJigsawList();
    }



    @Override
    public void onItem(Marker marker) {
        // The marker must be a FreePreviewContract, otherwise the cast throws.
        view = (FreePreviewContract) marker;
        IntentManager.getInstance().addObserver(this);
        ImageCacheManager.getInstance().addObserver(this);
        ChangeNotifier.getInstance().addObserver(this);
    }



    @Override
    public void onDone() {
        view = null;
        IntentManager.getInstance().deleteObserver(this);
        ImageCacheManager.getInstance().deleteObserver(this);
        ChangeNotifier.getInstance().deleteObserver(this);
    }


    private void showResult(PreviewResult result) {
        updateButton();
        showPreview(result);
    }

    public void showResultAt(int index, PreviewResult result) {
        updateButton();
        showPreviewAt(index, result);
    }

    private void showPreview(PreviewResult result) {
        if (view != null) {
            view.showItem(result);
        }
    }

    private void showPreviewAt(int index, PreviewResult result) {
        if (view != null) {
            view.showItemAt(index, result);
        }
    }

    private void updateButton() {
        if (view != null) {
            // Shows the back icon when no URIs are cached, and the cancel icon otherwise.
            int iconRes = CollectionTools.isEmpty(ImageCacheManager.getInstance().getUris()) ?
                    R.drawable.common_back_btn : R.drawable.common_cancel_btn;
            view.setNavigationIconRes(iconRes);
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof PreviewState.StateChange) {
            PreviewState.StateChange change = (PreviewState.StateChange) data;
            // A StateChange only replaces one jigsaw and re-shows the stored summary list, without
            // regenerating.
            if (change.apply) {
                producer.replaceJigsaw(change.position, change.data);
                showResult(producer.getResult());
            }
        } else if (data instanceof CacheEvents.AddEvent) {
            // Adding or removing a photo regenerates and moves to the first recommended layout
            // that fits all photos, or to -1 for other layout types.
            PreviewResult result = producer.produceDefault();
            showResultAt(result.findRecommendedIndex(), result);

        } else if (data instanceof CacheEvents.RemoveEvent) {
            PreviewResult result = producer.produceDefault();
            showResultAt(result.findRecommendedIndex(), result);

        } else if (data instanceof CacheEvents.DeleteEvent) {
            showResult(producer.produceDefault());

        } else if (data instanceof CacheEvents.ReplaceEvent) {
            // A replace refills the existing templates only when the view's onBackPressed returns
            // false; with no view, nothing happens.
            if (view != null) {
                if (view.onBackPressed() == false) {
                    List<Uri> list = ImageCacheManager.getInstance().getUris();
                    PreviewResult result = producer.produceFromUris(list);
                    showResult(result);
                }
            }

        } else if (data instanceof CacheEvents.ClearEvent) {
            showResult(producer.produceDefault());

        } else if (data instanceof SelectionEvent) {
            SelectionEvent event = (SelectionEvent) data;
            // Regenerates and moves to the layout named by the event's path, falling back as
            // findIndexByName describes.
            PreviewResult result = producer.produceDefault();
            showResultAt(result.findIndexByName(event.path), result);
        }
    }
}
