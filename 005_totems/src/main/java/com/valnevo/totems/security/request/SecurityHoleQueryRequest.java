package com.valnevo.totems.security.request;

import lombok.Data;

/**
 * Filters of the hole list: number, name (parts of them), level and kind.
 */
@Data
public class SecurityHoleQueryRequest {
    private String holeNumber;
    private String name;
    private Integer level;
    private String holeType;
}
