/*
 * Static helpers that classify and normalize browser URLs, fill a stored search template, derive
 * file names from URLs, check URLs against a whitelist, and send HTTP POST requests. Whitelist
 * rules are read from AdBlockRuleStore once, then served from AppSettings.whiteListCache until
 * that field is cleared. postMultipart writes a multipart body by hand over HttpURLConnection,
 * while postForm sends a URL-encoded form through Apache HttpClient and unwraps gzip replies.
 */
package com.bratania.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bratania.settings.AppSettings;
import com.bratania.model.AdBlockRuleStore;
import com.bratania.ui.activities.MainActivity;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

/**
 * URL utilities.
 */
public class UrlUtils {

    private static final String TAG = UrlUtils.class.getSimpleName();

    /**
     * Accepts any about: text or any text holding a dot, so "example.com" and "1.5" count while
     * "hello world" does not; null throws.
     */
    public static boolean isNavigableUrl(String item) {
        boolean onlyAboutBlank = item.equals("about:blank");
        boolean schemeAbout = item.startsWith("about:");
        boolean host = item.contains(".");

        return onlyAboutBlank || schemeAbout || host;
    }

    public static boolean isJavascriptUrl(String item) {
        return item.startsWith("javascript:");
    }

    /**
     * Null is never a start page, yet the empty string is, alongside about:start and any page
     * under the bundled startpage asset folder.
     */
    public static boolean isStartPage(String url) {
        return url != null && (url.length() <= 0
                || url.equals("about:start")
                || url.startsWith("file:///android_asset/startpage/"));
    }

    public static boolean isBlankStartUrl(String url) {
        // Unlike isStartPage, null counts as blank here, while the asset start pages do not.
        return TextUtils.isEmpty(url) || "about:start".equals(url);
    }

    public static boolean isAboutUrl(String url) {
        return (url != null && url.startsWith("about:"));
    }

    // Matches plain http URLs on the vendor's own domain
    public static boolean isVendorUrl(String paramString)
    {
        if (TextUtils.isEmpty(paramString)) {
            return false;
        }
        else
        {
            return Pattern
                    .compile("^http://[\\w\\W]*?\\.vendor-portal\\.example/[\\w\\W]*").matcher(paramString).matches();
        }
    }

    /**
     * The stored pattern must hold exactly one %s. The query goes in URL-encoded.
     */
    public static String buildSearchUrl(String query) {
        // The template is the GeneralSearchUrl preference, falling back to
        // SearchConfig.googleSearchUrl; Uri.encode turns "a b" into "a%20b" before it fills the
        // %s.
        return String.format(AppSettings.getInstance().preferences.getString("GeneralSearchUrl",
                        SearchConfig.googleSearchUrl),
                Uri.encode(query));
    }

    public static String ensureHttpPrefix(String url) {
        return (url != null &&
                url.length() > 0 &&
                !url.startsWith("http://") &&
                !url.startsWith("https://") &&
                !url.startsWith("file://") &&
                !url.startsWith("about:blank") &&
                !url.startsWith("about:") &&
                !url.startsWith("javascript:")) ?
                "http://" + url : url;
    }



