/*
 * Lombok @Data request carrying a business zone uuid and its new name.
 */
package com.valnevo.totems.basic.request;

import lombok.Data;

import java.util.*;

@Data
public class BusinessZoneRenameRequest {
    private String uuid;
    private String name;
}
