/*
 * Lookup parameters naming a host group id, a business zone uuid and an IP address, each a plain
 * String with getter and setter on top of BaseDto.
 */
package com.valnevo.totems.basic.request;

import com.valnevo.totems.common.BaseDto;

public class IdTypeQueryRequest extends BaseDto {

    /**
     * All three start null; nothing here requires any one of them to be set.
     */
    private String assetGroupId;
    private String businessZoneUuid;
    private String ipAddress;

    /**
     * 主机组id
     *
     */
    public String getAssetGroupId() {
        return assetGroupId;
    }

    public void setAssetGroupId(String assetGroupId) {
        this.assetGroupId = assetGroupId;
    }

    /**
     * 业务域id
     * @return
     */
    public String getBusinessZoneUuid() {
        return businessZoneUuid;
    }

    public void setBusinessZoneUuid(String businessZoneUuid) {
        this.businessZoneUuid = businessZoneUuid;
    }

    /**
     * ip地址
     * @return
     */
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