    public static boolean isWhiteListed(Context context, String url)
    {
        boolean listed = false;
        if(url != null)
        {
            AppSettings settings = AppSettings.getInstance();
            // The rules are read from the database once and cached on the shared settings; each
            // change to the whitelist sets whiteListCache back to null.
            if(settings.whiteListCache == null)
            {
                AdBlockRuleStore blockStore = new AdBlockRuleStore(context);
                blockStore.open();
                List<String> rules = new ArrayList<String>();
                Cursor cursor = blockStore.queryAll();
                // An empty table leaves an empty list, which is still cached, so later calls skip
                // the query and return false.
                if (cursor.moveToFirst() ) {
                    do {
                        rules.add(cursor.getString(cursor.getColumnIndex("url")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                settings.whiteListCache = rules;
                blockStore.db.close();
            }

            // Stops at the first rule found; rule order does not change the result.
            for(String rule : settings.whiteListCache) {
                if(url.contains(rule))
                {
                    listed = true;
                    break;
                }
            }
        }
        return listed;
    }


    /**
     * Writes each param as a form-data part, then each file under the field name "filename", then
     * the closing boundary. Connect and read timeouts are 30 seconds; params must not be null,
     * while files may be.
     */
    public static String postMultipart(String uri, Map<String, String> params, Map<String, File> files)
            throws IOException {
        URL url = new URL(uri);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data"
                + "; boundary=" + "---------636C6F7564");

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append("--");
            sb.append("---------636C6F7564");
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
            sb.append("\r\n");
            sb.append(entry.getValue());
            sb.append("\r\n");
        }
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        // getBytes uses the platform default charset, so non-ASCII names and values are encoded in
        // that charset.
        outStream.write(sb.toString().getBytes());

        if(files != null) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                StringBuilder split = new StringBuilder();
                split.append("Content-Disposition: form-data; name=\"filename\"; filename=\"" +
                        file.getKey() + "\"" + "\r\n");
                // The boundary line goes in front of the Content-Disposition header already built,
                // and the blank line after it separates headers from the file bytes.
                split.insert(0, "-----------636C6F7564" + "\r\n");
                split.append("\r\n");

                outStream.write(split.toString().getBytes());
                // Copies the file in 1024-byte chunks and closes it even when a write fails.
                InputStream is = new FileInputStream(file.getValue());
                byte[] buffer = new byte[1024];
                int len = 0;
                try {
                    while ((len = is.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                } finally {
                    is.close();
                }
                // Ends the file content so the next boundary starts on its own line.
                outStream.write("\r\n".getBytes());
            }
        }
        byte[] end_data = ("--" + "---------636C6F7564" + "--"+"\r\n").getBytes();
        outStream.write(end_data);
        outStream.flush();
        String result = "";
        // Any status other than 200, or a failed read of the reply, gives an empty string rather
        // than null.
        if (conn.getResponseCode() == 200) {
            try {
                result = EncodingUtils.getString(FileUtils.readBytes(conn.getInputStream()), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        outStream.close();
        conn.disconnect();
        return result;
    }

    /**
     * Returns the reply body for any status code, decoded with the platform default charset, or
     * null when any exception is thrown along the way.
     */
    public static String postForm(String url, Map<String, String> params) {

        InputStream is = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("http.connection.timeout", 30000);
            httpClient.getParams().setParameter("http.socket.timeout", 30000);
            httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
            HttpPost httpPost = new HttpPost(url);
            httpPost.getParams().setParameter("http.socket.timeout", 30000);
            httpPost.setHeader("Connection", "Keep-Alive");
            // The reply may then come compressed; the Content-Encoding check below decides whether
            // to unwrap it.
            httpPost.addHeader("Accept-Encoding", "gzip");
            setFormEntity(httpPost, params);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            HttpEntity mHttpEntity = httpResponse.getEntity();
            is = mHttpEntity.getContent();
            Header header = httpResponse.getFirstHeader("Content-Encoding");
            if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                // peek at the first two bytes to check the gzip magic number
                BufferedInputStream bis = new BufferedInputStream(is);
                // mark(2) lets reset rewind, so the peeked bytes are still fed to GZIPInputStream
                // or read as plain data.
                bis.mark(2);
                byte[] magic = new byte[2];
                int read = bis.read(magic);
                bis.reset();
                // Joins the bytes big-endian: 0x1f and 0x8b give 0x1f8b; the mask keeps 0x8b,
                // which is -117 as a byte, from setting the high bits.
                int high = magic[0] << 8;
                int head = magic[1] & 0xff | high;
                // A gzip header over a body without the magic bytes is read as plain data instead.
                if (read != -1 && head == 0x1f8b) {
                    is = new GZIPInputStream(bis);
                }
            }	
			return new String(FileUtils.readBytes(is));
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the outermost stream also closes the streams it wraps.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Joins pairs as key=value with &, encoding only values, where URLEncoder turns spaces into +,
     * e.g. q="a b" gives "q=a+b"; a null or empty map leaves the post without a body.
     */
    private static void setFormEntity(HttpPost httpPost, Map<String, String> params)
            throws UnsupportedEncodingException {
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                        .append("&");
            }
            // remove the last one &
            sb.deleteCharAt(sb.lastIndexOf("&"));
            StringEntity paramsEntity = new StringEntity(sb.toString());
            paramsEntity.setContentType("application/x-www-form-urlencoded");
            httpPost.setEntity(paramsEntity);
        }
    }


    public static String extractFileName(String url) {
        String fileName = Uri.decode(url.substring(url.lastIndexOf("/") + 1));
        int question = fileName.indexOf("?");
        int and = fileName.indexOf("&");
        // This is the ? position when a ? comes before an & or there is no &. Otherwise it is the
        // & position, or -1 when there is neither.
        int part = question > 0 && (question <= and || and < 0) ? question : and;
        // A ? or & at index 0 never cuts, so "?x" stays whole.
        if (part > 0) {
            fileName = fileName.substring(0, part);
        }
        return fileName;
    }

    /** True for a URL whose file is an Android package (.apk). */
    public static boolean isAppDownloadUrl(String url) {
        // The test ignores case, so a name ending in .APK before a query string also counts.
        return url != null && extractFileName(url).toLowerCase().endsWith(".apk");
    }

    /** A file name for the URL: the hex of its hash and its length, with no path characters. */
    public static String toFileName(String url) {
        // E.g. "a" hashes to 97, giving "61_1"; a negative hash prints in two's complement, so -1
        // gives ffffffff, and distinct URLs can still collide.
        return Integer.toHexString(url.hashCode()) + "_" + url.length();
    }
}
