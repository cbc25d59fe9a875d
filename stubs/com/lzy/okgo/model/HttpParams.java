// Stand-in for OkGo 3's HttpParams: ordered request parameters (a null value is left out).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    /**
     * Holds one value per key; OkGo's own urlParamsMap holds a list of values for each key.
     */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) urlParamsMap.put(key, value);
    }

    public void put(String key, int value) { put(key, String.valueOf(value)); }

    public void put(String key, long value) { put(key, String.valueOf(value)); }


    public void put(String key, double value) { put(key, String.valueOf(value)); }

    public void put(String key, boolean value) { put(key, String.valueOf(value)); }

    public void put(HttpParams params) {
        if (params != null) urlParamsMap.putAll(params.urlParamsMap);
    }
}
