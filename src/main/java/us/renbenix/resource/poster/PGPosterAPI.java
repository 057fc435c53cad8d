/*
 * Singleton facade for the poster template type. init registers its database tables and, under the
 * type key, the installer, JSON parser and loader classes that the reflective factories later look
 * up. Installing or upgrading the bundled pack and pulling the remote tree are delegated to the
 * store SDK, as are reads of this type's category tree, icons, tags and resource items. Tags are
 * picked by product id and decoded into typed tag objects, which drive the photo-count filter and
 * the detection of the recommendation category.
 */
package us.renbenix.resource.poster;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.renbenix.resource.lib.PGProductResMgrCfg;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.PGResItemInstallerFactoryConfig;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactoryConfig;
import us.renbenix.resource.lib.json.PGJsonParserFactoryConfig;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.lib.model.PGProductTag;
import us.renbenix.resource.lib.util.LocaleUtils;
import us.renbenix.resource.lib.util.SdkLog;
import us.renbenix.resource.poster.db.installer.PGPosterResItemInstaller;
import us.renbenix.resource.poster.db.loader.PGPosterResItemLoader;
import us.renbenix.resource.poster.db.table.PGPosterDataTable;
import us.renbenix.resource.poster.db.table.PGPosterEffectTable;
import us.renbenix.resource.poster.db.table.PGPosterFontTable;
import us.renbenix.resource.poster.db.table.PGPosterItemTable;
import us.renbenix.resource.poster.db.table.PGPosterResItemTable;
import us.renbenix.resource.poster.json.PGPosterResItemJsonParser;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.tag.PGCategoryTag;
import us.renbenix.resource.poster.tag.PGDownloadTag;
import us.renbenix.resource.poster.tag.PGGroupTag;
import us.renbenix.resource.poster.tag.PGPosterTag;
import us.renbenix.resource.poster.utils.HttpParamsBuilder;
import us.renbenix.resource.store.PgStoreSdkApi;
import us.renbenix.resource.store.utils.NetworkUtils;

/**
 * 海报模板业务的API
 * <pre>
 *     tree: category (tab, tag category_Info) -> group (tag group_Info) -> item (tags dis_Info, download)
 *     the category whose category_Info key is "recommend" is the home page's recommendation
 * </pre>
 */
public class PGPosterAPI {
    /**
     * Type key passed to every store SDK call and used when registering this type's installer,
     * parser and loader.
     */
    public static final String POSTER_TYPE = "tp";
    /* 内置海报资源包 */
    public static final String POSTER_ASSET = "poster.zip";
    public static final String RECOMMEND_KEY = "recommend";

    private static final PGPosterAPI INSTANCE = new PGPosterAPI();

    /**
     * Null until init; startPullResourceTree reads it for the network check and the request
     * params.
     */
    private Context mContext;

    private PGPosterAPI() {
    }

    public static PGPosterAPI getInstance() {
        return INSTANCE;
    }

    /**
     * debug: the resource sdk writes its log
     */
    public void setDebug(boolean debug) {
        SdkLog.enableLog(debug);
    }

    public void init(Context context) {
        mContext = context;
        //注册表
        PGProductDbHolder.addTable(new PGPosterResItemTable());
        PGProductDbHolder.addTable(new PGPosterDataTable());
        PGProductDbHolder.addTable(new PGPosterItemTable());
        PGProductDbHolder.addTable(new PGPosterFontTable());
        PGProductDbHolder.addTable(new PGPosterEffectTable());

        //注册安装类、解析类、Loader
        PGResItemInstallerFactoryConfig.addInstaller(POSTER_TYPE, PGPosterResItemInstaller.class);
        // With the installer line above, these registrations under POSTER_TYPE are what the
        // reflective factories look up; an unregistered type makes them throw
        // IllegalArgumentException.
        PGJsonParserFactoryConfig.addParser(POSTER_TYPE, PGPosterResItemJsonParser.class);
        PGResItemLoaderFactoryConfig.addLoader(POSTER_TYPE, PGPosterResItemLoader.class);
    }

    /**
     * 安装内置海报：tree.json 的分类树与 index.json 的模板（不可在主线程调用）
     */
    public boolean installInnerRes() {
        boolean success = PgStoreSdkApi.getInstance().installInnerRes(POSTER_TYPE, POSTER_ASSET,
                PGProductResMgrCfg.EFT_TREE_FILE_NAME_APPENDIX);
        if (success) {
            // The store's cached poster resources are dropped only after a successful install; on
            // failure the cache stays and false is returned.
            PgStoreSdkApi.getInstance().clearCacheRes(POSTER_TYPE);
        }
        return success;
    }

    /**
     * 升级内置海报：覆盖分类树，只安装新的模板（不可在主线程调用）
     */
    public boolean upgradeInnerRes() {
        boolean success = PgStoreSdkApi.getInstance().upgradeInnerRes(POSTER_TYPE, POSTER_ASSET,
                PGProductResMgrCfg.EFT_TREE_FILE_NAME_APPENDIX);
        if (success) {
            PgStoreSdkApi.getInstance().clearCacheRes(POSTER_TYPE);
        }
        return success;
    }

    /**
     * 从服务器拉取海报分类树
     */
    public void startPullResourceTree() {
        // Without a connection nothing is requested and no error is reported, so the caller gets
        // no sign of the skip.
        if (!NetworkUtils.hasInternet(mContext)) {
            return;
        }
        // Sends the default locale and a fresh mutable copy of the common HTTP params built from
        // the stored context.
        PgStoreSdkApi.getInstance().startPullResourceTree(POSTER_TYPE, LocaleUtils.getLocaleDefault(),
                new HashMap<>(HttpParamsBuilder.buildCommonParams(mContext)));
    }

