package com.valnevo.totems.telecom.basic.risk;

import lombok.Data;

/**
 * An asset group (business system), as posted to the risk server.
 */
@Data
public class AssetGroupEntity {
    private Integer id;
    private String name;
    private String description;
}
