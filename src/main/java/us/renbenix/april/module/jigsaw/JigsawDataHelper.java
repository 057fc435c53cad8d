/*
 * Static helpers that turn metro, poster and watermark resource models into JigsawData items and
 * keep those items in step when a collage switches templates or photos. Resource strings are
 * parsed into relative RectF frames, colours, Gravity flags and text sizes, and each item type is
 * built by its own branch; an unknown type yields null and callers skip it. Photo items are
 * matched across templates by Uri, and metro items by type, so ids, matrices and borders carry
 * over. Item ids are composed with makeItemId, and updateJigsawView keys its maps the same way
 * when it drives the table view's animations. The class holds no state of its own; it reads shared
 * singletons for screen size, fonts, resource install paths and cached bitmaps.
 */
package us.renbenix.april.module.jigsaw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.util.FloatParser;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterStickerItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawAnimationPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawSpliceTableView;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.splicing.SpliceDataCache;
import us.renbenix.april.module.splicing.data.Water;
import us.renbenix.april.module.util.FormatUtils;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.util.WeatherIcons;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.metro.model.PGMetroItem;
import us.renbenix.resource.metro.model.PGMetroResItem;
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.model.PGPosterFont;
import us.renbenix.resource.poster.model.PGPosterItem;
import us.renbenix.resource.poster.model.PGPosterResItem;

/**
 * jigsawData & metroData & posterData
 */
public class JigsawDataHelper {
    /**
     * 生成图像的raw id : subRawId * 10000 + itemId(photo/headFrame/..)
     * 最多支持10000个
     *
     * @param subRawId  子的raw id
     * @param itemRawId photo/headFrame/..
     * @return photoRawId
     */
    public static int makeItemId(int subRawId, int itemRawId) {
        // The modulo keeps only the low four digits of the item id, so the sub id always owns the
        // upper part. For example, sub 3 and item 12345 give 30000 + 2345 = 32345. A large sub id
        // can exceed the int range, and Java int multiplication then wraps silently.
        return subRawId * 10000 + itemRawId % 10000;
    }

    /**
     * Same layout as makeItemId, but the item id is added whole, with no modulo. For example, sub
     * 3 and item 12345 give 30000 + 12345 = 42345, so the item part can spill into the sub id's
     * digits.
     */
    public static int makeRawId(int subRawId, int itemRawId) {
        return subRawId * 10000 + itemRawId;
    }

    /**
     * Fills an existing photo item in place and returns the same object, so calls can be chained.
     * Any flip value other than the exact string "0", including null, switches mirroring or
     * turning on.
     */
    public static PhotoItemData fillPhotoItem(PhotoItemData photoData, String frame
            , String filter, String horFlip, String verFlip) {
        photoData.setRectF(parseRectF(frame));

        photoData.setFilter(filter);

        photoData.setMirror(!"0".equals(horFlip));
        photoData.setTurn(!"0".equals(verFlip));
        return photoData;
    }

