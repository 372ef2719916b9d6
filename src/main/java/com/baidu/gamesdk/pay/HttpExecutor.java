package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.baidu.gamesdk.ICallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ApiRequest的发送器：POST请求体（Base64），应答交给ApiRequest解析后回调。
 * submit/send在后台线程发送、在主线程回调；sendSync在调用线程发送并回调；execute在主线程上调用时
 * 与submit相同，否则与sendSync相同。每次getInstance()得到一个新的发送器，cancel只取消它自己发出的请求。
 */
public class HttpExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static volatile String server;

    private volatile boolean cancelled;

    public static HttpExecutor getInstance() {
        return new HttpExecutor();
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService getMainExecutor() {
        return EXECUTOR;
    }

    public <T> void submit(final ApiRequest<T> request, final ICallback<T> cb) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    post(request);
                }
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(request, cb);
                    }
                });
            }
        });
    }

    public <T> void send(ApiRequest<T> request, ICallback<T> cb) {
        submit(request, cb);
    }

    public <T> void execute(ApiRequest<T> request, ICallback<T> cb) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            submit(request, cb);
        } else {
            sendSync(request, cb);
        }
    }

    public <T> void sendSync(ApiRequest<T> request, ICallback<T> cb) {
        post(request);
        finish(request, cb);
    }

    public void cancel() {
        cancelled = true;
    }

    public void cancelAll() {
        cancel();
    }

    private <T> void finish(ApiRequest<T> request, ICallback<T> cb) {
        if (cancelled) {
            request.cancel(cb);
        } else {
            request.deliver(cb);
        }
    }

    /**
     * 应用meta-data GameSDK_URL（如 http://127.0.0.1:18081/）：设置时请求发往该地址，原主机名和路径接在其后。
     */
    private static String serverOf(Context context) {
        if (server == null) {
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                server = meta == null ? null : meta.getString("GameSDK_URL");
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return server;
    }

    /**
     * URL取getRequestUrl()，为null时取构造时的地址；网络失败的结果码为-1。
     */
    private static void post(ApiRequest<?> request) {
        HttpURLConnection c = null;
        try {
            String url = request.getRequestUrl();
            if (url == null) {
                url = request.getActionName();
            }
            String server = serverOf(request.getContext());
            if (server != null) {
                url = server + url.substring(url.indexOf("://") + 3);
            }
            byte[] body = Base64.encode(request.buildRequestBytes(), Base64.NO_WRAP);
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            request.applyHeaders(c);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            int status = c.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                request.setResult(-1, request.getNetErrorMessage("http %d", status));
                return;
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                data.write(buf, 0, n);
            }
            in.close();
            request.handleResponse(data.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            request.setResult(-1, request.getNetErrorMessage("%s", e.toString()));
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
