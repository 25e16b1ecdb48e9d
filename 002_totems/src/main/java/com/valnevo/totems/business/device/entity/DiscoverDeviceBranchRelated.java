/*
 * Links a discovered device, given by uuid, name and IP, to the branch level it belongs to, under
 * a numeric row id; equality and hashing ignore both id and branchLevel.
 */
package com.valnevo.totems.business.device.entity;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;

@Data
public class DiscoverDeviceBranchRelated implements Serializable{

    private static final long serialVersionUID = -8712017211459518178L;

    /**
     * 主键ID
     */
    private Integer id;

    /**
     * 设备UUID
     */
    private String deviceUuid;

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * 设备IP（对象组）
     */
    private String deviceIp;


    /**
    * 设备所属层级
    * */
    private String branchLevel;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DiscoverDeviceBranchRelated that = (DiscoverDeviceBranchRelated) o;
        // Two rows for one device under different branch levels or ids compare equal, so a Set
        // keeps only one.
        return Objects.equals(deviceUuid, that.deviceUuid) &&
                Objects.equals(deviceName, that.deviceName) &&
                Objects.equals(deviceIp, that.deviceIp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceUuid, deviceName, deviceIp);
    }
}
