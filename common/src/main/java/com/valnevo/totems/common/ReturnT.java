package com.valnevo.totems.common;

import java.io.Serializable;

/**
 * Result of a controller or service call: code 0 is success, -1 failure, msg the text shown to
 * the user and data the payload.
 */
public class ReturnT<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SUCCESS_CODE = 0;
    public static final int FAIL_CODE = -1;

    @SuppressWarnings("rawtypes")
    public static final ReturnT SUCCESS = new ReturnT<String>(SUCCESS_CODE, "Success");
    @SuppressWarnings("rawtypes")
    public static final ReturnT FAIL = new ReturnT<String>(FAIL_CODE, "fail");

    private int code;
    private String msg;
    private T data;
    /** Detail of a failure, e.g. the messages of the steps that failed. */
    private String sub_msg;

    public ReturnT() {
    }

    public ReturnT(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** A failure whose message is msg; errCode, the caller's own error key, is not kept. */
    public ReturnT(String errCode, String msg) {
        this.code = FAIL_CODE;
        this.msg = msg;
    }

    public ReturnT(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public ReturnT(T data) {
        this.code = SUCCESS_CODE;
        this.msg = "Success";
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

    public String getSub_msg() {
        return sub_msg;
    }

    public void setSub_msg(String sub_msg) {
        this.sub_msg = sub_msg;
    }

    @Override
    public String toString() {
        return "ReturnT [code=" + code + ", msg=" + msg + ", sub_msg=" + sub_msg + ", data=" + data + "]";
    }
}
