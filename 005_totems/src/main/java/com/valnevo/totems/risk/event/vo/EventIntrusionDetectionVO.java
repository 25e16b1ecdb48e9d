package com.valnevo.totems.risk.event.vo;

import lombok.Data;

@Data
public class EventIntrusionDetectionVO {
}
