package com.valnevo.totems.disposal;

import java.io.Serializable;

/**
 * Result of a disposal controller call: code 0 is success, -1 failure, msg the text shown to the
 * user and data the payload.
 */
public class ReturnT<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SUCCESS_CODE = 0;
    public static final int FAIL_CODE = -1;

    @SuppressWarnings("rawtypes")
    public static final ReturnT SUCCESS = new ReturnT<String>(SUCCESS_CODE, "success");
    @SuppressWarnings("rawtypes")
    public static final ReturnT FAIL = new ReturnT<String>(FAIL_CODE, "fail");

    private int code;
    private String msg;
    private T data;

    public ReturnT() {
    }

    public ReturnT(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ReturnT(T data) {
        this.code = SUCCESS_CODE;
        this.msg = "success";
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
