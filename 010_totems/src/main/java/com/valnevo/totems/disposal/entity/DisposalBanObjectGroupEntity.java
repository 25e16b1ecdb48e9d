/*
 * Lombok data holder for one ban object group record, tying a group of blocked addresses on a
 * device to its strategy, its delivery status and the addresses to add or remove this time.
 */
package com.valnevo.totems.disposal.entity;

import com.valnevo.totems.disposal.BaseEntity;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.persistence.Transient;

/**
 * Lombok generates accessors, equals, hashCode and toString from the fields below; the
 * all-arguments constructor takes every non-static field in declaration order, so reordering or
 * adding fields changes its parameter list.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
//对象组记录
public class DisposalBanObjectGroupEntity extends BaseEntity {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1325334070248208435L;


    @ApiModelProperty(value = "主键id")
    private Integer id;


    @ApiModelProperty(value = "封禁ip")
    private String srcIp;


    @ApiModelProperty(value = "对象组名")
    private String groupName;

    @ApiModelProperty(value = "对象组中的ip数量")
    private Integer groupIpNumber;

    @ApiModelProperty(value = "对象组中的对象数量")
    private Integer groupObjectNumber;

    @ApiModelProperty(value = "uuid")
    private String uuid;


    @ApiModelProperty(value = "设备UUID")
    private String deviceUuid;


    @ApiModelProperty(value = "设备名")
    private String deviceName;


    @ApiModelProperty(value = "设备IP")
    private String deviceIp;


    @ApiModelProperty(value = "策略名")
    private String groupStrategyName;


    @ApiModelProperty(value = "策略UUID")
    private String groupStrategyUuid;

    @ApiModelProperty(value = "状态，0新建未下发，1修改未下发，2已下发")
    private Integer status;

    @ApiModelProperty(value = "地址组引用对象集合")
    private String objectNames;

    /**
     * Marked with JPA's Transient, so a persistence provider leaves this field unmapped, while the
     * other fields here carry no such marker.
     */
    @Transient
    @ApiModelProperty(value = "策略名")
    private String banStrategyName;

    @ApiModelProperty(value = "本次需要新增的IP")
    private String newIp;

    @ApiModelProperty(value = "本次需要删除的IP")
    private String deleteIp;

    @ApiModelProperty(value = "1正常ip 2子网 3网段")
    private Integer objType;

    @ApiModelProperty(value = "1ipv4 2ipv6")
    private Integer ipType;

    @ApiModelProperty(value = "封禁对象类型 0源对象 1目的对象 2双向对象")
    private Integer banObjType;

}
