package com.valnevo.totems.api.anhui.dto;

import lombok.Data;

/**
 * A destination port range of the whale ip terms.
 */
@Data
public class DstPortsDTO {
    private String start;
    private String end;
}