    /**
     * Maps one metro template entry to a jigsaw item by its itemType: photo, icon, or
     * text/textModify. Any other type returns null, and toMetroItemData then ignores it. Text
     * items are editable only when the type is "textModify".
     */
    public static JigsawData.JigsawItemData toJigsawItem(PGMetroItem metroItem) {
        if ("photo".equals(metroItem.itemType)) {
            PhotoItemData photo = new PhotoItemData();
            return fillPhotoItem(photo, metroItem.frame, metroItem.filter, metroItem.horFlip, metroItem.verFlip);
        } else if ("icon".equals(metroItem.itemType)) {
            IconItemData icon = new IconItemData();
            icon.setRectF(parseRectF(metroItem.frame));
            // Weather icons are looked up through WeatherIcons from the stored path. Plain icons
            // with a null path keep no icon, and any other dataType also leaves the icon unset.
            if ("weather".equals(metroItem.dataType)) {
                icon.setIcon(PGMetroAPI.getInstance().getMetroIcon(WeatherIcons.getWeatherIcon(metroItem.iconPath)));
            } else if ("icon".equals(metroItem.dataType)) {
                if (metroItem.iconPath != null) {
                    icon.setIcon(PGMetroAPI.getInstance().getMetroIcon(metroItem.iconPath));
                }
            }
            return icon;
        } else if ("text".equals(metroItem.itemType) || "textModify".equals(metroItem.itemType)) {
            TextItemData textData = new TextItemData();
            if ("textModify".equals(metroItem.itemType)) {
                textData.setClick(true);
            }
            // A malformed colour only logs its stack trace, so the text keeps its default colour
            // instead of aborting the whole template.
            try {
                textData.setTextColor(parseHexColor(metroItem.textColor));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (metroItem.fontSize != null) {
                textData.setSizeRate(FloatParser.parseFloat(metroItem.fontSize));
            }
            textData.setRectF(parseRectF(metroItem.frame));
            textData.setFontResItem(loadFontResItem(metroItem.font));

            // Vertical alignment codes: "1" gives CENTER_VERTICAL, "2" gives BOTTOM, and "0", null
            // or any other value gives TOP. For example, verAlign "1" with horAlign "2" yields
            // CENTER_VERTICAL | RIGHT.
            int gravity = 0;
            if ("0".equals(metroItem.verAlign)) {
                gravity |= Gravity.TOP;
            } else if ("1".equals(metroItem.verAlign)) {
                gravity |= Gravity.CENTER_VERTICAL;
            } else if ("2".equals(metroItem.verAlign)) {
                gravity |= Gravity.BOTTOM;
            } else {
                gravity |= Gravity.TOP;
            }
            if ("0".equals(metroItem.horAlign)) {
                gravity |= Gravity.LEFT;
            } else if ("1".equals(metroItem.horAlign)) {
                gravity |= Gravity.CENTER_HORIZONTAL;
            } else if ("2".equals(metroItem.horAlign)) {
                gravity |= Gravity.RIGHT;
            } else if ("3".equals(metroItem.horAlign)) {
                gravity |= Gravity.LEFT;
                textData.setTextJustify(true);
            } else {
                gravity |= Gravity.LEFT;
            }
            textData.setGravity(gravity);
            // The displayed text comes from the data type: a date pattern, for instance, is
            // replaced by today's formatted date.
            textData.setContent(formatItemContent(metroItem.dataType, metroItem.text));
            return textData;
        }
        return null;
    }

    /**
     * The colour is stored without a leading '#', so one is prepended: "ff0000" parses as opaque
     * red. A malformed or null value makes Color.parseColor throw IllegalArgumentException, and
     * this method does not catch it.
     */
    public static int parseHexColor(String hexColor) {
        return Color.parseColor("#" + hexColor);
    }

    /**
     * convert metro res item to metro item data
     */
    public static MetroItemData toMetroItemData(PGMetroResItem templateItem, float templateWidth
            , float templateHeight) {
        // The background colour is parsed without a try block, so a bad value aborts the
        // conversion. The text list is attached before it is filled, so items added in the loop
        // show up on the returned data.
        MetroItemData templateData = new MetroItemData();
        templateData.setBgColor(parseHexColor(templateItem.background));

        // texts
        List<TextItemData> textList = new ArrayList<>();
        templateData.setTextDataList(textList);
        for (PGMetroItem item : templateItem.items) {
            JigsawData.JigsawItemData data = toJigsawItem(item);
            // Photo and null results are dropped. Each icon replaces the one set before it, so
            // only the last icon in the template is kept.
            if (data instanceof IconItemData) {
                templateData.setIconItemData((IconItemData) data);
            } else if (data instanceof TextItemData) {
                textList.add((TextItemData) data);
            }
        }
        templateData.setGuid(templateItem.guid);
        return templateData;
    }

    /**
     * Converts "x,y,width,height" into left/top/right/bottom. For example, "0.1,0.2,0.3,0.4"
     * becomes (0.1, 0.2, 0.4, 0.6). Fewer than four fields throws ArrayIndexOutOfBoundsException,
     * a non-numeric field throws NumberFormatException, and a null string throws
     * NullPointerException.
     */
    public static RectF parseRectF(String string) {
        String[] split = string.split(",");
        RectF rectF = new RectF();
        rectF.left = Float.parseFloat(split[0]);
        rectF.top = Float.parseFloat(split[1]);
        rectF.right = rectF.left + Float.parseFloat(split[2]);
        rectF.bottom = rectF.top + Float.parseFloat(split[3]);
        return rectF;
    }

    /**
     * Returns a new RectF so callers can keep it without sharing it. The work is left to
     * LayoutDataMaker.parseRect. createWatermarkData passes a null item here.
     */
    public static RectF layoutItemRect(JigsawData.JigsawItemData itemData, float canvasWidth, float canvasHeight, String frame) {
        RectF frameRect = new RectF();
        LayoutDataMaker.parseRect(frameRect, itemData, canvasWidth, canvasHeight, frame);
        return frameRect;
    }

    /**
     * Both offsets are screenWidth * 10 / device width + 0.5. With a 1080 wide device and
     * screenWidth 1080, that is 10 + 0.5 = 10.5. The vertical position is this margin minus the
     * table view's empty point, taken as a fraction of its height. Without a table view the
     * fraction stays 0.
     */
    public static WatermarkTextItemData createWatermarkText(Context context, int screenWidth, JigsawSpliceTableView jigsawSpliceTableView) {
        float right = 10 / (float) ScreenUtil.getInstance().getScreenWidth();
        float width = screenWidth * right + 0.5f;
        float inScreenMargin = screenWidth * (10 / (float) ScreenUtil.getInstance().getScreenWidth()) + 0.5f;

        float empty = 0;
        if (jigsawSpliceTableView != null) {
            empty = (float) jigsawSpliceTableView.createEmptyPoint(inScreenMargin).y / (float) jigsawSpliceTableView.getTableViewHeight();
        }
        float vertical = inScreenMargin - empty;
        WatermarkTextItemData textItemData = new WatermarkTextItemData();
        textItemData.setZoom(1f);
        textItemData.setTranslateX(width);
        textItemData.setTranslateY(vertical);
        textItemData.setTextSize(0.07f);
        textItemData.setTextColor(0xffffffff);
        textItemData.setText(context.getResources().getString(R.string.edit_modify_text));
        textItemData.setFrameOffsetX(0.03f);
        textItemData.setFrameOffsetY(0.03f);
        // 方向默认为横向
        textItemData.setDirection(0);
        return textItemData;
    }

    /**
     * Places a sticker at 15% of the smaller screen side, centred on the width × height canvas in
     * relative units. For example, on a 1080×1920 screen the sticker is 162 px. With width 1080 it
     * spans 0.425–0.575. With height 1440 and a 72 px status bar, its top is (1 - 0.1125) * 0.5 -
     * 0.05 = 0.39375. The sticker is then shifted randomly by up to 60% of its own relative size
     * on each axis.
     */
    public static PosterStickerItemData createPosterSticker(String icon, float width, float height, int statusBarHeight) {
        PosterStickerItemData posterStickerItemData = new PosterStickerItemData();
        posterStickerItemData.setScale(1f);
        posterStickerItemData.setIcon(icon);
        int screenWidth = ScreenUtil.getInstance().getScreenWidth();
        int screenHeight = ScreenUtil.getInstance().getScreenHeight();
        float stickerSize = 0.15f * Math.min(screenWidth, screenHeight);
        float relativeWidth = stickerSize / width;
        float relativeHeight = stickerSize / height;
        RectF rectF = new RectF();
        rectF.left = (1f - relativeWidth) * 0.5f;
        rectF.right = rectF.left + relativeWidth;
        rectF.top = (1f - relativeHeight) * 0.5f - (statusBarHeight) / height;
        rectF.bottom = rectF.top + relativeHeight;

        posterStickerItemData.setRectF(rectF);
        posterStickerItemData.setTranslateX(ScreenUtil.getInstance().randomBetween(-relativeWidth * 0.6f, relativeWidth * 0.6f));
        posterStickerItemData.setTranslateY(ScreenUtil.getInstance().randomBetween(-relativeHeight * 0.6f, relativeHeight * 0.6f));
        return posterStickerItemData;
    }

    /**
     * Resolves a font guid to its resource item through the PGFontAPI singleton.
     */
    public static PGFontResItem loadFontResItem(String fontGuid) {
        return PGFontAPI.getInstance().getResItem(fontGuid);
    }

    /**
     * Collects Uris in view order. Views whose item is not a photo are skipped, and a photo with a
     * null Uri still adds a null entry.
     */
    public static List<Uri> getPhotoUris(List<JigsawInteractiveView> jigsawViewList) {
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < jigsawViewList.size(); i++) {
            if (jigsawViewList.get(i).getJigsawItemData() instanceof PhotoItemData) {
                uriList.add(((PhotoItemData) jigsawViewList.get(i).getJigsawItemData()).getUri());
            }
        }
        return uriList;
    }

