package com.valnevo.totems.taiji.dto;

import lombok.Data;

/**
 * Query of the security zones an ip lies in.
 */
@Data
public class ZoneAccessQueryDTO {
    private String ip;
}
