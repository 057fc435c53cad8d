/*
 * Holds an ordered list of marks plus an id, and copies them deeply: deepCopy clones every mark
 * into a new list, shallow-clones this holder, then installs that list, so the copy shares no mark
 * objects with the original.
 */
package us.renbenix.april.module.edit.mark;

import java.util.LinkedList;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.common.log.Logger;

public class WatermarkList  implements Cloneable {

    private LinkedList<BaseMark> items = new LinkedList<>();

    // 新文字的位置参数（JigsawDataHelper.createWatermarkText 的 screenWidth，0 为居中）
    private int id;

    public int getId() {
        return id;
    }

    @Override
    public Object clone() {
        return deepCopy();
    }

    public LinkedList<BaseMark> getItems() {
        return items;
    }

    public void setItems(LinkedList<BaseMark> items) {
        this.items = items;
    }

    public int getCount() {
        return CollectionTools.size(items);
    }

    public WatermarkList deepCopy() {
        try {
            LinkedList<BaseMark> list = new LinkedList<>();
            for (int i = 0; i < items.size(); i++) {
                list.add(items.get(i).cloneMark());
            }
            // super.clone copies id and the items reference, so setItems must follow or both lists
            // would be shared.
            WatermarkList copy = (WatermarkList) super.clone();
            copy.setItems(list);
            return copy;
        } catch (Exception e) {
            Logger.e("WaterMark", e.getMessage());
        }
        // Any exception is logged and yields null, so clone callers must handle null.
        return null;
    }

}
