/*
 * Single-method callback interface whose onComplete takes no arguments and returns nothing.
 */
package com.baidu.gamesdk.pay;

public interface OnCompleteListener {
    void onComplete();
}
