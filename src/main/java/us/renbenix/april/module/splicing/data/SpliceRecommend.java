/*
 * Data types for one splice recommendation as read from the spliceRecommend JSON asset, with
 * nested types for its recommend settings, fonts, layout data and the items inside each layout.
 * Gson fills them by matching JSON keys to field names, which is why several fields keep
 * capitalised names. The xUtils Table and Column annotations describe a database mapping that Gson
 * ignores. The accessors only get and set fields, with no checks or copying.
 */
package us.renbenix.april.module.splicing.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A JSON key that is missing leaves its field at the Java default: null for objects, strings and
 * arrays, and 0 for id.
 */
@Table(name = "water")
public class SpliceRecommend {
    /**
     * The field shares its name with the nested type: in expressions the name means the field, in
     * type positions it means the nested class. The JSON key must be Recommend with a capital R.
     */
    @Column(name = "Recommend")
    private Recommend Recommend;
    /**
     * JSON arrays are read into these arrays in order; an empty JSON array gives a zero-length
     * array, not null.
     */
    @Column(name = "data")
    private Data[] data;
    @Column(name = "fonts")
    private Font[] fonts;
    @Column(name = "guid")
    private String guid;
    /**
     * Marked as the xUtils primary key; under Gson it simply holds whatever number the JSON gives.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "key")
    private String key;
    @Column(name = "subt")
    private String subt;
    @Column(name = "t")
    private String t;

    public Recommend getRecommend() {
        return Recommend;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; without it the assignment
     * would only set the parameter.
     */
    public void setRecommend(Recommend Recommend) {
        this.Recommend = Recommend;
    }

    public Data[] getData() {
        return data;
    }

    public void setData(Data[] data) {
        this.data = data;
    }

    /**
     * Returns the stored array itself, so changes to its elements show up through this object.
     */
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
     * Groups three settings, each bound from a JSON key equal to its field name; a key that is
     * absent leaves that setting null.
     */
    public static class Recommend {
        private Filter Filter;
        private InSideFrame InSideFrame;
        private OutSideFrame OutSideFrame;

        public Filter getFilter() {
            return Filter;
        }

        /**
         * Here the parameter is lower case, so the bare name on the left is the field.
         */
        public void setFilter(Filter filter) {
            Filter = filter;
        }

        public InSideFrame getInSideFrame() {
            return InSideFrame;
        }

        public void setInSideFrame(InSideFrame inSideFrame) {
            InSideFrame = inSideFrame;
        }

        public OutSideFrame getOutSideFrame() {
            return OutSideFrame;
        }

        public void setOutSideFrame(OutSideFrame outSideFrame) {
            OutSideFrame = outSideFrame;
        }

        /**
         * Has the same shape as InSideFrame but is a separate type, bound from the OutSideFrame
         * key alone.
         */
        public static class OutSideFrame {
            /**
             * Kept as text: a JSON number here is read as its text, so callers must parse it.
             */
            private String progress;

            public String getProgress() {
                return progress;
            }

            public void setProgress(String progress) {
                this.progress = progress;
            }
        }

        public static class InSideFrame {
            private String progress;

            public String getProgress() {
                return progress;
            }

            public void setProgress(String progress) {
                this.progress = progress;
            }
        }

        /**
         * type is an int, so a fractional JSON value makes the parse fail, while value stays as
         * text.
         */
        public static class Filter {
            private int type;
            private String value;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    /**
     * A font entry with its own id and a parentId; the parentId column name is the same one
     * SpliceDataCache filters on to attach child rows to their owner.
     */
    @Table(name = "font")
    public static class Font {
        @Column(name = "guid")
        private String guid;
        @Column(name = "id", isId = true)
        private int id;
        @Column(name = "key")
        private String key;
        @Column(name = "parentId")
        private int parentId;
        @Column(name = "url")
        private String url;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }
    }

