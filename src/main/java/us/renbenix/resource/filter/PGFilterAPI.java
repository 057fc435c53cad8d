/*
 * Gives one access point to filter resources in the store SDK. init registers four filter tables
 * with the shared product database, maps the "ft" type to filter installer, JSON parser and loader
 * classes, and subscribes this object to store data changes for that type. The other methods pass
 * the same type to the store SDK for installs, lookups and cache clearing. Product icons found by
 * key are kept in a local cache.
 */
package us.renbenix.resource.filter;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

import us.renbenix.resource.filter.db.installer.PGFilterResItemInstaller;
import us.renbenix.resource.filter.db.loader.PGFilterResItemLoader;
import us.renbenix.resource.filter.db.table.PGFilterCmdTable;
import us.renbenix.resource.filter.db.table.PGFilterParamTable;
import us.renbenix.resource.filter.db.table.PGFilterResItemTable;
import us.renbenix.resource.filter.db.table.PGFilterTextureTable;
import us.renbenix.resource.filter.json.PGFilterResItemJsonParser;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.PGResItemInstallerFactoryConfig;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactoryConfig;
import us.renbenix.resource.lib.json.PGJsonParserFactoryConfig;
import us.renbenix.resource.lib.model.AbsProduct;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.util.CollectionUtils;
import us.renbenix.resource.store.PgStoreSdkApi;

public class PGFilterAPI implements PGProductResMgr.ProductDataObserver {
    public static final String FILTER_TYPE = "ft";
    /**
     * Created eagerly, so getInstance never returns null and all callers share one cache.
     */
    private static final PGFilterAPI INSTANCE = new PGFilterAPI();

    private Context mContext;
    /**
     * Cache keyed by icon key, and it also holds null results. It is never emptied here;
     * clearCacheRes leaves it untouched.
     */
    private LinkedHashMap<String, PGProductIcon> mCacheProductIcons = new LinkedHashMap<String, PGProductIcon>();

    private PGFilterAPI() {
    }

    public static PGFilterAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        PGProductDbHolder.addTable(new PGFilterResItemTable());
        PGProductDbHolder.addTable(new PGFilterCmdTable());
        PGProductDbHolder.addTable(new PGFilterParamTable());
        PGProductDbHolder.addTable(new PGFilterTextureTable());

        //install factory
        PGResItemInstallerFactoryConfig.addInstaller(FILTER_TYPE, PGFilterResItemInstaller.class);

        //parser factory
        PGJsonParserFactoryConfig.addParser(FILTER_TYPE, PGFilterResItemJsonParser.class);

        //loader factory
        PGResItemLoaderFactoryConfig.addLoader(FILTER_TYPE, PGFilterResItemLoader.class);
        
        // Removing first lets init run again without adding this observer twice.
        PgStoreSdkApi.getInstance().removeDataObserver("ft", this);
        PgStoreSdkApi.getInstance().addDataObserver("ft", this);
    }

    /**
     * Store change notifications are received but not acted on, so cached icons are not refreshed
     * by them.
     */
    @Override
    public void onChanged(AbsProduct resItem, String type) {
    }

    public boolean installInnerRes() {
    	return PGProductResMgr.instance().installMultiZip(FILTER_TYPE, "filter.zip", true);
    }

    public List<PGFilterResItem> getAllResItem() {
       return CollectionUtils.coercionType(PgStoreSdkApi.getInstance().getAllResItem(FILTER_TYPE));
    }

    public PGFilterResItem getResItem(String pkgId) {
        return (PGFilterResItem)PgStoreSdkApi.getInstance().getResItem(FILTER_TYPE, pkgId);
    }
    
    public PGFilterResItem getResItemByKey(String filterKey) {
    	// Linear scan that returns the first item whose key matches. A null filterKey throws
    	// NullPointerException, while an item with a null key just fails the match.
    	for (PGFilterResItem item : getAllResItem()) {
    		if (filterKey.equals(item.key)) {
    			return item;
    		}
    	}
    	return null;
    }
    
    public List<PGProductCategory> getAllCategory() {
        return PgStoreSdkApi.getInstance().getAllCategory(FILTER_TYPE);
    }

    public PGProductIcon getProductIcon(String iconKey) {
        // containsKey is checked rather than get() != null, so a cached miss stays cached. For
        // example, if "x" is not found, the first call stores x -> null and a later call returns
        // null without scanning again.
        if (mCacheProductIcons.containsKey(iconKey)) {
            return mCacheProductIcons.get(iconKey);
        }
        PGProductIcon productIcon = findProductIcon(iconKey);
        mCacheProductIcons.put(iconKey, productIcon);
        return productIcon;
    }

    private PGProductIcon findProductIcon(String iconKey) {

        List<PGProductIcon> icons = PgStoreSdkApi.getInstance().getAllProductIcon();
        // A null icon list counts as not found, and that null also gets cached by the caller.
        if (icons == null) {
            return null;
        }
        for (PGProductIcon icon : icons) {
            if (iconKey.equals(icon.key)) {
                return icon;
            }
        }
        return null;
    }

    public void clearCacheRes() {
        PgStoreSdkApi.getInstance().clearCacheRes(FILTER_TYPE);
    }
}
