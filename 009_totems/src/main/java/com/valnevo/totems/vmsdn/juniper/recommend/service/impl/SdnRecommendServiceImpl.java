/*
 * Spring bean implementing SdnRecommendService; recommendPolicyByPathInfo takes one path DTO and
 * returns 0 without reading or changing it.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service.impl;

import com.valnevo.totems.vmsdn.juniper.recommend.dto.PathInfoTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnRecommendService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SdnRecommendServiceImpl implements SdnRecommendService {
    private static Logger logger = LoggerFactory.getLogger(SdnRecommendServiceImpl.class);

@Override
public int recommendPolicyByPathInfo(PathInfoTaskDTO task) {
    return 0;
}

}
