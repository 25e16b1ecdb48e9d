/*
 * Stores the SDN configuration in MySQL through SdnConfigMapper. The first row returned by findAll
 * is treated as the active configuration, and a blank collect type is defaulted on save.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnConfigMapper;
import com.valnevo.totems.vmsdn.juniper.entity.SdnConfig;
import com.valnevo.totems.vmsdn.juniper.service.SdnConfigService;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SdnConfigServiceImpl implements SdnConfigService {
    private static final Logger log = LoggerFactory.getLogger(SdnConfigServiceImpl.class);

    @Autowired
    private SdnConfigMapper sdnConfigMapper;

    @Override
    public SdnConfig getConfig() {
        // With several rows only the first from findAll is used; with none, a new SdnConfig with
        // unset fields is returned instead of null.
        List<SdnConfig> sdnConfigs = sdnConfigMapper.findAll();
        if (ObjectUtils.isNotEmpty(sdnConfigs)) {
            return sdnConfigs.get(0);
        }
        return new SdnConfig();
    }

    @Override
    public void addOrUpdate(SdnConfig sdnConfig) {
        // A blank or null collect type is saved as "1".
        if (StringUtils.isBlank(sdnConfig.getCollectType())) {
            sdnConfig.setCollectType("1");
        }
        // There is no else branch: a config without an id is inserted and update still runs right
        // after, while a config with an id is only updated.
        if (null == sdnConfig.getId()) {
            sdnConfigMapper.insert(sdnConfig);
        }
        sdnConfigMapper.update(sdnConfig);
    }

    @Override
    public List<SdnConfig> findAll() {
        return sdnConfigMapper.findAll();
    }
}
