/*
 * Lombok @Data time window made of Long start and end values.
 */
package com.valnevo.totems.common;

import lombok.Data;

@Data
public class TimeParamDto {
    private Long startTime;
    private Long endTime;
}
