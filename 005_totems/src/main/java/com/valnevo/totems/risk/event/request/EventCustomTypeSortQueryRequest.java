package com.valnevo.totems.risk.event.request;

import lombok.Data;

@Data
public class EventCustomTypeSortQueryRequest {
}
