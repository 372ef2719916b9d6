/*
 * Launches web URLs and rewrites the adapter and banner values in a URL's query. openUrl passes
 * the URL through UrlHelper's token substitution and hands it to whatever activity handles it,
 * while openUrlWithBrowser picks one browser activity itself by probing with a fixed web address.
 * The two rewriting helpers split the URL on the parameter key and rebuild it with a forced value.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class IntentUtil {

    private IntentUtil() {

    }

    /**
     * Any exception raised while rewriting, parsing or starting the intent is printed and reported
     * as false, so true means only that the launch call returned without throwing.
     */
    public static boolean openUrl(Context context, String url) {
        try {
            url = UrlHelper.replaceAccessToken(context, url);
            Uri uri = Uri.parse(url);
            Intent view = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
            // application or service context.
            view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(view);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openUrlWithBrowser(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The fixed http address only serves to discover which activities handle web links;
            // the real URL replaces it before launch.
            Uri content_url = Uri.parse("http://www.baidu.com");
            intent.setData(content_url);

            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            String packageName = null;
            String className = null;
            List<ResolveInfo> list = null;
            // The candidate list is queried only when some activity resolves for the probe intent.
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                list = context.getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
            }
            if (list != null) {
                // Prefer a system browser; otherwise the last one found is used.
                for (Iterator<ResolveInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                    ResolveInfo info = iterator.next();
                    packageName = info.activityInfo.packageName;
                    className = info.activityInfo.name;
                    if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                        break;
                    }
                }
            }

            // When no candidate is found, or the URL is empty, the method returns without opening
            // anything and without telling the caller.
            if (packageName != null && className != null) {

                // open the chosen browser
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // Naming the exact component skips the chooser and sends the URL straight to the
                // selected browser.
                intent.setClassName(packageName, className);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            }
        }

    }

    /**
     * Example: "p?adapter=2&b=1#f" splits into "p?" and "2&b=1#f"; the first part gets "adapter=1"
     * appended and the old value is dropped up to the next '&' or '#', giving "p?adapter=1&b=1#f".
     * A URL without "adapter=", or an empty one, is returned unchanged.
     */
    public static String forceAdapterOne(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("adapter=") == -1) {
                return url;
            } else {
                String[] parts = url.split("adapter=");
                StringBuffer sb = new StringBuffer();
                for (int index = 0; index < parts.length; index++) {
                    if (index == 0) {
                        sb.append(parts[index]);
                        sb.append("adapter=" + "1");
                    } else {
                        // Drops the old value: everything from the start of the part up to the
                        // first '&' or '#'.
                        sb.append(parts[index].replaceFirst("^[^&#]*", ""));
                    }
                }
                url = sb.toString();
            }
        }
        return url;
    }


    public static String appendBannerAdapterParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            // With no query string both parameters are appended together, so "p" becomes
            // "p?adapter=3&banner=1".
            if (url.indexOf("?") == -1) {
                url = url + "?adapter=3&banner=1";
                return url;
            } else {
                // Otherwise banner is forced to 1 and adapter to 3, each added with '&' when
                // missing, so "p?x=1" becomes "p?x=1&banner=1&adapter=3".
                if (url.indexOf("banner=") == -1) {
                    url = url + "&banner=1";
                } else {
                    String[] parts = url.split("banner=");
                    StringBuffer sb = new StringBuffer();
                    for (int index = 0; index < parts.length; index++) {
                        if (index == 0) {
                            sb.append(parts[index]);
                            sb.append("banner=1");
                        } else {
                            sb.append(parts[index].replaceFirst("^[^&#]*", ""));
                        }
                    }
                    url = sb.toString();
                }

                /**
                 * 无论adapter存在与否, 都直接替换成adapter=3
                 */
                if (url.indexOf("adapter=") == -1) {
                    url = url + "&adapter=3";
                } else {
                    String[] parts = url.split("adapter=");
                    StringBuffer sb = new StringBuffer();
                    for (int index = 0; index < parts.length; index++) {
                        if (index == 0) {
                            sb.append(parts[index]);
                            sb.append("adapter=3");
                        } else {
                            sb.append(parts[index].replaceFirst("^[^&#]*", ""));
                        }
                    }
                    url = sb.toString();
                }
            }
        }

        return url;
    }


}
