/*
 * Lombok @Data bean describing one imported routing table and its nested base tables.
 */
package com.valnevo.totems.process.standard.domain;

import java.util.List;

import lombok.Data;

@Data
public class ImportedRoutingTableRO {
    String uuid;
    String deviceUuid;
    String deviceVersion;
    String primaryId;
    String collectType;
    String pluginGitId;
    String lineNumberStoreId;
    String rawImportTextRefId;
    /**
     * May be null, since nothing here initializes the list.
     */
    List<BaseRoutingTablesRO> baseRoutingTables;
}
