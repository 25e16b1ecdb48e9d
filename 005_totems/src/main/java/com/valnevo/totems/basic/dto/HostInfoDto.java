/*
 * Extends AssetIpInfoDto with three extra views of a host: an EventDstIpDto, a
 * HostSoftwareExposureDto and a CustomTypeSortDTO. Each is an independent field with a plain
 * getter and setter. Callers can fill any subset of them, and an unset view stays null.
 */
package com.valnevo.totems.basic.dto;

import com.valnevo.totems.risk.danger.dto.HostSoftwareExposureDto;
import com.valnevo.totems.risk.event.dto.CustomTypeSortDTO;
import com.valnevo.totems.risk.event.dto.EventDstIpDto;

/**
 * @desc: 主机ip详情Dto（扩张AssetIpInfoDto）
 */
public class HostInfoDto extends AssetIpInfoDto {
    private EventDstIpDto eventDstIpDto;
    private HostSoftwareExposureDto hostSoftwareExposureDto;
    private CustomTypeSortDTO customTypeSortDTO;


    public EventDstIpDto getEventDstIpDto() {
        return eventDstIpDto;
    }

    public void setEventDstIpDto(EventDstIpDto eventDstIpDto) {
        this.eventDstIpDto = eventDstIpDto;
    }

    public HostSoftwareExposureDto getHostSoftwareExposureDto() {
        return hostSoftwareExposureDto;
    }

    public void setHostSoftwareExposureDto(HostSoftwareExposureDto hostSoftwareExposureDto) {
        this.hostSoftwareExposureDto = hostSoftwareExposureDto;
    }

    public CustomTypeSortDTO getCustomTypeSortDTO() {
        return customTypeSortDTO;
    }

    public void setCustomTypeSortDTO(CustomTypeSortDTO customTypeSortDTO) {
        this.customTypeSortDTO = customTypeSortDTO;
    }
}
