package com.valnevo.totems.disposal.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * A white-list entry (no caller in this part).
 */
@Data
public class DisposalWhiteListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Integer type;
    private String ip;
}
