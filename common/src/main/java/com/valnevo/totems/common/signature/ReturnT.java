package com.valnevo.totems.common.signature;

/**
 * The same result as com.valnevo.totems.common.ReturnT, under the name its callers use: code 0 is success, -1 failure,
 * msg the text shown to the user and data the payload.
 */
public class ReturnT<T> extends com.valnevo.totems.common.ReturnT<T> {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("rawtypes")
    public static final ReturnT SUCCESS = new ReturnT<String>(SUCCESS_CODE, "Success");
    @SuppressWarnings("rawtypes")
    public static final ReturnT FAIL = new ReturnT<String>(FAIL_CODE, "fail");

    public ReturnT() {
    }

    public ReturnT(int code, String msg) {
        super(code, msg);
    }

    public ReturnT(String errCode, String msg) {
        super(errCode, msg);
    }

    public ReturnT(int code, String msg, T data) {
        super(code, msg, data);
    }

    public ReturnT(T data) {
        super(data);
    }
}
