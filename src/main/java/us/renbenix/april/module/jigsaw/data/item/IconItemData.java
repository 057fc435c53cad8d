/*
 * A jigsaw item holding an icon path. clone copies the base item fields through copyItemTo and
 * then the path, and equality adds the path to the base item's fields.
 */
package us.renbenix.april.module.jigsaw.data.item;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * @desc 图标数据（metro卡片和海报中的图标）
 */
public class IconItemData extends JigsawData.JigsawItemData implements Cloneable {

    // 图标文件路径
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public IconItemData clone() {
        IconItemData copy = copyItemTo(new IconItemData());
        copy.setIcon(icon);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an IconItemData never equals an instance of a subclass.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        IconItemData that = (IconItemData) o;
        return icon != null ? icon.equals(that.icon) : that.icon == null;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (icon != null ? icon.hashCode() : 0);
    }
}
