package com.valnevo.totems.common.dto;

import java.io.Serializable;

import com.valnevo.totems.common.enums.MoveSeatEnum;
import lombok.Data;

/**
 * Settings of command-line generation: whether objects are created for the addresses and services,
 * and where the new policy goes.
 */
@Data
public class SettingDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean createObject;
    private MoveSeatEnum moveSeatEnum;
    private String swapRuleNameId;
}
