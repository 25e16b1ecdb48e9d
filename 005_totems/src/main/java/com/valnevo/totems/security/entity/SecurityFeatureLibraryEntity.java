package com.valnevo.totems.security.entity;

import com.valnevo.totems.common.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * A feature (signature) of the feature library that holes and patches are tied to.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SecurityFeatureLibraryEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String uuid;
    private String name;
    private String description;
    private Date createTime;
    private Date updateTime;
}
