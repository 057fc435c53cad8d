/*
 * Contract for a presenter that works on one item position: it adds position, selected-item update
 * and reload calls to the gallery lifecycle.
 */
package us.renbenix.april.module.gallery.presenter;

import us.renbenix.april.module.gallery.selection.model.SelectedItem;

public interface GalleryItemPresenter extends GalleryPresenter {

    /**
     * 设置位置
     */
    public void setPosition(int position);

    /**
     * 更新选中Item
     */
    public void updateSelectedItem(SelectedItem item);

    /**
     * 重新加载数据
     */
    public void reload();
}
