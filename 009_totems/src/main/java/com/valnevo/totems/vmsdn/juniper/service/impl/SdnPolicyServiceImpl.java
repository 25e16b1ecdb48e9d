/*
 * Pages MongoDB policy documents and the rules embedded in a single policy for list views. The
 * repository pages the policies with Spring Data paging. A policy's rules are loaded with the
 * whole document and paged in memory. Each total counts all policies, or all rules of that policy,
 * rather than the current page.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.common.utils.CopyBeanUtils;
import com.valnevo.totems.common.utils.PageUtils;
import com.valnevo.totems.vmsdn.juniper.dao.mongo.SdnJuniperNetworkRepository;
import com.valnevo.totems.vmsdn.juniper.dao.mongo.SdnJuniperPolicyRepository;
import com.valnevo.totems.vmsdn.juniper.dto.PageDTO;
import com.valnevo.totems.vmsdn.juniper.dto.SearchDTO;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperRule;
import com.valnevo.totems.vmsdn.juniper.service.SdnPolicyService;
import com.valnevo.totems.vmsdn.juniper.vo.SdnPolicyVO;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class SdnPolicyServiceImpl implements SdnPolicyService {
    @Autowired
    private SdnJuniperNetworkRepository sdnJuniperNetworkRepository;

    @Autowired
    private SdnJuniperPolicyRepository sdnJuniperPolicyRepository;

    @Autowired
    MongoTemplate mongoTemplate;

    /**
     * The DTO's page number starts at 1 while PageRequest starts at 0, so page 1 maps to index 0.
     * A page past the end leaves both list and total unset.
     */
    @Override
    public PageInfo getList(PageDTO pageDTO) {
        Pageable pageable = PageRequest.of(pageDTO.getCurrentPage()-1,pageDTO.getPageSize());
        Page<SdnJuniperPolicy> pagePolicys = sdnJuniperPolicyRepository.findAll(pageable);
        List<SdnJuniperPolicy> policys = pagePolicys.getContent();
        List<SdnPolicyVO> networkVOS = CopyBeanUtils.copyList(policys,SdnPolicyVO.class);
        PageInfo pageInfo = new PageInfo();
        if(ObjectUtils.isNotEmpty(networkVOS)){
            pageInfo.setList(networkVOS);
            // The total is the count of every policy in the collection, not of the current page.
            long count = sdnJuniperPolicyRepository.count();
            pageInfo.setTotal(count);
        }
        return pageInfo;
    }

    /**
     * Returns one page of the rules of the policy with the given uuid. With no policy id, or no
     * matching document, the result is empty.
     */
    @Override
    public PageInfo getRuleList(SearchDTO searchDTO) {
        List<SdnJuniperPolicy> policies = new ArrayList<>();
        String policyId = searchDTO.getPolicyId();
        PageInfo pageInfo = new PageInfo();
        if(null != policyId) {
            List<String> list = new ArrayList<>();
            list.add(""+policyId);
            Query query = new Query();
            query.addCriteria(Criteria.where("uuid").is(policyId));
            policies = mongoTemplate.find(query, SdnJuniperPolicy.class);
        }
        if(ObjectUtils.isNotEmpty(policies)){
            // If more than one document has the uuid, only the first one is used.
            List<SdnJuniperRule> sdnJuniperRules = policies.get(0).getSdnJuniperRules();
            if(ObjectUtils.isNotEmpty(sdnJuniperRules)){
                List<SdnJuniperRule> rules = PageUtils.getPage(sdnJuniperRules, searchDTO.getCurrentPage(), searchDTO.getPageSize());
                pageInfo.setList(rules);
            }
            // The total is the full rule count of the policy, so the client can page through rules
            // while receiving only one slice at a time.
            pageInfo.setTotal(sdnJuniperRules == null ? 0 : sdnJuniperRules.size());
        }
        return pageInfo;
    }
}
