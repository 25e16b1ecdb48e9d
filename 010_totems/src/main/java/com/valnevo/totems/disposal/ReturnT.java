package com.valnevo.totems.disposal;

/**
 * Result of a disposal controller call, common's ReturnT under the name the disposal code imports:
 * code 0 is success, -1 failure, msg the text shown to the user ("success" on success) and data the payload.
 */
public class ReturnT<T> extends com.valnevo.totems.common.ReturnT<T> {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("rawtypes")
    public static final ReturnT SUCCESS = new ReturnT<String>(SUCCESS_CODE, "success");
    @SuppressWarnings("rawtypes")
    public static final ReturnT FAIL = new ReturnT<String>(FAIL_CODE, "fail");

    public ReturnT() {
    }

    public ReturnT(int code, String msg) {
        super(code, msg);
    }

    public ReturnT(T data) {
        super(SUCCESS_CODE, "success", data);
    }
}
