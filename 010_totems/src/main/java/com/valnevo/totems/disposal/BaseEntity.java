package com.valnevo.totems.disposal;

import java.io.Serializable;

import lombok.Data;

/**
 * Paging of the list queries: page number and page size (PageHelper.startPage(page, limit)).
 */
@Data
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer page = 1;
    private Integer limit = 10;
}
