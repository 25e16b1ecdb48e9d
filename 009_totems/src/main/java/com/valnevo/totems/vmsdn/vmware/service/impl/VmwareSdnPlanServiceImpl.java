/*
 * Passes plan reads and writes straight to VmwareSdnPlanMapper and, on the task-id read only,
 * turns the JSON text columns into object lists. The order service uses this service to insert,
 * delete, update the status of and read plans by task id.
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.vmsdn.vmware.dao.mysql.VmwareSdnPlanMapper;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPlanService;
import com.valnevo.totems.vmsdn.vmware.vo.PlanServiceVO;
import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VmwareSdnPlanServiceImpl implements VmwareSdnPlanService  {

	@Autowired
	private VmwareSdnPlanMapper vmwareSdnPlanMapper;

	@Override
	public List<VmwareSdnPlan> getVmwareSdnPlanListByTaskId(Integer taskId) {
		// Each plan's service JSON is parsed into serviceList, and its source and destination VM
		// JSON into VirtualMachineVo lists.
		List<VmwareSdnPlan> planList = vmwareSdnPlanMapper.getVmwareSdnPlanListByTaskId(taskId);
		for (VmwareSdnPlan plan: planList) {
			List<PlanServiceVO> serviceVOS = JSONObject.parseArray(plan.getService(), PlanServiceVO.class);
			plan.setServiceList(serviceVOS);

			String srcVirtualMachine = plan.getSrcVirtualMachine();
			// Null or blank VM text leaves the matching list unset rather than empty, so callers
			// must allow null lists.
			if(!StringUtils.isEmptyOrSpace(srcVirtualMachine)){
				plan.setSrcVirtualMachineList(JSONObject.parseArray(srcVirtualMachine,VirtualMachineVo.class));
			}
			String dstVirtualMachine = plan.getDstVirtualMachine();
			if(!StringUtils.isEmptyOrSpace(dstVirtualMachine)){
				plan.setDstVirtualMachineList(JSONObject.parseArray(dstVirtualMachine,VirtualMachineVo.class));
			}

		}

		return planList;
	}

	@Override
	public int updateByPrimaryKeySelective(VmwareSdnPlan vmwareSdnPlan) {
		return vmwareSdnPlanMapper.updateByPrimaryKeySelective(vmwareSdnPlan);
	}

	@Override
	public void deleteByTaskId(Integer taskId) {
		vmwareSdnPlanMapper.deleteByTaskId(taskId);
	}

	@Override
	public int insertSelective(VmwareSdnPlan vmwareSdnPlan) {
		return vmwareSdnPlanMapper.insertSelective(vmwareSdnPlan);
	}

	@Override
	public int addVmwareSdnPlanList(List<VmwareSdnPlan> list) {
        // The whole list is handed to the mapper in one call, and the int it returns is passed
        // back unchanged.
        return vmwareSdnPlanMapper.addVmwareSdnPlanList(list);
	}

    @Override
    public VmwareSdnPlan getVmwareSdnPlanListById(Integer id) {
        return vmwareSdnPlanMapper.getVmwareSdnPlanListById(id);
    }

    @Override
    public List<VmwareSdnPlan> selectPlansByTaskIds(List<Integer> taskIds) {
        return vmwareSdnPlanMapper.selectPlansByTaskIds(taskIds);
    }

    @Override
    public List<VmwareSdnPlan> getVmwareSdnPlanListBystatus(Integer status, Integer poolSize) {
        return vmwareSdnPlanMapper.getVmwareSdnPlanListBystatus(status,poolSize);
    }

    @Override
    public List<VmwareSdnPlan> getListByExcludeStatus(Integer status, Integer  taskId) {
        return vmwareSdnPlanMapper.getListByExcludeStatus(status, taskId);
    }
    @Override
	public int resetProcessStatus(Integer initStatus, Integer porcessStatus) {
		return vmwareSdnPlanMapper.resetProcessStatus(initStatus,porcessStatus);
	}

	@Override
	public void deleteById(Integer planId) {
		vmwareSdnPlanMapper.deleteById(planId);
	}

	@Override
	public void updateStatusByTaskId(Integer status, Integer taskId) {
		vmwareSdnPlanMapper.updateStatusByTaskId(status, taskId);
	}
}
