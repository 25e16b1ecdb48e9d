/*
 * Reads, saves and lists SdnConfig records, with getConfig returning a single one.
 */
package com.valnevo.totems.vmsdn.juniper.service;

import com.valnevo.totems.vmsdn.juniper.entity.SdnConfig;

import java.util.List;

public interface SdnConfigService {
    SdnConfig getConfig();
    void addOrUpdate(SdnConfig sdnConfig);
    List<SdnConfig> findAll();
}
