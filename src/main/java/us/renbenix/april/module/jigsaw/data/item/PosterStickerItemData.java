/*
 * User-added sticker with no fields beyond PosterIconItemData; clone uses copyIconTo so the copy
 * stays a sticker and never equals a plain icon.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * @desc 用户添加的贴纸（计数与海报自带图标分开）
 */
public class PosterStickerItemData extends PosterIconItemData {

    @Override
    public PosterStickerItemData clone() {
        return copyIconTo(new PosterStickerItemData());
    }
}
