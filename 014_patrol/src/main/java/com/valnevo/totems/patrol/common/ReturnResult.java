package com.valnevo.totems.patrol.common;

import lombok.Data;

/**
 * Answer of every patrol controller: code, message and content.
 */
@Data
public class ReturnResult<T> {

    public static final ReturnResult<String> SUCCESS = new ReturnResult<>("success");

    private int code = 200;
    private String msg;
    private T content;

    public ReturnResult() {
    }

    public ReturnResult(T content) {
        this.content = content;
    }
}
