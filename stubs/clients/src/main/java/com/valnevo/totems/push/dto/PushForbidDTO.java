// Stand-in for the push server's API types (com.valnevo.totems.push / issued library), used by issued.send.IssuedEntranceService.
package com.valnevo.totems.push.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Push options of a ban command line: whether it is appended to what the device already has.
 */
@Data
public class PushForbidDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean isAppendCommandLine;
}
