package com.valnevo.totems.patrol.dto;

import java.util.List;

import lombok.Data;

/** Objects of one object-check type (unreferenced, empty) found on a device. */
@Data
public class DataObjectDetailDTO {
    private String name;
    private String code;
    private Integer total;
    private List<DataObjectDetailSonDTO> sonDTOList;
}
