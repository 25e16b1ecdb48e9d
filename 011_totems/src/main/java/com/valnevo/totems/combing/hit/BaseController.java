package com.valnevo.totems.combing.hit;

import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the combing controllers: a logger and the JSON reply envelope.
 */
public abstract class BaseController {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Wraps a reply: status "0" is success ("" counts as "0"), "-1" failure; the payload goes
     * under "data".
     */
    protected JSONObject returnJSON(String status, JSONObject json, String errcode, String errmsg) {
        JSONObject result = new JSONObject();
        result.put("status", "".equals(status) ? "0" : status);
        result.put("errcode", errcode);
        result.put("errmsg", errmsg);
        result.put("data", json);
        return result;
    }
}
