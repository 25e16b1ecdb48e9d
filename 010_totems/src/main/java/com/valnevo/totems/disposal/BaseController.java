package com.valnevo.totems.disposal;

import com.alibaba.fastjson.JSONObject;

/**
 * Base of the disposal controllers: the shared JSON answers of common's BaseController, plus the
 * code-only form getReturnJSON(code).
 */
public abstract class BaseController extends com.valnevo.totems.common.BaseController {

    protected JSONObject getReturnJSON(int code) {
        return getReturnJSON(code, null);
    }
}
