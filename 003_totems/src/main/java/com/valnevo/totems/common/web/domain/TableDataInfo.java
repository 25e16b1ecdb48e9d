/*
 * Plain bean for one page of a list reply, filled through setters. total is set independently of
 * rows, so it can report the size of the whole query while rows holds a single page. code and msg
 * carry the status beside the data.
 */
package com.valnevo.totems.common.web.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list: the rows and the total count of the query.
 */
public class TableDataInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long total;

    private List<?> rows;

    private int code;

    private String msg;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<?> getRows() {
        return rows;
    }

    public void setRows(List<?> rows) {
        this.rows = rows;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
