/*
 * Maps one row of the layout table for xUtils, which fills the private fields from the annotated
 * columns. LayoutDataMaker parses Width and Height into floats and matches them as text in
 * queries, and uses id, Name and LayoutType to key and type each template.
 */
package us.renbenix.april.module.layout.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "layout")
public class LayoutRecord {
    @Column(name = "id", isId = true)
    private int layoutId; // 主键
    @Column(name = "Width")
    private String width;

    @Column(name = "Height")
    private String height;

    public String getRelativeTemplateName() {
        return relativeTemplateName;
    }

    @Column(name = "RelativeTemplateName")
    private String relativeTemplateName;


    public int getLayoutId() {
        return layoutId;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    @Column(name = "Name")
    private String name;

    public String getName() {
        return name;
    }

    public String getLayoutType() {
        return layoutType;
    }

    @Column(name = "LayoutType")
    private String layoutType;

}