    /**
     * One layout inside a recommendation; its items are nested in the JSON under the Items key.
     */
    @Table(name = "data")
    public static class Data {
        @Column(name = "Background")
        private String Background;
        @Column(name = "GroupName")
        private String GroupName;
        @Column(name = "LayoutType")
        private String LayoutType;
        @Column(name = "Name")
        private String Name;
        /**
         * Width, Height and PhotoCount are strings, so a JSON number is stored as its text and
         * must be parsed before any arithmetic.
         */
        @Column(name = "Width")
        private String Width;
        @Column(name = "Height")
        private String Height;
        @Column(name = "PhotoCount")
        private String PhotoCount;
        @Column(name = "id", isId = true)
        private int id;
        @Column(name = "parentId")
        private int parentId;
        /**
         * Filled directly from the JSON here, whereas SpliceDataCache attaches items to the Water
         * data rows with a separate parentId query.
         */
        @Column(name = "Items")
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
     * Every property except the two ids is a String that holds whatever text the JSON gives,
     * numeric values included, so the code that reads an Item must interpret them.
     */
    @Table(name = "item")
    public static class Item {
        @Column(name = "CharSpacing")
        private String CharSpacing;
        @Column(name = "DataType")
        private String DataType;
        @Column(name = "ExtendOrient")
        private String ExtendOrient;
        @Column(name = "FontFamily")
        private String FontFamily;
        @Column(name = "FontSize")
        private String FontSize;
        @Column(name = "Frame")
        private String Frame;
        @Column(name = "HorAlign")
        private String HorAlign;
        @Column(name = "IcoPath")
        private String IcoPath;
        @Column(name = "IconColor")
        private String IconColor;
        @Column(name = "IsSuspension")
        private String IsSuspension;
        @Column(name = "ItemType")
        private String ItemType;
        @Column(name = "LineSpacing")
        private String LineSpacing;
        @Column(name = "RowCount")
        private String RowCount;
        @Column(name = "Text")
        private String Text;
        @Column(name = "TextColor")
        private String TextColor;
        @Column(name = "TextOrientation")
        private String TextOrientation;
        @Column(name = "VerAlign")
        private String VerAlign;
        /**
         * id and parentId are the only int fields here; a key that is absent leaves them at 0.
         */
        @Column(name = "id", isId = true)
        private int id;
        @Column(name = "parentId")
        private int parentId;

        public String getCharSpacing() {
            return CharSpacing;
        }

        public void setCharSpacing(String charSpacing) {
            CharSpacing = charSpacing;
        }

        public String getDataType() {
            return DataType;
        }

        public void setDataType(String dataType) {
            DataType = dataType;
        }

        public String getExtendOrient() {
            return ExtendOrient;
        }

        public void setExtendOrient(String extendOrient) {
            ExtendOrient = extendOrient;
        }

        public String getFontFamily() {
            return FontFamily;
        }

        public void setFontFamily(String fontFamily) {
            FontFamily = fontFamily;
        }

        public String getFontSize() {
            return FontSize;
        }

        public void setFontSize(String fontSize) {
            FontSize = fontSize;
        }

        public String getFrame() {
            return Frame;
        }

        public void setFrame(String frame) {
            Frame = frame;
        }

        public String getHorAlign() {
            return HorAlign;
        }

        public void setHorAlign(String horAlign) {
            HorAlign = horAlign;
        }

        public String getIconColor() {
            return IconColor;
        }

        public void setIconColor(String iconColor) {
            IconColor = iconColor;
        }


        public String getIcoPath() {
            return IcoPath;
        }

        /**
         * The parameter has the same name as the field, unlike most setters in this class, so
         * this. is required.
         */
        public void setIcoPath(String IcoPath) {
            this.IcoPath = IcoPath;
        }

        public String getIsSuspension() {
            return IsSuspension;
        }

        public void setIsSuspension(String isSuspension) {
            IsSuspension = isSuspension;
        }

        public String getItemType() {
            return ItemType;
        }

        public void setItemType(String itemType) {
            ItemType = itemType;
        }

        public String getLineSpacing() {
            return LineSpacing;
        }

        public void setLineSpacing(String lineSpacing) {
            LineSpacing = lineSpacing;
        }

        public String getRowCount() {
            return RowCount;
        }

        public void setRowCount(String rowCount) {
            RowCount = rowCount;
        }

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            Text = text;
        }

        public String getTextColor() {
            return TextColor;
        }

        public void setTextColor(String textColor) {
            TextColor = textColor;
        }

        public String getTextOrientation() {
            return TextOrientation;
        }

        public void setTextOrientation(String textOrientation) {
            TextOrientation = textOrientation;
        }


        public String getVerAlign() {
            return VerAlign;
        }

        public void setVerAlign(String verAlign) {
            VerAlign = verAlign;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }
    }
}
