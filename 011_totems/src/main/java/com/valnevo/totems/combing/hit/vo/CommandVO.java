package com.valnevo.totems.combing.hit.vo;

import lombok.Data;

/**
 * Command lines generated for a narrowed policy.
 */
@Data
public class CommandVO {

    private String deviceName;

    private String command;
}
