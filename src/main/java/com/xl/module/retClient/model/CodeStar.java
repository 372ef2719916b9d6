/*
 * Result codes for replies: Success is 0, Fail is -1.
 */
package com.xl.module.retClient.model;

public enum CodeStar {
    Success(0),
    Fail(-1);
    private int value = 0;

    public int getValue() {
        return value;
    }

    CodeStar(int value) {
        this.value = value;
    }
}
