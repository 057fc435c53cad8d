/*
 * Ties a jigsaw item's data object of type T to the Android view that shows it.
 */
package us.renbenix.april.module.jigsaw.view;

import android.view.View;

import us.renbenix.april.module.jigsaw.data.JigsawData;

public interface JigsawItemView<T extends JigsawData.JigsawItemData> {

    public T getJigsawItemData();

    public View getView();
}
