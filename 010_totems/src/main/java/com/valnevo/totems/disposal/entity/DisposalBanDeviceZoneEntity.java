/*
 * Carries one record with a source and a destination side, each holding a zone name, zone UUID and
 * interface name, plus device, position and ban-type fields. Lombok generates accessors and both
 * constructors, and equals/hashCode compare only these fields, not BaseEntity's.
 */
package com.valnevo.totems.disposal.entity;

import com.valnevo.totems.disposal.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 *
 *@ClassName: DisposalBanDeviceZoneEntity
 *@Description: 禁发设备安全域实体类
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class DisposalBanDeviceZoneEntity extends BaseEntity {

    /**
     * Fixed so serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 6126359349628549540L;

    private Integer id;

    private String srcZone;

    private String srcZoneUuid;

    private String srcInterfaceName;

    private String dstZone;

    private String dstZoneUuid;

    private String dstInterfaceName;

    private String position;

    private String positionType;

    /**
     * Boxed Integer, so it is null when never set.
     */
    private Integer banType;

    private String deviceUuid;

    private String deviceName;

    private String modelNumber;

    @ApiModelProperty("创建时间")
    private Date createTime;

    private String vendorId;

}
