/*
 * Entry point for the "mt" resource type. init registers the two metro tables with the shared
 * database holder and binds the metro installer, JSON parser and loader classes to that key in the
 * factory configs. installInnerRes, getAllResItem and getMetroIcon pass the same key to the
 * product manager or the store API, so they install, list or locate resources of this type.
 */
package us.renbenix.resource.metro;

import android.content.Context;

import java.io.File;
import java.util.List;

import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.PGResItemInstallerFactoryConfig;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactoryConfig;
import us.renbenix.resource.lib.json.PGJsonParserFactoryConfig;
import us.renbenix.resource.lib.util.CollectionUtils;
import us.renbenix.resource.metro.db.installer.PGMetroResItemInstaller;
import us.renbenix.resource.metro.db.loader.PGMetroResItemLoader;
import us.renbenix.resource.metro.db.table.PGMetroItemTable;
import us.renbenix.resource.metro.db.table.PGMetroResItemTable;
import us.renbenix.resource.metro.json.PGMetroResItemJsonParser;
import us.renbenix.resource.metro.model.PGMetroResItem;
import us.renbenix.resource.store.PgStoreSdkApi;

/**
 * 针对地铁表情业务的API
 */
public class PGMetroAPI {
    /**
     * Key under which every registration and lookup in this class is made.
     */
    public static final String METRO_TYPE = "mt";

    /**
     * Eagerly created singleton; each init call replaces the stored context and registers the
     * tables and classes again.
     */
    private static final PGMetroAPI sInstance = new PGMetroAPI();
    private Context mContext;

    public static PGMetroAPI getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        //注册表
        PGProductDbHolder.addTable(new PGMetroItemTable());
        PGProductDbHolder.addTable(new PGMetroResItemTable());

        //注册安装类
        PGResItemInstallerFactoryConfig.addInstaller(METRO_TYPE, PGMetroResItemInstaller.class);

        //注册解析类
        PGJsonParserFactoryConfig.addParser(METRO_TYPE, PGMetroResItemJsonParser.class);

        //注册Loader
        PGResItemLoaderFactoryConfig.addLoader(METRO_TYPE, PGMetroResItemLoader.class);
    }

    /**
     * 安装自带的metro资源
     */
    public boolean installInnerRes() {

        // Installs the bundled archive named metro.zip under the metro type and returns the
        // manager's result unchanged.
        boolean innerInstallResult = PGProductResMgr.instance().installMultiZip(METRO_TYPE, "metro.zip", true);

        return innerInstallResult;
    }

    public List<PGMetroResItem> getAllResItem() {

        // The store returns items for the type in its general form, and CollectionUtils converts
        // the list to the metro item type.
        return CollectionUtils.coercionType(PgStoreSdkApi.getInstance().getAllResItem(METRO_TYPE));
    }

    public String getMetroIcon(String absPath) {
        String installRoot = PGProductResMgr.instance().getPdtInstallPath(METRO_TYPE);

        // No separator is inserted between the install root and "icon", so the path is only well
        // formed when the root ends with one. For example, root "/data/mt/" and "a.png" give
        // "/data/mt/icon/a.png".
        return installRoot + "icon" + File.separator + absPath;
    }
}