    /**
     * Same collection as the view overload, but it reads the data's item list directly, keeping
     * list order.
     */
    public static List<Uri> getPhotoUris(JigsawData jigsaw) {
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < jigsaw.getJigsawItemDataList().size(); i++) {
            if (jigsaw.getJigsawItemDataList().get(i) instanceof PhotoItemData) {
                uriList.add(((PhotoItemData) jigsaw.getJigsawItemDataList().get(i)).getUri());
            }
        }
        return uriList;
    }

    /**
     * A null jigsaw gives 0 instead of throwing.
     */
    public static int countPhotoItems(JigsawData jigsawData) {
        int photoCount = 0;
        if (jigsawData != null) {
            for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PhotoItemData) {
                    photoCount++;
                }
            }
        }
        return photoCount;
    }

    /**
     * Unlike countPhotoItems, a null argument throws NullPointerException here.
     */
    public static boolean hasEdgeRate(JigsawData jigsawData) {
        return jigsawData.getEdgeRate() > 0;
    }

    /**
     * Returns the first metro item in list order, or null if there is none.
     */
    public static MetroItemData findMetroItem(JigsawData jigsawData) {
        MetroItemData metroItemData = null;
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof MetroItemData) {
                metroItemData = (MetroItemData) itemData;
                break;
            }
        }
        return metroItemData;
    }

    /**
     * Returns the position of the first metro item, or -1 when the list has none.
     */
    public static int indexOfMetroItem(JigsawData jigsawData) {
        int index = -1;
        for (int i = 0; i < jigsawData.getJigsawItemDataList().size(); i++) {
            if (jigsawData.getJigsawItemDataList().get(i) instanceof MetroItemData) {
                return i;
            }
        }
        return index;
    }

    /**
     * Picks an animation by comparing the new data's item count with the views currently shown.
     * Fewer items means a removal, more means an addition, and an equal count means a template
     * swap. Each path builds a map from existing view ids to the new item that should take their
     * place.
     */
    public static void updateJigsawView(JigsawAnimationPhotoTableView jigsawTableView, JigsawData oldData, JigsawData newData,
                                        int tableWidth, int tableHeight, Context context) {
        if (newData.getJigsawItemDataList().size() < jigsawTableView.getJigsawViewGroupList().size()) {
            // Photo keys are composed from oldData's id with makeItemId, while metro keys use the
            // raw item id. A view id can therefore match only when it was built in the same
            // composed form.
            Map<Integer, JigsawData.JigsawItemData> jigsawItemDataMap = new HashMap<>();
            for (JigsawData.JigsawItemData jigsawItemData : newData.getJigsawItemDataList()) {
                if (jigsawItemData instanceof PhotoItemData) {
                    jigsawItemDataMap.put(JigsawDataHelper.makeItemId(oldData.getId(), jigsawItemData.getId()), jigsawItemData);
                } else if (jigsawItemData instanceof MetroItemData) {
                    jigsawItemDataMap.put(jigsawItemData.getId(), jigsawItemData);
                }
            }
            int removeRawId = -1;
            // The first view whose id has no key in the map is the one to remove. If every view
            // matches, removeRawId stays -1.
            for (JigsawInteractiveView jigsawInteractiveView : jigsawTableView.getJigsawViewGroupList()) {
                if (!jigsawItemDataMap.containsKey(jigsawInteractiveView.getJigsawItemData().getId())) {
                    removeRawId = jigsawInteractiveView.getJigsawItemData().getId();
                    break;
                }
            }
            jigsawTableView.animateItem(jigsawItemDataMap, removeRawId, JigsawItemViewMaker.createBigMaker(context, tableWidth, tableHeight), newData);
        } else if (newData.getJigsawItemDataList().size() > jigsawTableView.getJigsawViewGroupList().size()) {
            Map<Integer, JigsawData.JigsawItemData> jigsawItemDataMap = new HashMap<>();
            int addIndex = -1;
            for (int i = 0; i < newData.getJigsawItemDataList().size(); i++) {
                JigsawData.JigsawItemData newItem = newData.getJigsawItemDataList().get(i);
                boolean flag = true;
                if (newItem instanceof PhotoItemData) {
                    // A new photo claims the first existing photo with an equal Uri that is not
                    // already a map key. This way, two new items with the same Uri map to two
                    // different existing items.
                    for (JigsawData.JigsawItemData existItem : jigsawTableView.getJigsawData().getJigsawItemDataList()) {
                        if (!(existItem instanceof PhotoItemData)) {
                            continue;
                        }
                        if (((PhotoItemData) existItem).getUri().equals(((PhotoItemData) newItem).getUri())) {
                            if (jigsawItemDataMap.containsKey(existItem.getId())) {
                                continue;
                            }
                            flag = false;
                            jigsawItemDataMap.put(existItem.getId(), newItem);
                            break;
                        }
                    }
                } else if (newItem instanceof MetroItemData) {
                    // A new metro item is paired with the first existing metro item, and the match
                    // does not check whether that item was already claimed.
                    for (JigsawData.JigsawItemData existItem : jigsawTableView.getJigsawData().getJigsawItemDataList()) {
                        if (!(existItem instanceof MetroItemData)) {
                            continue;
                        }
                        flag = false;
                        jigsawItemDataMap.put(existItem.getId(), newItem);
                        break;
                    }
                }
                // Items that matched nothing are treated as added; if several are unmatched, the
                // last index wins.
                if (flag) {
                    addIndex = i;
                }
            }
            if (addIndex != -1) {
                jigsawTableView.animateItemAdd(jigsawItemDataMap, addIndex, JigsawItemViewMaker.createBigMaker(context, tableWidth, tableHeight), newData);
            } else {
                // More items but nothing unmatched means the positions could not be reconciled, so
                // the animation is skipped and only an error is logged.
                Logger.error("layoutMenu addJigsaw, the position is error");
            }
        } else {
            // Equal counts build the same composed-key map as the removal path and animate every
            // view into its new template slot.
            Map<Integer, JigsawData.JigsawItemData> jigsawItemDataMap = new HashMap<>();
            for (JigsawData.JigsawItemData jigsawItemData : newData.getJigsawItemDataList()) {
                if (jigsawItemData instanceof PhotoItemData) {
                    jigsawItemDataMap.put(JigsawDataHelper.makeItemId(oldData.getId(), jigsawItemData.getId()), jigsawItemData);
                } else if (jigsawItemData instanceof MetroItemData) {
                    jigsawItemDataMap.put(jigsawItemData.getId(), jigsawItemData);
                }
            }
            jigsawTableView.animateTemplate(jigsawItemDataMap, JigsawItemViewMaker.createBigMaker(context, tableWidth, tableHeight), newData);
        }
    }

    /**
     * Returns the first photo in list order, or null when the data has no photos.
     */
    public static PhotoItemData findFirstPhotoItem(JigsawData jigsawData) {
        PhotoItemData photoItemData = null;
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                photoItemData = (PhotoItemData) itemData;
                break;
            }
        }
        return photoItemData;
    }

    /**
     * Uses defaultValue according to dataType. For "date" it is the format pattern applied to the
     * current time, for "location" it is passed to the country name lookup, and for "weather" to
     * the default range. "text", null and any unknown type return it unchanged.
     */
    public static String formatItemContent(String dataType, String defaultValue) {
        if ("text".equals(dataType)) {
            return defaultValue;
        } else if ("location".equals(dataType)) {
            return FormatUtils.getCountryName(defaultValue);
        } else if ("date".equals(dataType)) {
            return FormatUtils.formatDate(new Date(), defaultValue);
        } else if ("weather".equals(dataType)) {
            return FormatUtils.getDefaultRange(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Compares every photo with the first photo. A photo matches when its filter is non-null,
     * equal to the first photo's filter, and its opacity is equal; or when both filters are null,
     * in which case opacity is not compared. Data with no photos returns true.
     */
    public static boolean isSingleFilter(JigsawData jigsawData) {
        PhotoItemData photoItemData = findFirstPhotoItem(jigsawData);
        if (photoItemData != null) {
            String filterPath = photoItemData.getFilter();
            int alpha = photoItemData.getOpacity();
            for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PhotoItemData) {
                    PhotoItemData photoData = (PhotoItemData) itemData;
                    if (photoData.getFilter() != null && photoData.getFilter().equals(filterPath) && alpha == photoData.getOpacity()
                            || photoData.getFilter() == null && filterPath == null) {
                        continue;
                    }
                    //filter and alpha are not same
                    return false;
                }
            }
        }
        // all photos share the same filter and alpha
        return true;
    }

    /**
     * take over the item ids of the new jigsaw data
     */
    public static void mergeItemIds(JigsawData jigsawData, JigsawData newJigsawData) {
        // Matched entries are removed from newTemplate's list as they are claimed, so each new id
        // is given to at most one old item.
        JigsawData newTemplate = newJigsawData.clone();
        jigsawData.setId(newTemplate.getId());
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            boolean find = false;
            Iterator<JigsawData.JigsawItemData> iterator = newTemplate.getJigsawItemDataList().iterator();
            while (iterator.hasNext()) {
                JigsawData.JigsawItemData newItemData = iterator.next();

                // An old photo is paired with a non-metro new item whose Uri is equal and takes
                // that item's id. An old metro item takes the id of the first remaining new metro
                // item.
                if (itemData instanceof PhotoItemData) {
                    // find same photo uri
                    if (!(newItemData instanceof MetroItemData)) {
                        PhotoItemData newPhotoItemData = (PhotoItemData) itemData;
                        if (newPhotoItemData.getUri().equals(((PhotoItemData) newItemData).getUri())) {
                            ((PhotoItemData) itemData).setId(newItemData.getId());
                            find = true;
                            iterator.remove();
                            break;
                        }
                    }
                } else if (itemData instanceof MetroItemData) {
                    // find same metro item
                    if (newItemData instanceof MetroItemData) {
                        ((MetroItemData) itemData).setId(newItemData.getId());
                        find = true;
                        iterator.remove();
                        break;
                    }
                }
            }

            // make new id
            if (!find) {
                // Items with no counterpart get a fresh composed id under the new template id. For
                // example, template 7 and item 3 give 70003.
                itemData.setId(makeItemId(newTemplate.getId(), itemData.getId()));
            }
        }
    }

    /**
     * Rebuilds the item list in the new template's order. Metro items are taken from the new data
     * as they are. Photos reuse the existing item with the same Uri, so its image, filter and
     * other state carry over, while its frame and borders come from the new template. Other item
     * types in the new data, and existing photos without a matching Uri, are left out of the
     * result.
     */
    public static void applyTemplateItems(JigsawData jigsawData, JigsawData newJigsawData, int width, int height) {
        jigsawData.setName(newJigsawData.getName());
        jigsawData.setRelativeTemplateName(newJigsawData.getRelativeTemplateName());

        List<JigsawData.JigsawItemData> items = new ArrayList<>();
        for (JigsawData.JigsawItemData newItemData : newJigsawData.getJigsawItemDataList()) {
            if (newItemData instanceof MetroItemData) {
                items.add(newItemData);
                continue;
            } else if (newItemData instanceof PhotoItemData) {
                PhotoItemData newPhotoItemData = (PhotoItemData) newItemData;
                // Matched photos are removed from the old list as they are used, so a repeated Uri
                // in the new template claims a different existing item each time.
                Iterator<JigsawData.JigsawItemData> iterator = jigsawData.getJigsawItemDataList().iterator();
                while (iterator.hasNext()) {
                    JigsawData.JigsawItemData itemData = iterator.next();
                    if (itemData instanceof MetroItemData) {
                        continue;
                    }
                    PhotoItemData photoItemData = (PhotoItemData) itemData;
                    if (photoItemData.getUri().equals(newPhotoItemData.getUri())) {
                        // The matrix is refitted to the new slot's pixel size. The small or large
                        // cached bitmap is used according to the item's isSmall flag, so the image
                        // stays inside the new frame before the rect is replaced.
                        Rect rect = JigsawDataTools.toPixelRect(width, height, newPhotoItemData.getRectF());
                        photoItemData.setMatrix(JigsawDataTools.fitMatrixInside(photoItemData.isSmall()
                                        ? ImageCacheManager.getInstance().getSmall(photoItemData.getUri())
                                        : ImageCacheManager.getInstance().getLarge(photoItemData.getUri()),
                                photoItemData.getMatrix(), rect.width(), rect.height()));
                        photoItemData.setRectF(newPhotoItemData.getRectF());
                        photoItemData.setLeftBorder(newPhotoItemData.isLeftBorder());
                        photoItemData.setRightBorder(newPhotoItemData.isRightBorder());
                        photoItemData.setTopBorder(newPhotoItemData.isTopBorder());
                        photoItemData.setBottomBorder(newPhotoItemData.isBottomBorder());
                        items.add(photoItemData);
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        // The rebuilt list replaces the old one entirely.
        jigsawData.setJigsawItemDataList(items);
    }

    /**
     * The Uri count is computed once and shared, so every template cycles through the same list.
     */
    public static void applyPhotosToTemplates(List<JigsawData> templateList, List<Uri> list, boolean resetFilterAlpha, boolean resetMatrix) {
        int uriCount = list.size();
        for (JigsawData templateData : templateList) {
            applyPhotosToData(templateData, list, resetFilterAlpha, resetMatrix, uriCount);
        }
    }

    /**
     * Assigns Uris to photo slots in round-robin order. Only photo items advance photoIndex. For
     * example, with 3 Uris and 5 photo slots the slots get Uris 0, 1, 2, 0, 1. When uriCount is 0
     * the Uris stay as they are, although resetMatrix still applies.
     */
    public static void applyPhotosToData(JigsawData templateData, List<Uri> list, boolean resetFilterAlpha, boolean resetMatrix, int uriCount) {
        List<JigsawData.JigsawItemData> infos = templateData.getJigsawItemDataList();
        int infoCount = CollectionTools.size(infos);
        CollectionTools.size(list);
        int photoIndex = 0;
        for (int i = 0; i < infoCount; i++) {
            JigsawData.JigsawItemData info = infos.get(i);
            if (info instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) info;
                if (resetMatrix) {
                    photoItemData.setMatrix(new Matrix());
                }
                Uri uri = photoItemData.getUri();
                if (uriCount != 0) {
                    Uri newUri = list.get(photoIndex++ % uriCount);
                    photoItemData.setUri(newUri);
                    // Filter and opacity go back to none and 100 only when the slot really
                    // receives a different Uri; a reassigned identical photo keeps its look.
                    if (resetFilterAlpha && !uri.equals(newUri)) {
                        photoItemData.setFilter(null);
                        photoItemData.setOpacity(100);
                    }
                }
            }
        }
    }

    /**
     * Builds a complete JigsawData from a poster description. A background that fails to parse
     * falls back to white. An unknown layout type string makes valueOf throw
     * IllegalArgumentException.
     */
    public static JigsawData createPosterData(PGPosterData posterData, PGPosterResItem resItem) {
        JigsawData jigsawData = new JigsawData();
        jigsawData.setWidth(Float.parseFloat(posterData.width));
        jigsawData.setHeight(Float.parseFloat(posterData.height));
        try {
            jigsawData.setBgColor(new JigsawData.SolidBgColor(Color.parseColor("#" + posterData.bg)));
        } catch (Exception e) {
            jigsawData.setBgColor(new JigsawData.SolidBgColor(Color.parseColor("#ffffff")));
        }
        jigsawData.setName(posterData.guid);
        jigsawData.setLayoutType(JigsawData.JigsawLayoutType.valueOf(posterData.type));
        // Items are sized against this pixel canvas, while their frames use the poster's own width
        // and height.
        int[] canvasSize = LayoutParamsFactory.getCanvasSize(jigsawData);

        List<JigsawData.JigsawItemData> dataList = new ArrayList<>();
        for (int i = 0; i < posterData.items.size(); i++) {
            // createPosterItem returns mixed types: jigsaw items go to the item list, watermark
            // texts go to the separate watermark list, and null results are dropped.
            Object object = createPosterItem(posterData.items.get(i), jigsawData, resItem, canvasSize[0], canvasSize[1]);
            if (object != null) {
                if (object instanceof JigsawData.JigsawItemData) {
                    dataList.add((JigsawData.JigsawItemData) object);
                } else if (object instanceof WatermarkTextItemData) {
                    WatermarkTextItemData watermarkTextData = (WatermarkTextItemData) object;
                    jigsawData.getJigsawWaterMarkItemDataList().add(watermarkTextData);
                }
            }
        }
        jigsawData.setJigsawItemDataList(dataList);
        return jigsawData;
    }

    /**
     * Builds one poster item by itemType: photo, textModify, text, iconModify, or icon with an
     * "icon" dataType. Anything else returns null. The width and height are canvas pixels and are
     * used only for watermark text spacing.
     */
    public static Object createPosterItem(PGPosterItem posterItem, JigsawData jigsawData, PGPosterResItem posterResItem, int width, int height) {
        if ("photo".equals(posterItem.itemType)) {
            PhotoItemData photoData;
            // A shape starting with ':' marks a photo filled into text. All colons are removed and
            // the rest is split on '&', with index 1 as the font file and index 2 as the text. For
            // example, ":a&F.ttf&HI" gives font "F.ttf" and text "HI". Missing parts are only
            // logged.
            if (posterItem.shape != null && posterItem.shape.startsWith(":")) {
                PosterTextPhotoItemData posterPhotoData = new PosterTextPhotoItemData();
                photoData = posterPhotoData;
                String noHead = posterItem.shape.replaceAll(":", "");
                String[] strings = noHead.split("&");
                try {
                    posterPhotoData.setFont(strings[1]);
                    posterPhotoData.setText(strings[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The font file name is made absolute by prefixing the poster resource's install
                // path.
                String fontPath = PGProductResMgr.instance().getPdtInstallPath(posterResItem) + posterPhotoData.getFont();
                posterPhotoData.setFont(fontPath);
            } else {
                PosterPhotoItemData posterPhotoData = new PosterPhotoItemData();
                photoData = posterPhotoData;
                // A regular photo uses the shape as a mask file under the resource install path.
                photoData.setMaskPath(PGProductResMgr.instance().getPdtInstallPath(posterResItem) + posterItem.shape);
            }
            RectF rect = layoutItemRect(photoData, jigsawData.getWidth(), jigsawData.getHeight(), posterItem.frame);
            photoData.setRectF(rect);

            // filter format: "<filter>,<opacity>"
            if (posterItem.filter != null && !"".equals(posterItem.filter)) {
                // For example, "f1,80" sets filter f1 and opacity 80. If the opacity part is
                // missing or non-numeric, the filter is already set when the exception is caught.
                try {
                    String[] values = posterItem.filter.split(",");
                    photoData.setFilter(values[0]);
                    photoData.setOpacity(Integer.parseInt(values[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            photoData.setMirror(!"0".equals(posterItem.horFlip));
            photoData.setTurn(!"0".equals(posterItem.verFlip));
            // Fixed layouts drop all four borders, so their photos get no edge treatment.
            if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.fixed) {
                photoData.setLeftBorder(false);
                photoData.setRightBorder(false);
                photoData.setTopBorder(false);
                photoData.setBottomBorder(false);
            }
            return photoData;
        } else if ("textModify".equals(posterItem.itemType)) {
            String fontGuid = null;
            // Font keys map to guids, and if several fonts share the key, the last match wins.
            // With no match the guid stays null, so the later text fitting is skipped.
            for (PGPosterFont font : posterResItem.fonts) {
                if (font.key.equals(posterItem.font)) {
                    fontGuid = font.guid;
                }
            }
            // Editable poster text becomes a watermark with characters spaced at three times the
            // stored rate.
            return createWatermarkData(jigsawData.getWidth(), jigsawData.getHeight(), posterItem.frame, posterItem.textColor,
                    posterItem.dataType, posterItem.text, fontGuid, posterItem.charSpacing, posterItem.lineSpacing, width, height,
                    posterItem.textOri, posterItem.horAlign, posterItem.verAlign, 3.0f);
        } else if ("text".equals(posterItem.itemType)) {
            TextItemData textItemData = new TextItemData();
            // Content is set only for the "text" data type, which formatItemContent returns
            // unchanged.
            if ("text".equals(posterItem.dataType)) {
                String text = formatItemContent(posterItem.dataType, posterItem.text);
                textItemData.setContent(text);
            }
            RectF rect = layoutItemRect(textItemData, jigsawData.getWidth(), jigsawData.getHeight(), posterItem.frame);
            textItemData.setRectF(rect);
            try {
                textItemData.setTextColor(Color.parseColor("#" + posterItem.textColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The font size is stored in thousandths, so "50" becomes a size rate of 0.05.
            float sizeRate = Float.parseFloat(posterItem.fontSize) / 1000;
            textItemData.setSizeRate(sizeRate);

            // Same alignment codes as in toJigsawItem, with "3" again meaning left aligned and
            // justified.
            int gravity = 0;
            if ("0".equals(posterItem.verAlign)) {
                gravity |= Gravity.TOP;
            } else if ("1".equals(posterItem.verAlign)) {
                gravity |= Gravity.CENTER_VERTICAL;
            } else if ("2".equals(posterItem.verAlign)) {
                gravity |= Gravity.BOTTOM;
            } else {
                gravity |= Gravity.TOP;
            }
            if ("0".equals(posterItem.horAlign)) {
                gravity |= Gravity.LEFT;
            } else if ("1".equals(posterItem.horAlign)) {
                gravity |= Gravity.CENTER_HORIZONTAL;
            } else if ("2".equals(posterItem.horAlign)) {
                gravity |= Gravity.RIGHT;
            } else if ("3".equals(posterItem.horAlign)) {
                gravity |= Gravity.LEFT;
                textItemData.setTextJustify(true);
            } else {
                gravity |= Gravity.LEFT;
            }
            textItemData.setGravity(gravity);
            return textItemData;
        } else if ("iconModify".equals(posterItem.itemType)) {
            PosterIconItemData posterIcon = new PosterIconItemData();
            posterIcon.setRectF(layoutItemRect(posterIcon, jigsawData.getWidth(), jigsawData.getHeight(), posterItem.frame));
            String iconPath = PGProductResMgr.instance().getPdtInstallPath(posterResItem) + posterItem.iconPath;
            posterIcon.setIcon(iconPath);
            posterIcon.setScale(1.0f);
            return posterIcon;
        } else if ("icon".equals(posterItem.itemType) && "icon".equals(posterItem.dataType)) {
            IconItemData icon = new IconItemData();
            RectF rect = layoutItemRect(icon, jigsawData.getWidth(), jigsawData.getHeight(), posterItem.frame);
            icon.setRectF(rect);
            String iconPath = PGProductResMgr.instance().getPdtInstallPath(posterResItem) + posterItem.iconPath;
            icon.setIcon(iconPath);
            return icon;
        }
        return null;
    }

    /**
     * Only runs with a font guid; null means no resize. The text is measured in pixels and one
     * column gap is added between each pair of characters. If the result is wider than the frame,
     * text size and column space are scaled to 90% of the fitting ratio. For example, frame 300 px
     * and text 400 px give a zoom of 0.675. A size of 0.1 becomes 0.0675, and a column space of 10
     * becomes 7.
     */
    public static void shrinkTextToWidth(String fontGuid, float textSize, RectF frameRect, float width, float height, String text, int columnSpace, WatermarkTextItemData textData) {
        if (fontGuid != null) {
            Typeface typeface = PGFontAPI.getInstance().getTypeface(fontGuid);
            Paint paint = new Paint();
            paint.setTypeface(typeface);
            paint.setTextSize(WatermarkTextItemData.getFontSize(textSize, width, height));
            float textWidth = paint.measureText(text, 0, text.length());
            textWidth += (text.length() - 1) * columnSpace;
            float frameWidth = frameRect.width() * width;
            if (textWidth > frameWidth) {
                float zoom = (frameWidth / textWidth) * 0.9f;
                textData.setTextSize(textSize * zoom);
                // The spacing is scaled from the value already on textData, not from columnSpace,
                // so repeated calls keep shrinking the stored spacing.
                textData.setColumnSpace(Math.round((float) textData.getColumnSpace() * zoom));
            }
        }
    }

    /**
     * Vertical text counterpart of shrinkTextToWidth. It estimates the column height as the whole
     * string's bounds height times its character count, plus line gaps. For example, bounds 40 px,
     * 5 characters and line space 4 give 216 px. Against a 180 px frame, the zoom is 180 / 216 *
     * 0.9 = 0.75.
     */
    public static void shrinkTextToHeight(String fontGuid, float textSize, RectF frameRect, float width, float height, String text, int lineSpace, WatermarkTextItemData textData) {
        if (fontGuid != null) {
            Typeface typeface = PGFontAPI.getInstance().getTypeface(fontGuid);
            Paint paint = new Paint();
            paint.setTypeface(typeface);
            paint.setTextSize(WatermarkTextItemData.getFontSize(textSize, width, height));
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            float textHeight = bounds.height() * text.length() + (text.length() - 1) * lineSpace;
            float frameHeight = frameRect.height() * height;
            if (textHeight > frameHeight) {
                float zoom = frameHeight / textHeight * 0.9f;
                textData.setTextSize(textSize * zoom);
                textData.setLineSpace(Math.round((float) textData.getLineSpace() * zoom));
            }
        }
    }

    /**
     * Builds a watermark text placed at the centre of its frame. The frame is relative to
     * jigsawWidth × jigsawHeight. Spacing is converted from thousandths into canvas pixels, and
     * the text is then sized to the frame for horizontal or vertical writing.
     */
    public static WatermarkTextItemData createWatermarkData(float jigsawWidth, float jigsawHeight, String frame, String textColor
            , String dataType, String defaultValue, String fontGuid, String charSpacing, String lineSpacing, int canvasWidth, int canvasHeight
            , String textOri, String horAlign, String verAlign, float charScale) {
        WatermarkTextItemData waterText = new WatermarkTextItemData();
        waterText.setZoom(1f);
        waterText.setFrameOffsetX(0.03f);
        waterText.setFrameOffsetY(0.03f);

        RectF rectF = layoutItemRect(null, jigsawWidth, jigsawHeight, frame);
        waterText.setTranslateX(rectF.centerX());
        waterText.setTranslateY(rectF.centerY());
        try {
            waterText.setTextColor(Color.parseColor("#" + textColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String value = formatItemContent(dataType, defaultValue);
        waterText.setText(value);
        waterText.setAutoHide(true);
        waterText.setFontGuid(fontGuid);

        // For example, charSpacing "20", charScale 3 and canvas width 1000 give 0.06 * 1000 = 60
        // px. lineSpacing "10" on a 2000 px canvas height gives 20 px.
        float columnSpace = Float.parseFloat(charSpacing) * charScale / 1000;
        waterText.setColumnSpace(Math.round(columnSpace * canvasWidth));

        float lineSpace = Float.parseFloat(lineSpacing) / 1000;
        waterText.setLineSpace(Math.round(lineSpace * canvasHeight));

        // Only "0" means horizontal text; any other value, including null, writes vertically.
        if ("0".equals(textOri)) {
            waterText.setDirection(0);
            // The lines are split from defaultValue, not from the formatted text. Each line gets
            // an equal share of the frame height. For example, height 0.3 with two lines gives 0.3
            // / 1.5 / 2 = 0.1.
            String[] texts = defaultValue.split("\n");
            waterText.setTextSize(rectF.height() / 1.5f / texts.length);

            // The frame offset is turned from pixels back into a fraction of canvas width and
            // added to the frame width.
            waterText.setWidth(rectF.width() + WatermarkTextItemData.getFrameOffset(waterText.getFrameOffsetX(), canvasWidth, canvasHeight) / canvasWidth);
            // Each line is checked against the size left by the lines before it, so the final size
            // fits the widest line.
            for (int i = 0; i < texts.length; i++) {
                shrinkTextToWidth(fontGuid, waterText.getTextSize(), rectF, canvasWidth, canvasHeight, texts[i], waterText.getColumnSpace(), waterText);
            }
            if ("0".equals(horAlign)) {
                waterText.setFontAlign("LEFT");
                waterText.setScaleType("LEFT");
            } else if ("1".equals(horAlign)) {
                waterText.setFontAlign("CENTER");
                waterText.setScaleType("CENTER");
            } else if ("2".equals(horAlign)) {
                waterText.setFontAlign("RIGHT");
                waterText.setScaleType("RIGHT");
            } else if ("3".equals(horAlign)) {
                waterText.setFontAlign("FILL");
                waterText.setScaleType("CENTER");
            }
        } else {
            waterText.setDirection(1);
            // In vertical mode the frame offset is added to the height instead, and the initial
            // size comes from the frame width.
            waterText.setHeight(rectF.height() + WatermarkTextItemData.getFrameOffset(waterText.getFrameOffsetY(), canvasWidth, canvasHeight) / canvasHeight);
            waterText.setTextSize(rectF.width() / 1.8f);

            // The whole text, line breaks included, is measured as one vertical column.
            shrinkTextToHeight(fontGuid, waterText.getTextSize(), rectF, canvasWidth, canvasHeight, waterText.getText(), waterText.getLineSpace(), waterText);
            if ("0".equals(verAlign)) {
                waterText.setFontAlign("LEFT");
                waterText.setScaleType("LEFT");
            } else if ("1".equals(verAlign)) {
                waterText.setFontAlign("CENTER");
                waterText.setScaleType("CENTER");
            } else if ("2".equals(verAlign)) {
                waterText.setFontAlign("RIGHT");
                waterText.setScaleType("RIGHT");
            } else if ("3".equals(verAlign)) {
                waterText.setFontAlign("FILL");
                waterText.setScaleType("CENTER");
            }
        }
        return waterText;
    }

    /**
     * Scales the base frame "x,y,w,h" about its centre, horizontally by dw and vertically by dh
     * divided by the height/width aspect. For example, base 0.2,0.2,0.4,0.4 with dw 0.5, dh 1 and
     * a 1000×500 size gives left 0.3, right 0.5, top 0 and bottom 0.8. The result is snapped to
     * pixels, offset by ScreenUtil, and then divided by the canvas size.
     */
    public static RectF computeFrameRect(float canvasWidth, float canvasHeight, float width, float height, String pathRect, String dw, String dh) {
        float widthClip = Float.parseFloat(dw);
        float heightClip = Float.parseFloat(dh);
        float aspect = height / width;

        RectF RectF = new RectF();
        String[] strings = pathRect.split(",");
        float[] values = new float[strings.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = Float.parseFloat(strings[i]);
        }

        RectF baseFrame = new RectF(values[0], values[1], values[0] + values[2], values[1] + values[3]);
        PointF center = new PointF(baseFrame.centerX(), baseFrame.centerY());
        RectF.left = center.x - baseFrame.width() * (widthClip / 1f) * 0.5f;
        RectF.top = center.y - baseFrame.height() * (heightClip / aspect) * 0.5f;
        RectF.right = center.x + baseFrame.width() * (widthClip / 1f) * 0.5f;
        RectF.bottom = center.y + baseFrame.height() * (heightClip / aspect) * 0.5f;
        Rect rect = JigsawDataTools.toPixelRect((int) width, (int) height, RectF);
        ScreenUtil.offsetRect(rect);

        return new RectF((rect.left * 1f) / canvasWidth, (rect.top * 1f) / canvasHeight, (rect.right * 1f) / canvasWidth, (rect.bottom * 1f) / canvasHeight);
    }

    /**
     * Adds a watermark's editable items to the jigsaw. Texts go to the watermark list as
     * horizontal text with charScale 1, and icons go to the item list with a frame rect computed
     * by computeFrameRect. Other item types are ignored.
     */
    public static void addWaterItems(JigsawData jigsawData, Water water, int canvasWidth, int canvasHeight, int width, int height) {
        Water.Data[] datas = water.getData();
        for (int i = 0; i < datas.length; i++) {
            Water.Data data = datas[i];
            // items
            for (int j = 0; j < data.getItems().length; j++) {
                Water.Item item = data.getItems()[j];
                if ("textModify".equals(data.getItems()[j].getItemType())) {
                    Water.Font[] fonts = water.getFonts();
                    String fontGuid = null;
                    // The first watermark font is used. A null or empty font array leaves the guid
                    // null, which skips text fitting.
                    try {
                        fontGuid = fonts[0].getGuid();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The text frame is laid out against the watermark data's own size, while
                    // spacing and fitting use the width × height pixel size.
                    WatermarkTextItemData watermarkTextData = JigsawDataHelper.createWatermarkData(Float.parseFloat(data.getWidth()), Float.parseFloat(data.getHeight())
                            , item.getFrame(), item.getTextColor(), item.getDataType(), item.getText(), fontGuid
                            , item.getCharSpacing(), item.getLineSpacing(), width, height
                            , "0", item.getHorAlign(), item.getVerAlign(), 1);
                    jigsawData.getJigsawWaterMarkItemDataList().add(watermarkTextData);
                } else if ("iconModify".equals(data.getItems()[j].getItemType())) {
                    PosterIconItemData icon = new PosterIconItemData();
                    RectF rectF = computeFrameRect(canvasWidth, canvasHeight, width, height, item.getFrame(), data.getWidth(), data.getHeight());
                    icon.setRectF(rectF);
                    // The icon file is resolved through the splice cache from the watermark key
                    // and the item's icon path.
                    icon.setIcon(SpliceDataCache.getWaterFilePath(water.getKey(), item.getIcoPath()));
                    icon.setScale(1.0f);
                    jigsawData.getJigsawItemDataList().add(icon);
                }
            }
        }
    }

}
