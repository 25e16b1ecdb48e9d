package com.valnevo.totems.risk.danger.entity.clickhouse;

import lombok.Data;

@Data
public class HostSoftwareRawObjJsonEntity {
}
