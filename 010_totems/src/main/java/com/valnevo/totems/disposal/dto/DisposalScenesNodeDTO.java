package com.valnevo.totems.disposal.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * A device of a disposal scene: the scene and the device's uuid, name, IP and model.
 * Equal when all fields are equal (the callers de-duplicate with distinct()).
 */
@Data
public class DisposalScenesNodeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String scenesUuid;
    private String deviceUuid;
    private String name;
    private String ip;
    private String modelNumber;
}
