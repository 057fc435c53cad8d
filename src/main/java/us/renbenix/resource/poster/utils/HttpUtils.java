/*
 * Small HTTP client over HttpURLConnection: GET with optional query parameters, and multipart POST
 * of text fields plus files. Both return the response body as a UTF-8 string. Each request opens a
 * connection and installs the socket factory from getSSLSocketFactory only when sslEnable is set
 * and the URL is HTTPS. Only status 200 is accepted; any other status throws IOException. The
 * connection is disconnected in a finally block. Bodies are read fully by getStringData, which
 * rejects anything over 512 KB.
 */
package us.renbenix.resource.poster.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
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
 * Desc: URL请求工具类
 */

public final class HttpUtils {
    private final static String TAG = "HttpUtils";
    /**
     * Values are in milliseconds. The connect timeout of 5 s is set by every request, while the
     * read timeout of 55 s is set only by post.
     */
    private final static int CONNECTION_TIMEOUT = 5000;
    private final static int READ_TIMEOUT = 55000;

    /**
     * Multipart delimiters: every part starts with "--" + boundary + CRLF, and the body ends with
     * "--" + boundary + "--" + CRLF.
     */
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";
    private static final String MULTIPART_FROM_DATA = "multipart/form-data";
    private static final String CHARSET_NAME = "UTF-8";
    private static final int BUFFER_SIZE = 8 * 1024;
    // 下载JSON的最大长度
    private static final int MAX_SAMPLE_LENGTH = 512 * 1024;

    private HttpUtils() {
    }

    /**
     * Builds the query string with getUrl, then follows the same request and response path as
     * get(String, boolean).
     */
    public static String get(String url, Map<String, String> params, boolean sslEnable) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        String absUrl = getUrl(url, params);

        URL realUrl = new URL(absUrl);

        HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
        // setFollowRedirects is a static setting on HttpURLConnection. It changes the default for
        // every connection created afterwards in the process, not only this one.
        try {
            // 设置允许重定向
            HttpURLConnection.setFollowRedirects(true);
            // 支持Https
            if (connection instanceof HttpsURLConnection && sslEnable) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getSSLSocketFactory());
            }

            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("accept-charset", "utf-8");
            connection.setRequestProperty("Content-Type", "text/xml");

            // getResponseCode sends the request. Any status other than 200, including other 2xx
            // codes such as 204, is reported as an IOException.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return getStringData(connection.getInputStream());
            } else {
                throw new IOException("Http connect error,status code =" + responseCode);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Uses url exactly as given, with no parameters appended.
     */
    public static String get(String url, boolean sslEnable) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        URL realUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
        try {
            // 设置允许重定向
            HttpURLConnection.setFollowRedirects(true);
            // 支持Https
            if (connection instanceof HttpsURLConnection && sslEnable) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getSSLSocketFactory());
            }

            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("accept-charset", "utf-8");
            connection.setRequestProperty("Content-Type", "text/xml");

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return getStringData(connection.getInputStream());
            } else {
                throw new IOException("Http connect error,status code =" + responseCode);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 采用POST方式，表单提交字符和文件
     *
     * @param url      提交的URL地址
     * @param param    提交的字符参数
     * @param fileData 提交的文件参数
     * @return 返回符合提交的响应内容
     * @throws IOException
     */
    public static String post(String url, Map<String, String> param,
                              Map<String, File> fileData, boolean sslEnable) throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException {
        // A random UUID serves as the boundary, so it is unlikely to occur inside field values or
        // file bytes.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成

        URL realUrl = new URL(url);

        HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
        try {
            // 支持Https
            if (connection instanceof HttpsURLConnection && sslEnable) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getSSLSocketFactory());
            }
            connection.setReadTimeout(READ_TIMEOUT); // 读取超时
            connection.setDoInput(true);// 允许输入
            connection.setDoOutput(true);// 允许输出
            connection.setUseCaches(false); // 不允许使用缓存
            connection.setRequestMethod("POST");
            connection.setRequestProperty("connection", "keep-alive");
            connection.setRequestProperty("Charsert", "UTF-8");
            connection.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
                    + ";boundary=" + BOUNDARY);

            // 首先组拼文本类型的参数
            StringBuilder sb = new StringBuilder();
            // param must be non-null, whereas fileData may be null. Each text part holds the
            // delimiter, headers, a blank line and the raw value. Keys are inserted into the
            // quoted name as is.
            for (Map.Entry<String, String> entry : param.entrySet()) {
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

            // All text parts are buffered first and then written in a single call, before any file
            // part.
            DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
            try {
                outStream.write(sb.toString().getBytes(CHARSET_NAME));

                if (fileData != null) {
                    for (Map.Entry<String, File> entry : fileData.entrySet()) {
                        StringBuilder fileSb = new StringBuilder();
                        // Every file part uses the field name "file" and takes its filename from
                        // the map key. The content type is always image/jpeg, whatever the file
                        // holds.
                        fileSb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + entry.getKey() + "\"" + LINEND);
                        outStream.write((PREFIX + BOUNDARY + LINEND + fileSb.toString() + "Content-Type: image/jpeg; charset=" + CHARSET_NAME + LINEND + LINEND).getBytes(CHARSET_NAME));

                        InputStream fileStream = new FileInputStream(entry.getValue());
                        try {
                            byte[] buffer = new byte[8 * 1024];
                            int len = 0;
                            while ((len = fileStream.read(buffer)) != -1) {
                                outStream.write(buffer, 0, len);
                            }
                        } finally {
                            close(fileStream);
                        }
                        // The CRLF ends the file bytes so that the next delimiter starts on its
                        // own line.
                        outStream.write(LINEND.getBytes(CHARSET_NAME));
                    }
                }
                // The closing delimiter is written even when there are no parts at all.
                outStream.write((PREFIX + BOUNDARY + PREFIX + LINEND).getBytes(CHARSET_NAME));
                outStream.flush();
            } finally {
                // The body stream is closed before getResponseCode is called, so the request is
                // complete when the response is read.
                close(outStream);
            }

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return getStringData(connection.getInputStream());
            } else {
                throw new IOException("Http connect error,status code =" + responseCode);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static SSLSocketFactory getSSLSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        KeyStore keyStore = KeyStore
                .getInstance("11111111111");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered. A null SecureRandom selects the
        // default source.
        context.init(null, tmf.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    /**
     * Reads the entire body into memory first, so the size limit is checked only after the
     * download finishes. The bytes are decoded as UTF-8.
     */
    private static String getStringData(InputStream inputStream) throws IOException {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(inputStream);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            int size = os.size();
            if (size > MAX_SAMPLE_LENGTH) {
                throw new IOException("Json Data too long, length =" + size);
            }

            return new String(os.toByteArray(), CHARSET_NAME);
        } finally {
            close(in);
        }
    }

    public static String getUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {

        StringBuilder builder = new StringBuilder(url);
        int originLength = builder.length();
        if (params == null || params.size() == 0) {
            if (builder.charAt(originLength - 1) == '?') {
                builder.deleteCharAt(originLength - 1);
            }
            return builder.toString();
        }

        if (builder.charAt(builder.length() - 1) != '?') {
            builder.append('?');
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(URLEncoder.encode(entry.getValue(), CHARSET_NAME));
            builder.append('&');
        }
        // Removes the '&' left after the last pair.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * 对字符串进行URL encode
     */
    public static String encodeUrlInputParams(String source) {
        String retString = "";
        try {
            // On an encoding failure the method returns "" instead of throwing.
            retString = URLEncoder.encode(source, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return retString;
    }

    private static void downloadFile(String fileDir,
                                     HttpURLConnection connection, String fileName) throws IOException {
        BufferedInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new BufferedInputStream(connection.getInputStream());
            // Writes to fileDir + separator + fileName, replacing any existing file.
            out = new FileOutputStream(fileDir + File.separator + fileName);
            byte[] buffer = new byte[8 * 1024];
            int size = 0;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
        } finally {
            try {
                close(out);
            } finally {
                close(in);
            }
        }
    }

    /**
     * Both close helpers ignore null and let exceptions from close propagate to the caller.
     */
    private static void close(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
    }

    private static void close(OutputStream outputStream) throws IOException {
        if (outputStream != null) {
            outputStream.close();
        }
    }
}
