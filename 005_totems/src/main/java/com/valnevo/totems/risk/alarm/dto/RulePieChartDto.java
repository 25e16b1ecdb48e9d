package com.valnevo.totems.risk.alarm.dto;

import lombok.Data;

/**
 * One slice of the risk pie chart: a rule sort (id, name) and its number of risks.
 */
@Data
public class RulePieChartDto {
    private Integer id;
    private String name;
    private Integer num;
}
