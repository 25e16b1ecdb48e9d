package com.valnevo.totems.combing.hit.dto;

import lombok.Data;

/**
 * Command lines to download as a text file, named after the device.
 */
@Data
public class DownloadCommandDTO {

    private String deviceName;

    private String command;
}
