// Stand-in for the whale engine client library's JSON helper.
package com.valnevo.totems.whale.common.utils;

import com.alibaba.fastjson.JSON;

public class JsonObjectUtils {

    public static <T> T jsonToBean(String json, Class<T> type) {
        return json == null ? null : JSON.parseObject(json, type);
    }
}
