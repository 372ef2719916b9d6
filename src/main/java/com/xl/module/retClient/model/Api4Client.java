/*
 * Numbers the client APIs that replies name, with a lookup from the number back to the constant.
 */
package com.xl.module.retClient.model;

public enum Api4Client {
    Null(0),
    CanLogout(1);
    private int value = 0;

    /**
     * Returns Null for unknown api ids.
     */
    public static Api4Client valueOf(int value) {
        // Linear search over every constant, comparing the stored numbers.
        for (Api4Client api : Api4Client.values()) {
            if (api.getValue() == value)
                return api;
        }
        // For example, 7 matches nothing and gives Null.
        return Null;
    }

    public int getValue() {
        return value;
    }

    Api4Client(int value) {
        this.value = value;
    }
}
