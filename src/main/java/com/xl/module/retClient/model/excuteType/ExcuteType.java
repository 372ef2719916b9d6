/*
 * Names the kinds of requests by their string keys, with a reverse lookup by key.
 */
package com.xl.module.retClient.model.excuteType;

public enum ExcuteType {
    Null("null"),
    Ad("Ad"),
    AdOld("AdOld"),
    Adjust("Adjust"),
    SuppleOrder("SuppleOrder");
    private String value = "null";

    /**
     * Returns Null for unknown types, so they reach the default branch.
     */
    public static ExcuteType valuesOf(String value) {
        for (ExcuteType type : ExcuteType.values()) {
            // The lookup is case-sensitive, so "ad" gives Null. A null argument also falls through
            // to Null, because equals(null) is false.
            if (type.getValue().equals(value))
                return type;
        }
        return Null;
    }

    public String getValue() {
        return value;
    }

    ExcuteType(String value) {
        this.value = value;
    }
}
