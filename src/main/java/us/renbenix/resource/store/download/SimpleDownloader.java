/*
 * Downloads files over HTTP(S) on a background executor and reports each result to listeners on
 * the main thread. A call registers a DownloadTask under its URL, so a repeat call for the same
 * URL only adds a listener. The task writes to a ".tmp" file, renames it once the stream ends, and
 * posts success, error or progress messages to a main-looper Handler. The Handler removes the task
 * from the shared URL map, then calls the task's listeners. The list overload wraps the caller's
 * listener so that one final success or failure is reported for the whole batch.
 */
package us.renbenix.resource.store.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import us.renbenix.common.log.Logger;
import us.renbenix.resource.lib.util.FileUtils;
import us.renbenix.resource.store.utils.NetworkUtils;
import us.renbenix.common.network.HttpRequest;

public class SimpleDownloader {

    /**
     * Message codes for mUiHandler; each message carries the DownloadTask as msg.obj.
     */
    private static final int MSG_ON_ERROR_RESPONSE = 1;
    private static final int MSG_ON_SUCCESS_RESPONSE = 2;
    private static final int MSG_ON_DOWNLOAD_PROGRESS = 3;
    /* setting: the one https host downloads are accepted from */
    public static final String CDN_HOST_PROPERTY = "april.store.cdn";

