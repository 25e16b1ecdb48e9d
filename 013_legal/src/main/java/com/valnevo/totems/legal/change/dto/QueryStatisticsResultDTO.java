package com.valnevo.totems.legal.change.dto;

import lombok.Data;

/**
 * Answer of the policy server's report/policy/*-pie routes: success and the total of the pie.
 */
@Data
public class QueryStatisticsResultDTO {
    private Boolean success;
    private String message;
    private StatisticsData data;

    @Data
    public static class StatisticsData {
        private Integer total;
    }
}
