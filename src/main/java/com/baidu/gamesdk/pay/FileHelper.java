/*
 * Stores SDK data as files in a directory and reads it back: serialized objects such as the logo
 * list, raw image bytes, and decoded bitmaps. Every method is static and synchronized on the
 * class, so a save and a load from different threads never interleave. Writers create the
 * directory when it is missing. Readers return null when the file is absent or reading fails, and
 * failures are printed rather than thrown.
 */
package com.baidu.gamesdk.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.baidu.gamesdk.init.LogoInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class FileHelper {

    /**
     * 存储对象
     * @param dir 目录路径
     * @param fileName 文件名称
     * @param obj 存储数据
     */
    public synchronized static void saveObject(String dir, String fileName, Object obj) {
        //判断外部存储卡是否可以用，是否挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // When external storage is not mounted, nothing is written and no error is reported; a
            // failed mkdirs surfaces later as an exception caught below.
            File file2path = new File(dir);
            if (!file2path.exists()) {
                file2path.mkdirs();
            }

            File file_img = new File(file2path, fileName);
            FileOutputStream fos2 = null;
            ObjectOutputStream os2 = null;
            try {
                if (!file_img.exists()) {
                    file_img.createNewFile();
                }
                // FileOutputStream truncates an existing file, so each save replaces the old
                // content.
                fos2 = new FileOutputStream(file_img);
                os2 = new ObjectOutputStream(fos2);
                os2.writeObject(obj);
                os2.close();
                fos2.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This second close covers the path where writeObject threw; os2 closes before
                // fos2 so its buffered bytes reach the file stream first.
                if (fos2 != null) {
                    try {
                        if (os2 != null) os2.close();
                        fos2.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取存储的对象
     */
    public synchronized static Object loadObject(String dir, String fileName) {
        Object obj = null;
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            // Directory and name are joined by plain concatenation, so dir must end with a
            // separator, as logoDir does.
            File file = new File(dir + fileName);
            if (!file.exists()) {
                return null;
            }
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isLoadableClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unsupported class");
                    }
                    return super.resolveClass(desc);
                }
            };
            obj = in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes fis; fis is closed directly only when the
            // object stream was never built, for example because the header was invalid.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Allow list for loadObject: ArrayList and LogoInfo for the saved logo list, plus Integer and
     * its serializable superclass Number, whose descriptor is written with it. A LogoInfo field of
     * any other class type would make loads return null.
     */
    private static boolean isLoadableClass(String name) {
        return "java.util.ArrayList".equals(name)
                || "java.lang.Integer".equals(name)
                || "java.lang.Number".equals(name)
                || LogoInfo.class.getName().equals(name);
    }

    /**
     * 存储图片
     */
    public synchronized static void saveBytes(String dir, String fileName, byte[] bytes) {
        File file2path = new File(dir);
        if (!file2path.exists()) {
            file2path.mkdirs();
        }

        File file = new File(file2path, fileName);
        // An existing file is never overwritten, so downloadImage's skip by name and this check
        // agree.
        if (!file.exists()) {
            FileOutputStream out = null;
            try {
                file.createNewFile();
                out = new FileOutputStream(file);
                out.write(bytes);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取图片
     */
    public synchronized static Bitmap loadBitmap(String dir, String fileName, BitmapFactory.Options opt) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        if (fileName != null && fileName.trim().length() > 0) {
            try {
                File file = new File(dir, fileName);
                if (!file.exists()) {
                    return null;
                }
                fis = new FileInputStream(file);
                // opt goes straight to the decoder; data it cannot decode gives a null bitmap,
                // which is returned as is.
                bitmap = BitmapFactory.decodeStream(fis, null, opt);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Built once at class load; the trailing separator is what loadObject's concatenation needs.
     */
    public static String logoDir = PathUtil.getBasePath() + File.separator + "com.baidu.gamesdk" + File.separator + "logo" + File.separator;
    public static String landscapeLogoFile = "logoinfo_landscape.txt";
    public static String portraitLogoFile = "logoinfo_portrait.txt";
}
