/*
 * Holds the edit view between onItem and onDone. onItem casts the given marker to
 * EditModuleContract, which throws ClassCastException for any other type, and onDone clears it;
 * the constructor stores the context.
 */
package us.renbenix.april.module.edit.presenter;

import android.content.Context;

import us.renbenix.april.appbase.callback.Marker;
import us.renbenix.april.module.edit.view.EditModuleContract;

/**
 * Description : Edit module presenter, holds the attached view
 */

public class EditPresenterImpl implements EditPresenter {

    private Context context;

    private EditModuleContract view;

    public EditPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onItem(Marker marker) {
        view = (EditModuleContract) marker;
    }

    @Override
    public void onDone() {
        view = null;
    }
}
