/*
 * Run after the user presses the confirm button of the forbidden-account dialog.
 */
package com.baidu.gamesdk.pay;

public interface ForbiddenCallback {
    void onConfirm();

}
