/*
 * Single-method callback interface that receives one boolean visibility flag per call.
 */
package com.baidu.gamesdk.pay;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
