/*
 * Holds one device found by a discovery scan: its identity, vendor and type, links to the
 * discovery task and regulation, coded sync and import status, flags for non-empty ARP, route,
 * bridge, LLDP and CDP data, and the credential and CMDB name tied to it. Lombok @Data supplies
 * accessors and toString, while equals and hashCode are written by hand so that only the uuid,
 * name and IP address decide identity.
 */
package com.valnevo.totems.business.device.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import lombok.Data;

@Data
public class DiscoverDevice implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form's version check stable when fields
     * change.
     */
    private static final long serialVersionUID = -8712017211459518178L;
    /** 发现设备表ID */
    private String deviceUuid;

    /** 任务ID关联发现任务表 */
    private String discoverTaskUuid;

    /** 发现策略表ID */
    private String discoverRegulationUuid;

    /** 设备名称 */
    private String deviceName;

    /** IP地址 */
    private String ipAddress;

    /** 厂商id */
    private String vendorId;

    /** 生产商名称 */
    private String vendorName;

    /** 设备类型 */
    private String deviceType;

    /** 设备类型转换处理 */
    private Integer deviceTypeHandler;

    /** 所处位置 */
    private String location;

    /**
     * 设备所属层级
     */
    private String branchLevel;

    /** 发现协议 */
    private String discoverProtocol;

    /** 同步/不同步;0:未分配凭据 1:异常 2:成功 3:失败 4.暂未开启同步 */
    private Integer status;

    /** 发现时间，扫描完成时间 */
    private Date modifiedDate;

    /** 0 待入库 1待忽略 2然道设备 3已入库 4已忽略 */
    private Integer isImport;

    /** 其余描述信息，如果发现异常异常的错误信息记录。 */
    private String elseInfo;

    /**
     * 接口MAC
     */
    private String interfaceMac;
    /**
     * 接口MAC的MD5值
     */
    private String interfaceMacMd5;

    /**
     * 新发现设备 0 否 1 是
     */
    private Integer newDiscovery;
    /**
     * 设备级别 0:核心 1:边界 2:普通
     */
    private Integer deviceLevel;

    /**
     * 设备型号
     */
    private String deviceModel;

    /**
     * 设备部署方式
     */
    private Integer deployLevel;

    /**
     * 扫描类型
     */
    private String scanType;

    /**
     * 是否发送过命令,默认为0，未发送方式
     */
    private Integer hasFilterLink;

    /**
     * 非空arpTable
     */
    private Integer hasArp;

    /**
     * 非空routeTable
     */
    private Integer hasRoute;

    /**
     * 非空bridgeTable
     */
    private Integer hasBridge;

    /**
     * 非空lldpArray
     */
    private Integer hasLldp;

    /**
     * 非null CdpArray_mibElement
     */
    private Integer hasCdp;

    /**
     * 采集到的lldp中LldpBasicIpMib.PortIdSubtype.macAddress记录的id
     */
    private String lldpChassisId;

    /**
     * 对应cmdb设备的名称
     */
    private String cmdbSysName;

    /**
     * 凭据uuid
     */
    private String credentialUuid;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a
        // DiscoverDevice, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        DiscoverDevice that = (DiscoverDevice) o;
        return Objects.equals(deviceUuid, that.deviceUuid) &&
                Objects.equals(deviceName, that.deviceName) &&
                Objects.equals(ipAddress, that.ipAddress);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects land in the same bucket of a
        // HashSet or HashMap.
        return Objects.hash(deviceUuid, deviceName, ipAddress);
    }
}
