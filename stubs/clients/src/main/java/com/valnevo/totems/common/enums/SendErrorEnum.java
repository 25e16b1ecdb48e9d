// Stand-in for the push server's API types (com.valnevo.totems.push / issued library), used by issued.send.IssuedEntranceService.
package com.valnevo.totems.common.enums;

/**
 * Why a command-line push failed.
 */
public enum SendErrorEnum {
    PUSH_CMD_FAIL("命令行下发失败"),
    UN_FILL_REG("未找到下发正则匹配"),
    CONNECT_FAIL("设备连接失败"),
    SYSTEM_ERROR("系统异常");

    private final String message;

    SendErrorEnum(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
