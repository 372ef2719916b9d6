/*
 * Holds the bound accounts and wraps the list under one "binds" key for serialization.
 */
package com.xl.module.retClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定账号信息: {"binds":[...]}
 */
public class BindInfoVo {
    private List<Map<String, Object>> binds = new ArrayList<>();

    /**
     * The map holds the field's list itself, so later changes to binds show through it.
     */
    public Map toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("binds", binds);
        return map;
    }
}
