package com.valnevo.totems.basic.request;

import lombok.Data;

import java.util.*;

/**
 * Public fields: ZoneAccessListServiceImpl.allFieldIsNotNull tells blank rows by Class.getFields().
 */
@Data
public class ZoneImportRequest {
    public String zoneName;
    public String zoneType;
    public String zoneDetail;
    public String upZone;
    public String address;
}
