/*
 * Request parameters for the risk-level endpoint, bound from the request form. All three fields
 * are @NotNull in the default group, so the controller's default validation rejects any request
 * that lacks one of them.
 */
package com.valnevo.totems.taiji.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 *
 * @Description //安全域获取高中低风险之间的关系，参数实体
 **/
@ApiModel("安全域信息获取等级信息")
public class ZoneForRecordDTO {

    @ApiModelProperty("zone_uuid安全域的uuid")
    @NotNull(message = "安全域uuid不能为空")
    private String zoneUuid;


    @ApiModelProperty("安全域名称")
    @NotNull(message = "安全域名称不能为空")
    private String zoneName;


    /**
     * Identifies a risk check record. With zoneUuid, it is the input for the access-rule query.
     */
    @ApiModelProperty("安全域的风险检查记录id")
    @NotNull(message = "安全域的风险检查记录recordId不能为空")
    private String recordId;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }

    /**
     * This delegates to Object, so logging the DTO shows its class and hash code, not its field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
