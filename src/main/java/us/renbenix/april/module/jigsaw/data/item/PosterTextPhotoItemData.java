/*
 * Photo clipped to a text shape. It adds a font path and the text to the photo fields, copies both
 * after copyPhotoTo in clone, and chains equals and hashCode onto the parent versions.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * @desc 文字海报的照片：照片裁成一个文字的形状
 */
public class PosterTextPhotoItemData extends PhotoItemData {

    // 字体文件路径
    private String font;
    private String text;

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public PosterTextPhotoItemData clone() {
        PosterTextPhotoItemData copy = copyPhotoTo(new PosterTextPhotoItemData());
        copy.setFont(font);
        copy.setText(text);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // The parent check has already returned false for null or for a different class, so the
        // cast below is reached only for a PosterTextPhotoItemData.
        if (!super.equals(o)) return false;
        PosterTextPhotoItemData that = (PosterTextPhotoItemData) o;
        if (font != null ? !font.equals(that.font) : that.font != null) return false;
        return text != null ? text.equals(that.text) : that.text == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (font != null ? font.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }
}
