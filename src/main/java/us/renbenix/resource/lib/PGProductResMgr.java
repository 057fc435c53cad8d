/*
 * Installs product resource packages into app storage and records them in the product database.
 * One process-wide instance holds the application context and the debug flag, and initContext must
 * run before any install call. The zip entry points unpack into a per-type folder from
 * getPdtInstallPath and then hand off to installSingleRes or installMultiRes. Those read the
 * package's index JSON, parse it into icons and resource items, and install them inside one
 * database transaction. upgradeMultiRes follows the same route but first checks the parsed data
 * against stored rows, and saveAllProductCategory replaces every category of one type.
 */
package us.renbenix.resource.lib;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.PGProductCategoryInstaller;
import us.renbenix.resource.lib.db.installer.PGResItemInstaller;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactory;
import us.renbenix.resource.lib.json.PGIndexIconParser;
import us.renbenix.resource.lib.json.PGIndexItemParser;
import us.renbenix.resource.lib.model.AbsProduct;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGResItem;
import us.renbenix.resource.lib.util.FileUtils;
import us.renbenix.resource.lib.util.UnzipUtils;
import us.renbenix.resource.lib.util.UpgradeUtils;
import us.renbenix.resource.store.db.crud.ProductIconTableCRUD;

/**
 * Product installer
 */
public class PGProductResMgr {
    /**
     * Created eagerly; its context and debug flag are shared by every caller of instance().
     */
    private static final PGProductResMgr PG_PDT_RES_MGR = new PGProductResMgr();
    private Context mContext;
    /**
     * When true, install paths are built under the external cache dir instead of the internal
     * files dir.
     */
    private boolean mDebug;

    private PGProductResMgr() {
        // no-op
    }

    public static PGProductResMgr instance() {
        return PG_PDT_RES_MGR;
    }

    public void initContext(Context context) {
        // Only an Application instance is accepted; any other Context, such as an Activity, throws
        // IllegalArgumentException.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Require application context!");
        }

        mContext = context;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * @param productType   product type, see {@link us.renbenix.resource.store.product.PGStoreProdType}
     * @param zipSrcPath     note : the zip result of unzip must be a folder
     * @see us.renbenix.resource.lib.PGProductResMgrUtils#unZipTypePkg(String, String)
     */
    public boolean installSingleZip(String productType, String zipSrcPath) {
        // For type "font" this gives <filesDir>/install_file/product_font/, which ends in a
        // separator, so the zip's simple name can be appended directly.
        String pdtInstallPath = getPdtInstallPath(productType);
        String simpleName = FileUtils.getSimpleName(zipSrcPath);
        FileUtils.checkFolder(pdtInstallPath);
        // A failed unzip returns false before the database is opened.
        boolean unzip = UnzipUtils.unzip(zipSrcPath, pdtInstallPath);
        if (!unzip) {
            return false;
        }
        // The unpacked folder is expected at the install path plus the name
        // FileUtils.getSimpleName returns for the zip, which is why unzipping must yield a folder.
        return installSingleRes(pdtInstallPath + simpleName);
    }

    /**
     * @param singlePhotoFilterSrc  the directory of a single photo filter
     * @see us.renbenix.resource.lib.PGProductResMgr#installMultiRes(String)
     */
    public boolean installSingleRes(String singlePhotoFilterSrc) {
        boolean installRes = false;
        SQLiteDatabase database = PGProductDbHolder.instance().getWritableDatabase(mContext);
        try {
            // If setTransactionSuccessful is not reached, the endTransaction in finally rolls back
            // all database work done here.
            database.beginTransaction();
            // A separator is inserted here, so the folder path may be given without a trailing
            // one. A missing index file throws IOException, which the catch turns into false.
            String indexContent = PGProductResMgrUtils.readIndexJson(singlePhotoFilterSrc + File.separator + PGProductResMgrCfg.EFT_INDEX_FILE_NAME_APPENDIX);
            PGIndexItemParser pgIndexItemParser = new PGIndexItemParser();
            PGResItem PGResItem = pgIndexItemParser.parseResItem(indexContent);
            // Arrays.asList wraps the single parsed item so the list-based installer can be
            // reused.
            List<PGResItem> itemList = Arrays.asList(PGResItem);
            PGResItemInstaller pgResItemInstaller = new PGResItemInstaller(mContext);
            installRes = pgResItemInstaller.install(itemList);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // This runs on every path, including the early return in catch, so the transaction is
            // always ended and the holder closed.
            database.endTransaction();
            PGProductDbHolder.instance().close();
        }
        return installRes;
    }

    /**
    * @param productType    product type, see {@link us.renbenix.resource.store.product.PGStoreProdType}
    * @param zipSrcPath      note : the zip result of unzip must be a folder,and contain the index.json files in the folder
    */
    public boolean installMultiZip(String productType, String zipSrcPath, boolean isFromAssert) {
        String pdtInstallPath = getPdtInstallPath(productType);
        FileUtils.checkFolder(pdtInstallPath);
        // isFromAssert chooses between extracting the zip from the app's assets through the
        // context and reading it from a file path.
        if (isFromAssert) {
            UnzipUtils.unZipTypePkgFromAssets(mContext, zipSrcPath, pdtInstallPath);
        } else {
            UnzipUtils.unzip(zipSrcPath, pdtInstallPath);
        }
        return installMultiRes(pdtInstallPath);
    }

