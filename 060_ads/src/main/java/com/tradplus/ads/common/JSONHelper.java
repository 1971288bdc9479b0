package com.tradplus.ads.common;

import com.tradplus.ads.common.serialization.JSON;

import java.util.HashMap;
import java.util.Map;

/** Beans to and from JSON, through the JSON library. */
public class JSONHelper {

    /** A bean's properties as strings, by their JSON names; an empty map for null. */
    public static Map<String, String> beanToMap(Object bean) {
        Map<String, String> map = new HashMap<>();
        if (bean == null) {
            return map;
        }
        for (Map.Entry<String, Object> entry : JSON.parseObject(JSON.toJSONString(bean)).entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return map;
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /** Like parseObject, but null instead of an exception for text that is not such an object. */
    public static <T> T fromJsonUnsafe(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJSON(Object bean) {
        return JSON.toJSONString(bean);
    }
}
