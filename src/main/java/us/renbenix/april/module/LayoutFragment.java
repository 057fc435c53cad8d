/*
 * Layout editing fragment: it inflates fragment_layout as the navigator's root and, once the view
 * exists, pushes a FreePreviewFragment as the first page. It has nothing extra to release.
 */
package us.renbenix.april.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import us.renbenix.april.module.preview.view.FreePreviewFragment;

public class LayoutFragment extends BaseEditFragment {

    @Override
    public ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because onCreateView returns the view and the fragment manager
        // attaches it.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void setupContent() {
        showPreview();
    }

    public void showPreview() {
        FreePreviewFragment editFragment = new FreePreviewFragment();
        editController.push(editFragment, null);
    }

    @Override
    public void releaseContent() {

    }
}
