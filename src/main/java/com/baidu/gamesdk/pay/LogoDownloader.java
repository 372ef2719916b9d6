/*
 * Saves the logo list received at init and fetches each logo image into the logo directory in the
 * background. downloadLogos reads the list from SdkSettings, where SdkInitRequest.parseLogo puts
 * it, and writes it through FileHelper. It then passes the image URLs to an AsyncTask, whose
 * worker thread downloads them one at a time. Each image is stored under the last path segment of
 * its URL and skipped if that file already exists.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.baidu.gamesdk.init.LogoInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.InputSource;

public final class LogoDownloader {

    public LogoDownloader() {
    }

    public static void start(Context cxt) {
        downloadLogos();
    }


    /**
     * 下载logo图片
     */
    public static void downloadLogos() {
        ArrayList<LogoInfo> list = SdkSettings.getInstance().getLogoList();
        // With no list, or an empty one, nothing is saved or downloaded.
        if (list == null || list.isEmpty()) {
            return;
        }
        // 存储logo信息
        if (SdkConfig.domainFlag == 0) {
            // domainFlag 0 writes the landscape file and any other value the portrait file; the
            // same flag is sent as ScreenOrient at init.
            FileHelper.saveObject(FileHelper.logoDir, FileHelper.landscapeLogoFile, list);
        } else {
            FileHelper.saveObject(FileHelper.logoDir, FileHelper.portraitLogoFile, list);
        }
        // 开启异步下载
        ArrayList<String> urlList = new ArrayList<String>();
        int index = 0;
        String url = "";
        for (index = 0; index < list.size(); index++) {
            url = list.get(index).getUrl();
            if (url != null) {
                urlList.add(url);
            }
        }
        if (!urlList.isEmpty()) {
            ImageDownloadTask imagetask = new ImageDownloadTask();
            String[] urlArr = urlList.toArray(new String[urlList.size()]);
            // AsyncTask.execute must be called on the main thread; the network work runs in
            // doInBackground.
            imagetask.execute(urlArr);
        }
    }

    public static class ImageDownloadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... urls) {

            return downloadAll(urls);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishDownload(result);
        }

        @Override
        protected void onProgressUpdate(Void... arg0) {
            reportProgress(arg0);
        }

        protected Void downloadAll(String... urls) {
            if (urls != null && urls.length > 0) {
                downloadList(Arrays.asList(urls));
            }
            return null;
        }

        protected void finishDownload(Void result) {
            super.onPostExecute(result);
        }

        protected void reportProgress(Void... arg0) {
            super.onProgressUpdate(arg0);
        }

        private void downloadImage(String url) {
            if (url == null || !url.startsWith("http://")) {
                return;
            }

            String fileName = url;
            if (url != null) {
                // The file name is the text after the last slash: a URL ending in /a/logo.png is
                // stored as logo.png, so two URLs with the same last segment share one file.
                int index = url.lastIndexOf("/");
                if (index != -1) {
                    fileName = url.substring(index + 1);
                }
            }

            if (fileName != null) {
                File file = new File(FileHelper.logoDir, fileName);
                if (file.exists()) {
                    return;
                }
                InputStream inputStreamn = null;
                try {
                    URL mURL = new URL(url);
                    InputSource inputStream = new InputSource(mURL.openStream());
                    inputStreamn = inputStream.getByteStream();
                    byte buffer[] = new byte[1024];
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    int len = 0;
                    // The whole body is buffered in 1024-byte chunks before anything is written,
                    // so a failed transfer leaves no partial file.
                    while ((len = inputStreamn.read(buffer, 0, 1024)) > 0) {
                        output.write(buffer, 0, len);

                    }
                    byte[] resutls = output.toByteArray();
                    if (resutls != null && resutls.length > 0) {
                        FileHelper.saveBytes(FileHelper.logoDir, fileName, resutls);
                    }
                } catch (Exception e) {
                    // The failure is only logged, so downloadList goes on to the next URL.
                    Log.i("GetImage===============", "Error:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (inputStreamn != null) {
                        try {
                            inputStreamn.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Runs on the worker thread; each downloadImage call blocks until its image is stored or
         * fails.
         */
        private void downloadList(List<String> urls) {
            if (urls == null || urls.isEmpty()) {
                return;
            }
            String url = "";
            for (int i = 0; i < urls.size(); i++) {
                url = urls.get(i);
                if (url != null) {
                    downloadImage(url);
                }
            }
        }
    }

}
