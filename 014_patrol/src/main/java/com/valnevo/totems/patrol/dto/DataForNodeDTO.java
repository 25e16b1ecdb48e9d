/*
 * Report data for a single device, with its times and gather type held as text.
 */
package com.valnevo.totems.patrol.dto;

import java.util.List;

import lombok.Data;

/** Report overview of the checked device. */
@Data
public class DataForNodeDTO {
    private String uuid;
    private String deviceName;
    private String ip;
    private String type;
    private String vendorName;
    private String modelNumber;
    private String fileName;
    private String createTime;
    private String gatherTime;
    /**
     * Text here, while NodeEntity keeps gatherType as an Integer code.
     */
    private String gatherType;
}
