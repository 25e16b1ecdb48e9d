package com.valnevo.totems.common.commandline;

import com.valnevo.totems.common.dto.CmdDTO;

/**
 * A generator of device command lines for the policy a CmdDTO holds.
 */
public interface PolicyGenerator {

    String generate(CmdDTO cmdDTO);
}
