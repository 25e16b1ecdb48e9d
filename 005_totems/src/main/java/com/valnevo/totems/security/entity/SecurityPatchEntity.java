package com.valnevo.totems.security.entity;

import com.valnevo.totems.common.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * A patch: its number, name, level, the hole it repairs and when it was published.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SecurityPatchEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String uuid;
    private String patchNumber;
    private String name;
    private Integer level;
    private String securityHoleUuid;
    private Date publishTime;
    private Date createTime;
    private Date updateTime;
}
