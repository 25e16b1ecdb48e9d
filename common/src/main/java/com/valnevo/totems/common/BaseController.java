package com.valnevo.totems.common;

import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import com.alibaba.fastjson.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the parts' controllers: a logger, bean validation of request objects and the JSON
 * answer {status, data, errcode, errmsg} the front end reads ("0" is success, "-1" failure).
 */
public abstract class BaseController {

    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Checks obj against its javax.validation constraints (in the given groups, or the default group).
     *
     * @throws IllegalArgumentException with the messages of all violations, joined by ";"
     */
    protected void validatorParam(Object obj, Class<?>... groups) {
        if (obj == null) {
            throw new IllegalArgumentException("参数不能为空");
        }
        Set<ConstraintViolation<Object>> violations = VALIDATOR.validate(obj, groups);
        if (!violations.isEmpty()) {
            String msg = violations.stream().map(ConstraintViolation::getMessage).sorted()
                    .collect(Collectors.joining(";"));
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * The answer the front end reads. An empty status counts as success ("0"); null error fields
     * become empty strings.
     */
    protected JSONObject returnJSON(String status, Object data, String errcode, String errmsg) {
        JSONObject json = new JSONObject(true);
        json.put("status", status == null || status.isEmpty() ? "0" : status);
        json.put("data", data);
        json.put("errcode", errcode == null ? "" : errcode);
        json.put("errmsg", errmsg == null ? "" : errmsg);
        return json;
    }

    /** A success answer carrying data. */
    protected JSONObject returnSuccessJSON(Object data) {
        return returnJSON("0", data, "", "");
    }

    /**
     * Answer by numeric code: 0 carries obj as data; any other code is a failure whose message is obj
     * and whose errcode is the code.
     */
    protected JSONObject getReturnJSON(int code, Object obj) {
        if (code == 0) {
            return returnJSON("0", obj, "", "");
        }
        return returnJSON("-1", null, String.valueOf(code), obj == null ? "" : String.valueOf(obj));
    }
}
