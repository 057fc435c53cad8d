/*
 * Acts as a single store gateway per process, used after init with an Application context, that
 * registers the store's database tables, pulls a resource tree from a store URL, installs bundled
 * asset packages, downloads product zips and serves cached tags, icons, categories and resource
 * items. A download sets the item's installState to 1 and hands the internal listener to
 * SimpleDownloader. On item success that listener queues an InstallTask and posts INSTALL_ZIP to a
 * background "install-zip" handler. That handler installs the zip, sets the state to 2 or 0,
 * notifies observers and posts UPDATE_INSTALL_STATE to a second handler, which forwards the
 * outcome to the external listeners. Each resource type has a 0 table set and a 1 table set; a
 * preference chooses between them, mDB0Map caches that choice, and a successful tree pull switches
 * it and drops the caches.
 */
package us.renbenix.resource.store;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import us.renbenix.common.log.Logger;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.PGProductResMgr.ProductDataObserver;
import us.renbenix.resource.lib.PGProductResMgrUtils;
import us.renbenix.resource.lib.SharedPreferences.PGSDKSharedPreferences;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactory;
import us.renbenix.resource.lib.db.table.PGProductCategoryTable0;
import us.renbenix.resource.lib.db.table.PGProductCategoryTable1;
import us.renbenix.resource.lib.db.table.PGProductItemTable0;
import us.renbenix.resource.lib.db.table.PGProductItemTable1;
import us.renbenix.resource.lib.db.table.ProductTransTable;
import us.renbenix.resource.lib.model.AbsProduct;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductData;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.lib.model.PGProductTag;
import us.renbenix.resource.lib.model.PGResItem;
import us.renbenix.resource.lib.util.FileUtils;
import us.renbenix.resource.lib.util.LocaleUtils;
import us.renbenix.resource.lib.util.UnzipUtils;
import us.renbenix.resource.store.db.crud.ProductIconTableCRUD;
import us.renbenix.resource.store.db.crud.ProductTagTableCRUD;
import us.renbenix.resource.store.db.table.ProductIconTable;
import us.renbenix.resource.store.db.table.ProductInstallTable;
import us.renbenix.resource.store.db.table.ProductRootDataTable0;
import us.renbenix.resource.store.db.table.ProductRootDataTable1;
import us.renbenix.resource.store.db.table.ProductTagTable0;
import us.renbenix.resource.store.db.table.ProductTagTable1;
import us.renbenix.resource.store.download.DownloadListener;
import us.renbenix.resource.store.download.HttpJsonRequest;
import us.renbenix.resource.store.download.SimpleDownloader;
import us.renbenix.resource.store.jsonbean.Data;
import us.renbenix.resource.store.jsonbean.Status;
import us.renbenix.resource.store.strategy.DataTypeStrategy;
import us.renbenix.resource.store.utils.NetworkUtils;

public class PgStoreSdkApi {
    /**
     * What codes the two handlers use: INSTALL_ZIP is handled on the install-zip thread,
     * UPDATE_INSTALL_STATE by mMainUIHandler.
     */
    private static final int INSTALL_ZIP = 0x01;
    private static final int UPDATE_INSTALL_STATE = 0x02;
    /**
     * Per-type copy of the "use 0 table" preference, filled lazily by isUse0DB and overwritten by
     * updateDBState; it goes stale if the preference changes without a call to updateDBState.
     */
    private HashMap<String, Boolean> mDB0Map = new HashMap<>();
    private Context mContext;
    /**
     * Holds at most one listener per resource type; a later setDataChangedListener call replaces
     * the earlier one.
     */
    private HashMap<String, IDataChangedListener> mDataListeners = new HashMap<>();
    /**
     * Holds the external download listeners per type; callbacks iterate over a copy from
     * copyDownloaderListeners, not over these sets.
     */
    private HashMap<String, Set<DownloadListener>> mExternalDownloaderListener = new HashMap<>();

    /**
     * Keeps a single list, not keyed by type: getAllProductTag fills it for the first resType
     * asked, and clearCacheRes for any type empties it.
     */
    private List<PGProductTag> mCacheTags;
    private List<PGProductIcon> mCacheIcons;
    /**
     * Keeps caches keyed by resource type; mCacheResItems is also written from the install-zip
     * thread by insertResItemCache.
     */
    private ConcurrentHashMap<String, List<PGResItem>> mCacheResItems = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, List<PGProductCategory>> mCacheCategorys = new ConcurrentHashMap<>();
    private HandlerThread mCheckMsgThread;
    private Handler mInstallHandler;

