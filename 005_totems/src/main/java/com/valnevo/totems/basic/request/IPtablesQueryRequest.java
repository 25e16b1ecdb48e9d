/*
 * Lombok @Data query for iptables rules, filtered by ip, asset uuid and an array of uuids.
 */
package com.valnevo.totems.basic.request;

import lombok.Data;

import java.util.*;

@Data
public class IPtablesQueryRequest {
    private String ip;
    private String assetUuid;
    private String[] uuidList;
}
