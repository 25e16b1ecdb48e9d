/*
 * Flat row of device data for export. Most coded values (status, import flag and the has-*
 * capability flags) are held as display strings. Lombok @Data supplies the accessors.
 */
package com.valnevo.totems.business.device.dto;

import lombok.Data;

@Data
public class DeviceExportDTO {
    private String deviceName;
    private String ipAddress;
    private String vendorName;
    private String deviceTypeStr;
    private Integer deviceTypeHandler;
    private String location;
    private String branchName;
    private String discoverProtocol;
    private String statusStr;
    private String isImportStr;
    private String sysDescr;
    /**
     * Unlike the flags below, the two levels stay raw integers.
     */
    private Integer deviceLevel;
    private Integer deployLevel;
    private String deviceModel;
    private String hasFilterLinkStr;
    private String hasArpStr;
    private String hasRouteStr;
    private String hasBridgeStr;
    private String hasLldpStr;
    private String hasCdpStr;
}
