/*
 * Pairs an amount with an enabled flag, both plain fields with no checks, which default to null
 * and false.
 */
package com.baidu.gamesdk.pay;

public class PayDetail {
    private AccountInfo3 amount;
    private boolean enabled;

    public AccountInfo3 getAmount() {
        return amount;
    }

    public void setAmount(AccountInfo3 amount) {
        this.amount = amount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
