package com.valnevo.totems.patrol.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class PatrolAndNodeResultEntity {
    private String deviceUuid;
    private Boolean virtual;
    private String virtualName;
}
