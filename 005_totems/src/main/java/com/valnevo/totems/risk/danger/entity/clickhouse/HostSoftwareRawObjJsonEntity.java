/*
 * Lombok data holder for a ClickHouse row's stream id and uuid.
 */
package com.valnevo.totems.risk.danger.entity.clickhouse;

import lombok.Data;

@Data
public class HostSoftwareRawObjJsonEntity {
    private String streamId;
    private String uuid;
}
