/*
 * Lombok data holder for a managed object: its info, name, type, adopted flag, id, and create and
 * update times.
 */
package com.valnevo.totems.risk.compliance.entity;

import lombok.Data;

import java.util.*;

@Data
public class RiskComplianceManageEntity {
    private String objectInfo;
    private String objectName;
    private Integer objectType;
    private Integer beAdopted;
    private Long id;
    private Date createTime;
    private Date updateTime;
}
