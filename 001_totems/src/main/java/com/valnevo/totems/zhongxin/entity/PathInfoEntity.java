package com.valnevo.totems.zhongxin.entity;

import lombok.Data;

/**
 * One analysed path of a task (table path_info); analyzeStatus 0 not started, 1 success, 2 error,
 * 4 access, 7 no source subnet, 9 no destination subnet, 12 same subnet.
 */
@Data
public class PathInfoEntity {
    private Integer id;
    private Integer taskId;
    private String srcIp;
    private String dstIp;
    private Integer analyzeStatus;
}
