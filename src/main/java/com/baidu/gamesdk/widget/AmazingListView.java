/*
 * ListView that registers its adapter as its own scroll listener whenever the adapter also
 * implements AbsListView.OnScrollListener. onFirstVisibleItemChanged is a public hook with an
 * empty body.
 */
package com.baidu.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组分页列表。适配器（SectionAdapter）同时是列表的滚动监听：停止滚动时刷新数据，
 * 首个可见行变化时回调 onFirstVisibleItemChanged。
 */
public class AmazingListView extends ListView {

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter without OnScrollListener leaves any earlier scroll listener in place. An
        // adapter with it replaces that listener.
        if (adapter instanceof AbsListView.OnScrollListener) {
            setOnScrollListener((AbsListView.OnScrollListener) adapter);
        }
    }

    /**
     * 首个可见行变化。每行的分组标题由适配器在 getView 时更新，这里没有固定在顶部的标题视图要跟着换。
     */
    public void onFirstVisibleItemChanged(int firstVisibleItem) {
    }
}
