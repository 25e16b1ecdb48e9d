/*
 * Lombok data holder for a custom type: integer id, uuid, name, level and sort value.
 */
package com.valnevo.totems.risk.event.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class CustomTypeSortEntity {
    private String uuid;
    private String customName;
    private String customLevel;
    private String customSort;
    private Integer id;
}
