/*
 * Mutable bundle of the state for one edited item: its jigsaw table view, edit core API handle,
 * view, bitmap and index. Every field is set and read through plain accessors with no checks or
 * copying, so index starts at 0 and the references start as null until they are set.
 */
package us.renbenix.april.module.edit;

import android.graphics.Bitmap;
import android.view.View;

import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

public class EditHolder {
    private JigsawTouchTableView tableView;
    private PGEditCoreAPI editCoreApi;
    private View view;
    private Bitmap bitmap;
    /**
     * Position of the item; nothing here checks its range.
     */
    private int index;


    public JigsawTouchTableView getTableView() {
        return tableView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    public void setTableView(JigsawTouchTableView tableView) {
        this.tableView = tableView;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public PGEditCoreAPI getEditCoreApi() {
        return editCoreApi;
    }

    public void setEditCoreApi(PGEditCoreAPI editCoreApi) {
        this.editCoreApi = editCoreApi;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
