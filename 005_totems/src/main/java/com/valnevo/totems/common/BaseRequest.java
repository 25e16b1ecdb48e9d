package com.valnevo.totems.common;

import lombok.Data;

/**
 * Paged request body: page number, page size and the query value.
 */
@Data
public class BaseRequest<T> {
    private Integer page;
    private Integer limit;
    private T val;
}
