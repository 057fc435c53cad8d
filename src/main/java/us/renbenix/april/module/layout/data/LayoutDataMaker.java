/*
 * Loads jigsaw layout templates from a local xUtils database into memory and hands out filled
 * copies of them. loadDb must run first: it reads each fixed aspect ratio with loadByRatio, then
 * the recommended names, filling three lookup maps by type key, name and id. The getters then
 * clone the cached JigsawData, so callers can change the result without touching the cache, apply
 * the photo list through JigsawDataHelper and, for sticker layouts, swap one item for a sticker
 * through fillItem. Type keys are the photo count followed by the LayoutType name, such as
 * "3TEMPLATE_1_1", except the recommended list, which uses the bare name.
 */
package us.renbenix.april.module.layout.data;

import android.graphics.RectF;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.common.log.Logger;

public class LayoutDataMaker {



    /**
     * Keys are photo count plus type name for ratio layouts, or the bare TEMPLATE_RECOMMENDED
     * name; values are the cached originals, never given out directly.
     */
    private Map<String, List<JigsawData>> layoutsByType;
    private Map<String, JigsawData> layoutsByName;
    private Map<Integer, JigsawData> layoutsById;

    private static final String[] RECOMMENDED_NAMES = new String[]{
            "z2", "z1", "z25", "z24", "z37", "z269", "z44", "z45", "z89",
            "z75", "z230", "z243", "z7", "z12", "z8", "z29", "z268", "z28", "z14", "z10", "z15", "z11"};
    /**
     * A list copy of RECOMMENDED_NAMES so sortRecommended can look up each name's position with
     * indexOf.
     */
    private List<String> nameOrder;

