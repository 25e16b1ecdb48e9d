package com.valnevo.totems.common.vo;

/**
 * Common answer of the controllers, common's ReturnT under the name this part imports: code 0 is success,
 * -1 (or FAIL_CODE) failure; a success carries no message.
 */
public class ReturnT<T> extends com.valnevo.totems.common.ReturnT<T> {

    private static final long serialVersionUID = 1L;

    public static final ReturnT<String> SUCCESS = new ReturnT<>(null);
    public static final ReturnT<String> FAIL = new ReturnT<>(FAIL_CODE, null);

    public ReturnT() {
    }

    public ReturnT(int code, String msg) {
        super(code, msg);
    }

    public ReturnT(int code, String msg, T data) {
        super(code, msg, data);
    }

    public ReturnT(T data) {
        super(SUCCESS_CODE, null, data);
    }
}
