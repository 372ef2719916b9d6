/*
 * Single-method callback interface with no arguments and no return value.
 */
package com.baidu.gamesdk.pay;

public interface ActionListener {
    void onAction();
}
