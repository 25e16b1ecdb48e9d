package com.valnevo.totems.disposal.service;

import com.valnevo.totems.push.dto.PushCmdDTO;
import com.valnevo.totems.push.dto.PushResultDTO;

/**
 * @ClassName DisposalSendCommandService
 **/
public interface DisposalSendCommandService {

    /**
    * @Description: 黑白名单增加发送命令
    * @Param: [pushCmdDTO]
    * @return: com.valnevo.totems.push.dto.PushResultDTO
    */
    PushResultDTO routeNewOrOldExecuteByRegular(PushCmdDTO pushCmdDTO);
}
