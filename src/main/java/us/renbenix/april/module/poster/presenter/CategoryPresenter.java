/*
 * Common type for the category presenters, whose callbacks come from Listener.
 */
package us.renbenix.april.module.poster.presenter;

import us.renbenix.april.appbase.callback.Listener;

public interface CategoryPresenter extends Listener {
}
