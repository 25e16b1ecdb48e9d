// Stand-in for the push server's API types (com.valnevo.totems.push / issued library), used by issued.send.IssuedEntranceService.
package com.valnevo.totems.push.dto;

import java.io.Serializable;

import com.valnevo.totems.common.enums.SendErrorEnum;

import lombok.Data;

/**
 * The outcome of a push: result 0 is success (anything else failed), the device's echo and the
 * reason of a failure.
 */
@Data
public class PushResultDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int result;
    private String cmdEcho;
    private SendErrorEnum sendErrorEnum;
}
