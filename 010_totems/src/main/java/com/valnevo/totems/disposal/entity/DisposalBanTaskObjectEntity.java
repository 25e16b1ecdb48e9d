/*
 * Holds one ban task's tie to a firewall policy object: the banned IP, the target device and
 * policy, the address object and group, the IPs to add and delete in the next change, and a
 * dispatch status. Lombok generates accessors, equals/hashCode, toString and both constructors.
 */
package com.valnevo.totems.disposal.entity;

import com.valnevo.totems.disposal.BaseEntity;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.persistence.Transient;

/**
 *
 * @description 封禁任务关联对象实体
 *
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DisposalBanTaskObjectEntity extends BaseEntity{

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1325334070248208435L;

    @ApiModelProperty("主键id")
    private Integer id;

    @ApiModelProperty("封禁ip")
    private String srcIp;

    @ApiModelProperty("策略uuid")
    private String strategyUuid;

    @ApiModelProperty("设备UUID")
    private String deviceUuid;

    @ApiModelProperty("设备名")
    private String deviceName;

    @ApiModelProperty("设备IP")
    private String deviceIp;

    @ApiModelProperty("策略名")
    private String policyName;

    @ApiModelProperty("源地址对象")
    private String srcObjectName;

    @ApiModelProperty("uuid")
    private String uuid;

    @ApiModelProperty("ip数量")
    private Integer ipNumber;

    @ApiModelProperty("对象组名称")
    private String groupName;

    @ApiModelProperty("对象组uuid")
    private String groupUuid;

    @ApiModelProperty("状态，0新建未下发，1修改未下发，2已下发")
    private Integer status;

    /**
     * Marked transient, so JPA neither stores nor loads it; it stays null unless set in code.
     */
    @ApiModelProperty("策略名")
    @Transient
    private String banStrategyName;

    @ApiModelProperty("本次需要新增的IP")
    private String newIp;

    @ApiModelProperty("本次需要删除的IP")
    private String deleteIp;

    @ApiModelProperty("1正常ip 2子网 3网段")
    private Integer objType;

    @ApiModelProperty("1ipv4 2ipv6")
    private Integer ipType;

    /**
     * Unlike status, this code starts at 0, so 0 here means a source object, not an unset value.
     */
    @ApiModelProperty("封禁对象类型 0源对象 1目的对象 2双向对象")
    private Integer banObjType;
}
