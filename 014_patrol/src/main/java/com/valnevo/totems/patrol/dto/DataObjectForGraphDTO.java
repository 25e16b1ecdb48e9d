/*
 * Graph data for the unused-object check: type names, type totals, and unreferenced and empty
 * counts keyed by string.
 */
package com.valnevo.totems.patrol.dto;

import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.Map;

/**
 * 未使用对象检查图形化展示
 */
@Getter
@Setter
public class DataObjectForGraphDTO {
    private List<String> typeName;
    private List<Integer> typeTotal;
    private Map<String,Integer> unRefNum;
    private Map<String,Integer> emptyNum;

    @Override
    public String toString() {
        return super.toString();
    }
}
