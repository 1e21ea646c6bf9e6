/*
 * Ordered request-parameter map that drops null keys and values given to put.
 */
package com.dradebex.net;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 网络请求参数
 */
public class Params implements Serializable{
    private LinkedHashMap<String, Object> urlParams;

    public Params() {
        urlParams = new LinkedHashMap();
    }

    public Params(LinkedHashMap<String, Object> urlParams) {
        // Copies the given map, so later changes to the source are not seen here.
        this.urlParams = new LinkedHashMap(urlParams);
    }

    public LinkedHashMap<String, Object> getUrlParams() {
        return urlParams;
    }

    /**
     * 添加请求参数
     */
    public void put(String key, Object value) {
        // A null key or a null value is skipped without error.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void putAll(LinkedHashMap<String, Object> LinkedHashMap) {
        // A null map is ignored; the entries of a non-null map are added unfiltered.
        if (LinkedHashMap != null) {
            urlParams.putAll(LinkedHashMap);
        }
    }
}
