// Stand-in for the whale engine client library reply shape ImportedRoutingTableRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class ImportedRoutingTableRO {
    private String uuid;
    private String deviceUuid;
    private String rawImportTextRefId;
    private List<RoutingtableRO> baseRoutingTables;
}
