// Stand-in for the push library (com.valnevo.totems.issued): the entry that sends a command line to a
// device over the executor (ssh/telnet) the PushCmdDTO names.
package com.valnevo.totems.issued.send;

import com.valnevo.totems.issued.dto.PushCommandRegularParamDTO;
import com.valnevo.totems.push.dto.PushCmdDTO;
import com.valnevo.totems.push.dto.PushResultDTO;

public interface IssuedEntranceService {

    /** Sends pushCmdDTO's command line and judges the echo with the model's regex parameters. */
    PushResultDTO routeNewExecuteByRegular(PushCmdDTO pushCmdDTO, PushCommandRegularParamDTO regularParamDTO);
}
