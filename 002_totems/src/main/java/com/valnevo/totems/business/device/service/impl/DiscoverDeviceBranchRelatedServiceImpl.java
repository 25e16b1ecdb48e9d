package com.valnevo.totems.business.device.service.impl;

import com.valnevo.totems.business.device.dao.mysql.DiscoverDeviceBranchRelatedMapper;
import com.valnevo.totems.business.device.entity.DiscoverDeviceBranchRelated;
import com.valnevo.totems.business.device.service.DiscoverDeviceBranchRelatedService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 网络设备服务实现类
 */
@Service
public class DiscoverDeviceBranchRelatedServiceImpl implements DiscoverDeviceBranchRelatedService {

    private final static Logger log = LoggerFactory.getLogger(DiscoverDeviceBranchRelatedServiceImpl.class);
    @Autowired
    private DiscoverDeviceBranchRelatedMapper discoverDeviceBranchRelatedMapper;

    /**
     * Returns the mapper's result unchanged; no validation happens before the insert.
     */
    @Override
    public int insertSelective(DiscoverDeviceBranchRelated record) {
        return discoverDeviceBranchRelatedMapper.insertSelective(record);
    }
}
