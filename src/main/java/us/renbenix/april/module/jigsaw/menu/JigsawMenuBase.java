/*
 * Base for jigsaw menus that gives resizable layouts without their own edge rate a default edge
 * frame rate of 0.3 on the touch table view.
 */
package us.renbenix.april.module.jigsaw.menu;

import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;

public abstract class JigsawMenuBase implements JigsawViewLifecycle {

    /**
     * Becomes true once the default rate is set; this class never resets it.
     */
    private boolean edgeRateApplied;

    public void applyEdgeFrameRate(JigsawData jigsawData, JigsawEditTableView editTableView) {
        // An edge rate already in the data, or any layout other than resizable, leaves the view
        // unchanged.
        if (!JigsawDataHelper.hasEdgeRate(jigsawData)
                && jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.resizable) {
            editTableView.getJigsawTouchTableView().setEdgeFrameRate(0.3f);
            edgeRateApplied = true;
        }
    }
}
