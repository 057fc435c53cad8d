/*
 * Contract for the list gallery presenter: it adds list positioning and reloading.
 */
package us.renbenix.april.module.gallery.presenter;

public interface GalleryListPresenter extends GalleryPresenter {

    /**
     * 设置列表位置
     */
    public void setPosition(int position);

    /**
     * 重新加载数据
     */
    public void reload();
}
