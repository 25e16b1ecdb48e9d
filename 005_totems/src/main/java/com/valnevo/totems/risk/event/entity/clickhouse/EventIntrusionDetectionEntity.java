package com.valnevo.totems.risk.event.entity.clickhouse;

import lombok.Data;

@Data
public class EventIntrusionDetectionEntity {
}
