/*
 * One chart entry, with its name and value both held as strings.
 */
package com.valnevo.totems.patrol.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class DataPolicyForGraphDTO {
    private String name;
    private String value;
}
