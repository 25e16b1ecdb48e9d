package com.valnevo.totems.api.anhui.dto;

import lombok.Data;

/**
 * A protocol range of the whale ip terms.
 */
@Data
public class ProtocolsDTO {
    private String start;
    private String end;
}
