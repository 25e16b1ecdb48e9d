/*
 * Holds a directed pair of device uuids for a link, together with a link type and a count, and
 * derives a single string key from the pair.
 */
package com.valnevo.totems.business.link.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "链路信息")
public class DiscoverTmpLinkDTO {

    @ApiModelProperty(value = "本端设备uuid")
    private String locDeviceUuid;

    @ApiModelProperty(value = "远端设备uuid")
    private String remDeviceUuid;

    private Integer linkType;

    /**
     * This is a primitive long, so an instance whose count was never set reads 0 rather than null.
     */
    @ApiModelProperty(value = "count")
    private long count;

    public Integer getLinkType() {
        return linkType;
    }

    public void setLinkType(Integer linkType) {
        this.linkType = linkType;
    }

    /**
     * Builds the key as the local uuid, two underscores, then the remote uuid: "a1" and "b2" give
     * "a1__b2". Swapping the two ends gives a different key, and an unset uuid appears as the text
     * null.
     */
    public String getSpliceDeviceUuid() {
        StringBuffer sb = new StringBuffer();
        sb.append(locDeviceUuid).append("__").append(remDeviceUuid);
        return sb.toString();
    }

    public String getLocDeviceUuid() {
        return locDeviceUuid;
    }

    public void setLocDeviceUuid(String locDeviceUuid) {
        this.locDeviceUuid = locDeviceUuid;
    }

    public String getRemDeviceUuid() {
        return remDeviceUuid;
    }

    public void setRemDeviceUuid(String remDeviceUuid) {
        this.remDeviceUuid = remDeviceUuid;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
