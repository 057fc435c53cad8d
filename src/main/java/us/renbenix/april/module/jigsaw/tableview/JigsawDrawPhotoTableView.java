/*
 * Photo table view that takes no touch input and has the poster filter turned off.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;

public class JigsawDrawPhotoTableView extends JigsawPhotoTableView {

    public JigsawDrawPhotoTableView(Context context) {
        super(context);
        // Assigned after super, so these values replace any set by the parent constructor.
        touchEnabled = false;
        posterFilterDisabled = true;
    }

}
