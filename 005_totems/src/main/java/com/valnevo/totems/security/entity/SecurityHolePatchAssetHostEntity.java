/*
 * Link row joining an asset uuid to a hole uuid and a patch uuid, with its own id, uuid and
 * creation time. equals and hashCode ignore BaseEntity's fields (callSuper = false).
 */
package com.valnevo.totems.security.entity;

import com.valnevo.totems.common.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * A host that a hole or patch concerns.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SecurityHolePatchAssetHostEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String uuid;
    private String securityHoleUuid;
    private String securityPatchUuid;
    private String assetUuid;
    private Date createTime;
}
