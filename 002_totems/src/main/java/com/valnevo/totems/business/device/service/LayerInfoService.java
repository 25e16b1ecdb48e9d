package com.valnevo.totems.business.device.service;

/**
 * Declares throws Exception, so callers must catch or propagate it.
 */
public interface LayerInfoService {

    /**
     * 根据分组层级，查找默认层级的uuid
     * @param branchLevel
     * @return
     * @throws Exception
     */
    String getDefaultLayerUuidByBranchLevel(String branchLevel) throws Exception ;
}