    /**
     * Used as the query URL only when the STORE_URI_PROPERTY system property is unset.
     */
    private static final String STORE_URI = "https://store.example/bmall/package/query";
    /* setting: the store address (runs and tests point it at a local store) */
    public static final String STORE_URI_PROPERTY = "april.store.uri";

    /**
     * Filled by startInstallZip and drained one task per INSTALL_ZIP message, so queued installs
     * run one after another on the install-zip thread.
     */
    private ConcurrentLinkedQueue<InstallTask> linkedQueue = new ConcurrentLinkedQueue<>();

    /**
     * Throws IllegalArgumentException for anything but an Application instance. Most other methods
     * throw IllegalStateException through checkContext until this has run.
     */
    public void init(Context context) {
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("initContext() require application context!");
        }
        mContext = context;

        // Every table is added to PGProductDbHolder before PGProductResMgr is given the context.
        PGProductDbHolder.addTable(new ProductRootDataTable0());
        PGProductDbHolder.addTable(new ProductRootDataTable1());
        PGProductDbHolder.addTable(new ProductTagTable0());
        PGProductDbHolder.addTable(new ProductTagTable1());
        PGProductDbHolder.addTable(new ProductInstallTable());
        PGProductDbHolder.addTable(new ProductIconTable());
        PGProductDbHolder.addTable(new PGProductCategoryTable0());
        PGProductDbHolder.addTable(new PGProductCategoryTable1());
        PGProductDbHolder.addTable(new PGProductItemTable0());
        PGProductDbHolder.addTable(new PGProductItemTable1());
        PGProductDbHolder.addTable(new ProductTransTable());
        initBackThread();
        PGProductResMgr.instance().initContext(context);
    }

    /**
     * Running init again stops the previous looper: quitSafely, on API 18 and later, still
     * delivers messages already due, while quit drops them. A new thread and a handler bound to
     * its looper then replace the old ones.
     */
    private void initBackThread() {
        if (mCheckMsgThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mCheckMsgThread.quitSafely();
            } else {
                mCheckMsgThread.quit();
            }
        }
        mCheckMsgThread = new HandlerThread("install-zip");
        mCheckMsgThread.start();
        mInstallHandler = new InstallHandler(mCheckMsgThread.getLooper());
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first loaded, on the first
     * getInstance call, and JVM class initialisation runs that exactly once.
     */
    public static final PgStoreSdkApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final PgStoreSdkApi INSTANCE = new PgStoreSdkApi();
    }

    private PgStoreSdkApi() {

    }

    /**
     * Bound to the install-zip looper, so zip installation and the observer notifications below
     * never run on the thread that queued the task.
     */
    private class InstallHandler extends Handler {

        public InstallHandler(Looper backLooper) {
            super(backLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each startInstallZip adds one task and sends one message, so every message normally
            // finds a task; an empty queue leaves the message ignored.
            if (msg.what == INSTALL_ZIP && linkedQueue != null && !linkedQueue.isEmpty()) {
                InstallTask task = linkedQueue.poll();
                boolean success = new DataTypeStrategy(mContext).installZip(task.tag.type, task.filePath);
                if (success) {
                    // Only on success, and insertResItemCache only acts on PGProductItem tags,
                    // reloading that type's whole item list so getAllResItem returns the new item.
                    insertResItemCache(task.tag.type, task.tag);
                }
                // 2: installed, 0: install failed
                task.tag.installState = success ? 2 : 0;
                // ProductDataObserver callbacks run here on the install-zip thread.
                notifyDataChanged(task.tag.type, task.tag);
                // The task is handed to mMainUIHandler so external DownloadListeners get the
                // install result on that handler's thread.
                Message message = mMainUIHandler.obtainMessage();
                message.what = UPDATE_INSTALL_STATE;
                message.obj = task;
                mMainUIHandler.sendMessage(message);
            }
        }
    }

    public void startPullResourceTree(final String resType, final String language, final HashMap comParam) {
        // The query URL is read from the system property at each call; on any error the type's
        // data listener is told of failure with a null Status.
        new HttpJsonRequest<Status>(1, System.getProperty(STORE_URI_PROPERTY, STORE_URI)) {

            @Override
            protected void onResponse(Status response) {
                Logger.debug("startPullResourceTree status = " + response.status);
                parseResourceTreeJson(language, resType, response);
            }

            @Override
            protected void onErrorResponse(Exception e) {
                e.printStackTrace();
                IDataChangedListener listener = mDataListeners.get(resType);
                if (listener != null) {
                    listener.dataOnChanged(resType, false, null);
                }
            }

            @Override
            protected Map<String, String> getParams() {
                // Finds the local version of the type's current table set, falling back to "0"
                // when no valid data is stored, for example on first use.
                boolean is_use_0_table = PGSDKSharedPreferences.is_Use_0_Table(mContext, resType);
                DataTypeStrategy dataTypeStrategy = new DataTypeStrategy(mContext);
                PGProductData productData = dataTypeStrategy.getValidDataInfo(is_use_0_table, resType, language);
                String local_version = (productData != null) ? productData.versionCode : "0";

                // The signature covers comParam as the caller passed it; type, version and sig are
                // then put into that same caller-owned map, so they are added to it as well.
                String sign = NetworkUtils.getSigByParamMap(comParam);
                comParam.put("type", "1");
                comParam.put("version", local_version);
                comParam.put("sig", sign);
                return comParam;
            }
        }.execute();
    }

    /**
     * Runs the install on AsyncTask's thread pool, which installExternalTree requires because it
     * rejects the main thread.
     */
    public void parseResourceTreeJson(final String language, final String resType, final Status status) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return installExternalTree(language, resType, status, new InstallStrategy() {
                    @Override
                    public boolean install(String language, Data data, DataTypeStrategy dataTypeStrategy, boolean is_use_0_table) {
                        // Receives the negation of the current flag: when the 0 tables are in use,
                        // handleResultData gets true.
                        return dataTypeStrategy.handleResultData(data, language, !is_use_0_table);
                    }
                });
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // Order matters: switch_Table receives 1 when the cached flag says the 0 tables
                // are in use and 0 otherwise. updateDBState then re-reads the preference into
                // mDB0Map, and only after that are the caches dropped, so later reads load from
                // the table set now selected.
                if (success) {
                    PGSDKSharedPreferences.switch_Table(mContext, resType, isUse0DB(resType)?1:0);
                    updateDBState(resType);
                    clearCacheRes(resType);
                }
                // The listener hears every outcome, including failure, together with the raw
                // Status.
                IDataChangedListener listener = mDataListeners.get(resType);
                if (listener != null) {
                    listener.dataOnChanged(resType, success, status);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses assetFolder both as the install-path key and as the resource type matched against each
     * Data entry's t.
     */
    public boolean installInnerRes(String assetFolder, String assetPkgName, String output_json){
        return processInnerRes(assetFolder, assetPkgName, output_json, new InstallStrategy() {
            @Override
            public boolean install(String language, Data data, DataTypeStrategy dataTypeStrategy, boolean is_use_0_table) {
                return dataTypeStrategy.installInnerRes(data, language,PGProductResMgr.instance().getPdtInstallPath(assetFolder),is_use_0_table);
            }
        });
    }

    public boolean upgradeInnerRes(String assetFolder, String assetPkgName, String output_json){
        return processInnerRes(assetFolder, assetPkgName, output_json, new InstallStrategy() {
            @Override
            public boolean install(String language, Data data, DataTypeStrategy dataTypeStrategy, boolean is_use_0_table) {
                return dataTypeStrategy.upgradeInnerRes(data, language,PGProductResMgr.instance().getPdtInstallPath(assetFolder),is_use_0_table);
            }
        });
    }

    /**
     * Unzips the asset package into the type's install path and reads the index JSON at
     * installPath + output_json, joined as plain strings. It parses that JSON into a Status with
     * Gson and installs using the default locale. checkMainThread's exception is thrown before the
     * try, so it reaches the caller; any later exception is logged and gives false.
     */
    private boolean processInnerRes(String assetFolder, String assetPkgName, String output_json, InstallStrategy strategy){
        checkContext();
        checkMainThread();
        try {
            String installPath = PGProductResMgr.instance().getPdtInstallPath(assetFolder);
            FileUtils.checkFolder(installPath);
            UnzipUtils.unZipTypePkgFromAssets(mContext, assetPkgName, installPath);
            String json = PGProductResMgrUtils.readIndexJson(installPath + output_json);
            Gson gson = new Gson();
            Status status = gson.fromJson(json, Status.class);
            String language = LocaleUtils.getLocaleDefault();
            return installExternalTree(language, assetFolder, status, strategy);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PgStoreSdkApi", "installInnerRes failed !!!");
            return false;
        }
    }

    /**
     * Lets tree pulls, inner installs and inner upgrades share the status checks in
     * installExternalTree while each calls its own DataTypeStrategy method.
     */
    private interface InstallStrategy {
        boolean install(String language, Data data, DataTypeStrategy dataTypeStrategy, boolean is_use_0_table);
    }

    /**
     * Returns false for a null status, null data or any status other than "200". Otherwise only
     * the first Data whose t equals resType is installed, and later matching entries are ignored.
     * Example: status "200" with entries for two other types gives false.
     */
    public boolean installExternalTree(String language, String resType, Status status, InstallStrategy installStrategy) {
        checkContext();
        checkMainThread();

        if (status == null) {
            return false;
        }
        if (status.data == null) {
            return false;
        }
        if (!"200".equals(status.status)) {
            return false;
        }
        for (Data data : status.data) {
            if (!resType.equals(data.t)) {
                continue;
            }
            DataTypeStrategy dataTypeStrategy = new DataTypeStrategy(mContext);
            return installStrategy.install(language, data, dataTypeStrategy, isUse0DB(resType));
        }
        return false;
    }

    public interface IDataChangedListener {

        void dataOnChanged(String resType, Boolean success, Status status);
    }

    /**
     * A null listener removes the type's entry instead of storing null.
     */
    public void setDataChangedListener(String resType, IDataChangedListener listener) {
        if (listener == null) {
            mDataListeners.remove(resType);
        } else {
            mDataListeners.put(resType, listener);
        }
    }

    /**
     * 注册外部下载监听
     */
    public void registerDownloadListener(String type, DownloadListener downloadCallback){
        // The set is created on first registration; being a HashSet, registering the same listener
        // twice stores it once.
        Set<DownloadListener> downloadListeners = mExternalDownloaderListener.get(type);
        if (downloadListeners != null){
            downloadListeners.add(downloadCallback);
        }
        else {
            downloadListeners = new HashSet<>();
            downloadListeners.add(downloadCallback);
            mExternalDownloaderListener.put(type, downloadListeners);
        }
    }

    /**
     * Never returns null; when nothing is registered the result is an empty set. Callbacks iterate
     * over the copy, so a listener may unregister during a callback without changing the set being
     * walked.
     */
    public Set<DownloadListener> copyDownloaderListeners(String type){
        Set<DownloadListener> safeCopy = new HashSet<>();
        Set<DownloadListener> downloadListeners = mExternalDownloaderListener.get(type);
        if (downloadListeners != null) safeCopy.addAll(downloadListeners);
        return safeCopy;
    }

    /**
     * 清除所有注册的外部下载监听
     */
    public void clearAllDownloadListener(){
        mExternalDownloaderListener.clear();
    }


    private class InstallTask {
        public String filePath;
        public AbsProduct tag;
    }

    private void startInstallZip(String filePath, AbsProduct tag) {
        InstallTask task = new InstallTask();
        task.tag = tag;
        task.filePath = filePath;
        linkedQueue.add(task);
        mInstallHandler.sendEmptyMessage(INSTALL_ZIP);
    }

    /**
     * A successful download is not forwarded to external listeners right away: it is queued for
     * install, and the outcome reaches them later through mMainUIHandler. Failures and progress
     * are forwarded directly on the thread that delivers these callbacks.
     */
    private DownloadListener mInternalDownloaderListener = new DownloadListener<AbsProduct>() {
        @Override
        public void onDownloadItemSuccess(String filePath, AbsProduct tag) {
            Logger.debug("onDownloadItemSuccess");
            startInstallZip(filePath, tag);
        }

        @Override
        public void onDownloadSuccess(AbsProduct tag) {
            Logger.debug("onDownloadSuccess");
        }

        @Override
        public void onDownloadFail(Exception e, AbsProduct tag) {
            Logger.debug("onDownloadFail");

            Set<DownloadListener> listeners = copyDownloaderListeners(tag.type);
            // The copy is never null, so this returns only when no external listener is registered
            // for tag.type.
            if (listeners == null || listeners.size() <= 0) return;
            for (DownloadListener listener : listeners) {
                listener.onDownloadFail(e, tag);
            }
        }

        @Override
        public void onDownloadProgress(int progress, AbsProduct tag) {
            Logger.debug("onDownloadProgress progress " + progress);
            Set<DownloadListener> listeners = copyDownloaderListeners(tag.type);
            if (listeners == null || listeners.size() <= 0) return;
            for (DownloadListener listener : listeners) {
                listener.onDownloadProgress(progress, tag);
            }
        }

        @Override
        public boolean isShowDownloadProgress() {
            Logger.debug("isShowDownloadProgress");
            return true;
        }
    };

    /**
     * Removes only the callback; the type keeps its entry in the map even when its set becomes
     * empty.
     */
    public void unRegisterListener(String type, DownloadListener callback) {
        Set<DownloadListener> downloadListeners = mExternalDownloaderListener.get(type);
        if (downloadListeners != null) {
            downloadListeners.remove(callback);
        }
    }

    private SimpleDownloader mDownloader = new SimpleDownloader();


    /**
     * PG Store 下载入口
     * @param productUrl 下载地址 真实的下载地址
     * @param tag 当前item信息
     */

    public void download(String productUrl, AbsProduct tag) {
        // The zip goes into the type's install folder, named by the URL text after the last '/'.
        // Example: ".../pkg/abc.zip" is saved as installFolder + "abc.zip"; a URL without '/'
        // gives lastIndexOf -1, so the whole URL is used as the name.
        String installFolder= PGProductResMgr.instance().getPdtInstallPath(tag.type);
        String zipFolder = installFolder+productUrl.substring(productUrl.lastIndexOf("/")+1);
        download(productUrl,zipFolder,tag);
    }

    /**
     * @param productUrl 下载地址 真实的下载地址
     * @param savePath 保存地址
     * @param tag 当前item信息
     */
    public void download(String productUrl, String savePath, AbsProduct tag) {
        checkContext();
        // 1: installing
        tag.installState = 1;
        mDownloader.download(mContext, productUrl, savePath, tag, mInternalDownloaderListener);
    }

    /**
     * 是否在下载
     * @param productUrl 下载地址
     */
    public boolean isDownloading(String productUrl) {
        // Checks the task count first, so the downloader's URL lookup is skipped when nothing is
        // downloading.
        if (!hasDownloadingTask()) return false;
        return mDownloader.isInDownLoading(productUrl);
    }

    /**
     * 是否有正在下载的任务
     */
    public boolean hasDownloadingTask() {
        return mDownloader == null ? false : (mDownloader.getDownLoadingTaskCount() > 0);
    }

    /**
     * Observers are kept per resource type; addDataObserver and removeDataObserver are
     * synchronized on the singleton.
     */
    private HashMap<String, List<PGProductResMgr.ProductDataObserver>> observerHashMap = new HashMap<>();

    /**
     * 添加数据变化监听器
     *
     * @param observer ProductDataObserver
     */
    public synchronized void addDataObserver(String resType, ProductDataObserver observer) {
        List<ProductDataObserver> list = observerHashMap.get(resType);
        if (list == null) {
            list = new ArrayList<>();
            observerHashMap.put(resType, list);
        }
        list.add(observer);
    }

    /**
     * 删除数据监听器
     *
     * @param observer ProductDataObserver
     */
    public synchronized void removeDataObserver(String resType, ProductDataObserver observer) {
        // Drops the type's key once its list is empty or absent, so notifyDataChanged then finds
        // no list and does nothing.
        List<ProductDataObserver> list = observerHashMap.get(resType);
        if (list != null && list.size() > 0) {
            list.remove(observer);
            if (list.size() == 0) {
                observerHashMap.remove(resType);
            }
        } else {
            observerHashMap.remove(resType);
        }
    }

    /**
     * 数据改变，通知观察者更新
     *
     * @param data Data
     */
    public void notifyDataChanged(String resType, AbsProduct data) {
        // Calls observers in registration order on the caller's thread, which is the install-zip
        // thread when an install completes.
        List<ProductDataObserver> list = observerHashMap.get(resType);
        Logger.debug("notifyDataChanged observer =" + list);
        if (list != null) {
            for (ProductDataObserver observer : list) {
                observer.onChanged(data, resType);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor while the singleton is being constructed. It
     * is therefore bound to the looper of whichever thread first calls getInstance, and that
     * thread needs a looper.
     */
    private Handler mMainUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_INSTALL_STATE) {
                InstallTask task = (InstallTask) msg.obj;
                Set<DownloadListener> listeners = copyDownloaderListeners(task.tag.type);
                for (DownloadListener listener : listeners) {
                    // Only states 2 and 0 produce callbacks; any other state reaches no listener.
                    if (task.tag.installState == 2) {
                        listener.onDownloadItemSuccess(task.filePath, task.tag);
                    } else if (task.tag.installState == 0) {
                        listener.onDownloadFail(new Exception("install zip failed !"), task.tag);
                    }
                }
            }
        }
    };

    /**
     * Loads the flag on first use for a type and then answers from mDB0Map, unboxing the stored
     * Boolean.
     */
    public boolean isUse0DB(String resType) {
        if (!mDB0Map.containsKey(resType)) {
            updateDBState(resType);
        }
        return mDB0Map.get(resType);
    }

    public void updateDBState(String resType) {
        boolean is_use_0_table = PGSDKSharedPreferences.is_Use_0_Table(mContext, resType);
        mDB0Map.put(resType, is_use_0_table);
    }

    /**
     * Rather than adding the single tag, the whole item list for the type is reloaded from the
     * database and replaces the cached one.
     */
    private void insertResItemCache(String resType, AbsProduct tag){
        if (tag instanceof PGProductItem){
            List list = new PGResItemLoaderFactory<>().createItemLoader(resType, mContext).loadList(new ContentValues());
            mCacheResItems.put(resType, list);
        }
    }

    /**
     * Also empties the type-independent tag cache; mCacheIcons is not touched here.
     */
    public void clearCacheRes(String resType){
        mCacheTags = null;
        if (mCacheCategorys.containsKey(resType)) {
            mCacheCategorys.remove(resType);
        }
        if (mCacheResItems.containsKey(resType)) {
            mCacheResItems.remove(resType);
        }
    }

    /**
     * 获取全部资源项，内部已缓存
     */
    public List<PGResItem> getAllResItem(String resType) {
        checkContext();
        // On a cache miss every item of the type is loaded through its loader with empty
        // ContentValues and stored for later calls.
        List list = mCacheResItems.get(resType);
        if (list == null) {
            list = new PGResItemLoaderFactory<>().createItemLoader(resType, mContext).loadList(new ContentValues());
            mCacheResItems.put(resType, list);
        }
        return list;
    }


    /**
     * 按 guid 查找资源项
     *
     * @param guid 资源项的唯一 guid
     */
    public PGResItem getResItem(String resType,String guid) {
        // Does a linear scan of the cached list and returns the first item whose guid matches, or
        // null when none does.
        List<PGResItem> list = getAllResItem(resType);
        if (list != null) {
            for (PGResItem item : list) {
                if (guid.equals(item.guid)) return item;
            }
            Logger.debug("PosterDownload :getResItem: item = " + list.size());
        }
        return null;
    }

    public List<PGProductTag> getAllProductTag(String resType) {
        if (mCacheTags == null) {
            checkContext();
            // Opens the database through the holder, queries the current tag table set, then
            // closes the holder; on later calls the cached list is returned without touching the
            // database.
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            boolean is_Use_0_Table = isUse0DB(resType);
            ProductTagTableCRUD crud = new ProductTagTableCRUD(mContext, is_Use_0_Table);
            mCacheTags = crud.query(db, new ContentValues());
            PGProductDbHolder.instance().close();
        }
        return mCacheTags;
    }

    public List<PGProductIcon> getAllProductIcon() {
        // Icons are not split by type or table set, and nothing in this class clears this cache
        // once it is filled.
        if (mCacheIcons == null) {
            checkContext();
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            ProductIconTableCRUD crud = new ProductIconTableCRUD(mContext);
            mCacheIcons = crud.query(db, new ContentValues());
            PGProductDbHolder.instance().close();
        }
        return mCacheIcons;
    }


    /**
     * 获取分类
     */
    public List<PGProductCategory> getAllCategory(String resType) {
        checkContext();
        // Cached per type on first request, read from the table set currently selected, until
        // clearCacheRes drops it.
        List<PGProductCategory> list = mCacheCategorys.get(resType);
        if (list == null) {
            boolean is_Use_0_Table = isUse0DB(resType);
            DataTypeStrategy dataTypeStrategy = new DataTypeStrategy(mContext);
            list = dataTypeStrategy.getAllCategory(resType, is_Use_0_Table);
            mCacheCategorys.put(resType, list);
        }
        return list;
    }

    private void checkContext() {
        if (mContext == null) {
            throw new IllegalStateException("Context has not been initialized, pls call initContext() method firstly!");
        }
    }

    private void checkMainThread() {
        // Callers that run this check, such as processInnerRes and installExternalTree, must be
        // invoked from a background thread, or this throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("can't call getAllCategory() in main thread!!!");
        }
    }
}
