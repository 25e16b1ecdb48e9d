/*
 * Request parameters shared by the relation and zone_info endpoints. Which fields are required
 * depends on the validation group the caller checks.
 */
package com.valnevo.totems.taiji.dto;

import com.valnevo.totems.common.ValidatorFirstGroup;

import io.swagger.annotations.ApiModel;

import javax.validation.constraints.NotNull;

/**
 *
 * @Description //安全域与其他域之间的关系的，参数实体
 **/
@ApiModel("安全域与其他域之间的关系")
public class ZoneInfoDTO {

    /**
     * The two annotations make zoneUuid required under both the default group and
     * ValidatorFirstGroup.
     */
    @NotNull(message = "安全域uuid不能为空")
    @NotNull(message = "安全域uuid不能为空", groups = ValidatorFirstGroup.class)
    private String zoneUuid;

    /**
     * This is required only under ValidatorFirstGroup, so default-group validation accepts a null
     * recordId.
     */
    @NotNull(message = "安全域的风险检查记录id",groups = ValidatorFirstGroup.class)
    private String recordId;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }

    /**
     * This delegates to Object, so field values do not appear in logs.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
