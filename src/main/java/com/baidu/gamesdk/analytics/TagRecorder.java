/*
 * Batches tags in a shared in-memory queue and uploads them through a single recorder. Uploads are
 * retried after 0, 1, 3 and 9 seconds. Tags that still fail are merged into an encrypted file,
 * which is re-sent after a later successful upload. onTag adds tags to the queue, and scheduleSend
 * posts a RetrySendTask on the main looper. That task moves to sendExecutor, takes the whole queue
 * and uploads it; a failure calls scheduleSend again with the next index. init must run first: it
 * sets appContext, which the file-loading code uses, and it starts the sender. destroy drops the
 * queue and shuts the send executor down until init is called again.
 */
package com.baidu.gamesdk.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.gamesdk.pay.DesCodec;
import com.baidu.gamesdk.pay.ExecutorFactory;
import com.baidu.gamesdk.pay.HttpExecutor;
import com.baidu.gamesdk.pay.NetworkUtil;
import com.baidu.gamesdk.pay.PathUtil;
import com.baidu.gamesdk.pay.PerformanceTag;
import com.baidu.gamesdk.pay.SdkCore;
import com.baidu.gamesdk.pay.TagRecord;
import com.baidu.gamesdk.pay.TagUploadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagRecorder {

    /**
     * Only used to build the record file name, which works out to
     * "com.baidu.plaformsdk.bdp_record" inside getTagDir().
     */
    private static final String packagePrefix = "com.baidu.plaformsdk";
    /**
     * 日志存储最大条数
     */
    private static final int maxStorageLimit = 128;
    /**
     *  重试机制，总共重试3次
     *  第一次，立即
     *  第二次，1秒
     *  第三次，3秒
     *  第四次，9秒
     */
    private static List<Long> retryDelays = new ArrayList<Long>(4);
    /**
     * Set true after tags are persisted and false after a stored batch uploads successfully.
     * Loading the file also refreshes it. sendPending checks it after each success to decide
     * whether to re-send the file.
     */
    private static boolean hasStoredTags;
    /**
     * Set by init. Used by the file-loading and resend methods, which run on ioExecutor with no
     * caller context.
     */
    private static Context appContext;
    private String recordFileName = packagePrefix + ".bdp_record";
    private ExecutorService sendExecutor = ExecutorFactory.createSendExecutor();
    private ExecutorService ioExecutor = ExecutorFactory.createIoExecutor();
    private Object pendingLock = new Object();
    /**
     * Guarded by pendingLock. takePendingTags replaces the whole list rather than clearing it, so
     * a list that has been taken is owned only by its taker.
     */
    private List<PerformanceTag> pendingTags = new ArrayList<PerformanceTag>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because sendPending writes it on the send executor thread, while scheduleSend reads
     * it on whichever thread calls onTag.
     */
    private volatile long lastSendTime = SystemClock.elapsedRealtime();
    /**
     * Within this time of the last send, a new tag added to a non-empty queue does not post
     * another send task.
     */
    private static final long sendWindowMs = 25000L;

    private TagRecorder() {
    }

    static {
        Collections.addAll(retryDelays, 0L, 1000L, 3000L, 9000L);
    }

    /**
     * The nested holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        static final TagRecorder INSTANCE = new TagRecorder();
    }

    private static String getTagDir() {
        return PathUtil.getStorageRoot() + File.separator + "com.baidu.gamesdk";
    }

    private static TagRecorder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * restartSender always runs on the main thread, matching mainHandler's looper. The file is
     * then checked on ioExecutor without blocking the caller.
     */
    private void start() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    restartSender();
                }
            });
        } else {
            restartSender();
        }
        try {
            loadTagsAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry index 0 is a fresh tag or a plain retry request, and 1 to 3 are retries of a failed
     * batch. An index past the last delay persists the tags. Otherwise the tags join the queue and
     * a RetrySendTask is posted after retryDelays[retryIndex].
     */
    private void scheduleSend(final Context context, final int retryIndex, List<PerformanceTag> tags) {
        // retries exhausted: persist the tags to the record file
        if (retryIndex >= retryDelays.size()) {
            if (tags != null) {
                // This locks the same monitor as the synchronized loadStoredTags and
                // loadAndResendTags, so the file's read-merge-write here cannot interleave with a
                // load or resend.
                synchronized (this) {
                    List<TagRecord> list = new ArrayList<TagRecord>();
                    // This reads any existing records into list first, so the failed tags are
                    // appended after the older ones.
                    prepareTagFile(context, list, recordFileName);
                    TagRecord tagRecord;
                    for (PerformanceTag item : tags) {
                        tagRecord = new TagRecord();
                        tagRecord.setId(String.valueOf(item.getTagId()));
                        tagRecord.setTime(String.valueOf(item.getElapsedTime()));
                        tagRecord.setAccessToken(item.getAccessToken());
                        tagRecord.setUserId(item.getUserId());
                        tagRecord.setExtendJson(item.getExtendJson() == null ? null : item.getExtendJson().toString());
                        list.add(tagRecord);
                    }
                    // Example: 120 stored records plus 10 failed tags give 130, and the loop
                    // removes the 2 oldest to get back to 128.
                    while (list.size() > maxStorageLimit) {
                        list.remove(0);
                    }

                    // Replaces the whole file with the merged list.
                    saveTagsToFile(context, list, recordFileName);
                    hasStoredTags = true;
                }
            }
            return;
        }

        // With tags null (retryTag) or empty, needSend stays true, and a send is posted for
        // whatever is already queued.
        boolean needSend = true;
        if (tags != null && tags.size() > 0) {
            if (retryIndex == 0) {
                // only schedule when the queue was empty or the last send is long enough ago
                needSend = addPendingTags(tags) || (SystemClock.elapsedRealtime() - lastSendTime) >= sendWindowMs;
            } else {
                // Retries always post, because their tags were taken out of the queue and would
                // otherwise never be sent.
                addPendingTags(tags);
                needSend = true;
            }
        }

        if (!needSend) {
            return;
        }

        // The task runs on the main looper and only hands the upload to sendExecutor, so the
        // network call never runs on the main thread.
        mainHandler.postDelayed(new RetrySendTask(context, retryIndex), retryDelays.get(retryIndex));
    }

    public static void onTag(Context context, PerformanceTag tag) {
        // The application context passed on here is the one the posted tasks keep.
        getInstance().enqueueTag(context.getApplicationContext(), tag);
    }


    private void loadTagsAsync() {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadStoredTags();
            }
        });
    }

    private void resendStoredTagsAsync() {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadAndResendTags();
            }
        });
    }

    /**
     * The executor is replaced once it has been shut down by destroy(). The tag added
     * here is only queued; it goes out with the next posted send.
     */
    private void restartSender() {
        if (sendExecutor.isShutdown()) {
            sendExecutor = ExecutorFactory.createSendExecutor();
        }
        // Queues a tag with id 1 but posts no send. It goes out with the next send task, for
        // example the one the next onTag posts.
        getInstance().addPendingTag(PerformanceTag.create(1));
    }

    private void stopAsync() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            });
        } else {
            stop();
        }
    }

    /**
     * The taken pending tags are discarded, not sent or saved. shutdownNow interrupts a running
     * upload, and afterwards RetrySendTask.run posts nothing until init replaces the executor.
     */
    private void stop() {
        takePendingTags();
        sendExecutor.shutdownNow();
    }

    public static void init(Context context) {
        TagRecorder.appContext = context.getApplicationContext();
        getInstance().start();
    }

    /**
     * A null tag means scheduleSend adds nothing and always posts a send of the current queue.
     */
    public static void retryTag(Context context) {
        onTag(context, null);
    }

    public static void destroy() {
        getInstance().stopAsync();
    }

    private void enqueueTag(Context context, PerformanceTag tag) {
        List<PerformanceTag> tags = null;
        if (tag != null) {
            tags = new ArrayList<PerformanceTag>(1);
            tags.add(tag);
        }
        scheduleSend(context, 0, tags);
    }

    /**
     * Returns true only when the queue was empty before adding, which tells scheduleSend that no
     * earlier task is waiting for these tags.
     */
    private boolean addPendingTags(List<PerformanceTag> tags) {
        synchronized (pendingLock) {
            boolean needFlush = pendingTags.size() == 0;
            pendingTags.addAll(tags);
            return needFlush;
        }
    }

    private boolean addPendingTag(PerformanceTag tag) {
        synchronized (pendingLock) {
            boolean needFlush = pendingTags.size() == 0;
            pendingTags.add(tag);
            return needFlush;
        }
    }

    private List<PerformanceTag> takePendingTags() {
        synchronized (pendingLock) {
            List<PerformanceTag> result = pendingTags;
            pendingTags = new ArrayList<PerformanceTag>();
            return result;
        }
    }

    /**
     * A result code of 0 counts as success. The code is read right after execute returns, with no
     * callback.
     */
    private static boolean sendTags(Context context, int retryIndex, List<PerformanceTag> tags) {
        HttpExecutor eventBus = HttpExecutor.getInstance();
        TagUploadRequest request = TagUploadRequest.create(context, retryIndex, tags);
        eventBus.execute(request, null);
        return request.getResultCode() == 0;
    }

    private void sendAndClearTags(Context context, int retryIndex, List<PerformanceTag> tags) {
        HttpExecutor eventBus = HttpExecutor.getInstance();
        TagUploadRequest request = TagUploadRequest.create(context, retryIndex, tags);
        eventBus.execute(request, null);
        // On failure the file is left in place, and hasStoredTags keeps the true value set when
        // the file was loaded.
        if (request.getResultCode() == 0) {//返回的Code是0   表示发送成功 可以删除掉
            delFile();
            hasStoredTags = false;
        }
    }

    public void delFile() {
        File file = null;
        try {
            file = new File(getTagDir(), recordFileName);
            if (file.isFile()) {
                file.delete();
            }
            file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only refreshes hasStoredTags, and the parsed records are dropped. With no network it returns
     * without touching the flag.
     */
    private synchronized void loadStoredTags() {
        List<TagRecord> list = new ArrayList<TagRecord>();
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            return;
        }
        hasStoredTags = loadTagsFromFile(appContext, list, recordFileName);
    }

    private synchronized void loadAndResendTags() {
        List<TagRecord> list = new ArrayList<TagRecord>();
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            return;
        }

        // The flag becomes whether the file holds at least one record, and only then are the
        // records rebuilt and sent.
        if (hasStoredTags = loadTagsFromFile(appContext, list, recordFileName)) {
            List<PerformanceTag> tagList = new ArrayList<PerformanceTag>();
            for (TagRecord entry : list) {
                // The id string was written with String.valueOf(getTagId()), so Integer.valueOf
                // parses it back.
                PerformanceTag performanceTag = new PerformanceTag(Integer.valueOf(entry.getId()), entry.getTime(), entry.getAccessToken(), entry.getUserId());
                // If the extra JSON cannot be parsed, the error is logged and the tag is still
                // sent, without extra data.
                if (!TextUtils.isEmpty(entry.getExtendJson())) {
                    try {
                        performanceTag.setExtendJson(new JSONObject(entry.getExtendJson()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                tagList.add(performanceTag);
            }

            // Stored tags go out with retry index 1 in the request, not 0.
            sendAndClearTags(appContext, 1, tagList);
        }
    }

    /**
     * Overwrites the file with the full list. Callers therefore pass the merged list, not just the
     * new tags.
     */
    private void saveTagsToFile(Context context, List<TagRecord> list, String fileName) {
        if (!PathUtil.isStorageAvailable()) {
            return;
        }
        FileOutputStream outStream = null;
        try {
            File file = new File(getTagDir(), fileName);
            file.getParentFile().mkdirs();
            outStream = new FileOutputStream(file);
            writeTags(context, list, outStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records for which toJson returns null are skipped. The whole array is encrypted as one
     * string, and a null result leaves the already truncated file empty.
     */
    private void writeTags(Context context, List<TagRecord> list, FileOutputStream outStream) throws IOException {
        JSONArray data = new JSONArray();
        for (int i = 0; i < list.size(); ++i) {
            JSONObject jsData = TagRecord.toJson(list.get(i));
            if (jsData != null) {
                data.put(jsData);
            }
        }
        final byte[] output = DesCodec.encrypt(data.toString());
        if (output != null) {
            outStream.write(output);
        }
        outStream.close();
    }

    private boolean loadTagsFromFile(Context context, List<TagRecord> list, String fileName) {
        readTagFile(context, list, fileName);
        return list.size() > 0;
    }

    /**
     * Unlike readTagFile, this creates an empty file when none exists, before the merged list is
     * written.
     */
    private void prepareTagFile(Context context, List<TagRecord> list, String fileName) {
        if (!PathUtil.isStorageAvailable()) {
            return;
        }
        File file;
        FileInputStream inputStream;
        try {
            file = new File(getTagDir(), fileName);
            if (file.exists()) {
                file.getParentFile().mkdirs();
                inputStream = new FileInputStream(file);
                parseTags(list, inputStream);
            } else {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readTagFile(Context context, List<TagRecord> list, String fileName) {
        if (!PathUtil.isStorageAvailable()) {
            return;
        }
        File file;
        FileInputStream inputStream;
        try {
            file = new File(getTagDir(), fileName);
            if (file.exists()) {
                file.getParentFile().mkdirs();
                inputStream = new FileInputStream(file);
                parseTags(list, inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file in 128-byte chunks and decrypts it as one unit. An empty decryption
     * adds no records. An array element that is not an object throws here, and the caller's catch
     * logs it.
     */
    private void parseTags(List<TagRecord> list, FileInputStream inputStream) throws IOException, JSONException {
        int len;
        byte[] buffer = new byte[128];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }

        String jsonStr = DesCodec.decrypt(out.toByteArray());
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        JSONArray jsArr = new JSONArray(jsonStr);
        for (int i = 0; i < jsArr.length(); ++i) {
            TagRecord tagRecord = TagRecord.fromJson((JSONObject) jsArr.get(i));
            if (tagRecord != null) {
                list.add(tagRecord);
            }
        }
    }

    /**
     * Constructed on the caller's thread but run on the main looper. Its upload runs on
     * sendExecutor, which keeps one retry index for its whole attempt.
     */
    class RetrySendTask implements Runnable {

        private Context context;
        private int retryIndex;

        RetrySendTask(Context context, int retryIndex) {
            this.context = context;
            this.retryIndex = retryIndex;
        }

        @Override
        public void run() {
            if (sendExecutor.isShutdown()) {
                return;
            }
            sendExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    sendPending();
                }
            });
        }

        private boolean isCancelled() {
            // Interruption comes from shutdownNow in stop, so a cancelled upload neither sends nor
            // reschedules.
            if (Thread.currentThread().isInterrupted()) {
                return true;
            }
            return false;
        }

        private void sendPending() {
            if (isCancelled()) {
                return;
            }

            List<PerformanceTag> tags = takePendingTags();
            if (tags.size() <= 0) {
                return;
            }

            // not ready to send yet: put the tags back into the queue
            if (SdkCore.getInstance().getSession() == null) {
                addPendingTags(tags);
                return;
            }

            // Recorded before the upload, so sendWindowMs counts from when the send started.
            lastSendTime = SystemClock.elapsedRealtime();
            boolean succeed = sendTags(context, retryIndex, tags);
            if (succeed) {
                // Stored records are re-sent only after a live upload succeeds, which shows the
                // server can be reached.
                if (hasStoredTags) {
                    try {
                        resendStoredTagsAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

            if (isCancelled()) {
                return;
            }
            // On failure the same batch is queued again with the next index. After the attempt at
            // index 3 fails, index 4 writes the batch to the file.
            scheduleSend(context, retryIndex + 1, tags);
        }
    }
}
