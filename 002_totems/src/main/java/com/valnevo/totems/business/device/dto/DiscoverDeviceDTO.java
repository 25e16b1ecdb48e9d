/*
 * Holds one discovered network device as a Swagger-documented model: its identity, the discovery
 * task and matched rule, vendor, type, grouping, location and 0/1 flags for which kinds of network
 * data were collected, with Lombok supplying the accessors.
 */
package com.valnevo.totems.business.device.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so two
 * instances with equal values compare equal, and changing a field changes the hash code.
 */
@Data
@ApiModel("发现设备信息")
public class DiscoverDeviceDTO {

    @ApiModelProperty("设备uuid")
    private String deviceUuid;

    @ApiModelProperty("发现任务uuid")
    private String discoverTaskUuid;

    @ApiModelProperty("所属任务")
    private String taskName;

    @ApiModelProperty("匹配的规则uuid")
    private String discoverRegulationUuid;

    @ApiModelProperty("设备名称")
    private String deviceName;

    @ApiModelProperty("设备管理地址")
    private String ipAddress;

    @ApiModelProperty("厂商名称ID")
    private String vendorId;

    @ApiModelProperty("厂商")
    private String vendorName;

    /**
     * The type code is held as a String, so compare it as text, for example "3" for a switch, not
     * the number 3.
     */
    @ApiModelProperty(value = "设备类型", example = "0-防火墙/1-路由/2-负载/3-交换")
    private String deviceType;

    /**
     * Being a boxed Integer, this can be null when unset; values 1 to 3 name which probing steps
     * were combined.
     */
    @ApiModelProperty(value = "判断展示设备类型", example = "1-ping, 2-ping+snmp, 3-ping+snmp+reg")
    private Integer deviceTypeHandler;

    @ApiModelProperty("物理位置")
    private String location;

    @ApiModelProperty("所属分组层级")
    private String branchLevel;

    @ApiModelProperty("分组名称")
    private String branchName;

    @ApiModelProperty("发现协议")
    private String discoverProtocol;

    /**
     * Besides 0 and 1, the value 5 marks a device that was entered by hand.
     */
    @ApiModelProperty(value = "状态", example = "0离线，1在线，5手动输入")
    private Integer status;

    /**
     * java.util.Date is mutable, and the generated getter and setter pass the same instance
     * through.
     */
    @ApiModelProperty("更新时间")
    private Date modifiedDate;

    @ApiModelProperty(value = "是否有链路", example = "0无，1有")
    private Integer isImport;

    @ApiModelProperty("附属信息")
    private String elseInfo;

    @ApiModelProperty(value = "是否是最近新发现设备", example = "0-否，1-是")
    private Integer newDiscovery;

    @ApiModelProperty("分层层级")
    private Integer deviceLevel;

    @ApiModelProperty("部署层级")
    private Integer deployLevel;

    @ApiModelProperty("设备型号")
    private String deviceModel;

    @ApiModelProperty("cmdb设备型号")
    private String equipmentModel;

    @ApiModelProperty("机房位置")
    private String machineLocation;

    @ApiModelProperty(value = "获取基础数据方式", example = "snmp/ssh/api")
    private String scanType;

    /**
     * These flags are Integer rather than boolean, so null (unset) stays distinct from 0.
     */
    @ApiModelProperty(value = "是否有二三层链路", example = "0无，1有")
    private Integer hasFilterLink;

    @ApiModelProperty(value = "是否有ARP数据", example = "0无，1有")
    private Integer hasArp;

    @ApiModelProperty(value = "是否有路由数据", example = "0无，1有")
    private Integer hasRoute;

    @ApiModelProperty(value = "是否有MAC转发数据", example = "0无，1有")
    private Integer hasBridge;

    @ApiModelProperty(value = "是否有LLDP数据", example = "0无，1有")
    private Integer hasLldp;

    @ApiModelProperty(value = "是否有CDP数据", example = "0无，1有")
    private Integer hasCdp;

    @ApiModelProperty(value = "cmdb系统名称", example = "杭州分行总部-丽水二级分行-核心区")
    private String cmdbSysName;

    @ApiModelProperty("凭据uuid")
    private String credentialUuid;
}
