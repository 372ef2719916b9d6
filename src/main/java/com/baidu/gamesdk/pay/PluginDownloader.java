/*
 * Downloads the payment plugin APK over HTTP into a fixed file under the app's files directory,
 * and on success hands it to ApkUtil.installApk. download builds a DownloadTask that fetches and
 * writes the file on a background thread. The task reports to the PayCallback on the main thread
 * through onPostExecute. On a mobile network with a system default proxy host, the connection goes
 * through that HTTP proxy. The context lives in a static field set by the constructor and also
 * read by getPluginApkPath.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class PluginDownloader {
    
    public final static String APK_NAME = "bdpwxpayplugin.apk";
    
    /**
     * This field is static and overwritten by each new instance. getPluginApkPath dereferences it,
     * so a PluginDownloader must be constructed before that static method is called.
     */
    private static Context appContext;
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;

    private static final String SDK_DIR_NAME = "com.baidu.gamesdk";

    private static final String WXPAY_DIR_NAME = "wxpay";

    /**
     * Shared by every task of this downloader. Once configureProxy sets it, later tasks of the
     * same instance keep using it even after the network changes.
     */
    Proxy proxy = null;
    
    public PluginDownloader(Context ctx) {
        appContext = ctx;
    }
    
    public void download(String url, PayCallback callback) {
        String saveFileName = getPluginApkPath();
        DownloadTask task = new DownloadTask(appContext, url, saveFileName, callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, plain execute runs tasks one at a time on a serial executor; the
            // thread pool lets this download run alongside other AsyncTasks.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    public static String getPluginApkPath() {
        // Example: with files directory /data/data/p/files this returns
        // /data/data/p/files/com.baidu.gamesdk/wxpay/bdpwxpayplugin.apk. The parent is made first
        // because mkdir creates only one level.
        File sdkDir = new File(appContext.getFilesDir() + File.separator + SDK_DIR_NAME);
        if (!sdkDir.exists()) {
            sdkDir.mkdir();
        }

        File wxpayDir = new File(sdkDir.getAbsolutePath() + File.separator + WXPAY_DIR_NAME);
        if (!wxpayDir.exists()) {
            wxpayDir.mkdir();
        }
        return wxpayDir.getAbsolutePath() + File.separator + APK_NAME;
    }

    class DownloadTask extends AsyncTask<Void, Integer, DownloadResult> {

        private String url;
        private String savePath;
        private PayCallback callback;
        private Context context;

       
        public DownloadTask (Context ctx, String url, String savePath, PayCallback callback) {
            this.context = ctx;
            this.url = url;
            this.savePath = savePath;
            this.callback = callback;
        }
        
        @Override
        protected void onPostExecute(DownloadResult result) {
            super.onPostExecute(result);
            // doInBackground returns null when callback is null, and this early return keeps that
            // null result from being read.
            if (callback == null) {
                return;
            }
            // Code 0 means the file was fully written; 1 means an IOException occurred, and its
            // message is passed along. The callback runs before installApk is called.
            int resultCode = result.success ? 0 : 1;
            callback.onPayResult(resultCode, result.message);
            if (result.success) {
                ApkUtil.installApk(context, savePath);
            }
        }
        
        @Override
        protected DownloadResult doInBackground(Void... params) {
            if (callback == null) {
                return null;
            }
            DownloadResult result = new DownloadResult();
            result.success = false;
            configureProxy();
            URL url = null;
            HttpURLConnection connection = null;
            InputStream is = null;
            File targetFile = null;
            FileOutputStream fos = null;
            try {
                url = new URL(this.url);
                if (proxy != null) {
                    connection = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setDoInput(true);
                connection.connect();
                is = connection.getInputStream();
                
                targetFile = new File(savePath);
                // Deletes any earlier file at the path so each download starts from an empty file.
                if(targetFile.exists()){
                    targetFile.delete();
                }
                targetFile.createNewFile();
                
                fos = new FileOutputStream(targetFile);

                int byteCount = 0;
                byte[] buffer = new byte[1024];
                // Each chunk writes exactly the count returned by read, so a short final chunk is
                // not padded; the loop ends when read reports end of stream.
                while ((byteCount = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, byteCount);
                }
                
                // These closes cover the success path. The finally block closes again, which has
                // no further effect on already closed streams, and it alone handles the failure
                // path.
                fos.close();
                is.close();
                result.success = true;
                
            } catch (final IOException e) {
                e.printStackTrace();
                result.message = e.getMessage();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }
        
        /**
         * 检查网络环境，如果是移动网络且有默认代理，配置proxy
         */
        private void configureProxy() {
            // A proxy is set only on an available mobile connection with a non-null default host;
            // the port comes from the same system setting.
            ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
            NetworkInfo currentNetwork = manager.getActiveNetworkInfo();

            if (currentNetwork != null && currentNetwork.isAvailable()) {
                if (currentNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String proxyHost = android.net.Proxy.getDefaultHost();
                    int proxyPort = android.net.Proxy.getDefaultPort();

                    if (proxyHost != null) {
                        InetSocketAddress sa = new InetSocketAddress(proxyHost, proxyPort);
                        proxy = new Proxy(java.net.Proxy.Type.HTTP, sa);
                    }
                }
            }
        }

    }

    /**
     * Carries the outcome from doInBackground to onPostExecute; message stays null on success.
     */
    static class DownloadResult {
        boolean success;
        String message;

        private DownloadResult() {
        }
    }
    
}
