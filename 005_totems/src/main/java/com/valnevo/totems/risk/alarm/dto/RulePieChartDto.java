package com.valnevo.totems.risk.alarm.dto;

import lombok.Data;

@Data
public class RulePieChartDto {
    private String name;
    private Integer num;
}
