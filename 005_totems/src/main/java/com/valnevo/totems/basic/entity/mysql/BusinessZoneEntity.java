/*
 * Lombok @Data bean for a business zone with its name, level and remarks.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class BusinessZoneEntity {
    private String uuid;
    private String name;
    private String miitLevel;
    private String pUuid;
    private String remarks;

    /**
     * Named getpUuid so that JavaBeans introspection maps it to the property pUuid.
     */
    public String getpUuid() {
        return pUuid;
    }

    public void setpUuid(String pUuid) {
        this.pUuid = pUuid;
    }
}
