/*
 * Wraps a MyBatis mapper for SDN policy rows, passing most calls straight through and returning
 * the mapper's results. findAll pages with PageHelper. selectByPlanId turns the source and
 * destination virtual-machine JSON text stored on each row into VirtualMachineVo lists before
 * returning the rows.
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.vmsdn.vmware.dao.mysql.VmwareSdnPolicyMapper;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPolicy;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPolicyService;
import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VmwareSdnPolicyServiceImpl implements VmwareSdnPolicyService {
    @Autowired
    private VmwareSdnPolicyMapper vmwareSdnPolicyMapper;

    @Override
    public int deleteByTaskId(Integer taskId) {
        return this.vmwareSdnPolicyMapper.deleteByTaskId(taskId);
    }

    @Override
    public int insert(VmwareSdnPolicy vmwareSdnPolicy) {
        return this.vmwareSdnPolicyMapper.insert(vmwareSdnPolicy);
    }

    @Override
    public int insertList(List<VmwareSdnPolicy> vmwareSdnPolicyList) {
        return this.vmwareSdnPolicyMapper.insertList(vmwareSdnPolicyList);
    }

    @Override
    public PageInfo findAll(Integer currentPage, Integer pageSize) {
        // PageHelper applies paging to the next query run on the current thread, so this call must
        // stay directly before findAll. For example, page 2 with size 10 asks for rows 11 to 20.
        PageHelper.startPage(currentPage, pageSize);
        List<VmwareSdnPolicy> vmwareSdnPolicyList = this.vmwareSdnPolicyMapper.findAll();
        return new PageInfo(vmwareSdnPolicyList);
    }

    @Override
    public List<VmwareSdnPolicy> selectByPlanId(Integer planId) {
        List<VmwareSdnPolicy> result = this.vmwareSdnPolicyMapper.selectByPlanId(planId);
        // A null or empty result is returned unchanged, with no parsing.
        if (CollectionUtils.isNotEmpty(result)) {
            for (VmwareSdnPolicy vmwareSdnPolicy : result) {
                String srcVirtualMachine = vmwareSdnPolicy.getSrcVirtualMachine();
                // Blank columns are skipped, and this method leaves the list field unset for them.
                // Text that is not a JSON array of VirtualMachineVo makes fastjson throw, which
                // fails the whole call.
                if (! StringUtils.isEmptyOrSpace(srcVirtualMachine)) {
                    vmwareSdnPolicy.setSrcVirtualMachineList(JSONObject.parseArray(srcVirtualMachine,
                            VirtualMachineVo.class));
                }

                String dstVirtualMachine = vmwareSdnPolicy.getDstVirtualMachine();
                if (! StringUtils.isEmptyOrSpace(dstVirtualMachine)) {
                    vmwareSdnPolicy.setDstVirtualMachineList(JSONObject.parseArray(dstVirtualMachine,
                            VirtualMachineVo.class));
                }
            }
        }
        // Returns the same row objects, now carrying the parsed lists alongside the raw JSON
        // strings.
        return result;
    }

    @Override
    public int updateByPrimaryKeySelective(VmwareSdnPolicy vmwareSdnPolicy) {
        return this.vmwareSdnPolicyMapper.updateByPrimaryKeySelective(vmwareSdnPolicy);
    }

    @Override
    public int deleteByPlanId(Integer planId) {
        return this.vmwareSdnPolicyMapper.deleteByPlanId(planId);
    }
}
