/*
 * Holds one ban strategy on a device as a plain data record. Lombok's @Data generates getters,
 * setters, equals, hashCode and toString. The two constructor annotations add an empty constructor
 * and one that takes every field below in declared order. The Swagger annotations only label the
 * fields in generated API documentation.
 */
package com.valnevo.totems.disposal.entity;

import com.valnevo.totems.disposal.BaseEntity;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DisposalBanStrategyEntity extends BaseEntity {
    /**
     * If BaseEntity makes this class Serializable, a fixed ID keeps serialized instances readable
     * after the class's fields change.
     */
    private static final long serialVersionUID = 6126359349628549540L;
    @ApiModelProperty(value = "主键id")
    private Integer id;

    @ApiModelProperty(value = "uuid")
    private String uuid;

    @ApiModelProperty(value = "策略名")
    private String name;

    @ApiModelProperty(value = "对象数量")
    private Integer objectNumber;

    @ApiModelProperty(value = "对象组数量")
    private Integer groupNumber;

    @ApiModelProperty(value = "策略类型 0：源封禁 1：目的封禁")
    private Integer strategyType;

    /**
     * The strategy is tied to its device through this uuid, while deviceName and deviceIp are kept
     * beside it as plain strings.
     */
    @ApiModelProperty(value = "策略所属的设备")
    private String deviceUuid;

    @ApiModelProperty(value = "设备名")
    private String deviceName;

    @ApiModelProperty(value = "设备IP")
    private String deviceIp;

    @ApiModelProperty(value = "状态，0新建未下发，1修改未下发，2已下发")
    private Integer status;

    @ApiModelProperty(value = "策略设置ID")
    private Integer deviceZoneId;

    @ApiModelProperty(value = "源域")
    private String srcZone;

    @ApiModelProperty(value = "源域uuid")
    private String srcZoneUuid;

    @ApiModelProperty(value = "源接口")
    private String srcInterfaceName;

    @ApiModelProperty(value = "目的域")
    private String dstZone;

    @ApiModelProperty(value = "目的域uuid")
    private String dstZoneUuid;

    @ApiModelProperty(value = "目的接口")
    private String dstInterfaceName;

    @ApiModelProperty(value = "策略设置")
    private String position;

    @ApiModelProperty("策略设置类型")
    private String positionType;

    @ApiModelProperty(value = "地址组名")
    private String groupName;

    @ApiModelProperty(value = "地址对象名")
    private String objectName;

    @ApiModelProperty(value = "策略唯一性标识")
    private String uniqueId;

    @ApiModelProperty("设备的型号")
    private String modelNumber;

    @ApiModelProperty("1ipv4 2ipv6")
    private Integer ipType;

    @ApiModelProperty(value = "创建时间")
    private Date createTime;
}
