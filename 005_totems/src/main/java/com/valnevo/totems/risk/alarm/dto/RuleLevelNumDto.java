/*
 * Lombok @Data pair of a rule level and a count.
 */
package com.valnevo.totems.risk.alarm.dto;

import lombok.Data;

import java.util.*;

@Data
public class RuleLevelNumDto {
    private Integer level;
    private Integer num;
}
