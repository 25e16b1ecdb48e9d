/*
 * Lombok data holder for a time type and a start and end time.
 */
package com.valnevo.totems.risk.danger.dto;

import lombok.Data;

import java.util.*;

@Data
public class ParamDataDto {
    private String timeType;
    private Long startTime;
    private Long endTime;
}
