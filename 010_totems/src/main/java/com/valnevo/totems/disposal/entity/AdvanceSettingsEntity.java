package com.valnevo.totems.disposal.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * An advanced setting: a named parameter and its value (e.g. the next policy id of a device).
 */
@Data
public class AdvanceSettingsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String paramName;
    private String paramValue;
}
