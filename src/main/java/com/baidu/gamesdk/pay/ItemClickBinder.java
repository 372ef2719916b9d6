/*
 * Row holder that turns a click on its bound view into a position-based callback. The adapter must
 * call setPosition on every bind, because a recycled view keeps its old holder.
 */
package com.baidu.gamesdk.pay;

import android.view.View;

public abstract class ItemClickBinder implements View.OnClickListener {

    private ItemClickListener listener;
    /**
     * Stays -1 until setPosition is called, so a click before that reports -1 to the listener.
     */
    private int position = -1;

    public abstract void onBindView(View super_view);

    /**
     * Each binder holds one listener; binding again replaces it.
     */
    public void bind(View view, ItemClickListener listener) {
        view.setOnClickListener(this);
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
