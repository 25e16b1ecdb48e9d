/*
 * Lombok data holder: uuid, name, description and a list of string maps that keep insertion order.
 */
package com.valnevo.totems.risk.danger.dto;

import lombok.Data;

import java.util.*;

@Data
public class ButtonsDto {
    private String uuid;
    private String name;
    private String desc;
    private List<LinkedHashMap<String,String>> includeMapList;
}
