/*
 * Counts for one object type in the graph: total, unreferenced and empty.
 */
package com.valnevo.totems.patrol.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * 未使用对象检查图形化展示
 */
@Getter
@Setter
public class DataObjectTypeGraphDTO {
    private Integer typeTotal;
    private Integer unRefNum;
    private Integer emptyNum;

    @Override
    public String toString() {
        return super.toString();
    }
}
