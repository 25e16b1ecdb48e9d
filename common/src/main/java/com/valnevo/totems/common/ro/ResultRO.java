package com.valnevo.totems.common.ro;

import java.io.Serializable;

/**
 * Answer of a remote call: success flag, message, payload and, for lists, the total count.
 */
public class ResultRO<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean success;
    private String message;
    private T data;
    private Integer total;

    public ResultRO() {
    }

    public ResultRO(Boolean success) {
        this.success = success;
    }

    public ResultRO(Boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /** An answer with the total count of a listing (the data follows by setData). */
    public ResultRO(Boolean success, Integer total) {
        this.success = success;
        this.total = total;
    }

    public ResultRO(Boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    /** A failed answer without message. */
    public static <T> ResultRO<T> fail() {
        return new ResultRO<>(false);
    }

    /** A failed answer with this message. */
    public static <T> ResultRO<T> fail(String message) {
        return new ResultRO<>(false, message);
    }

    /** A successful answer carrying data. */
    public static <T> ResultRO<T> success(T data) {
        return new ResultRO<>(true, null, data);
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "ResultRO{success=" + success + ", message='" + message + "', total=" + total + ", data=" + data + "}";
    }
}
