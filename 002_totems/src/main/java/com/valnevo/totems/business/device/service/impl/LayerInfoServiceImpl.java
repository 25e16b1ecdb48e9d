package com.valnevo.totems.business.device.service.impl;

import com.valnevo.totems.business.device.dao.mysql.LayerNodeInfoMapper;
import com.valnevo.totems.business.device.service.LayerInfoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LayerInfoServiceImpl implements LayerInfoService {

    @Autowired
    LayerNodeInfoMapper layerNodeInfoMapper;

    /**
     * Returns the mapper's value as is, which may be null when no layer matches.
     */
    @Override
    public String getDefaultLayerUuidByBranchLevel(String branchLevel) throws Exception {

        return layerNodeInfoMapper.getDefaultLayerUuidByBranchLevel(branchLevel);
    }
}
