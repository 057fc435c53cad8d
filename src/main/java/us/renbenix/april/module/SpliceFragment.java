/*
 * Poster fragment whose first page is always FixedLimitPosterPreviewFragment, whatever the process
 * key's type.
 */
package us.renbenix.april.module;

import us.renbenix.april.module.preview.view.FixedLimitPosterPreviewFragment;

public class SpliceFragment extends PosterFragment {

    @Override
    public void loadContent() {
        FixedLimitPosterPreviewFragment editFragment = new FixedLimitPosterPreviewFragment();
        editController.push(editFragment, null);
    }
}
