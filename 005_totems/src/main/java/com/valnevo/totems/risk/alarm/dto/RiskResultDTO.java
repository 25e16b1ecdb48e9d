/*
 * Lombok @Data result of a risk task: task id, result, message and risk list.
 */
package com.valnevo.totems.risk.alarm.dto;

import lombok.Data;

import java.util.*;

@Data
public class RiskResultDTO {
    private Integer taskId;
    private String result;
    private String msg;
    private List<String> riskList;
}
