package com.valnevo.totems.disposal.blacklist.entity;

import java.util.Date;

import com.valnevo.totems.disposal.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A blacklist task: the values (comma-separated) to add to or delete from the blacklist of every
 * device of a scene, through the device's REST API.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class BlacklistTaskEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String uuid;
    private String name;
    private String scenesUuid;
    /** BlacklistTypeEnums code (add / delete). */
    private Integer type;
    /** BlacklistValueTypeEnums code. */
    private Integer valueType;
    private String value;
    /** Minutes the entry stays active (0 or null: for ever). */
    private Integer activeTime;
    /** 0 new, 1 dispatching, 2 all devices done, 3 failed, 4 partly done. */
    private Integer status;
    private String message;
    private String createUser;
    private Date createTime;
}