    public List<PGProductCategory> getAllCategory() {
        return PgStoreSdkApi.getInstance().getAllCategory(POSTER_TYPE);
    }

    /**
     * @param photoCount number of chosen photos
     * @return copies of the categories whose groups keep only the posters made for that many photos
     */
    public List<PGProductCategory> getAllCategory(int photoCount) {
        List<PGProductCategory> result = new ArrayList<>();
        for (PGProductCategory category : getAllCategory()) {
            PGProductCategory copy = (PGProductCategory) category.clone();
            copy.productCategoryList.clear();
            for (PGProductCategory group : category.productCategoryList) {
                PGProductCategory groupCopy = (PGProductCategory) group.clone();
                groupCopy.productItemList.clear();
                for (PGProductItem item : group.productItemList) {
                    PGPosterTag tag = getPosterTag(item.pid);
                    // An item stays only if it has a poster tag and photoCount lies in its
                    // inclusive range; with minCount 1 and maxCount 4, counts 1 to 4 keep it and 5
                    // drops it.
                    if (tag != null && tag.minCount <= photoCount && photoCount <= tag.maxCount) {
                        groupCopy.productItemList.add(item);
                    }
                }
                // Groups are kept even when no item passes, so a category may hold empty groups.
                copy.productCategoryList.add(groupCopy);
            }
            result.add(copy);
        }
        return result;
    }

    /**
     * @return all categories but the recommendation
     */
    public List<PGProductCategory> getAllCategoryAndFilterRecommend() {
        List<PGProductCategory> result = new ArrayList<>();
        for (PGProductCategory category : getAllCategory()) {
            if (!isRecommend(category)) {
                result.add(category);
            }
        }
        return result;
    }

    /**
     * @param copy true: a copy the caller may change
     * @return the recommendation category, null when there is none
     */
    public PGProductCategory getRecommendCategory(boolean copy) {
        for (PGProductCategory category : getAllCategory()) {
            if (isRecommend(category)) {
                // Only the first category tagged as the recommendation is returned; with copy
                // false it is the object from getAllCategory as is.
                return copy ? (PGProductCategory) category.clone() : category;
            }
        }
        return null;
    }

    /**
     * @return index of the first category (recommendation left out) that holds the item, else defaultIndex
     */
    public int getProductCategoryIndex(PGProductItem item, int defaultIndex) {
        // A null item cannot match, so the default comes back.
        if (item == null) {
            return defaultIndex;
        }
        // Indices count only non-recommendation categories; with [recommend, A, B] and the item in
        // B, the result is 1.
        List<PGProductCategory> categories = getAllCategoryAndFilterRecommend();
        for (int i = 0; i < categories.size(); i++) {
            for (PGProductCategory group : categories.get(i).productCategoryList) {
                for (PGProductItem each : group.productItemList) {
                    // Matching is by itemGuid; a list item with a null guid never matches.
                    if (each.itemGuid != null && each.itemGuid.equals(item.itemGuid)) {
                        return i;
                    }
                }
            }
        }
        return defaultIndex;
    }

    /**
     * These four getters decode the same per-pid tag list into different tag types.
     */
    public PGCategoryTag getCategoryTag(String pid) {
        return PGCategoryTag.fromJson(getProductTags(pid));
    }

    public PGGroupTag getGroupTag(String pid) {
        return PGGroupTag.fromJson(getProductTags(pid));
    }

    public PGPosterTag getPosterTag(String pid) {
        return PGPosterTag.fromJson(getProductTags(pid));
    }

    public PGDownloadTag getDownloadTag(String pid) {
        return PGDownloadTag.fromJson(getProductTags(pid));
    }

    public PGProductIcon getProductIcon(String iconKey) {
        // The full icon list is fetched on every call and scanned in order; the first icon with an
        // equal key wins, or null if none matches.
        List<PGProductIcon> icons = PgStoreSdkApi.getInstance().getAllProductIcon();
        if (icons == null || iconKey == null) {
            return null;
        }
        for (PGProductIcon icon : icons) {
            if (iconKey.equals(icon.key)) {
                return icon;
            }
        }
        return null;
    }

    public PGPosterResItem getResItem(String guid) {
        return (PGPosterResItem) PgStoreSdkApi.getInstance().getResItem(POSTER_TYPE, guid);
    }

    private List<PGProductTag> getProductTags(String pid) {
        // Always a new list, and empty when the tags or the pid are missing, so callers never get
        // null.
        List<PGProductTag> tags = new ArrayList<>();
        List<PGProductTag> allTags = PgStoreSdkApi.getInstance().getAllProductTag(POSTER_TYPE);
        if (allTags == null || pid == null) {
            return tags;
        }
        for (PGProductTag tag : allTags) {
            if (pid.equals(tag.pid)) {
                tags.add(tag);
            }
        }
        return tags;
    }

    private boolean isRecommend(PGProductCategory category) {
        // A category is the recommendation only when its category tag's jsonKey is exactly
        // "recommend"; one without such a tag never is.
        PGCategoryTag tag = getCategoryTag(category.pid);
        return tag != null && RECOMMEND_KEY.equals(tag.jsonKey);
    }
}