    /**
     * Null when HttpRequest could not supply a factory; HTTPS connections then keep the platform's
     * default socket factory and hostname verifier.
     */
    private final SSLSocketFactory mSslSocketFactory;
    private Handler mUiHandler;
    /**
     * Maps a URL to its running task, from enqueue until the main thread handles the final
     * message; guarded by synchronizing on the map itself.
     */
    private final Map<String, DownloadTask> mDownloadingTasks = new HashMap<String, DownloadTask>();
    /**
     * With no core threads and an unbounded queue, this pool runs tasks one at a time on at most
     * one thread; a backlog just waits in the queue.
     */
    public final Executor mDownloadTaskExecutor = new ThreadPoolExecutor(0,
            1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    public SimpleDownloader() {

        SSLSocketFactory tmpSslSocketFactory = null;
        try {
            tmpSslSocketFactory = HttpRequest.getSslSocketFactory();
        } catch (HttpRequest.HttpRequestException e) {
            // fall back to the default socket factory
        }
        mSslSocketFactory = tmpSslSocketFactory;
        // Bound to the main looper, so every listener callback below runs on the UI thread,
        // whatever thread started the download.
        mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == MSG_ON_SUCCESS_RESPONSE) {
                    onResponse((DownloadTask) msg.obj);
                } else if (msg.what == MSG_ON_ERROR_RESPONSE) {
                    onErrorResponse((DownloadTask) msg.obj);
                } else if (msg.what == MSG_ON_DOWNLOAD_PROGRESS) {
                    onDownloadProgress((DownloadTask) msg.obj);
                }
            }
        };
    }

    /**
     * Starts one download per index pairing urls.get(i) with filePaths.get(i), using the index as
     * each item's tag so the wrapper can track per-item progress.
     */
    public void download(Context context, List<String> urls, List<String> filePaths, Object tag, final DownloadListener downloadListener) {
        if (urls == null || urls.isEmpty() || filePaths == null || filePaths.isEmpty()) {

            if (downloadListener != null) {
                downloadListener.onDownloadFail(new Exception("empty input"), tag);
            }

            return;
        }

        if (urls.size() != filePaths.size()) {
            if (downloadListener != null) {
                downloadListener.onDownloadFail(new Exception("urls size not equals filePaths"), tag);
            }
            return;
        }

        int length = urls.size();

        // With no listener, the items are downloaded with no reporting at all.
        DownloadListener downloadListenerWrapper = null;
        if (downloadListener != null) {
            downloadListenerWrapper = new MultiUrlDownloadListener(downloadListener, length, tag);
        }

        for (int i = 0; i < length; i++) {
            download(context, urls.get(i), filePaths.get(i), Integer.valueOf(i), downloadListenerWrapper);
        }

    }

    /**
     * Aggregates per-item callbacks into one result for the batch; its counters are only touched
     * from the main thread or synchronously from the caller of download.
     */
    private class MultiUrlDownloadListener implements DownloadListener {

        private DownloadListener mOriginListener;
        private int mTotalCount;
        private int mSuccessCount;
        private int mFailCount;
        private HashMap<Integer, Integer> mProgressMap = new HashMap<Integer, Integer>();
        private Object mTag;

        /**
         * Keeps only the most recent failure; that one is reported when the batch ends.
         */
        private Exception mException;

        MultiUrlDownloadListener(DownloadListener originListener, int total, Object tag) {
            this.mOriginListener = originListener;
            this.mTotalCount = total;
            this.mTag = tag;
        }

        /**
         * Fires once the finished count reaches the total; for example, with 3 items, 2 successes
         * and 1 failure, the third callback reports onDownloadFail with the last exception.
         */
        private void callSuccessOrFail() {

            if (mSuccessCount + mFailCount >= mTotalCount) {
                if (mFailCount != 0) {
                    if (mOriginListener != null) {
                        mOriginListener.onDownloadFail(mException, mTag);
                    }
                } else {
                    if (mOriginListener != null) {
                        mOriginListener.onDownloadSuccess(mTag);
                    }
                }
            }
        }

        @Override
        public void onDownloadItemSuccess(String filePath, Object tag) {
            // Only counts here; the batch completes on the onDownloadSuccess that each task sends
            // right after this call.
            mSuccessCount++;
            if (mOriginListener != null) {
                // Forwards the batch tag, not the item index.
                mOriginListener.onDownloadItemSuccess(filePath, mTag);
            }
        }

        @Override
        public void onDownloadSuccess(Object tag) {
            callSuccessOrFail();
        }

        @Override
        public void onDownloadFail(Exception e, Object tag) {
            mFailCount++;
            mException = e;
            callSuccessOrFail();
        }

        @Override
        public void onDownloadProgress(int progress, Object tag) {
            if (tag instanceof Integer) {
                int index = ((Integer) tag).intValue();
                mProgressMap.put(index, progress);
            }

            Collection<Integer> collection = mProgressMap.values();
            int sum = 0;
            Iterator<Integer> iterator = collection.iterator();
            while (iterator.hasNext()) {
                sum += iterator.next().intValue() * 1.0f / mTotalCount;
            }

            if (mOriginListener != null) {
                mOriginListener.onDownloadProgress(sum, mTag);
            }
        }

        @Override
        public boolean isShowDownloadProgress() {

            if (mOriginListener != null) {
                return mOriginListener.isShowDownloadProgress();
            }
            return false;
        }
    }

    /**
     * A URL already in progress keeps its first task and file path; this call's filePath is then
     * ignored and only the listener and tag are attached.
     */
    public void download(Context context, final String url, final String filePath, final Object tag, final DownloadListener downloadListener) {

        if (!NetworkUtils.hasInternet(context)) {
            if (downloadListener != null) {
                downloadListener.onDownloadFail(new Exception("no network"), tag);
            }
            return;
        }

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url)) {
            if (downloadListener != null) {
                downloadListener.onDownloadFail(new Exception("empty input"), tag);
            }
            return;
        }

        DownloadTask downloadTask;

        // Lookup, insert and enqueue happen under one lock, so two concurrent calls for the same
        // URL cannot start two tasks.
        synchronized (mDownloadingTasks) {
            downloadTask = mDownloadingTasks.get(url);
            if (downloadTask != null) {
                downloadTask.addListener(tag, downloadListener);

                return;
            }

            downloadTask = new DownloadTask(url, filePath);
            downloadTask.addListener(tag, downloadListener);

            mDownloadingTasks.put(url, downloadTask);
            mDownloadTaskExecutor.execute(downloadTask);
        }
    }

    /**
     * The map entry is removed before listeners run, so a listener that calls download again for
     * the same URL starts a fresh task.
     */
    private void onResponse(DownloadTask task) {
        Logger.log("url:" + task.getUrl());
        synchronized (mDownloadingTasks) {
            mDownloadingTasks.remove(task.getUrl());
        }
        task.callDownloadSuccess();
    }

    private void onErrorResponse(DownloadTask task) {
        Logger.log("url:" + task.getUrl());
        synchronized (mDownloadingTasks) {
            mDownloadingTasks.remove(task.getUrl());
        }
        task.callDownloadFail();
    }

    private void onDownloadProgress(DownloadTask task) {
        task.callDownloadProgress();
    }

    /**
     * True from the moment a task is queued until its final message is handled on the main thread.
     */
    public boolean isInDownLoading(String url) {
        DownloadTask downloadTask;
        synchronized (mDownloadingTasks) {
            downloadTask = mDownloadingTasks.get(url);
            return downloadTask != null;
        }
    }

    public int getDownLoadingTaskCount() {
        synchronized (mDownloadingTasks) {
            return mDownloadingTasks.size();
        }
    }

    /**
     * Downloads one URL; mListeners and mTags are parallel lists, where the tag at index i goes to
     * the listener at index i.
     */
    private class DownloadTask implements Runnable {

        /**
         * Partial data is written under the real name plus this suffix and renamed only after a
         * full read, so an existing real file means a finished download.
         */
        static final String TMP_SUFFIX = ".tmp";
        private String mFileFolder;

        private String mFileName;
        private String mFileRealName;
        private int mProgress;
        private final AtomicBoolean mCancelled = new AtomicBoolean();

        private String mUrl;
        private Exception mError;
        private List<DownloadListener> mListeners = new ArrayList<DownloadListener>();
        private List<Object> mTags = new ArrayList<Object>();

        /**
         * filePath needs a parent directory, because getParentFile() returns null for a bare name.
         */
        public DownloadTask(String url, String filePath) {
            this.mUrl = url;
            File file = new File(filePath);
            mFileFolder = file.getParentFile().getAbsolutePath();
            mFileRealName = file.getName();
            mFileName = mFileRealName + TMP_SUFFIX;
        }

        /**
         * A null listener is ignored; a listener already present keeps its first tag, and a second
         * tag for it is dropped.
         */
        public void addListener(Object tag, DownloadListener downloadListener) {

            if (downloadListener == null) {
                return;
            }

            if (!mListeners.contains(downloadListener)) {
                mListeners.add(downloadListener);
                mTags.add(tag);
            }
        }

        public void callDownloadProgress() {

            if (!mListeners.isEmpty()) {

                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onDownloadProgress(mProgress, mTags.get(i));
                }
            }
        }

        public void callDownloadSuccess() {
            if (!mListeners.isEmpty()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onDownloadItemSuccess(getRealFilePath(), mTags.get(i));
                    mListeners.get(i).onDownloadSuccess(mTags.get(i));
                }
            }
        }

        public void callDownloadFail() {

            Logger.log("callDownloadFail:" + mListeners.isEmpty() + "," + mListeners.isEmpty());

            if (!mListeners.isEmpty()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onDownloadFail(mError, mTags.get(i));
                }
            }
        }

        /**
         * Progress is computed and posted only if at least one listener asks for it.
         */
        boolean isShowDownloadProgress() {

            boolean isShowDownloadProgress = false;

            if (!mListeners.isEmpty()) {

                for (int i = 0; i < mListeners.size(); i++) {
                    isShowDownloadProgress |= mListeners.get(i).isShowDownloadProgress();
                }
            }

            return isShowDownloadProgress;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getFilePath() {
            return mFileFolder + File.separator + mFileName;
        }

        public String getRealFilePath() {
            return mFileFolder + File.separator + mFileRealName;
        }

        /**
         * Only sets a flag; the read loop notices it after the next block arrives.
         */
        public void cancel() {
            mCancelled.set(true);
        }

        @Override
        public void run() {

            Message msg = new Message();
            try {

                String realPath = getRealFilePath();
                File realFile = new File(realPath);
                // A non-empty real file skips the network and is reported as success at once.
                if (!realFile.exists() || realFile.length() == 0) {

                    download(mUrl, mFileFolder, mFileName);// throw Exception
                }

            } catch (Exception e) {

                Logger.log("down error url:" + mUrl + "," + e.toString());
                try {
                    // Removes any partial temp file so the next attempt starts from scratch.
                    File file = new File(getFilePath());
                    String absolutePath = file.getAbsolutePath();
                    if (file.exists() && absolutePath.endsWith(TMP_SUFFIX)) {
                        file.delete();
                    }
                } catch (Exception e1) {
                }
                mError = e;
                msg.what = MSG_ON_ERROR_RESPONSE;
                msg.obj = this;
                mUiHandler.sendMessage(msg);

                return;
            }

            msg.what = MSG_ON_SUCCESS_RESPONSE;
            msg.obj = this;
            mUiHandler.sendMessage(msg);
        }

        private String download(String url, String fileFolder, String fileName) throws Exception {

            Logger.log("start down url:" + url + "," + fileFolder + "," + fileName);

            // Creates the target folder if needed; failure becomes an IOException and so an error
            // response.
            if (!FileUtils.checkFolder(fileFolder)) {
                throw new IOException("Create folder(" + fileFolder + ") failed!");
            }

            URL imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            if ("https".equals(imgUrl.getProtocol()) && mSslSocketFactory != null) {
                HttpsURLConnection conn1 = (HttpsURLConnection) conn;
                conn1.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Accepts the host only when it equals the host in the system property
                        // (with the fallback default) and the platform's default verifier also
                        // accepts it.
                        return System.getProperty(CDN_HOST_PROPERTY, "store.cdn.example").equals(hostname)
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                conn1.setSSLSocketFactory(mSslSocketFactory);
            }
            // Connect timeout is 10 seconds and read timeout 30 seconds; either raises
            // SocketTimeoutException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);

            try {
                // This static setting applies to every HttpURLConnection in the process, not just
                // this one.
                HttpURLConnection.setFollowRedirects(true);
                int responseCode = conn.getResponseCode();
                // Any status other than 200, including 206 or an unfollowed redirect, is treated
                // as a failure.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Http connect error,status code =" + responseCode);
                }

                // run always passes the real name plus ".tmp", so the URL's last path segment is
                // used only when another caller passes no name.
                if (fileName == null || fileName.isEmpty()) {
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                }

                downloadFile(fileFolder + File.separator + fileName, conn);

            } catch (SocketTimeoutException e) {
                // Rethrown with a fixed message, dropping the original detail.
                throw new SocketTimeoutException("Http connect error,timeout");
            } finally {
                // Runs on success and on every exception, so the connection is always released.
                conn.disconnect();
            }

            return fileName;
        }

        private void downloadFile(String filePath, HttpURLConnection conn) throws Exception {

            BufferedInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new BufferedInputStream(conn.getInputStream());

                File file = new File(filePath);
                out = new FileOutputStream(filePath);

                int totalLength = conn.getContentLength();
                Logger.log("totalLength11 =" + totalLength);
                // An unknown length (-1) is treated as 3 MiB for progress alone; a larger body
                // then pushes progress past 100.
                if (totalLength < 0) {
                    totalLength = 3 * 1024 * 1024;
                }
                byte[] buffer = new byte[8192];

                int numRead;
                int totalReadLength = 0;
                mProgress = 0;
                while ((numRead = in.read(buffer)) != -1) {

                    if (mCancelled.get()) {
                        break;
                    }

                    out.write(buffer, 0, numRead);

                    totalReadLength += numRead;

                    if (isShowDownloadProgress()) {
                        // Percent of bytes read; for example, 260,000 of 1,000,000 gives 26. A
                        // message is posted only when the value changes, is non-zero and is even,
                        // so odd values such as 25 are skipped.
                        int progress = (int) (totalReadLength * 1.0f / totalLength * 100f);
                        if (mProgress != progress) {
                            mProgress = progress;
                            if (progress != 0 && (progress % 2 == 0)) {

                                Message msg = new Message();
                                msg.what = MSG_ON_DOWNLOAD_PROGRESS;
                                msg.obj = this;
                                mUiHandler.sendMessage(msg);
                            }
                        }
                    }
                }

                if (mCancelled.get()) {
                    // The flag is checked after a read returns data, so numRead is not -1 on a
                    // break and the partial file is deleted.
                    if (numRead != -1) {
                        file.delete();
                    }
                    throw new Exception("task be canceled");
                } else {
                    // The rename to the real name happens only after the stream is read to its end
                    // without cancellation.
                    if (file.exists() && filePath.endsWith(TMP_SUFFIX)) {
                        file.renameTo(new File(getRealFilePath()));
                    }
                }

            } finally {
                // Both streams are closed whether the copy succeeded, was cancelled or threw.
                closeSilently(out);
                closeSilently(in);
            }
        }
    }

    /**
     * Any Throwable from close() is swallowed so that cleanup never hides the original exception.
     */
    public static void closeSilently(Closeable c) {

        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    public static boolean checkFolder(String path) {
        if (path != null) {
            File file = new File(path);
            return checkFolder(file);
        }

        return false;
    }

    /**
     * True if the directory already exists or mkdirs() creates it; false for null or when creation
     * fails, such as when a plain file has that path.
     */
    public static boolean checkFolder(File file) {
        if (file != null) {
            return file.isDirectory() || file.mkdirs();
        }

        return false;
    }
}
