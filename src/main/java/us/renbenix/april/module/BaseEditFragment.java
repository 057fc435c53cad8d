/*
 * Base for editing screens: it builds the subclass's root view, then creates an edit core API and
 * a stack navigator bound to that view. Touch, back, resume, pause and destroy are forwarded to
 * both. Subclasses supply three hooks called in a fixed order: createContentView during
 * onCreateView, setupContent once the view exists, and releaseContent on destroy. onCreateView and
 * onViewCreated are final, so subclasses cannot change this order.
 */
package us.renbenix.april.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.appbase.controller.Navigator;
import us.renbenix.april.appbase.controller.StackNavigator;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

abstract public class BaseEditFragment extends BaseFragment {

    PGEditCoreAPI editCoreApi;
    Navigator editController;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = createContentView(inflater, container, savedInstanceState);

        editCoreApi = new PGEditCoreAPI(getActivity().getApplicationContext());
        editCoreApi.onCreate(null);

        // The navigator must exist before setupContent runs, because subclasses push their first
        // page onto it there.
        editController = new StackNavigator();
        editController.setTag(editCoreApi);
        editController.attach((BaseActivity) getActivity(), rootView);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupContent();
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Touches that arrive before onCreateView has made the navigator are reported as
        // unhandled.
        if (editController == null) {
            return false;
        }
        return editController.dispatchTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        editCoreApi.onResume(getActivity().getApplicationContext(), null);
        editController.resumeAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        editCoreApi.onPause();
        editController.pauseAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseContent runs first so subclasses can clean up while the core and navigator still
        // exist.
        releaseContent();
        editCoreApi.onDestroy();
        editController.destroyAll();
        editController.detach();
    }

    @Override
    public boolean handleBackPressed() {
        return editController.onBackPressed();
    }

    abstract ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract void setupContent();

    abstract void releaseContent();
}
