/*
 * Contract for the preview presenter: reading and switching the layout type, refreshing photos,
 * undoing, and reading the current jigsaw list.
 */
package us.renbenix.april.module.preview.presenter;

import java.util.List;

import us.renbenix.april.appbase.callback.Listener;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

public interface PreviewPresenter extends Listener {

    LayoutDataMaker.LayoutType getLayoutType();
    void setLayoutType(LayoutDataMaker.LayoutType type);
    void refreshPhotos();

    void undo();
    List<JigsawData> getJigsawList();
}
