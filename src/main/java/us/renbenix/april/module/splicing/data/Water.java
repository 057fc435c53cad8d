/*
 * Maps one watermark row and its child rows with xUtils database annotations. Water is the parent
 * record keyed by its integer id, and Data holds one layout with every attribute typed as a
 * string. Font and Item reuse the members of SpliceRecommend's types under their own table names.
 * Only annotated fields are columns, so the arrays data, fonts and Items stay null until something
 * outside these classes fills them through the setters.
 */
package us.renbenix.april.module.splicing.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "water")
/**
 * 拼接水印（spliceWater.db 的 water 表）；fonts、data、items 由 SpliceDataCache 按 parentId 从子表读出
 */
public class Water {
    private Data[] data;
    private Font[] fonts;
    /**
     * guid, key, subt and t are stored as text and read back unchanged; nothing here interprets
     * them.
     */
    @Column(name = "guid")
    private String guid;
    /**
     * isId marks this as the primary key of the water table, which the ORM uses to identify the
     * row.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "key")
    private String key;
    @Column(name = "subt")
    private String subt;
    @Column(name = "t")
    private String t;

    public Data[] getData() {
        return data;
    }

    public void setData(Data[] data) {
        this.data = data;
    }

    public Font[] getFonts() {
        return fonts;
    }

    public void setFonts(Font[] fonts) {
        this.fonts = fonts;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSubt() {
        return subt;
    }

    public void setSubt(String subt) {
        this.subt = subt;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    /**
     * Adds no members of its own; the class exists only so the inherited fields map to the font
     * table.
     */
    @Table(name = "font")
    public static class Font extends SpliceRecommend.Font {
    }

    @Table(name = "data")
    public static class Data {
        /**
         * Column names keep their capitalized form, and because the fields are capitalized too,
         * each setter below assigns without needing this.
         */
        @Column(name = "Background")
        private String Background;
        @Column(name = "GroupName")
        private String GroupName;
        @Column(name = "LayoutType")
        private String LayoutType;
        @Column(name = "Name")
        private String Name;
        /**
         * Width, Height and PhotoCount are typed as String, so any numeric use needs parsing by
         * the reader; no format is enforced here.
         */
        @Column(name = "Width")
        private String Width;
        @Column(name = "Height")
        private String Height;
        @Column(name = "PhotoCount")
        private String PhotoCount;
        @Column(name = "id", isId = true)
        private int id;
        /**
         * A plain int column used to group rows under a parent; no constraint is declared on it
         * here.
         */
        @Column(name = "parentId")
        private int parentId;
            /**
             * Not annotated, so item rows are not loaded with a Data row and have to be attached
             * through setItems.
             */
            private Item[] Items;

        public String getBackground() {
            return Background;
        }

        public void setBackground(String background) {
            Background = background;
        }

        public String getGroupName() {
            return GroupName;
        }

        public void setGroupName(String groupName) {
            GroupName = groupName;
        }

        public String getLayoutType() {
            return LayoutType;
        }

        public void setLayoutType(String layoutType) {
            LayoutType = layoutType;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getWidth() {
            return Width;
        }

        public void setWidth(String width) {
            Width = width;
        }

        public String getHeight() {
            return Height;
        }

        public void setHeight(String height) {
            Height = height;
        }

        public String getPhotoCount() {
            return PhotoCount;
        }

        public void setPhotoCount(String photoCount) {
            PhotoCount = photoCount;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Item[] getItems() {
            return Items;
        }

        public void setItems(Item[] items) {
            Items = items;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }
    }

    /**
     * Like Font, this only gives the inherited item fields their own table name.
     */
    @Table(name = "item")
    public static class Item extends SpliceRecommend.Item {
    }
}
