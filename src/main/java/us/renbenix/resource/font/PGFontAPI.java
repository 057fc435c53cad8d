/*
 * Registers font resources with a shared product-resource framework and serves the installed
 * fonts, plus one built-in default entry, as cached Typeface objects. init must run before the
 * other calls. It stores the context, registers a table, installer, parser and loader under the
 * "fo" subtype, and subscribes this singleton as a data observer. getTypeface resolves a guid
 * through the cache, then through the built-in entry or the font file under the item's install
 * path. onChanged refreshes a cache entry whenever the store reports a change to a font product.
 */
package us.renbenix.resource.font;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import us.renbenix.resource.font.db.installer.PGFontResItemInstaller;
import us.renbenix.resource.font.db.loader.PGFontResItemLoader;
import us.renbenix.resource.font.db.table.PGFontResItemTable;
import us.renbenix.resource.font.json.PGFontResItemJsonParser;
import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.PGResItemInstallerFactoryConfig;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactoryConfig;
import us.renbenix.resource.lib.json.PGJsonParserFactoryConfig;
import us.renbenix.resource.lib.model.AbsProduct;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.lib.model.PGResItem;
import us.renbenix.resource.lib.util.CollectionUtils;
import us.renbenix.resource.store.PgStoreSdkApi;

public class PGFontAPI implements PGProductResMgr.ProductDataObserver {
    /* 包含的子类型 */
    public static final String FONT_TYPE = "fo";

    /* 系统内置字体resItem */
    private static PGFontResItem sSystemResItem = new PGFontResItem();
    static {
        sSystemResItem.type = "r";
        sSystemResItem.key = "Rotobo";
        sSystemResItem.nick = "Rotobo";
        sSystemResItem.name = "Rotobo";
        sSystemResItem.lang = "zh-cn";
        sSystemResItem.subType = FONT_TYPE;
        // The guid is a name-based UUID of "fo:Rotobo", uppercased, so it comes out the same on
        // every run and isSystemResItem can match it by string equality.
        sSystemResItem.guid = UUID.nameUUIDFromBytes((FONT_TYPE + ":" + sSystemResItem.key).getBytes()).toString().toUpperCase();
    }

    /* 单例实例化 */
    private static final PGFontAPI INSTANCE = new PGFontAPI();

    private Context mContext;
    // 字体缓存
    private LinkedHashMap<String, Typeface> mCacheTypefaces = new LinkedHashMap<>();

    /**
     * 获取单例字体api对象
     */
    public static PGFontAPI getInstance() {
        return INSTANCE;
    }

    /**
     * 1. 注册font表
     * 2. 注册产品资源存储入库对象
     * 3. 注册产品资源json解析对象
     * 4. 注册产品资源载入db对象
     * 5. 添加产品数据更新注册监听
     */
    public void init(Context context) {
        mContext = context;
        /* 注册font产品数据表 */
        PGProductDbHolder.addTable(new PGFontResItemTable());
        /* 注册font产品资源存储入库工厂 */
        PGResItemInstallerFactoryConfig.addInstaller(FONT_TYPE, PGFontResItemInstaller.class);
        /* 注册font产品json解析工厂 */
        PGJsonParserFactoryConfig.addParser(FONT_TYPE, PGFontResItemJsonParser.class);
        /* 注册font产品数据加载工厂 */
        PGResItemLoaderFactoryConfig.addLoader(FONT_TYPE, PGFontResItemLoader.class);

        /* 添加font产品数据更新注册监听 */
        PgStoreSdkApi.getInstance().removeDataObserver(FONT_TYPE, this);
        // The earlier remove call drops any registration of this instance first, so calling init
        // more than once does not add the observer a second time.
        PgStoreSdkApi.getInstance().addDataObserver(FONT_TYPE, this);
    }

    /**
     * 安装内置资源
     *
     * @return 是否成功
     */
    public boolean installInnerRes() {
        return PGProductResMgr.instance().installMultiZip(FONT_TYPE, "font.zip", true);
    }

    /**
     * 获取所有已安装的素材列表
     *
     * @return 返回所有已安装的字体
     */
    public List<PGFontResItem> getAllResItem() {
        List<PGResItem> itemList = PgStoreSdkApi.getInstance().getAllResItem(FONT_TYPE);
        // A raw List lets the built-in PGFontResItem and the store's PGResItem entries share one
        // list, and coercionType casts it back. The built-in entry always comes first.
        List result = new ArrayList<>();
        result.add(sSystemResItem);// 内置字体
        result.addAll(itemList);

        return CollectionUtils.coercionType(result);
    }

    /**
     * 根据素材Guid获取素材对象
     *
     * @param guid 素材Guid
     * @return 素材对象
     */
    public PGFontResItem getResItem(String guid) {
        // The built-in entry is never stored in the store, so its guid has to be answered here
        // before any lookup.
        if (isSystemResItem(guid)) {
            return sSystemResItem;
        }
        return (PGFontResItem) PgStoreSdkApi.getInstance().getResItem(FONT_TYPE, guid);
    }

    /**
     * 根据素材Guid获取Typeface对象
     *
     * @param guid 素材Guid
     * @return Typeface对象
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public Typeface getTypeface(String guid) {
        // Only non-null Typefaces are ever put, so a miss here means the guid was never resolved,
        // or its file was absent and the lookup repeats on each call.
        if (mCacheTypefaces.containsKey(guid)) {
            return mCacheTypefaces.get(guid);
        }

        if (isSystemResItem(guid)) {
            // The built-in entry maps to the platform default typeface in normal style, not to a
            // file.
            mCacheTypefaces.put(guid, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        } else {
            PGFontResItem resItem = getResItem(guid);
            if (resItem != null) {
                String path = PGProductResMgr.instance().getPdtInstallPath(resItem);
                // The install path and the item name are joined with no separator, so the path
                // returned must already end with one.
                File typefaceFile = new File(path + resItem.name);
                if (typefaceFile.exists() && typefaceFile.isFile()) {
                    mCacheTypefaces.put(guid, Typeface.createFromFile(typefaceFile));
                }
            }
        }
        // This returns null when the guid is unknown or its font file does not exist.
        return mCacheTypefaces.get(guid);
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    private void updateTypefaceCache(PGProductItem productItem) {
        String itemGuid = productItem.itemGuid;
        PGFontResItem resItem = getResItem(itemGuid);
        if (resItem != null) {
            String path = PGProductResMgr.instance().getPdtInstallPath(resItem);
            File typefaceFile = new File(path + resItem.name);
            if (typefaceFile.exists() && typefaceFile.isFile()) {
                mCacheTypefaces.put(itemGuid, Typeface.createFromFile(typefaceFile));
            }
        }
    }

    @Override
    public void onChanged(AbsProduct absProductItem, String subType) {
        // The observer receives changes for its registered subtype, and this check limits cache
        // updates to "fo".
        if (FONT_TYPE.equals(subType)) {
            updateTypefaceCache((PGProductItem) absProductItem);
        }
    }

    /**
     * 该字体是否为系统内置字体
     *
     * @param guid 素材Guid
     * @return true：是
     */
    private boolean isSystemResItem(String guid) {
        // Calling equals on the constant guid makes a null argument return false instead of
        // throwing.
        return sSystemResItem.guid.equals(guid);
    }

}
