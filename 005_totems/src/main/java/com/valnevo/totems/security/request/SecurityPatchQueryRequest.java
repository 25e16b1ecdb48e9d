package com.valnevo.totems.security.request;

import lombok.Data;

/**
 * Filters of the patch list: number, name (parts of them) and level.
 */
@Data
public class SecurityPatchQueryRequest {
    private String patchNumber;
    private String name;
    private Integer level;
}
