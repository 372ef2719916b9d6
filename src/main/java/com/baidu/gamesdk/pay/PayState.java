/*
 * Pairs an amount with one of three state codes, starting at STATE_IDLE. setState accepts any int,
 * so nothing here limits the value to these codes or enforces an order of states.
 */
package com.baidu.gamesdk.pay;

public class PayState {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    private AccountInfo3 amount;
    private int state = STATE_IDLE;

    public AccountInfo3 getAmount() {
        return amount;
    }

    public void setAmount(AccountInfo3 amount) {
        this.amount = amount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
