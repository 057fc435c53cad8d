/*
 * Calls a poster preview page takes: next count, navigation icon, selection data, back check and
 * opening the editor.
 */
package us.renbenix.april.module.preview.view;

import us.renbenix.april.module.preview.model.PreviewSelection;

public interface PosterPreviewContract extends PreviewContract {
    void setNextCount(int count);

    void setNavigationIconRes(int resId);

    void setData(PreviewSelection selection);

    boolean canGoBack();

    void openEdit();
}
