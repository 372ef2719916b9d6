package com.xl.module.retClient.model.msg;

public class CanLogoutMsg {
    /**
     * 1 when the game may show logout, otherwise 0.
     */
    private int open;

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
