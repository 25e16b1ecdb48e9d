/*
 * Contract for SDN business work orders in MySQL. It covers lookup, paged listing, creation from a
 * DTO, updates, deletion, theme status changes, and a processing check.
 */
package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.dto.VmwareSdnBusinessDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnBusiness;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * Create returns the saved entity, the DTO-based update returns an int, and the entity-based
 * updates return nothing.
 */
public interface VmwareSdnBusinessService {

	VmwareSdnBusiness selectByPrimaryKey(Integer id);

	PageInfo getTaskList(SearchDTO searchDTO);

	List<VmwareSdnBusiness> getVmwareSdnBusinessByCategory(String category);

	VmwareSdnBusiness addVmwareSdnBusiness(VmwareSdnBusinessDTO vmwareSdnBusinessDTO);

	void updateByPrimaryKeySelective(VmwareSdnBusiness vmwareSdnBusiness);

	void deleteVmwareSdnBusinessById(Integer id);

	/**
	 * Updates a work order together with its list of plan rows in one call.
	 */
	void updateVmwareSdnBusinessById(VmwareSdnBusiness vmwareSdnBusiness, List<VmwareSdnPlan> vmwareSdnPlanList);

	void updateThemeStatusByTaskIds(Integer themeId, Integer themeStatus);

	VmwareSdnBusiness getTaskInfo(Integer id);

	int updateVmwareSdnBusiness(VmwareSdnBusinessDTO vmwareSdnBusinessDTO);

	/**
	 * Reports whether a task is in processing as a String rather than a boolean.
	 */
	String isTaskInProcessing(int id);
}
