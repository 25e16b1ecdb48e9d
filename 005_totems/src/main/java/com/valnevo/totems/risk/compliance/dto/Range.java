/*
 * Lombok @Data start and end bounds, both kept as strings.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class Range {
    private String start;
    private String end;
}
