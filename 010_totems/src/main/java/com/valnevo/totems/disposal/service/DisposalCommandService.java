package com.valnevo.totems.disposal.service;

import com.valnevo.totems.disposal.dto.DisposalCommandDTO;

import java.util.List;

/**
 * @ClassName DisposalCommandService
 **/
public interface DisposalCommandService {

    /**
     * 根据工单id获取命令
     * @param id 工单id
     * @return
     */
     List<DisposalCommandDTO> generateCommand (String id) throws Exception;

}
