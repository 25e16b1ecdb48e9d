/*
 * Lists virtual-network documents from MongoDB one page at a time through the Spring Data
 * repository. The page is copied into NetworkVO objects, logged as JSON and returned in a
 * PageHelper PageInfo together with the total document count.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.common.utils.CopyBeanUtils;
import com.valnevo.totems.vmsdn.juniper.dao.mongo.SdnJuniperNetworkRepository;
import com.valnevo.totems.vmsdn.juniper.dao.mongo.SdnJuniperSubnetRepository;
import com.valnevo.totems.vmsdn.juniper.dto.PageDTO;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperNetwork;
import com.valnevo.totems.vmsdn.juniper.service.SdnNetworkService;
import com.valnevo.totems.vmsdn.juniper.vo.NetworkVO;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;

@Service
public class SdnNetworkServiceImpl implements SdnNetworkService {
    private static final Logger log = LoggerFactory.getLogger(SdnNetworkServiceImpl.class);

    @Autowired
    private SdnJuniperNetworkRepository sdnJuniperNetworkRepository;
    @Autowired
    private SdnJuniperSubnetRepository sdnJuniperSubnetRepository;
    @Autowired
    MongoTemplate mongoTemplate;

    @Override
    public PageInfo getList(PageDTO pageDTO) {
        // Spring Data pages start at zero while PageDTO counts from one. For example, currentPage
        // 2 with pageSize 20 becomes PageRequest.of(1, 20), which covers documents 20 to 39. A
        // currentPage below 1 makes the index negative, and PageRequest.of rejects that with
        // IllegalArgumentException.
        Pageable pageable = PageRequest.of(pageDTO.getCurrentPage() - 1, pageDTO.getPageSize());
        Page<SdnJuniperNetwork> pageNetworks = sdnJuniperNetworkRepository.findAll(pageable);
        List<SdnJuniperNetwork> networks = pageNetworks.getContent();
        List<NetworkVO> networkVOS = CopyBeanUtils.copyList(networks, NetworkVO.class);
        log.info("networkvos:{}", JSONObject.toJSONString(networkVOS));
        // The Spring Data page is rewrapped in a PageHelper PageInfo so callers get the same type
        // as the MySQL-backed list services.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setList(networkVOS);
        // The total counts every network document in the repository, since this listing applies no
        // filter.
        long count = sdnJuniperNetworkRepository.count();
        pageInfo.setTotal(count);
        return pageInfo;
    }
}
