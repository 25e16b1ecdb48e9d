package com.valnevo.totems.telecom.transfar.dto.assets;

import lombok.Data;

/**
 * Operating system of a transfar host.
 */
@Data
public class OsDTO {
    private String name;
    private String version;
    private String issueVersion;
}
