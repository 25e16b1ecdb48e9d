package com.valnevo.totems.security.entity;

import com.valnevo.totems.common.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * A security hole (vulnerability): its number, name, level, kind and when it was published.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SecurityHoleEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String uuid;
    private String holeNumber;
    private String name;
    private Integer level;
    private String holeType;
    private Date publishTime;
    private Date createTime;
    private Date updateTime;
}
