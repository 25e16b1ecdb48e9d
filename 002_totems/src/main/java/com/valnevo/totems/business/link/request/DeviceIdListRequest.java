/*
 * Carries a stream id, one device uuid and a list of device uuids as a request body documented for
 * Swagger.
 */
package com.valnevo.totems.business.link.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(value = "拓扑节点")
public class DeviceIdListRequest {

    @ApiModelProperty(value = "streamId")
    private String streamId;

    @ApiModelProperty(value = "设备uuid")
    private String deviceUuid;

    @ApiModelProperty(value = "设备uuid List")
    private List<String> deviceUuidList;

    /**
     * This is the only constructor, so callers must supply all three values, and it accepts nulls.
     * The list is stored as the same reference, so later changes the caller makes to that list
     * show through getDeviceUuidList.
     */
    public DeviceIdListRequest(String streamId, String deviceUuid, List<String> deviceUuidList) {
        this.streamId = streamId;
        this.deviceUuid = deviceUuid;
        this.deviceUuidList = deviceUuidList;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public List<String> getDeviceUuidList() {
        return deviceUuidList;
    }

    public void setDeviceUuidList(List<String> deviceUuidList) {
        this.deviceUuidList = deviceUuidList;
    }
}
