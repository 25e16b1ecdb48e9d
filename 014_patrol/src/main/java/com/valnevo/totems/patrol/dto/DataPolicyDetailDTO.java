package com.valnevo.totems.patrol.dto;

import java.util.List;

import lombok.Data;

/** Policies of one policy-check type found on a device. */
@Data
public class DataPolicyDetailDTO {
    private String name;
    private String total;
    private List<DataPolicyDetailSonDTO> dataPolicyDetailSonDTOList;
}
