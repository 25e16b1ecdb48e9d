// Stand-in for the push library (com.valnevo.totems.issued): the regex parameters of a device model's
// command session, as the push server's "api/remote/regular/getParam" returns them.
package com.valnevo.totems.issued.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * promptRegEx: the device prompt ending each answer; errorRegEx: an echo line matching it means the
 * device refused a command; enableCommand: sent first when set.
 */
@Data
public class PushCommandRegularParamDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String modelNumber;
    private String promptRegEx;
    private String errorRegEx;
    private String enableCommand;
}
