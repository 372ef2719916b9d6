package com.baidu.gamesdk.pay;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

/**
 * 持有一个图片控件及其当前图片资源, 子类(浮标)负责创建控件和切换图片.
 */
public class ImageHolder {
    protected Handler handler;
    protected ImageView imageView;
    protected int imageResource;
    /**
     * 把控件刷新成当前的 imageResource
     */
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (imageView != null) {
                imageView.setImageResource(imageResource);
            }
        }
    };

    public ImageHolder(Context context) {
    }
}
