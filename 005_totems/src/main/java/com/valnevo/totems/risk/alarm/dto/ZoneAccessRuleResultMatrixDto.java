/*
 * Groups one source zone, by UUID and name, with a list of ZoneAccessRuleResultDto destination
 * entries, and @ApiModel exposes it to Swagger API docs.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModel;

import java.util.List;

@ApiModel
public class ZoneAccessRuleResultMatrixDto {
    private String srcZoneUuid;

    private String srcZoneName;

    private List<ZoneAccessRuleResultDto> dstZones;

    public String getSrcZoneUuid() {
        return srcZoneUuid;
    }

    public void setSrcZoneUuid(String srcZoneUuid) {
        this.srcZoneUuid = srcZoneUuid;
    }

    public String getSrcZoneName() {
        return srcZoneName;
    }

    public void setSrcZoneName(String srcZoneName) {
        this.srcZoneName = srcZoneName;
    }

    public List<ZoneAccessRuleResultDto> getDstZones() {
        return dstZones;
    }

    /**
     * The list reference is stored and returned directly, so changes made to it through either
     * side show in this object.
     */
    public void setDstZones(List<ZoneAccessRuleResultDto> dstZones) {
        this.dstZones = dstZones;
    }
}
