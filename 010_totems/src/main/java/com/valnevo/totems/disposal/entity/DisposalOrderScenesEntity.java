package com.valnevo.totems.disposal.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * Link of a disposal task (centerUuid) to one of its scenes.
 */
@Data
public class DisposalOrderScenesEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String centerUuid;
    private String scenesUuid;
}
