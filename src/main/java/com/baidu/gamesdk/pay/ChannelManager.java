/*
 * Works out the channel ID once and caches it in the static channel field. loadChannel prefers a
 * value saved in the app's private file, then falls back to the chl element of an XML entry inside
 * the installed APK, then to DEFAULT_CHANNEL. Whatever it picks is saved to the file, so later
 * starts read the file directly. getChannel returns only the cached value, so it gives the default
 * until loadChannel has run.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelManager {
    private static final String CHANNEL_XML_ENTRY = "META-INF/BDPChannelID.xml";
    /** 保存下来的渠道文件名称 */
    private static final String CHANNEL_FILE_NAME = "bdp_channel";
    /** 默认的渠道ID */
    public static final String DEFAULT_CHANNEL = "99999";
    /** 内存中维护的渠道缓存 */
    public static String channel = DEFAULT_CHANNEL;

    public void loadChannel(Context context) {
        // 先从文件中读取channel
        channel = readChannelFile(context);
        // An empty saved file counts as missing, so the APK is read again and the file rewritten.
        if (TextUtils.isEmpty(channel)) {
            // 读取apk文件中的channel
            channel = readChannelFromApk(context);
            if (TextUtils.isEmpty(channel)) {
                channel = DEFAULT_CHANNEL;
            }
            // 保存到文件中
            writeChannelFile(context, channel);
        }
    }

    public String getChannel(Context context) {
        // Never returns null; a null cache becomes the empty string.
        return channel == null ? "" : channel;
    }

    /**
     * 读取已经保存的渠道配置文件
     */
    private static String readChannelFile(Context context) {
        try {
            // openFileInput throws FileNotFoundException, which is an IOException, when nothing
            // has been saved yet, and that yields the empty string.
            FileInputStream fis = context.openFileInput(CHANNEL_FILE_NAME);
            return readStream(fis);
        } catch (IOException e) {
            return "";
        }

    }

    /**
     * 读取一个流，并且关闭流
     */
    private static String readStream(InputStream is) {
        String content = "";
        try {
            // A single read of at most 256 bytes, so longer content is cut off. For an empty file
            // read returns -1, the String constructor throws, and the empty default is returned.
            byte[] bs = new byte[256];
            int read;
            read = is.read(bs);
            content = new String(bs, 0, read, "utf-8");
            content = content.trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {

                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * 从Apk文件中读取渠道号
     */
    private static String readChannelFromApk(Context context) {
        String source;
        String channel = null;
        InputStream is = null;
        ZipFile zipfile = null;
        try {
            // sourceDir is the path of the installed APK, which is opened as a zip to reach the
            // channel entry.
            source = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo
                    .sourceDir;
            zipfile = new ZipFile(new File(source));
            ZipEntry entry = zipfile.getEntry(CHANNEL_XML_ENTRY);
            // Returning null here still runs the finally block, which closes the zip file.
            if (entry == null) {
                return null;
            }
            is = zipfile.getInputStream(entry);
            channel = parseChannelXml(is);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            // A failure to close either resource is only logged; the parsed channel is still
            // returned.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }

    /**
     * 保存配置文件
     */
    private static boolean writeChannelFile(Context context, String channel) {
        try {
            // MODE_PRIVATE replaces any earlier content of the file.
            FileOutputStream fos = context.openFileOutput(CHANNEL_FILE_NAME, Context.MODE_PRIVATE);
            try {
                fos.write(channel.getBytes("utf-8"));
                fos.flush();
            } finally {
                fos.close();
            }
            // loadChannel ignores this result, so after a failed write the APK is simply read
            // again on the next load.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析出xml文件中chl节点的值
     */
    private static String parseChannelXml(InputStream is) {
        String result = "";
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new BufferedReader(new InputStreamReader(is)));
            int eventType = parser.getEventType();
            // Walks the tags in document order and stops at the first chl tag, matched
            // case-insensitively: "<chl> 12345 </chl>" yields "12345". With no such tag, or on a
            // parse error, the empty string is returned.
            loop:
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // 比较xml节点名称，
                        if ("chl".equalsIgnoreCase(name)) {
                            // 找到了，获取节点的值。
                            result = parser.nextText();
                            result = result.trim();
                            break loop;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
