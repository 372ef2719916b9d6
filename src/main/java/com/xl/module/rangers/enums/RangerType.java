/*
 * Maps each tracked game event to the string id used in report payloads.
 */
package com.xl.module.rangers.enums;

public enum RangerType {
    Null("null"),
    Register("register"),
    Pay("pay"),
    CreateRole("createRole"),
    Lvup("lvup"),
    Login("login"),
    Logout("logout");
    private String value = "null";

    /**
     * Linear scan over values(); returns null for any unknown id, including a null argument, since
     * equals(null) is false.
     */
    public static RangerType valuesOf(String value) {
        RangerType[] enable = RangerType.values();
        for (int i = 0; i < enable.length; i++) {
            if (enable[i].getValue().equals(value))
                return enable[i];
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    RangerType(String value) {
        this.value = value;
    }
}
