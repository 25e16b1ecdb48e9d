/*
 * Lombok @Data export query that adds a type to AssetGroupAccessQuery; equals and hashCode include
 * the parent's fields.
 */
package com.valnevo.totems.risk.asset.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.*;

@Data
@EqualsAndHashCode(callSuper = true)
public class AssetGroupAccessExportQuery extends AssetGroupAccessQuery {
    private Integer type;
}
