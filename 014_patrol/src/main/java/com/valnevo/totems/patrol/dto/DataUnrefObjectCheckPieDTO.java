/*
 * Pairs a name with an Integer unrefNum as a mutable bean; both start null, and toString gives
 * Object's identity form, not the values.
 */
package com.valnevo.totems.patrol.dto;

public class DataUnrefObjectCheckPieDTO {

    private String name;

    private Integer unrefNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUnrefNum() {
        return unrefNum;
    }

    public void setUnrefNum(Integer unrefNum) {
        this.unrefNum = unrefNum;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
