package us.renbenix.april.module.edit.tools.align;

import android.graphics.Rect;

/**
 * Contract for an item that can be dragged and snapped. It reports its initial and current
 * position, size and translation, accepts new translations, fills its drag rect and is told when
 * alignment ends.
 */
public interface AlignDragItem {

    void onAlignFinished();

    float getDragItem_InitLeft();

    float getDragItem_InitTop();

    float getDragItem_CurrentLeft();

    float getDragITem_CurrentTop();

    float getDragItem_Width();

    float getDragItem_Height();

    float getDragItem_TransX();

    float getDragItem_TransY();

    void setDragItem_TransX(float x);

    void setDragItem_TransY(float y);

    void updateDragRect(Rect rect);
}
