/*
 * Callback that receives an IconItem when that item reports a change.
 */
package com.baidu.gamesdk.pay;

public interface IconItemListener {
    void onItemChanged(IconItem item);
}
