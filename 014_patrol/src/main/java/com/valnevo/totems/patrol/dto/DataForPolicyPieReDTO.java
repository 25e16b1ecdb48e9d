/*
 * Policy distribution pie: an overall total plus its statistics entries.
 */
package com.valnevo.totems.patrol.dto;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * 策略分布饼表
 */
@Getter
@Setter
public class DataForPolicyPieReDTO {
    private Integer total;
    private List<DataFromPolicyStatisticsDTO> statistics;

    @Override
    public String toString() {
        return super.toString();
    }
}
