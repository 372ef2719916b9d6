// Stand-in for ByteDance's Hume channel reader (AAR only, not rebuilt): the sub-channel is the
// comment of the installed APK file, "" when the APK has none or cannot be read.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class HumeSDK {
    public static final String VERSION = "1.0.0";

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            return "";
        }
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null ? "" : comment.trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static String getVersion() {
        return VERSION;
    }
}
