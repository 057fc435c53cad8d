/*
 * Presenter contract for the summary preview, adding nothing to Listener.
 */
package us.renbenix.april.module.preview.presenter;

import us.renbenix.april.appbase.callback.Listener;

public interface PreviewSummaryPresenter extends Listener {


}
