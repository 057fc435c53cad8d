/*
 * Callbacks the free preview presenter drives: show a result at a position or as a whole, set the
 * navigation icon, and handle back.
 */
package us.renbenix.april.module.preview.view;

import us.renbenix.april.appbase.callback.Marker;
import us.renbenix.april.module.preview.model.PreviewResult;

public interface FreePreviewContract extends Marker {
    void showItemAt(int position, PreviewResult result);

    void showItem(PreviewResult result);

    void setNavigationIconRes(int resId);

    boolean onBackPressed();
}
