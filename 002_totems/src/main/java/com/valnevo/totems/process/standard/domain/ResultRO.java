package com.valnevo.totems.process.standard.domain;

import lombok.Data;

/**
 * Answer of the route API of the outside policy server (api.route.*): success flag, message,
 * data and total.
 */
@Data
public class ResultRO<T> {

    private Boolean success;

    private String message;

    private T data;

    private Integer total;
}
