package com.valnevo.totems.common.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * The task a command line belongs to: its theme (work order number).
 */
@Data
public class TaskDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String theme;
}
