package com.valnevo.totems.common.dto.commandline;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A policy to write into a device, with the policy it may be merged into (mergeDTO), the property that the
 * merge adds to ("src", "dst" or "service"), and whether a new policy must be created all the same.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EditCommandlineDTO extends CommandlineDTO {

    private CommandlineDTO mergeDTO;

    private String mergeProperty;

    private boolean mustCreateFlag;
}
