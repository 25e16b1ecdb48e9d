/*
 * Lombok data holder for a district's matrix row: uuid, name, address scope, remark, id, and
 * create and update times.
 */
package com.valnevo.totems.risk.compliance.entity;

import lombok.Data;

import java.util.*;

@Data
public class RiskComplianceMatrixEntity {
    private String districtUuid;
    private String districtName;
    private String addressScope;
    private Date createTime;
    private Long id;
    private Date updateTime;
    private String remark;
}
