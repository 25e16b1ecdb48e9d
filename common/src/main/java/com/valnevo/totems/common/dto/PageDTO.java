/*
 * Both fields are boxed Integers, so either stays null when a caller leaves it unset; the
 * two-argument constructor sets both at once, and the getters return exactly what was stored, with
 * no default or range check.
 */
package com.valnevo.totems.common.dto;

import java.io.Serializable;

/**
 * A page of a listing: page number (from 1) and page size.
 */
public class PageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer page;
    private Integer psize;

    public PageDTO() {
    }

    public PageDTO(Integer page, Integer psize) {
        this.page = page;
        this.psize = psize;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPsize() {
        return psize;
    }

    public void setPsize(Integer psize) {
        this.psize = psize;
    }
}
