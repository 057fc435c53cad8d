/*
 * Poster photo that adds no fields of its own; clone goes through copyPhotoTo so the copy keeps
 * this subclass type.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * @desc 海报中的照片（形状蒙版见 maskPath）
 */
public class PosterPhotoItemData extends PhotoItemData {

    @Override
    public PosterPhotoItemData clone() {
        return copyPhotoTo(new PosterPhotoItemData());
    }
}
