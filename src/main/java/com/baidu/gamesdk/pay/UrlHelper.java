/*
 * Substitutes the session access token into URLs, rejects javascript: URLs, and reads asset files
 * into text. replaceAccessToken calls isSafeUrl first and only then swaps the placeholder for the
 * token from SessionManager; readAssetText is independent of both.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class UrlHelper {

    private static final String ACCESS_TOKEN_PLACEHOLDER_KEY = "ACCESSTOKEN_PLACEHOLDER";

    private UrlHelper() {
    }

    /**
     * 替换url中的参数. (eg: access token)
     * access token 是从SessionManager获取的. 如果SessionManager中没有access token, 所要替换的内容将是空字符串"".
     * <p>
     * 这里会先调用isSafeUrl()检查url的安全性.
     * </p>
     *
     * @param context 上下文
     * @param url     原始的url
     * @return null: 不安全的url <br/> 安全的url: 其中的access token参数将替换成从SessionManager中得到的access token (如果SessionManager中没有access token, 则为空字符串"")。 <br/>
     */
    public static final String replaceAccessToken(Context context, String url) {
        // Reject unsafe (javascript:) urls first.
        if (!isSafeUrl(url)) {
            // Callers get null for any URL that fails the check, including empty URLs and ones
            // without a colon.
            return null;
        }

        try {
            if (url.indexOf(ACCESS_TOKEN_PLACEHOLDER_KEY) != -1) {
                String accessToken = SessionManager.getInstance().getAccessToken(context);
                if (accessToken == null) {
                    accessToken = "";
                }

                // String.replace swaps every occurrence of the placeholder, not just the first.
                url = url.replace(ACCESS_TOKEN_PLACEHOLDER_KEY, accessToken);
            }
        } catch (Exception e) {
            // On failure the URL is returned as it was, with the placeholder still in it.
            e.printStackTrace();
        }
        return url;

    }

    /**
     * 安全的url就是没有javascript的url. 不安全的url是那些javascript的url (e.g: javascript:alert('hack');)
     *
     * @param url 要判断安全性的url
     * @return true如果url不包含javascript
     */
    public static boolean isSafeUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        // The scheme is everything before the first colon; a URL with no colon, such as a relative
        // path, counts as unsafe.
        int firstCharIndex = url.indexOf(":");
        if (firstCharIndex == -1)
            return false;

        String urlSchema = url.substring(0, firstCharIndex);
        // Lowercasing and then keeping only ASCII lowercase letters, digits, '/', '+' and '.'
        // strips spaces and control characters, so " Java\tScript:..." still reduces to
        // "javascript" and is rejected.
        urlSchema = urlSchema.toLowerCase(SdkConfig.LOCALE).replaceAll("[^a-z0-9/+/-/.]", "").trim();

        return !urlSchema.equalsIgnoreCase("javascript");
    }

    public static String readAssetText(Context context, String path) {
        String content = "";

        // Null or empty paths, and any failure while reading, yield the empty string.
        if (path == null || "".equals(path)) {
            return content;
        }

        InputStream is = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            is = context.getAssets().open(path, AssetManager.ACCESS_BUFFER);
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            byte buffer[] = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                dos.write(buffer, 0, len);
            }
            dos.flush();

            // Bytes are decoded with the platform's default charset.
            content = baos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                dos.close();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }
}
