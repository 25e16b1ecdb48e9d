package com.valnevo.totems.basic.request;

import lombok.Data;

import java.util.*;

@Data
public class ZoneImportRequest {
    protected String zoneName;
    protected String zoneType;
    protected String zoneDetail;
    protected String upZone;
    protected String address;
}
