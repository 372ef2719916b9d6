/*
 * Payment outcomes that select the result dialog's look, the result codes and the detail sections.
 */
package com.baidu.gamesdk.pay;

public enum PayStatus {
    success, fail, submit, cancel, notSupport
}
