/*
 * Service over the recommended-policy mapper, covering inserts, updates, deletes and lookups by
 * task, plan, path info or id. The lookups by task and by plan also fill each row's source and
 * destination virtual-machine lists from the JSON text the row stores. selectByPathInfoId and
 * selectById return rows without that parsing.
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.vmsdn.vmware.dao.mysql.VmwareSdnRecommendPolicyMapper;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnRecommendPolicy;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnRecommendPolicyService;
import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VmwareSdnRecommendPolicyServiceImpl implements VmwareSdnRecommendPolicyService {

    @Autowired
    private VmwareSdnRecommendPolicyMapper recommendPolicyMapper;

    @Override
    public int deleteByTaskId(Integer taskId) {
        return this.recommendPolicyMapper.deleteByTaskId(taskId);
    }

    /**
     * Adds one row through the mapper's insert and returns its count; addRecommendPolicyList is
     * the batch form.
     */
    @Override
    public int addRecommendPolicy(VmwareSdnRecommendPolicy recommendPolicy) {
        return this.recommendPolicyMapper.insert(recommendPolicy);
    }

    @Override
    public List<VmwareSdnRecommendPolicy> selectByPathInfoId(Integer pathInfoId) {
        // Returns rows as the mapper gives them, without filling the virtual-machine lists.
        return this.recommendPolicyMapper.selectByPathInfoId(pathInfoId);
    }

    @Override
    public List<VmwareSdnRecommendPolicy> selectByTaskId(Integer taskId) {
        List<VmwareSdnRecommendPolicy> result = this.recommendPolicyMapper.selectByTaskId(taskId);
        // Null or empty results are returned as they are.
        if (CollectionUtils.isNotEmpty(result)) {
            for (VmwareSdnRecommendPolicy recommendPolicy : result) {
                String srcVirtualMachine = recommendPolicy.getSrcVirtualMachine();
                // Only text that StringUtils.isEmptyOrSpace rejects is parsed, and this loop
                // leaves the other rows' list fields untouched. Malformed JSON makes fastjson
                // throw.
                if (! StringUtils.isEmptyOrSpace(srcVirtualMachine)) {
                    recommendPolicy.setSrcVirtualMachineList(JSONObject.parseArray(srcVirtualMachine,
                            VirtualMachineVo.class));
                }

                String dstVirtualMachine = recommendPolicy.getDstVirtualMachine();
                if (! StringUtils.isEmptyOrSpace(dstVirtualMachine)) {
                    recommendPolicy.setDstVirtualMachineList(JSONObject.parseArray(dstVirtualMachine,
                            VirtualMachineVo.class));
                }
            }
        }
        return result;
    }

    @Override
    public List<VmwareSdnRecommendPolicy> selectByPlanId(Integer planId) {
        List<VmwareSdnRecommendPolicy> list = recommendPolicyMapper.selectByPlanId(planId);
        // Unlike selectByTaskId, this method makes no blank check. Each column is handed to
        // fastjson as it is and parsed through a TypeReference into a list of VirtualMachineVo.
        if (!CollectionUtils.isEmpty(list)){
            for (VmwareSdnRecommendPolicy policy : list) {
                policy.setSrcVirtualMachineList(JSON.parseObject(policy.getSrcVirtualMachine(), new TypeReference<List<VirtualMachineVo>>(){}));
                policy.setDstVirtualMachineList(JSON.parseObject(policy.getDstVirtualMachine(), new TypeReference<List<VirtualMachineVo>>(){}));
            }
        }
        return list;
    }

    @Override
    public int addRecommendPolicyList(List<VmwareSdnRecommendPolicy> entityList) {
        return recommendPolicyMapper.insertRecommendPolicyList(entityList);
    }

    @Override
    public List<VmwareSdnRecommendPolicy> selectById(Integer id) {
        return recommendPolicyMapper.selectById(id);
    }

    /**
     * The mapper's result is dropped, so callers get no count back.
     */
    @Override
    public void deleteByPlanId(Integer planId) {
        recommendPolicyMapper.deleteByPlanId(planId);
    }

    @Override
    public int updateSdnRecommendPolicy(VmwareSdnRecommendPolicy policy) {
        return recommendPolicyMapper.updateSdnRecommendPolicy(policy);
    }
}
