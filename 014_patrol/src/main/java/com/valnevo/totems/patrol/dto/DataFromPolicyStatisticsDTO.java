/*
 * One statistics entry: a name, a count, and its share as text.
 */
package com.valnevo.totems.patrol.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class DataFromPolicyStatisticsDTO {
    private String name;
    private Integer value;
    private String percent;
}
