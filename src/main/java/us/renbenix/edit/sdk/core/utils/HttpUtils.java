/*
 * Wraps HttpURLConnection for three jobs: GET requests whose query string is built by getUrl,
 * multipart POST uploads of text fields and files, and downloading one file into a folder. GET and
 * POST share one flow. They open the connection and, for HTTPS with useCustomSsl set, install the
 * socket factory from getSSLSocketFactory. Any status other than 200 raises IOException; otherwise
 * getStringData reads the body, caps it at 512 KiB and decodes it as UTF-8. Each request method
 * disconnects its connection in a finally block, and the close helper closes streams while
 * skipping nulls.
 */
package us.renbenix.edit.sdk.core.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 网络访问工具类
 *
 * @description: Http访问工具类，提供get、download、post方法
 */
public final class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();


    /**
     * Upper bound in bytes (512 × 1024 = 524288) for a response body accepted by getStringData;
     * larger bodies raise IOException.
     */
    private static final int MAX_SAMPLE_LENGTH = 512 * 1024;
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Timeouts in milliseconds: 5000 for connecting, applied only by the GET methods, and 55000
     * for reading, applied only by post.
     */
    private static final int CONNECTION_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 55* 1000;
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * Pieces of the multipart/form-data framing: each part opens with "--", the boundary and CRLF,
     * and the body ends with "--", the boundary, "--" and CRLF.
     */
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";
    private static final String MULTIPART_FROM_DATA = "multipart/form-data";

    private HttpUtils() {

    }

    /**
     * @see <p>Description：执行get请求</p>
     */
    public static String get(String urlPath, Map<String, String> params, boolean useCustomSsl) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        String receiveString = null;

        // The query string is built before logging, so the logged URL is exactly the one
        // requested; a null or empty map leaves the base URL unchanged apart from dropping a
        // trailing '?'.
        String subUrl = getUrl(urlPath, params);
        SdkLog.d(TAG, subUrl);
        HttpURLConnection connection = null;
        connection = (HttpURLConnection) (new URL(subUrl)).openConnection();
        try {
            // This is a static switch, so it sets the default for every HttpURLConnection in the
            // JVM, not only this request.
            HttpURLConnection.setFollowRedirects(true);
            if (connection instanceof HttpsURLConnection && useCustomSsl) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getSSLSocketFactory());
            }
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("accept-charset", "utf-8");
            connection.setRequestProperty("Content-Type", "text/xml");
            // getResponseCode sends the request; any code other than 200, including other 2xx and
            // 3xx codes, becomes an IOException, and the finally block still disconnects.
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new IOException("Http connect error,status code =" + code);
            }
            receiveString = getStringData(connection.getInputStream());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return receiveString;
    }

    /**
     * @see <p>Description：执行get请求</p>
     */
    public static String get(String subUrl, boolean useCustomSsl) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        String receiveString = null;

        HttpURLConnection connection = null;

        // Same flow as the map-taking overload, except the URL is used exactly as given, with no
        // query parameters appended.
        SdkLog.d(TAG, subUrl);
        connection = (HttpURLConnection) (new URL(subUrl)).openConnection();
        try {
            HttpURLConnection.setFollowRedirects(true);
            if (connection instanceof HttpsURLConnection && useCustomSsl) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getSSLSocketFactory());
            }
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("accept-charset", "utf-8");
            connection.setRequestProperty("Content-Type", "text/xml");
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new IOException("Http connect error,status code =" + code);
            }
            receiveString = getStringData(connection.getInputStream());

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return receiveString;
    }

    /**
     * @see <p>Description：执行文件download请求</p>
     */
    public static String download(String fileUrl, String folderPath) throws IOException {

        // The target folder must exist or be creatable before any network work starts.
        if (!FileUtils.checkFolder(folderPath)) {
            throw new IOException("Create folder(" + folderPath + ") failed!");
        }
        SdkLog.i(TAG, "Res Url:" + fileUrl);
        HttpURLConnection connection = null;
        final URL url = new URL(fileUrl);
        String fileName = null;
        connection = (HttpURLConnection) url.openConnection();
        try {
            HttpURLConnection.setFollowRedirects(true);

            // No request method or timeouts are set here, so the connection uses
            // HttpURLConnection's defaults, including the GET method.
            final int code = connection.getResponseCode();
            if (code == 200) {
                SdkLog.i(TAG, "File Url:" + fileUrl);
                final String decodeUrl = URLDecoder.decode(connection.getURL().toString(), CHARSET_NAME);
                fileName = decodeUrl.substring(decodeUrl.lastIndexOf("/") + 1);
                //判断目标文件是否已经存在
                final File imageFile = new File(folderPath + File.separator + fileName);
                // An existing file with that name short-circuits the download and its name is
                // returned as if it had been fetched; its content is not compared.
                if (imageFile.exists()) {
                    return fileName;
                } else {
                    downloadFile(folderPath, connection, fileName);
                }
            } else {
                throw new IOException("Http connect error,status code =" + code);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return fileName;
    }

    /**
     * @see <p>description: 执行Post请求</p>
     */
    public static String post(String subUrl, Map<String, String> params, Map<String, File> files, boolean useCustomSsl) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        String receiveString = null;
        // A random UUID serves as the multipart boundary, which makes it unlikely to appear inside
        // field values or file bytes.
        String BOUNDARY = UUID.randomUUID().toString();
        HttpURLConnection connection = null;

        final URL url = new URL(subUrl);
        connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection instanceof HttpsURLConnection && useCustomSsl) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getSSLSocketFactory());
            }
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("connection", "keep-alive");
            connection.setRequestProperty("Charsert", "UTF-8");
            connection.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";" + "boundary=" + BOUNDARY);

            // All text fields are buffered into one string before anything is written; params must
            // not be null, while files may be. Each field becomes "--boundary", a
            // Content-Disposition line naming the field, text/plain and 8bit headers, a blank
            // line, the value, and CRLF.
            final StringBuilder sb = new StringBuilder();
            //call add Parameters here
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINEND);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND);
                sb.append("Content-Type: text/plain; charset=" + CHARSET_NAME + LINEND);
                sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
                sb.append(LINEND);
                sb.append(entry.getValue());
                sb.append(LINEND);
            }
            final DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
            try {
                outStream.write(sb.toString().getBytes(CHARSET_NAME));
                // call add File here
                if (files != null) {
                    for (final Map.Entry<String, File> entry : files.entrySet()) {
                        final StringBuilder split = new StringBuilder();
                        // Every file part uses the form field name "file", sends the map key as
                        // the filename, and always declares image/jpeg as its Content-Type,
                        // whatever the file holds.
                        split.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + entry.getKey() + "\"" + LINEND);
                        split.append("Content-Type: image/jpeg; charset=" + CHARSET_NAME + LINEND);
                        split.append(LINEND);
                        outStream.write(PREFIX.concat(BOUNDARY).concat(LINEND).concat(split.toString()).getBytes(CHARSET_NAME));
                        InputStream inputStream = null;
                        try {
                            inputStream = new FileInputStream(entry.getValue());
                            final byte[] buffer = new byte[BUFFER_SIZE];
                            int len = 0;
                            // The file is copied in 8 KiB chunks, so a large file is never held in
                            // memory at once.
                            while ((len = inputStream.read(buffer)) != -1) {
                                outStream.write(buffer, 0, len);
                            }
                        } finally {
                            close(inputStream);
                        }
                        outStream.write(LINEND.getBytes(CHARSET_NAME));
                    }
                }
                // The closing delimiter "--boundary--" ends the multipart body; it is written even
                // when no files are given.
                outStream.write((PREFIX + BOUNDARY + PREFIX + LINEND).getBytes(CHARSET_NAME));
                outStream.flush();
            } finally {
                // The body is flushed and the stream closed before getResponseCode reads the
                // server's reply.
                close(outStream);
            }
            final int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                receiveString = getStringData(connection.getInputStream());
            } else {
                throw new IOException("Http connect error,status code =" + responseCode);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return receiveString;
    }

    /**
     * @see <p>描述：add KeyStoreSSL CertificateFactory</p>
     */
    private static SSLSocketFactory getSSLSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        // Trust managers come from a factory that uses the platform's default algorithm and is
        // initialised with the key store created below; the resulting TLS context supplies the
        // socket factory.
        final SSLContext sslContext;
        final KeyStore trustStore = KeyStore.getInstance("11111111111");
        TrustManagerFactory tf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tf.init(trustStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tf.getTrustManagers(), null);
        return sslContext.getSocketFactory();
    }

    /**
     * @see <p>描述 获取返回的字符流转化为字符串</p>
     */
    private static String getStringData(InputStream is) throws IOException {
        BufferedInputStream in = null;
        String json = null;

        try {
            in = new BufferedInputStream(is);
            final ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            final byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = 0;
            // The whole stream is read before its size is checked, so an oversized body is fully
            // buffered before the limit rejects it; a body of exactly 524288 bytes is still
            // accepted.
            while ((bytesRead = in.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, bytesRead);
            }
            final int dataSize = byteBuffer.size();
            if (dataSize > MAX_SAMPLE_LENGTH) {
                //json data too long， throw exception
                throw new IOException("Json Data too long, length =" + dataSize);
            }
            // Decoding always uses UTF-8, whatever charset the server declares.
            json = new String(byteBuffer.toByteArray(), "UTF-8");

        } finally {
            close(in);
        }
        return json;
    }

    public static String getUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {
        final StringBuilder urlBuilder = new StringBuilder(url);
        int pos = urlBuilder.length();
        // With no parameters only a trailing '?' is removed; an empty url throws
        // StringIndexOutOfBoundsException because charAt(-1) is read.
        if (params == null || params.size() == 0) {
            // no parameters: drop a trailing '?'
            --pos;
            if (urlBuilder.charAt(pos) == '?') {
                urlBuilder.deleteCharAt(pos);
            }
            return urlBuilder.toString();
        }
        if (urlBuilder.charAt(urlBuilder.length() - 1) != '?') {
            urlBuilder.append('?');
        }
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.append(entry.getKey());
            urlBuilder.append('=');
            urlBuilder.append(URLEncoder.encode(entry.getValue(), CHARSET_NAME));
            urlBuilder.append('&');
        }
        // Removes the '&' left after the last pair.
        urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        return urlBuilder.toString();
    }

    //url参数编码
    public static String encodeUrlInputParams(String inputParam) {
        // Returns an empty string if UTF-8 is reported unsupported, so callers get "" instead of
        // an exception.
        String result = "";
        try {
            result = URLEncoder.encode(inputParam, "utf-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        return result;
    }
    private static void downloadFile(String folderPath, HttpURLConnection connection, String fileName) throws IOException {
        BufferedInputStream in = null;
        FileOutputStream fileOut = null;
        // Bytes go to "<name>.tmp" first and are renamed only after the copy completes, so the
        // final name that download checks for appears only once a file has been fully written.
        final File tempFile = new File(folderPath + File.separator + fileName + ".tmp");
        try {
            in = new BufferedInputStream(connection.getInputStream());
            try {
                fileOut = new FileOutputStream(tempFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    fileOut.write(buffer, 0, len);
                }
            } finally {
                close(fileOut);
            }
            // renameTo reports failure by returning false rather than throwing, so a failed rename
            // is turned into an IOException here and the .tmp file remains in the folder.
            if (!tempFile.renameTo(new File(folderPath + File.separator + fileName))) {
                throw new IOException("Rename file(" + tempFile.getPath() + ") failed!");
            }
        } finally {
            close(in);
        }
    }

    /**
     * Closes any non-null Closeable and lets its IOException propagate to the caller.
     */
    private static void close(Closeable obj) throws IOException {
        if (obj != null) {
            obj.close();
        }
    }

}
