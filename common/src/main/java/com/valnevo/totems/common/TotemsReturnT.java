package com.valnevo.totems.common;

/**
 * The same result as ReturnT, under the name its callers use: code 0 is success, -1 failure,
 * msg the text shown to the user and data the payload.
 */
public class TotemsReturnT<T> extends ReturnT<T> {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("rawtypes")
    public static final TotemsReturnT SUCCESS = new TotemsReturnT<String>(SUCCESS_CODE, "Success");
    @SuppressWarnings("rawtypes")
    public static final TotemsReturnT FAIL = new TotemsReturnT<String>(FAIL_CODE, "fail");

    public TotemsReturnT() {
    }

    public TotemsReturnT(int code, String msg) {
        super(code, msg);
    }

    public TotemsReturnT(String errCode, String msg) {
        super(errCode, msg);
    }

    public TotemsReturnT(int code, String msg, T data) {
        super(code, msg, data);
    }

    public TotemsReturnT(T data) {
        super(data);
    }
}
