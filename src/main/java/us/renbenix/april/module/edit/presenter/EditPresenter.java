package us.renbenix.april.module.edit.presenter;

import us.renbenix.april.appbase.callback.Listener;

/**
 * Description : edit module presenter
 */

public interface EditPresenter extends Listener {
}
