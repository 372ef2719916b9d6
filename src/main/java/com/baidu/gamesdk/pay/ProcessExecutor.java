/*
 * Runs shell commands one after another on a new background thread, giving each at most
 * timeoutMillis, then calls the completion callback on that same thread. For each command, a
 * ProcessWaiter thread drains the process's error and output streams into the log and waits for it
 * to exit. Meanwhile the runner joins the waiter with the timeout and destroys the process,
 * whatever the outcome.
 */
package com.baidu.gamesdk.pay;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProcessExecutor {

    interface CompletionCallback {
        void onComplete();
    }

    public static void runCommands(final String[] commands, Object lock, final long timeoutMillis, final CompletionCallback callback) {
        new Thread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                // Commands run strictly in order. A command that fails is logged, and the loop
                // moves on to the next one.
                for (String cmd : commands) {
                    ProcessExecutor.execWithTimeout(cmd, timeoutMillis);
                }
                callback.onComplete();
            }
        }).start();
    }

    // Waits at most timeoutMillis for the command, then kills its process.
    private static void execWithTimeout(String command, long timeoutMillis) {
        Process p = null;
        ProcessWaiter waiter = null;
        try {
            p = Runtime.getRuntime().exec(command);
            waiter = new ProcessWaiter(p);
            waiter.start();
            // A timeout of 0 makes join wait until the waiter ends. Because the interrupt flag is
            // restored below, later joins on this thread throw at once, so any remaining commands
            // are started and then destroyed.
            waiter.join(timeoutMillis);
        } catch (InterruptedException | IOException e) {
            if (waiter != null) {
                waiter.interrupt();
            }
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }

    private static void drainStreams(InputStream... streams) {
        // One thread per stream keeps both pipes read while the child runs. shutdown lets the
        // readers finish without waiting for them.
        ExecutorService pool = Executors.newFixedThreadPool(streams.length);
        for (InputStream s : streams) {
            pool.execute(new StreamLogger(s));
        }
        pool.shutdown();
    }

    static class StreamLogger implements Runnable {
        private InputStream stream;

        StreamLogger(InputStream stream) {
            this.stream = stream;
        }

        @Override // java.lang.Runnable
        public void run() {
            try {
                // Output is decoded as GBK, collected in full and logged as one entry once the
                // stream ends.
                BufferedReader br = new BufferedReader(new InputStreamReader(this.stream, "GBK"));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line).append("\n");
                }
                if (sb.length() > 0) {
                    Log.i("ProcessCacheConsumer", "==> " + sb.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    this.stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static class ProcessWaiter extends Thread {
        private final Process process;

        private ProcessWaiter(Process process) {
            this.process = process;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            try {
                // The streams are drained before waitFor, so the child is not held up writing to
                // an unread pipe. An interrupt ends the wait silently.
                ProcessExecutor.drainStreams(this.process.getErrorStream(), this.process.getInputStream());
                this.process.waitFor();
                this.process.destroy();
            } catch (InterruptedException e) {
            }
        }
    }
}
