package com.valnevo.totems.combing.hit;

/**
 * Reply of the hit query endpoints, common's ReturnT under the name they import: code 0 success, -1 failure,
 * with a message or content (a success carries no message).
 */
public class ReturnT<T> extends com.valnevo.totems.common.ReturnT<T> {

    private static final long serialVersionUID = 1L;

    public static final ReturnT<String> FAIL = new ReturnT<>(FAIL_CODE, null);

    public ReturnT(int code, String msg) {
        super(code, msg);
    }

    public ReturnT(T data) {
        super(SUCCESS_CODE, null, data);
    }
}
