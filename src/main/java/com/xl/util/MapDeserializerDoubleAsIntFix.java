/*
 * Registered with Gson as the deserializer for a map, it rebuilds the JSON tree by itself,
 * recursing through read. Arrays become ArrayList and objects become LinkedHashMap, which keeps
 * the keys in document order. Nested numbers get the same treatment as top-level ones.
 */
package com.xl.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object into a Map. Whole numbers become Integer, or Long past the int range,
 * instead of Gson's Double.
 */
public class MapDeserializerDoubleAsIntFix implements JsonDeserializer<Map<String, Object>> {

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return (Map<String, Object>) read(json);
    }

    private Object read(JsonElement in) {
        if (in.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : (JsonArray) in) {
                list.add(read(e));
            }
            return list;
        } else if (in.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) in).entrySet()) {
                map.put(e.getKey(), read(e.getValue()));
            }
            return map;
        } else if (in.isJsonPrimitive()) {
            JsonPrimitive prim = in.getAsJsonPrimitive();
            if (prim.isBoolean()) {
                return prim.getAsBoolean();
            } else if (prim.isString()) {
                return prim.getAsString();
            }
            double num = prim.getAsDouble();
            // Only whole values take this branch. For example, 2.5 stays a Double, while 3.0
            // becomes Integer 3.
            if (Math.ceil(num) == num) {
                // Below 2^63 the long is read from the primitive itself rather than from the
                // double. Larger magnitudes are cast, and the cast clamps to Long.MAX_VALUE or
                // Long.MIN_VALUE.
                long l = Math.abs(num) < 0x1p63 ? prim.getAsLong() : (long) num;
                // For example, 3000000000 is outside the int range, so it returns as a Long.
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    return (int) l;
                }
                return l;
            }
            return num;
        }
        // JsonNull reaches this line and becomes a null value in the map or list.
        return null;
    }
}
