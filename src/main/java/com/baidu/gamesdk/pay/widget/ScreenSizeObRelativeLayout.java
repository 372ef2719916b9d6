/*
 * Watches its own measured height to tell when the soft keyboard opens or closes, and reports the
 * result to a listener on the main thread. Each measure pass compares the new height with the
 * previous one. A shrink of more than 100dp marks the keyboard shown, and a growth of more than
 * 100dp marks it hidden. The checks run only when the orientation value is 0, and the first
 * measured height only sets the baseline.
 */
package com.baidu.gamesdk.pay.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.gamesdk.pay.DeviceInfo;
import com.baidu.gamesdk.pay.Marker;

/**
 * 屏幕观察者
 */
@SuppressWarnings("unused")
public class ScreenSizeObRelativeLayout extends RelativeLayout implements Marker {

    private int lastHeight;
    private SizeChangeListener listener;
    private boolean keyboardShown = false;
    private Handler handler;

    public ScreenSizeObRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler(context);
    }

    public ScreenSizeObRelativeLayout(Context context) {
        super(context);
        initHandler(context);
    }

    /**
     * 在主线程中通知监听器
     */
    private void initHandler(Context pContext) {
        // Delivers on the main looper no matter which thread posts. The listener receives
        // keyboardShown as it stands when the message runs, not when it was posted.
        handler = new Handler(pContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (listener != null) {
                    listener.onSizeChanged(keyboardShown);
                }
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentOrientation = DeviceInfo.getScreenOrientation(getContext());
        if (currentOrientation == 0) {
            int currentHeight = getMeasuredHeight();
            // Zero means no height has been recorded yet, so the first pass only stores the
            // baseline.
            if (lastHeight == 0) {
                lastHeight = currentHeight;
                return;
            }
            if (lastHeight < currentHeight) {
                // 上一次的缓存值小于最新值，可能处于键盘消失状态
                if (currentHeight - lastHeight > DeviceInfo.dpToPx(getContext(), 100.0F) &&
                        keyboardShown) {
                    // 键盘消失
                    keyboardShown = false;
                    // 高度差超过100dp，认为键盘消失
                    handler.removeMessages(0);
                    // Dropping any pending message first collapses several quick changes into one
                    // callback, 50ms after the last change.
                    handler.sendEmptyMessageDelayed(0, 50L);
                }
            } else if (lastHeight > currentHeight) {
                // 上一次的缓存值大于最新值，可能处于键盘弹出状态
                if (lastHeight - currentHeight > DeviceInfo.dpToPx(getContext(), 100.0F) &&
                        !keyboardShown) {
                    // 高度差超过100dp,认为键盘出现
                    keyboardShown = true;
                    // 键盘弹出
                    handler.removeMessages(0);
                    // Example at density 3, where 100dp is 300px: a drop from 1800 to 1100 (700px)
                    // sets keyboardShown to true once. A further shrink while it is already shown
                    // sends nothing.
                    handler.sendEmptyMessageDelayed(0, 50L);
                }
            }
            // 更新最新值
            lastHeight = currentHeight;
        }
    }

    public void setListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 尺寸改变监听器
     */
    public interface SizeChangeListener {

        /**
         * 大小发生改变,键盘是否显示
         */
        void onSizeChanged(boolean show);
    }
}
