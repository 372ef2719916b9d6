/*
 * A repeating timer built on a Handler. It calls onTick once per interval with a rising tick
 * number for a weakly held target, and goes quiet once that target is collected. start posts the
 * first tick one interval later and then calls onStart. Each handled tick reposts itself until
 * stop clears the running flag, drops queued ticks and calls onFinish.
 */
package com.baidu.gamesdk.pay;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class CountdownBase<T> extends Handler {

    private static final int MSG_TICK = 0;
    protected WeakReference<T> ref;
    private long intervalMillis = 1000;
    private boolean running;
    /**
     * The first tick number passed to onTick; setTickCount must be called before start to take
     * effect. With 3 and a 1000ms interval, onTick gets 3 at about 1s and 4 at about 2s.
     */
    private int tickCount = 0;

    public CountdownBase(T ref) {
        this.ref = new WeakReference<T>(ref);
    }

    public void start() {
        T val = ref.get();
        if (val == null) {
            return;
        }
        running = true;
        Message msg = obtainMessage();
        msg.what = MSG_TICK;
        msg.arg1 = tickCount;
        sendMessageDelayed(msg, intervalMillis);
        onStart(val);
    }

    public void setTickCount(int val) {
        tickCount = val;
    }

    @Override
    public void handleMessage(Message msg) {
        T val = ref.get();
        if (val == null) {
            return;
        }
        if (!running) {
            return;
        }
        onTick(val, msg.arg1);
        // The counter travels in arg1. It is bumped on the handled message and then copied into a
        // fresh one, because the Looper recycles the handled message after dispatch.
        msg.arg1++;
        Message m = obtainMessage();
        m.copyFrom(msg);
        sendMessageDelayed(m, intervalMillis);
    }

    public void stop() {
        running = false;
        // Clearing running first means a tick already dequeued does nothing, and removeMessages
        // drops the ticks still waiting.
        removeMessages(MSG_TICK);
        T val = ref.get();
        if (val == null) {
            return;
        }
        onFinish(val);
    }

    protected abstract void onTick(T ref, int tick);

    protected abstract void onStart(T ref);

    protected abstract void onFinish(T ref);

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public boolean isRunning() {
        return running;
    }

}
