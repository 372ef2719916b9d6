/*
 * Static helpers for tagged logging and for converting between beans, Maps and JSON: bean-to-map
 * reads values through getter introspection, map-to-bean writes fields by reflection, and
 * JSON-to-bean goes through Gson.
 */
package com.xl.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.googlecode.openbeans.BeanInfo;
import com.googlecode.openbeans.Introspector;
import com.googlecode.openbeans.PropertyDescriptor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Func {

    public static void log(String s) {
        log(s, null);
    }

    /**
     * Appends s2 after ": " only when it is non-null; every line goes to info level under the
     * StarSDK tag.
     */
    public static void log(String s1, String s2) {
        if (s2 != null) {
            s1 = s1 + ": " + s2;
        }
        Log.i("StarSDK", s1);
    }

    /**
     * Builds the JSON from beanToMap's getter values, so a bean with no readable properties
     * besides class produces {}.
     */
    public static <T> String beanTojson(T t) throws Exception {
        Map map = beanToMap(t);
        JSONObject jo = new JSONObject(map);
        return jo.toString();
    }

    // 通过自省机制，将bean的属性和值转化为Map   
    public static Map beanToMap(Object obj) throws Exception {
        Map params = new HashMap(0);
        // 获取javabean属性    
        BeanInfo beanInfo = Introspector.getBeanInfo(obj.getClass());
        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
        for (PropertyDescriptor descriptor : propertyDescriptors) {
            String propertyName = descriptor.getName();
            // Skips the class property that every object exposes through getClass; a property with
            // no read method is stored with a null value.
            if (propertyName.compareToIgnoreCase("class") != 0) {
                Method getter = descriptor.getReadMethod();
                Object outResult = getter != null ? getter.invoke(obj) : null;
                params.put(propertyName, outResult);
            }
        }
        return params;
    }

    public static <T> List<Map> beansToMaps(List<T> list) throws Exception {
        List<Map> maps = new ArrayList<>();
        for (T t : list) {
            maps.add(beanToMap(t));
        }
        return maps;
    }

    // 通过反射机制，将map转化为对象    
    public static <T> T mapToBean(Map map, Class<T> clazz) throws Exception {
        // Needs an accessible no-argument constructor, otherwise newInstance throws.
        T t = clazz.newInstance();
        // Only fields declared on clazz itself are filled, not inherited ones, and static and
        // final fields are left untouched.
        Field[] fields = t.getClass().getDeclaredFields();
        for (Field field : fields) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                continue;
            }
            field.setAccessible(true);
            // Keys absent from the map keep the field's default value; a value of the wrong type,
            // such as a Double for an int field, makes set throw IllegalArgumentException.
            if (map.containsKey(field.getName())) {
                field.set(t, map.get(field.getName()));
            }
        }
        return t;
    }

    public static <T> List<T> mapsToBeans(List<Map> list, Class<T> clazz) throws Exception {
        List<T> dataList = new ArrayList<>();
        for (Map m : list) {
            T t = mapToBean(m, clazz);
            dataList.add(t);
        }
        return dataList;
    }

    public static <T> T jsonToBean(String json, Class<T> classOfT) throws Exception {
        GsonBuilder builder = new GsonBuilder();
        // Map-typed targets are decoded by MapDeserializerDoubleAsIntFix instead of Gson's default
        // handling; a new Gson instance is built on every call.
        builder.registerTypeAdapter(Map.class, new MapDeserializerDoubleAsIntFix());
        Gson gson = builder.create();
        return gson.fromJson(json, classOfT);
    }

}
