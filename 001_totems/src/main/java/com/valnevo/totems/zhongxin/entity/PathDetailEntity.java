package com.valnevo.totems.zhongxin.entity;

import lombok.Data;

/**
 * The analysis and verification detail (JSON) of a path (table path_detail).
 */
@Data
public class PathDetailEntity {
    private Integer id;
    private Integer pathInfoId;
    private String analyzePath;
    private String verifyPath;
}
