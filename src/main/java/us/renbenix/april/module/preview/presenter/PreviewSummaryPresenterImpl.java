/*
 * Keeps the summary view in step with the cached photos. On cache and result notifications it asks
 * a PreviewSelectionFactory for a selection and passes the count and the selection to the view.
 * onItem attaches the view and registers with three notifiers, and onDone reverses both. Because
 * each factory call advances its history, only these events move it.
 */
package us.renbenix.april.module.preview.presenter;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.appbase.callback.Marker;
import us.renbenix.april.appbase.observer.ChangeNotifier;
import us.renbenix.april.module.common.cache.CacheEvents;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.common.intent.ResultEvent;
import us.renbenix.april.module.preview.model.PreviewSelection;
import us.renbenix.april.module.preview.model.PreviewSelectionFactory;
import us.renbenix.april.module.preview.view.PosterPreviewContract;

public class PreviewSummaryPresenterImpl implements Observer, PreviewSummaryPresenter {

    private PreviewSelectionFactory model = new PreviewSelectionFactory();

    private PosterPreviewContract view;

    public PreviewSummaryPresenterImpl(Context context) {

    }

    @Override
    public void onItem(Marker marker) {
        view = (PosterPreviewContract) marker;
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


    public void showSelection(PreviewSelection selection) {
        // Does nothing without an attached view. The URI count drives both the visibility value
        // and setNextCount.
        if (view != null) {
            int count = selection.getCount();

            // 4 and 0 are View.INVISIBLE and View.VISIBLE
            int visibility = (count == 0) ? 4 : 0;

            view.setNavigationIconRes(visibility);
            view.setNextCount(count);
            view.setData(selection);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof CacheEvents.AddEvent) {
            CacheEvents.AddEvent event = (CacheEvents.AddEvent) data;
            // Add and remove pass the changed URI, so the flags record where it sits in the new or
            // the old list.
            showSelection(model.createFor(event.uri));

        } else if (data instanceof CacheEvents.RemoveEvent) {
            CacheEvents.RemoveEvent event = (CacheEvents.RemoveEvent) data;
            showSelection(model.createFor(event.uri));

        } else if (data instanceof CacheEvents.ReplaceEvent) {
            if (view != null) {
                // A replace rebuilds without a tracked URI only when the view reports that it
                // cannot go back.
                if (view.canGoBack() == false) {
                    showSelection(model.create());
                }
            }

        } else if (data instanceof CacheEvents.ClearEvent) {
            showSelection(model.create());

        } else if (data instanceof ResultEvent) {
            // A result event opens the editor through the view.
            view.openEdit();
        }
    }
}
