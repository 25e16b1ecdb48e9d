package com.valnevo.totems.common;

import java.io.Serializable;

/**
 * Answer of every 002 endpoint and of the cluster calls between 002 nodes: a code (200 = success),
 * a message and the content.
 */
public class ReturnResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final ReturnResult SUCCESS = new ReturnResult(200, "success");

    public static final ReturnResult FAIL = new ReturnResult(500, "fail");

    private int code;

    private String msg;

    private T content;

    public ReturnResult() {
        this(200, "success");
    }

    public ReturnResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ReturnResult(T content) {
        this(200, "success");
        this.content = content;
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

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ReturnResult{code=" + code + ", msg='" + msg + "', content=" + content + "}";
    }
}
