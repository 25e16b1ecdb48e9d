package com.valnevo.totems.patrol.policyscore.service.execute;

import com.valnevo.totems.patrol.entity.NodeEntity;

import java.util.List;

/**
 * 提供针对宽松策略检查的操作服务接口
 *
 */
public interface LoosePolicyExecuteService {
    /**
     * @param listUuid
     * @param recordId
     * @param listNodeEntity
     * @param branchLevel
     */
    void executeCheck(List<String> listUuid, String recordId, List<NodeEntity> listNodeEntity, String branchLevel);

    /**
     * 是否stop
     * @param recordId
     * @return java.lang.Boolean
     */
    boolean executeStopCurrentCheck(String recordId);
}
