/*
 * Lombok @Data request for importing a host: its name, up to four ip addresses and its asset group
 * name.
 */
package com.valnevo.totems.basic.request;

import lombok.Data;

import java.util.*;

@Data
public class AssetHostImportRequest {
    protected String name;
    protected String ipAddress1;
    protected String ipAddress2;
    protected String ipAddress3;
    protected String ipAddress4;
    protected String assetGroupName;
}
