package com.valnevo.totems.sdnx.dto;

import lombok.Data;

/**
 * A file of the SDNX system: its id and its name.
 */
@Data
public class IdAndNameDTO {
    private String id;
    private String name;
}