    /**
     * Orders the recommended list by each name's position in RECOMMENDED_NAMES, since the database
     * query returns them in its own order. A name not in the list gets index -1 and sorts before
     * all listed names.
     */
    private void sortRecommended() {
        List<JigsawData> recommendedList = layoutsByType.get(LayoutType.TEMPLATE_RECOMMENDED.name());
        if (recommendedList != null) {
            Collections.sort(recommendedList, new Comparator<JigsawData>() {
                @Override
                public int compare(JigsawData lhs, JigsawData rhs) {
                    int i1 = nameOrder.indexOf(lhs.getName());
                    int i2 = nameOrder.indexOf(rhs.getName());
                    if (i1 < i2) {
                        return -1;
                    } else if (i1 > i2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * Only the recommended type is replaced, by the type whose ratio matches w and h exactly; any
     * other type is returned as given.
     */
    public static LayoutType resolveType(LayoutType layoutType, float w, float h) {
        if (layoutType == LayoutType.TEMPLATE_RECOMMENDED) {
            layoutType = typeForRatio(w, h);
        }
        return layoutType;
    }

    /**
     * Compares exact float values, so only the ratios used by loadDb match; for example 0.75 by 1
     * gives TEMPLATE_3_4, while 0.7 by 1 falls through to TEMPLATE_RECOMMENDED.
     */
    public static LayoutType typeForRatio(float w, float h) {
        if (w == 1f && h == 1f) {
            return LayoutType.TEMPLATE_1_1;
        } else if (w == 0.75f && h == 1f) {
            return LayoutType.TEMPLATE_3_4;
        } else if (w == 1 && h == 0.75f) {
            return LayoutType.TEMPLATE_4_3;
        } else if (w == 0.562f && h == 1f) {
            return LayoutType.TEMPLATE_9_16;
        } else if (w == 1f && h == 0.562f) {
            return LayoutType.TEMPLATE_16_9;
        }
        return LayoutType.TEMPLATE_RECOMMENDED;
    }

    private LayoutDataMaker() {
        layoutsByType = new HashMap<>();
        layoutsByName = new HashMap<>();
        layoutsById = new HashMap<>();
        nameOrder = new ArrayList<>();
        for (String s : RECOMMENDED_NAMES) {
            nameOrder.add(s);
        }
    }

    /**
     * Created eagerly when the class loads; its maps stay empty until loadDb runs.
     */
    private static LayoutDataMaker instance = new LayoutDataMaker();

    public static LayoutDataMaker getInstance() {
        return instance;
    }

    /**
     * Must run before any getter, which otherwise finds no list and returns null. Each loadByRatio
     * call writes its own type keys, so the order among them does not matter, but sortRecommended
     * must follow loadRecommended because it sorts the list that call stores.
     */
    public void loadDb() {
        long t = System.currentTimeMillis();
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("pg_layout.db");
        DbManager db = x.getDb(daoConfig);
        loadByRatio(1, 1, db, LayoutType.TEMPLATE_1_1);
        loadByRatio(1, 0.75f, db, LayoutType.TEMPLATE_4_3);
        loadByRatio(0.75f, 1, db, LayoutType.TEMPLATE_3_4);
        loadByRatio(1, 0.562f, db, LayoutType.TEMPLATE_16_9);
        loadByRatio(0.562f, 1, db, LayoutType.TEMPLATE_9_16);
        loadRecommended(db);
        sortRecommended();
        Logger.log("LayoutDataMaker :loadDb: time = " + (System.currentTimeMillis() - t));
    }

    /**
     * Returns null when the name is unknown; otherwise a clone with the photos applied and the
     * sticker placed at replacePhotoIndex, with the type argument unused.
     */
    public JigsawData getLayoutByName(List<Uri> uriList, MetroItemData stickerItemData, int replacePhotoIndex, LayoutType type, String name) {
        JigsawData jigsawData = layoutsByName.get(name);
        if (jigsawData != null) {
            jigsawData = jigsawData.clone();
            fillItem(jigsawData, uriList, stickerItemData, replacePhotoIndex);
        }
        return jigsawData;
    }

    /**
     * Looks the layout up by id first; if that id is not loaded, it takes the first layout for
     * photoNum under the type resolved from w and h. The chosen layout is cloned before the photos
     * are applied.
     */
    public JigsawData getLayout(List<Uri> uriList, int layoutId, LayoutType layoutType, float w, float h, int photoNum) {
        JigsawData jigsawData = layoutsById.get(layoutId);
        if (jigsawData == null) {
            List<JigsawData> list = getLayouts(photoNum, resolveType(layoutType, w, h));
            jigsawData = list.get(0);
        }
        if (jigsawData != null) {
            jigsawData = jigsawData.clone();
            JigsawDataHelper.applyPhotosToData(jigsawData, uriList, false, true, uriList.size());
        }
        return jigsawData;
    }

    /**
     * Passing -1 makes fillItem put the sticker in the last item of each layout.
     */
    public List<JigsawData> getLayoutList(List<Uri> uriList, MetroItemData stickerItemData, LayoutType layoutType, int photoNum) {
        return getLayoutListAt(uriList, stickerItemData, -1, layoutType, photoNum);
    }

    /**
     * getLayouts already returns clones, so fillItem changes only these copies and not the cached
     * templates.
     */
    public List<JigsawData> getLayoutListAt(List<Uri> uriList, MetroItemData stickerItemData, int index, LayoutType layoutType, int photoNum) {
        List<JigsawData> list = getLayouts(photoNum, layoutType);
        if (list == null) return null;
        for (int i = 0; i < list.size(); i++) {
            JigsawData jigsawData = list.get(i);
            fillItem(jigsawData, uriList, stickerItemData, index);
        }
        return list;
    }


    /**
     * Applies the photos, then replaces the item at index with a clone of stickerItemData that
     * takes over the old item's rect and all four border flags, so the sticker fills exactly that
     * cell. An index of -1 or one past the end selects the last item; with 4 items, index 7
     * becomes 3.
     */
    public void fillItem(JigsawData jigsawData, List<Uri> uriList, MetroItemData stickerItemData, int index) {
        JigsawDataHelper.applyPhotosToData(jigsawData, uriList, false, true, uriList.size());
        if (index >= jigsawData.getJigsawItemDataList().size()) {
            index = -1;
        }
        if (index == -1) {
            index = jigsawData.getJigsawItemDataList().size() - 1;
        }
        JigsawData.JigsawItemData old = jigsawData.getJigsawItemDataList().get(index);
        stickerItemData = stickerItemData.clone();
        stickerItemData.setRectF(old.getRectF());
        stickerItemData.setLeftBorder(old.isLeftBorder());
        stickerItemData.setRightBorder(old.isRightBorder());
        stickerItemData.setTopBorder(old.isTopBorder());
        stickerItemData.setBottomBorder(old.isBottomBorder());
        jigsawData.getJigsawItemDataList().set(index, stickerItemData);
    }

    /**
     * The recommended list ignores photoCount; other types look up the count-prefixed key, so 2
     * with TEMPLATE_4_3 reads "2TEMPLATE_4_3". Each entry is cloned into a new list, and null is
     * returned when no list is stored under the key.
     */
    public List<JigsawData> getLayouts(int photoCount, LayoutType layoutType) {
        List<JigsawData> list = null;
        if (layoutType == LayoutType.TEMPLATE_RECOMMENDED) {
            list = layoutsByType.get(layoutType.name());
        } else {
            list = layoutsByType.get(photoCount + layoutType.name());
        }
        if (list == null) return null;
        List<JigsawData> result = new ArrayList<>();
        for (JigsawData d : list) {
            result.add(d.clone());
        }
        return result;
    }


    /**
     * Like getLayouts, but JigsawDataHelper fills the whole list of clones with the photos in one
     * call.
     */
    public List<JigsawData> getFilledLayouts(List<Uri> uriList, LayoutType layoutType, int photoCount) {
        List<JigsawData> list = getLayouts(photoCount, layoutType);
        if (list == null) return null;
        JigsawDataHelper.applyPhotosToTemplates(list, uriList, false, true);
        return list;
    }

    private void loadRecommended(DbManager db) {
        // Selects only the layouts whose name appears in RECOMMENDED_NAMES, whatever their ratio
        // or photo count.
        WhereBuilder whereBuilder = WhereBuilder.b("name", "in", RECOMMENDED_NAMES);
        List<JigsawData> list = new ArrayList<>();
        List<LayoutRecord> listRecord = null;
        try {
            listRecord = db.selector(LayoutRecord.class)
                    .where(whereBuilder).findAll();
            if (listRecord != null) {
                for (LayoutRecord layoutRecord : listRecord) {
                    JigsawData data = new JigsawData();
                    data.setWidth(Float.parseFloat(layoutRecord.getWidth()));
                    data.setHeight(Float.parseFloat(layoutRecord.getHeight()));
                    data.setBgColor(JigsawData.getDefaultBgColor());
                    data.setId(layoutRecord.getLayoutId());
                    data.setRelativeTemplateName(layoutRecord.getRelativeTemplateName());
                    data.setName(layoutRecord.getName());
                    // Records without a layout type keep whatever default JigsawData has; a value
                    // that matches no enum constant makes valueOf throw.
                    if (layoutRecord.getLayoutType() != null)
                        data.setLayoutType(JigsawData.JigsawLayoutType.valueOf(layoutRecord.getLayoutType()));
                    list.add(data);
                    // Also indexes these layouts by name and id, so they become reachable through
                    // getLayoutByName and getLayout.
                    layoutsByName.put(data.getName(), data);
                    layoutsById.put(data.getId(), data);
                    WhereBuilder itemWhere = WhereBuilder.b("parentId", "=", layoutRecord.getLayoutId());
                    List<PhotoItemRecord> listItem = db.selector(PhotoItemRecord.class)
                            .where(itemWhere).findAll();
                    List<JigsawData.JigsawItemData> listJigsaw = new ArrayList<>();
                    data.setJigsawItemDataList(listJigsaw);
                    for (int j = 0; j < listItem.size(); j++) {
                        PhotoItemRecord photoItemRecord = listItem.get(j);
                        PhotoItemData photoItemData = null;
                        // Free layouts get shape_0.png for every item, while apectresizable
                        // layouts take each item's shape from its record; other types use plain
                        // photo items.
                        if (data.getLayoutType() == JigsawData.JigsawLayoutType.free) {
                            FreePhotoItemData data1 = new FreePhotoItemData();
                            data1.setShapeName("shape_0.png");
                            photoItemData = data1;
                        } else if (data.getLayoutType() == JigsawData.JigsawLayoutType.apectresizable) {
                            FreePhotoItemData data1 = new FreePhotoItemData();
                            data1.setShapeName(photoItemRecord.getShapeName());
                            photoItemData = data1;
                        } else {
                            photoItemData = new PhotoItemData();

                        }
                        // Item ids combine the layout id with a 1-based position in the order the
                        // item query returned them.
                        photoItemData.setId(JigsawDataHelper.makeRawId(data.getId(), j + 1));
                        RectF rectF = new RectF();
                        photoItemData.setRectF(rectF);
                        String frameString = photoItemRecord.getFrame();
                        parseRect(rectF, photoItemData, data.getWidth(), data.getHeight(), frameString);
                        listJigsaw.add(photoItemData);
                    }
                }
                // The list is stored only after every record is read; a DbException before that
                // leaves this key unset and getLayouts returns null for it.
                layoutsByType.put(LayoutType.TEMPLATE_RECOMMENDED.name(), list);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a frame in template units into a rect given as fractions of the template size, and
     * sets border flags for edges on the template edge. Example: with w 0.75, a frame x of 0.375
     * gives a left of 0.5. A null photoItemData still gets its rect filled, but no flags are set.
     */
    public static void parseRect(RectF rectF, JigsawData.JigsawItemData photoItemData, float w, float h, String frameString) {
        // frame is "x,y,width,height" in template units
        String[] frames = frameString.split(",");
        float[] frameFloatArray = new float[frames.length];
        for (int i = 0; i < frameFloatArray.length; i++) {
            frameFloatArray[i] = Float.parseFloat(frames[i]);
        }
        // Only an exact 0 counts as a left or top border; the right and bottom checks below allow
        // for rounding.
        if (frameFloatArray[0] == 0 && photoItemData != null) {
            photoItemData.setLeftBorder(true);
        }
        if (frameFloatArray[1] == 0 && photoItemData != null) {
            photoItemData.setTopBorder(true);
        }
        rectF.left = frameFloatArray[0] * (1f / w);
        rectF.top = frameFloatArray[1] * (1f / h);
        rectF.right = rectF.left + frameFloatArray[2] * (1f / w);
        rectF.bottom = rectF.top + frameFloatArray[3] * (1f / h);
        // an edge within 0.001 of the template size counts as a border
        int x1000 = Math.round(frameFloatArray[0] * 1000);
        int w1000 = Math.round(frameFloatArray[2] * 1000);
        int w1001000 = Math.round(w * 1000);
        // Sums in thousandths and allows a difference of one. Example: w 0.75, x 0.25, width 0.499
        // gives 250 + 499 = 749, which is 750 - 1, so the item is marked right border and its
        // right edge snaps to exactly 1.
        if (x1000 + w1000 == w1001000 || x1000 + w1000 == w1001000 - 1 || x1000 + w1000 == w1001000 + 1) {
            if (photoItemData != null) {
                photoItemData.setRightBorder(true);
            }
            rectF.right = 1;
        }
        int y1000 = Math.round(frameFloatArray[1] * 1000);
        int h1000 = Math.round(frameFloatArray[3] * 1000);
        int h1001000 = Math.round(h * 1000);
        if (y1000 + h1000 == h1001000 || y1000 + h1000 == h1001000 - 1 || y1000 + h1000 == h1001000 + 1) {
            if (photoItemData != null) {
                photoItemData.setBottomBorder(true);
            }
            rectF.bottom = 1;
        }
    }

    /**
     * Loads the layouts of one ratio and groups them by how many items each has. The width and
     * height are matched as text, so 1 is written as "1" rather than the "1.0" that
     * String.valueOf(1f) would give, while 0.75 and 0.562 print as stored. Only records with a
     * null GroupName are read.
     */
    private void loadByRatio(float w, float h, DbManager db, LayoutType type) {
        String width = w == 1 ? "1" : String.valueOf(w);
        String height = h == 1 ? "1" : String.valueOf(h);
        WhereBuilder whereBuilder = WhereBuilder.b("width", "=", width)
                .and("height", "=", height)
                .and("GroupName", "=", null);
        List<JigsawData> listTemp = new ArrayList<>();
        List<JigsawData> listWithOne = new ArrayList<>();
        List<LayoutRecord> listRecord = null;
        try {
            listRecord = db.selector(LayoutRecord.class)
                    .where(whereBuilder).orderBy("PhotoCount").findAll();
            if (listRecord != null) {
                // records come sorted by photo count; each group is stored under its count,
                // the 1-photo key also holds the 2-photo layouts and the last group goes under 9
                int count = 0;
                for (LayoutRecord layoutRecord : listRecord) {
                    JigsawData data = new JigsawData();
                    data.setWidth(Float.parseFloat(layoutRecord.getWidth()));
                    data.setHeight(Float.parseFloat(layoutRecord.getHeight()));
                    data.setBgColor(JigsawData.getDefaultBgColor());
                    data.setId(layoutRecord.getLayoutId());
                    data.setRelativeTemplateName(layoutRecord.getRelativeTemplateName());
                    data.setName(layoutRecord.getName());
                    if (layoutRecord.getLayoutType() != null)
                        data.setLayoutType(JigsawData.JigsawLayoutType.valueOf(layoutRecord.getLayoutType()));
                    layoutsByName.put(data.getName(), data);
                    layoutsById.put(data.getId(), data);
                    WhereBuilder itemWhere = WhereBuilder.b("parentId", "=", layoutRecord.getLayoutId());
                    List<PhotoItemRecord> listItem = db.selector(PhotoItemRecord.class)
                            .where(itemWhere).findAll();
                    // Groups follow the item count found per record, not the PhotoCount column
                    // used for ordering, so the grouping relies on the two agreeing.
                    if (listItem.size() != count) {
                        if (count != 1 && count != 0) {
                            if (count == 2) {
                                listWithOne.addAll(listTemp);
                                layoutsByType.put(1 + type.name(), listWithOne);
                            }
                            // A group is stored only when a record with a different count closes
                            // it; the final open group is stored after the loop.
                            layoutsByType.put(count + type.name(), listTemp);
                        }
                        if (count == 1) {
                            listWithOne.addAll(listTemp);
                        }

                        // Starting a new list here keeps the group just stored from growing with
                        // later layouts.
                        count = listItem.size();
                        listTemp = new ArrayList<>();
                    }
                    listTemp.add(data);
                    List<JigsawData.JigsawItemData> listJigsaw = new ArrayList<>();
                    data.setJigsawItemDataList(listJigsaw);
                    for (int j = 0; j < listItem.size(); j++) {
                        PhotoItemRecord photoItemRecord = listItem.get(j);
                        PhotoItemData photoItemData = null;
                        if (data.getLayoutType() == JigsawData.JigsawLayoutType.free) {
                            FreePhotoItemData data1 = new FreePhotoItemData();
                            data1.setShapeName("shape_0.png");
                            photoItemData = data1;
                        } else if (data.getLayoutType() == JigsawData.JigsawLayoutType.apectresizable) {
                            FreePhotoItemData data1 = new FreePhotoItemData();
                            data1.setShapeName(photoItemRecord.getShapeName());
                            photoItemData = data1;
                        } else {
                            photoItemData = new PhotoItemData();

                        }
                        photoItemData.setId(JigsawDataHelper.makeRawId(data.getId(), j + 1));
                        RectF rectF = new RectF();
                        photoItemData.setRectF(rectF);
                        String frameString = photoItemRecord.getFrame();
                        parseRect(rectF, photoItemData, data.getWidth(), data.getHeight(), frameString);
                        listJigsaw.add(photoItemData);
                    }
                }
                // The last group is always stored under 9, whatever its item count.
                layoutsByType.put(9 + type.name(), listTemp);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each type pairs the ratio's two numbers, used as a label, with the ratio of its shorter to
     * its longer side, so a ratio and its turned form share one float value.
     */
    public enum LayoutType {
        TEMPLATE_RECOMMENDED(null, 0f),
        TEMPLATE_1_1(new int[]{1, 1}, 1),
        TEMPLATE_4_3(new int[]{4, 3}, 0.75f),
        TEMPLATE_3_4(new int[]{3, 4}, 0.75f),
        TEMPLATE_16_9(new int[]{16, 9}, 0.562f),
        TEMPLATE_9_16(new int[]{9, 16}, 0.562f);


        int[] value;
        float floatValue;

        LayoutType(int[] value, float floatValue) {
            this.value = value;
            this.floatValue = floatValue;
        }

        public String getValue() {
            if (value == null) return "";
            // Gives labels such as "16:9"; the recommended type has no pair and gets an empty
            // string.
            return String.format(String.format("%d:%d", value[0], value[1]));
        }

        public float getFloatValue() {
            return floatValue;
        }

        public static LayoutType defaultTemplate() {
            return TEMPLATE_RECOMMENDED;
        }

        /**
         * Returns true when the value matches none of the fixed ratios; 0.75 gives false and 0.5
         * gives true. The recommended type's 0 is skipped, so 0 also counts as special.
         */
        public static boolean isSpecialTemplate(float template) {
            for (LayoutType type : LayoutType.values()) {
                if (type != TEMPLATE_RECOMMENDED) {
                    if (template == type.getFloatValue()) {
                        return false;
                    }

                }
            }
            return true;
        }
    }
}
