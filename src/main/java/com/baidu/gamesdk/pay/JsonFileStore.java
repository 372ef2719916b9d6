/*
 * Loads JSON objects from raw resources, optionally decoded with DesCodec first, or from the app's
 * private files, and writes JSON back to private files as UTF-8 text. Errors come back as null or
 * false instead of being thrown, and execute sends tasks to one executor shared by every caller.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class JsonFileStore {
    private static final String CHARSET_NAME = "utf-8";
    private static ExecutorService executor = ExecutorFactory.createExecutor();

    protected JsonFileStore() {
    }

    protected static void execute(Runnable task) {
        executor.submit(task);
    }

    /**
     * Reads the stream in 128-byte chunks into memory, then parses either the DES-decoded text or
     * the bytes as UTF-8. Any read, decode or parse failure returns null, and the finally block
     * closes the stream on every path.
     */
    private static JSONObject readJson(Context ctx, InputStream in, boolean isEncypt) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[128];
            while (true) {
                int len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                bos.write(buffer, 0, len);
            }
            in.close();
            return new JSONObject(isEncypt ? DesCodec.decryptBytesToString(bos.toByteArray()) : new String(bos.toByteArray(), CHARSET_NAME));
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    protected static JSONObject readRawJson(Context ctx, String jsonId, boolean isEncypt) {
        return readJson(ctx, ctx.getResources().openRawResource(ResourceUtil.getRawId(ctx, jsonId)), isEncypt);
    }

    protected static JSONObject readJsonFile(Context ctx, String jsonId) {
        try {
            return readJson(ctx, ctx.openFileInput(jsonId), false);
        } catch (Exception e) {
            return null;
        }
    }

    protected static boolean writeJsonFile(Context ctx, JSONObject json, String jsonId) {
        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file. A failed write
            // still closes the stream and returns false.
            FileOutputStream fos = ctx.openFileOutput(jsonId, 0);
            try {
                fos.write(json.toString().getBytes(CHARSET_NAME));
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