    /**
     * @param zipSrcPath the directory which contains some folders of filter type
     */
    public boolean installMultiRes(String zipSrcPath) {
        boolean installRes = false;
        SQLiteDatabase database = PGProductDbHolder.instance().getWritableDatabase(mContext);
        try {
            database.beginTransaction();
            // No separator is added before the index name, so zipSrcPath must end with one, as
            // paths from getPdtInstallPath do.
            String indexContent = PGProductResMgrUtils.readIndexJson(zipSrcPath + PGProductResMgrCfg.EFT_INDEX_FILE_NAME_APPENDIX);
            PGIndexIconParser iconParser = new PGIndexIconParser();
            List<PGProductIcon> iconList = iconParser.parse(indexContent);
            // The icons are completed with the base folder before insertion, and the items are
            // later parsed from the same index content.
            PGIndexIconParser.perfectProductIcon(iconList, zipSrcPath);
            ProductIconTableCRUD iconCRUD = new ProductIconTableCRUD(mContext);
            long longIndex = iconCRUD.insert(iconList, database);
            // An insert result of -1 marks failure. Returning before setTransactionSuccessful
            // makes the finally block roll back the whole install.
            if (longIndex == -1) {
                return false;
            }
            PGIndexItemParser parser = new PGIndexItemParser();
            List<PGResItem> resList = parser.parse(indexContent);
            PGResItemInstaller installer = new PGResItemInstaller(mContext);
            installRes = installer.install(resList);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
            PGProductDbHolder.instance().close();
        }
        return installRes;
    }

    /**
     * @param presetTopicPath the directory which contains some folders of filter type
     * @see us.renbenix.resource.lib.PGProductResMgr#installMultiRes(String)
     */
    public boolean upgradeMultiRes(String presetTopicPath) {
        boolean installRes = false;
        SQLiteDatabase database = PGProductDbHolder.instance().getWritableDatabase(mContext);
        try {
            database.beginTransaction();

            String indexContent = PGProductResMgrUtils.readIndexJson(presetTopicPath + PGProductResMgrCfg.EFT_INDEX_FILE_NAME_APPENDIX);
            PGIndexIconParser iconParser = new PGIndexIconParser();
            List<PGProductIcon> iconList = iconParser.parse(indexContent);
            PGIndexIconParser.perfectProductIcon(iconList, presetTopicPath);
            ProductIconTableCRUD iconCRUD = new ProductIconTableCRUD(mContext);

            //remove the productIcon due to presetTopicPath
            List<PGProductIcon> outOfDateProIcons = iconCRUD.query(database, new ContentValues());
            UpgradeUtils.removeDest(iconList, outOfDateProIcons);
            //insert new product icon
            long longIndex = iconCRUD.insert(iconList, database);
            if (longIndex == -1) {
                return false;
            }

            PGIndexItemParser parser = new PGIndexItemParser();
            List<PGResItem> resItemList = parser.parse(indexContent);
            // With no items in the index, the icon changes are still committed and the upgrade
            // reports success.
            if (resItemList == null || resItemList.size() == 0) {
                database.setTransactionSuccessful();
                return true;
            }

            PGResItemLoaderFactory factory = new PGResItemLoaderFactory<>();

            // The loader is chosen from the first item's subType alone, so the whole index is
            // treated as one product type.
            List<PGResItem> resItemListDb = factory.createItemLoader(resItemList.get(0).subType, mContext)
                    .loadList(new ContentValues());

            //remove the resItem
            UpgradeUtils.removeDest(resItemList, resItemListDb);

            PGResItemInstaller installer = new PGResItemInstaller(mContext);

            installRes = installer.install(resItemList);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
            PGProductDbHolder.instance().close();
        }
        return installRes;
    }

    /**
     * @param types    type list array
     */
    public boolean saveAllProductCategory(List<PGProductCategory> types, boolean isUpgrade) {
        boolean isSuccess;
        PGProductCategoryInstaller productCategoryInstaller = new PGProductCategoryInstaller(mContext, isUpgrade);
        // Only the first category's type is used. Every stored category of that type is
        // uninstalled, then the whole list is installed. An empty list returns true without
        // touching the installer.
        PGProductCategory type = types.isEmpty() ? null : types.get(0);
        if (type == null) {
            return true;
        }
        isSuccess = productCategoryInstaller.unInstallAll(type.type);
        // If uninstalling fails, nothing is installed and false is returned.
        if (!isSuccess) {
            return false;
        }
        isSuccess = productCategoryInstaller.install(types);
        return isSuccess;
    }

    /**
     * @return install_file/product_#{ProductType}/#{folder-name}/
     */
    public String getPdtInstallPath(PGResItem pgResItem) {
        // E.g. an item with subType "x" whose folder name is "abc" resolves to
        // <filesDir>/install_file/product_x/abc/.
        String itemName = pgResItem.obtainFolderName();
        String pdInstallPath = PGProductResMgr.instance().getPdtInstallPath(pgResItem.subType);
        return pdInstallPath + itemName + File.separator;
    }

    /**
     * @return install_file/product_#{ProductType}/ under the files dir (external cache dir in debug mode)
     */
    public String getPdtInstallPath(String type) {
        // mDebug switches the root between getExternalCacheDir and getFilesDir. Both come from the
        // context set by initContext, and the File is turned into its path text by string
        // concatenation.
        return (mDebug ? mContext.getExternalCacheDir() : mContext.getFilesDir()) + File.separator +
                "install_file" + File.separator + "product_" + type + File.separator;
    }

    /**
     * Callback contract that receives a product and a filter type string when product data
     * changes.
     */
    public interface ProductDataObserver {

        void onChanged(AbsProduct product, String filterType);

    }

}
