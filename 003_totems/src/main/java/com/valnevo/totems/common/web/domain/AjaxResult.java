/*
 * Builds the map-shaped reply of write endpoints: the constructor stores code and msg under fixed
 * keys, the factories choose SUCCESS or ERROR with a default message, and put is overridden to
 * return this so data entries can be chained.
 */
package com.valnevo.totems.common.web.domain;

import java.util.HashMap;

/**
 * Reply of the write operations: code (0 success, -1 failure), msg and optional data.
 */
public class AjaxResult extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static final String CODE_TAG = "code";
    public static final String MSG_TAG = "msg";
    public static final String DATA_TAG = "data";

    public static final int SUCCESS = 0;
    public static final int ERROR = -1;

    public AjaxResult(int code, String msg) {
        super.put(CODE_TAG, code);
        super.put(MSG_TAG, msg);
    }

    public static AjaxResult success() {
        return new AjaxResult(SUCCESS, "操作成功");
    }

    public static AjaxResult error() {
        return error("操作失败");
    }

    public static AjaxResult error(String msg) {
        return new AjaxResult(ERROR, msg);
    }

    /**
     * Returning this instead of the previous value allows chains such as
     * AjaxResult.success().put(DATA_TAG, rows).
     */
    @Override
    public AjaxResult put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
