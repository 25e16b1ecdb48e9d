/*
 * Pie and table data for the unused-object check: a total, plus one entry list for unreferenced
 * objects and one for empty objects.
 */
package com.valnevo.totems.patrol.dto;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 *未使用对象检查 --饼图表格
 */
@Getter
@Setter
public class DataObjectCheckPieDTO {
    private Integer total;//总数
    private List<DataUnrefObjectCheckPieDTO> dataUnrefObjectCheckPieDTOList;
    private  List<DataEmptyObjectCheckPieDTO> dataEmptyObjectCheckPieDTOList;

    @Override
    public String toString() {
        return super.toString();
    }
}
