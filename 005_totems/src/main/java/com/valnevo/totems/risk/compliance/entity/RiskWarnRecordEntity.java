/*
 * Warning record with a string id, status, remark, work time, and create and update times; Lombok
 * adds accessors, a builder, and no-argument and all-argument constructors.
 */
package com.valnevo.totems.risk.compliance.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.*;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RiskWarnRecordEntity {
    private String id;
    private Integer status;
    private String remark;
    private Date updateTime;
    private Date createTime;
    private String workTime;
}
