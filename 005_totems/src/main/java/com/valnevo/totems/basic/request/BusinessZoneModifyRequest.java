/*
 * Lombok @Data request to change a business zone's fields, carrying a list of zone uuids with it.
 */
package com.valnevo.totems.basic.request;

import lombok.Data;

import java.util.*;

@Data
public class BusinessZoneModifyRequest {
    private List<String> zoneUuidList;
    private String name;
    private String uuid;
    private String pUuid;
    private String miitLevel;
    private String remarks;

    /**
     * Named getpUuid so that JavaBeans introspection maps it to the property pUuid, as in
     * BusinessZoneEntity.
     */
    public String getpUuid() {
        return pUuid;
    }

    public void setpUuid(String pUuid) {
        this.pUuid = pUuid;
    }
}
