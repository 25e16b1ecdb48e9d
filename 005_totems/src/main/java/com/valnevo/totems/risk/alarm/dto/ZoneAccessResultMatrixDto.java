/*
 * Groups result cells by source zone. One instance names a source zone and lists one
 * ZoneAccessResultDto per destination zone, forming one row of a source-by-destination matrix.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModel;

import java.util.List;

@ApiModel
public class ZoneAccessResultMatrixDto {

    private String srcZoneUuid;

    private String srcZoneName;

    /**
     * Null until setDstZones is called; the setter stores the caller's list reference without
     * copying it.
     */
    private List<ZoneAccessResultDto> dstZones;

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

    public List<ZoneAccessResultDto> getDstZones() {
        return dstZones;
    }

    public void setDstZones(List<ZoneAccessResultDto> dstZones) {
        this.dstZones = dstZones;
    }
}
