/*
 * One pie-chart entry: an object name and how many are empty.
 */
package com.valnevo.totems.patrol.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DataEmptyObjectCheckPieDTO {
    private String name;//名称
    private Integer emptyNum;//数量

    @Override
    public String toString() {
        return super.toString();
    }
}
