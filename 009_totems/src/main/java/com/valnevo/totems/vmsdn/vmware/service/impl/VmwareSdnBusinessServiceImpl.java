/*
 * Manages SDN work orders and their plan rows: it creates, edits, pages, reads, deletes and
 * updates the status of orders, keeping the plan table in step through VmwareSdnPlanService and
 * the policy, recommend-policy and push-task services. On create and on full edit, each plan gets
 * a default action, NEW status and its service list stored as JSON. For exact-match plans, the
 * source and destination addresses are turned into IPv4 ranges and looked up as virtual machines
 * through the recommend task service. Because @Transactional sits on the class, each public method
 * called through the Spring proxy runs in one transaction, so a runtime exception rolls back that
 * call's earlier writes.
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.common.enums.IPTypeEnum;
import com.valnevo.totems.common.enums.PushStatusEnum;
import com.valnevo.totems.common.enums.RevertStatusEnum;
import com.valnevo.totems.common.utils.IPUtil;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.common.utils.TrafficElementFactory;
import com.valnevo.totems.common.utils.VaildParamUtils;
import com.valnevo.totems.vmsdn.vmware.dao.mysql.VmwareSdnBusinessMapper;
import com.valnevo.totems.vmsdn.vmware.dao.mysql.VmwareSdnPlanMapper;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.dto.VmwareSdnBusinessDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnBusiness;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPushTask;
import com.valnevo.totems.vmsdn.vmware.enums.TaskStatusEnum;
import com.valnevo.totems.vmsdn.vmware.service.VmwareRecommendTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnBusinessService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPlanService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPolicyService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPushTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnRecommendPolicyService;
import com.valnevo.totems.vmsdn.vmware.vo.PlanServiceVO;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.alibaba.fastjson.JSONObject;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VmwareSdnBusinessServiceImpl implements VmwareSdnBusinessService {

    @Autowired
	private VmwareSdnBusinessMapper vmwareSdnBusinessMapper;

	@Autowired
	private VmwareSdnPlanService vmwareSdnPlanService;

	@Autowired
	private VmwareRecommendTaskService recommendTaskService;

	@Autowired
	private TrafficElementFactory trafficElementFactory;

	@Autowired
	private VmwareSdnPolicyService policyService;

	@Autowired
	private VmwareSdnRecommendPolicyService recommendPolicyService;

	@Autowired
	private VmwareSdnPushTaskService pushTaskService;

	@Autowired
	private VmwareSdnPlanMapper planMapper;

    @Autowired
    private Mapper dozerMapper;

	@Autowired
	VmwareSdnPushTaskService vmwareSdnPushTaskService;

	@Override
	public VmwareSdnBusiness selectByPrimaryKey(Integer id) {
		return vmwareSdnBusinessMapper.selectByPrimaryKey(id);
	}
    private static Logger logger = LoggerFactory.getLogger(VmwareSdnBusinessServiceImpl.class);

    @Override
    public List<VmwareSdnBusiness> getVmwareSdnBusinessByCategory(String category) {
        return vmwareSdnBusinessMapper.getVmwareSdnBusinessByCategory(category);
    }

    /**
     * Returns false for null or blank text; otherwise the decision is made by the factory's
     * isIpSegment with a limit of 256, and a true result later forces a plan out of exact
     * matching.
     */
    public boolean isBigIpSegment(String ips){
    	if(StringUtils.isEmptyOrSpace(ips)){
    		return false;
		}
    	return trafficElementFactory.isIpSegment(ips,256L);
	}

	@Override
	public VmwareSdnBusiness addVmwareSdnBusiness(VmwareSdnBusinessDTO vmwareSdnBusinessDTO) {
		VmwareSdnBusiness vmwareSdnBusiness = new VmwareSdnBusiness();
		Date date=new Date();
		dozerMapper.map(vmwareSdnBusinessDTO, vmwareSdnBusiness);
		vmwareSdnBusiness.setCreateTime(date);
		vmwareSdnBusiness.setCreateUser("admin");
		vmwareSdnBusiness.setStatus(TaskStatusEnum.NEW.getCode());
		// The order number is "A" followed by the creation time to the second, so a creation time
		// of 14:05:09 ends the number in 140509.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String orderNumber = "A"+simpleDateFormat.format(date);
		vmwareSdnBusiness.setOrderNumber(orderNumber);

		// The business row is inserted before the plans are touched because each plan copies
		// vmwareSdnBusiness.getId() as its task id.
		vmwareSdnBusinessMapper.insert(vmwareSdnBusiness);
		List<VmwareSdnPlan> vmwareSdnPlanList = vmwareSdnBusinessDTO.getVmwareSdnPlanList();
		// The DTO must carry a non-null plan list, or forEach throws before any plan is saved.
		vmwareSdnPlanList.forEach(vmwareSdnPlan -> {
			vmwareSdnPlan.setTaskId(vmwareSdnBusiness.getId());
			//判断编辑或新增时，动作是否为空，有值则覆盖默认值pass
			if(StringUtils.isEmpty(vmwareSdnPlan.getAction())){
				vmwareSdnPlan.setAction("pass");
			}
			vmwareSdnPlan.setStatus(TaskStatusEnum.NEW.getCode());
			// serviceList is kept only in memory, so it is serialised into the service column
			// here; the read paths parse it back with parseArray.
			vmwareSdnPlan.setService(JSONObject.toJSONString(vmwareSdnPlan.getServiceList()));
			String srcip = vmwareSdnPlan.getSrcIp();
			String dstip = vmwareSdnPlan.getDstIp();
			// A plan marked exact (0) is switched to segment (1) when either side is a big
			// segment, which also skips the virtual machine lookup below.
			if(vmwareSdnPlan.getIsIpSegment() != null && vmwareSdnPlan.getIsIpSegment() == 0 && ( isBigIpSegment(srcip) || isBigIpSegment(dstip))  ){
				logger.info("工单{},源IP：{},目的IP：{},被强制认定为大网段", vmwareSdnBusinessDTO.getTheme(),srcip,dstip);
				vmwareSdnPlan.setIsIpSegment(1);
			}
			//如果是精确匹配才需要获取虚机数据
			if(vmwareSdnPlan.getIsIpSegment() != null && vmwareSdnPlan.getIsIpSegment() == 0){
				// Exact-match plans need non-null source and destination strings, since split
				// would throw on null; each comma-separated entry becomes one IPv4 range.
				String[] srcVmArray = srcip.split(",");
				IP4AddressRangePO[] srcIp4AddressRangePOS =  new IP4AddressRangePO[srcVmArray.length];
				for (int i = 0; i < srcVmArray.length; i++) {
					srcIp4AddressRangePOS[i]=  trafficElementFactory.getIp4AddressRangePo(srcVmArray[i]);
				}
				Map srcVmMap = recommendTaskService.findVMByIpRange(Arrays.asList(srcIp4AddressRangePOS));
				// A null or empty result leaves the VM fields unset; a missing "vmList" or
				// "vmListNotFind" key is stored as the text "null" by String.valueOf.
				if(srcVmMap !=null && srcVmMap.size()>0){
					vmwareSdnPlan.setSrcVirtualMachine(String.valueOf(srcVmMap.get("vmList")));
					vmwareSdnPlan.setSrcLossIps(String.valueOf(srcVmMap.get("vmListNotFind")));
				}
				String[] dstIPArray = dstip.split(",");
				List<IP4AddressRangePO> dstIp4AddressRangePOS = new ArrayList<>();
				for (int i = 0; i < dstIPArray.length; i++) {
					// Entries that are neither a valid IP nor "any" are resolved as domain names
					// to IPv4 addresses, and a name that resolves to nothing adds no range.
					if (!VaildParamUtils.vaildIp(dstIPArray[i]) && !"any".equalsIgnoreCase(dstIPArray[i])) {
						List<String> ipStrs = IPUtil.converDomainToIp(dstIPArray[i], IPTypeEnum.IP4);
						if (CollectionUtils.isNotEmpty(ipStrs)) {
							for (String ip : ipStrs) {
								dstIp4AddressRangePOS.add(trafficElementFactory.getIp4AddressRangePo(ip));
							}
						}
					} else {
						dstIp4AddressRangePOS.add(trafficElementFactory.getIp4AddressRangePo(dstIPArray[i]));
					}
				}
				Map dstVmMap = recommendTaskService.findVMByIpRange(dstIp4AddressRangePOS);
				if(dstVmMap !=null && dstVmMap.size()>0){
					vmwareSdnPlan.setDstVirtualMachine(String.valueOf(dstVmMap.get("vmList")));
					vmwareSdnPlan.setDstLossIps(String.valueOf(dstVmMap.get("vmListNotFind")));
				}
			}
		});
		// All plans are inserted in one batch only after every plan has been filled in.
		vmwareSdnPlanService.addVmwareSdnPlanList(vmwareSdnPlanList);
		return vmwareSdnBusiness;
	}

	@Override
    public void updateByPrimaryKeySelective(VmwareSdnBusiness eastWestBusiness) {
        vmwareSdnBusinessMapper.updateByPrimaryKeySelective(eastWestBusiness);
    }

	@Override
	public void deleteVmwareSdnBusinessById(Integer taskId) {
		// Removes the order and, by task id, its plans, policies, recommended policies and push
		// tasks, all within this call's transaction.
		vmwareSdnBusinessMapper.deleteByPrimaryKey(taskId);
		vmwareSdnPlanService.deleteByTaskId(taskId);
		policyService.deleteByTaskId(taskId);
		recommendPolicyService.deleteByTaskId(taskId);
		pushTaskService.deleteByTaskId(taskId);
	}

	@Override
	public PageInfo getTaskList(SearchDTO searchDTO) {
		// A null or zero page number becomes 1, and a null or zero page size becomes 20.
		if (null == searchDTO.getCurrentPage() || 0 == searchDTO.getCurrentPage()) {
			searchDTO.setCurrentPage(1);
		}

		if (null == searchDTO.getPageSize() || 0 == searchDTO.getPageSize()) {
			searchDTO.setPageSize(20);
		}
		// PageHelper pages only the next query, so findAllBySearch must follow directly; the
		// per-task plan queries inside the loop are not paged.
		PageHelper.startPage(searchDTO.getCurrentPage(), searchDTO.getPageSize());
		List<VmwareSdnBusiness> lists = vmwareSdnBusinessMapper.findAllBySearch(searchDTO);
      for (VmwareSdnBusiness business: lists) {
          List<VmwareSdnPlan> planList = vmwareSdnPlanService.getVmwareSdnPlanListByTaskId(business.getId());
          for (VmwareSdnPlan plan: planList) {
              // The service JSON of each plan is parsed into serviceList for the caller.
              List<PlanServiceVO> serviceVOS = JSONObject.parseArray(plan.getService(), PlanServiceVO.class);
              plan.setServiceList(serviceVOS);
          }
          business.setPlanList(planList);
      }
		PageInfo pageInfo = new PageInfo(lists);
		pageInfo.setTotal(pageInfo.getTotal());
		pageInfo.setPages(pageInfo.getPages());
		return pageInfo;
	}
    /**
     * Cuts a list into consecutive groups of groupSize, with the last group holding the remainder;
     * groupSize must be positive. For 7 items and size 3, num is (7+2)/3 = 3 and the groups cover
     * indexes 0–2, 3–5 and 6.
     */
    public static List<List> splitList(List sourceList, int groupSize) {
        int length = sourceList.size();
        int num = (length + groupSize - 1)/groupSize ;
        List<List> newList = new ArrayList<>(num);
        for (int i = 0; i < num; i++) {
            // 开始位置
            int fromIndex = i * groupSize;
            // 结束位置
            int toIndex = (i + 1) * groupSize < length ? (i + 1) * groupSize : length ;
            // subList returns views backed by sourceList, so changes to the source show through
            // the groups.
            newList.add(sourceList.subList(fromIndex,toIndex)) ;
        }
        return  newList ;
    }
	@Override
	public void updateVmwareSdnBusinessById(VmwareSdnBusiness vmwareSdnBusiness, List<VmwareSdnPlan>  vmwareSdnPlanList){
      // The plans are replaced by deleting every plan of the task and inserting the given ones;
      // unlike create, no default action, status or VM lookup is applied, and an empty list leaves
      // the task with no plans.
      vmwareSdnBusinessMapper.updateByPrimaryKeySelective(vmwareSdnBusiness);
      vmwareSdnPlanService.deleteByTaskId(vmwareSdnBusiness.getId());
      if(CollectionUtils.isNotEmpty(vmwareSdnPlanList)) {
        for (VmwareSdnPlan plan : vmwareSdnPlanList) {
          plan.setService(JSONObject.toJSONString(plan.getServiceList()));
        }
        vmwareSdnPlanService.addVmwareSdnPlanList(vmwareSdnPlanList);
      }
	}

	@Override
	public void updateThemeStatusByTaskIds(Integer status, Integer taskId) {
		// Only id and status are set, so the selective update changes just the status, and the
		// same status is then written to every plan of the task.
		VmwareSdnBusiness business = new VmwareSdnBusiness();
		business.setId(taskId);
		business.setStatus(status);
		updateByPrimaryKeySelective(business);
		vmwareSdnPlanService.updateStatusByTaskId(status, taskId);
	}

	@Override
	public VmwareSdnBusiness getTaskInfo(Integer taskId) {
		VmwareSdnBusiness business = vmwareSdnBusinessMapper.selectByPrimaryKey(taskId);
		// An unknown id returns null; a task without plans is returned with planList left unset.
		if(business==null){
			return business;
		}
		List<VmwareSdnPlan> planList = vmwareSdnPlanService.getVmwareSdnPlanListByTaskId(business.getId());
		if(CollectionUtils.isEmpty(planList)){
			return business;
		}
			for (VmwareSdnPlan plan: planList) {
				List<PlanServiceVO> serviceVOS = JSONObject.parseArray(plan.getService(), PlanServiceVO.class);
				plan.setServiceList(serviceVOS);
			}
		business.setPlanList(planList);

		return business;
	}
	@Override
	public int updateVmwareSdnBusiness(VmwareSdnBusinessDTO vmwareSdnBusinessDTO) {

		// Old plans are removed directly through the plan mapper before the rebuilt list, enriched
		// in the same way as on create, is inserted.
		planMapper.deleteByTaskId(vmwareSdnBusinessDTO.getId());
		List<VmwareSdnPlan> vmwareSdnPlanList = vmwareSdnBusinessDTO.getVmwareSdnPlanList();
		vmwareSdnPlanList.forEach(vmwareSdnPlan -> {
			vmwareSdnPlan.setTaskId(vmwareSdnBusinessDTO.getId());
			//判断编辑或新增时，动作是否为空，有值则覆盖默认值pass
			if(StringUtils.isEmpty(vmwareSdnPlan.getAction())){
				vmwareSdnPlan.setAction("pass");
			}

			vmwareSdnPlan.setStatus(TaskStatusEnum.NEW.getCode());
			vmwareSdnPlan.setService(JSONObject.toJSONString(vmwareSdnPlan.getServiceList()));

			String srcip = vmwareSdnPlan.getSrcIp();
			String dstip = vmwareSdnPlan.getDstIp();
			if(vmwareSdnPlan.getIsIpSegment() != null && vmwareSdnPlan.getIsIpSegment() == 0 && ( isBigIpSegment(srcip) || isBigIpSegment(dstip))	){
				logger.info("工单{},源IP：{},目的IP：{},被强制认定为大网段", vmwareSdnBusinessDTO.getTheme(),srcip,dstip);
				vmwareSdnPlan.setIsIpSegment(1);
			}
			//如果是精确匹配才需要获取虚机数据
			if(vmwareSdnPlan.getIsIpSegment() != null && vmwareSdnPlan.getIsIpSegment() == 0){

				String[] srcVmArray = srcip.split(",");
				IP4AddressRangePO[] srcIp4AddressRangePOS =  new IP4AddressRangePO[srcVmArray.length];
				for (int i = 0; i < srcVmArray.length; i++) {
					srcIp4AddressRangePOS[i]=  trafficElementFactory.getIp4AddressRangePo(srcVmArray[i]);
				}
				Map srcVmMap = recommendTaskService.findVMByIpRange(Arrays.asList(srcIp4AddressRangePOS));
				if(srcVmMap !=null && srcVmMap.size()>0){
					vmwareSdnPlan.setSrcVirtualMachine(String.valueOf(srcVmMap.get("vmList")));
					vmwareSdnPlan.setSrcLossIps(String.valueOf(srcVmMap.get("vmListNotFind")));
				}

				// 目的虚机
				String[] dstIPArray = dstip.split(",");
				List<IP4AddressRangePO> dstIp4AddressRangePOS = new ArrayList<>();
				for (int i = 0; i < dstIPArray.length; i++) {
					if (!VaildParamUtils.vaildIp(dstIPArray[i]) && !"any".equalsIgnoreCase(dstIPArray[i])) {
						List<String> ipStrs = IPUtil.converDomainToIp(dstIPArray[i], IPTypeEnum.IP4);
						if (CollectionUtils.isNotEmpty(ipStrs)) {
							for (String ip : ipStrs) {
								dstIp4AddressRangePOS.add(trafficElementFactory.getIp4AddressRangePo(ip));
							}
						}
					} else {
						dstIp4AddressRangePOS.add(trafficElementFactory.getIp4AddressRangePo(dstIPArray[i]));
					}
				}
				Map dstVmMap = recommendTaskService.findVMByIpRange(dstIp4AddressRangePOS);
				if(dstVmMap !=null && dstVmMap.size()>0){
					vmwareSdnPlan.setDstVirtualMachine(String.valueOf(dstVmMap.get("vmList")));
					vmwareSdnPlan.setDstLossIps(String.valueOf(dstVmMap.get("vmListNotFind")));
				}
			}
		});
		vmwareSdnPlanService.addVmwareSdnPlanList(vmwareSdnPlanList);
		// Only id, category, theme and createUser are copied to the update entity, so status,
		// orderNumber and createTime stay as stored; the mapper's result is returned.
		VmwareSdnBusiness entity = new VmwareSdnBusiness();
		entity.setId(vmwareSdnBusinessDTO.getId());
		entity.setCategory(vmwareSdnBusinessDTO.getCategory());
		entity.setTheme(vmwareSdnBusinessDTO.getTheme());
		entity.setCreateUser(vmwareSdnBusinessDTO.getCreateUser());
		return vmwareSdnBusinessMapper.updateByPrimaryKeySelective(entity);
	}

	@Override
	public String isTaskInProcessing(int taskId) {
		VmwareSdnBusiness task = vmwareSdnBusinessMapper.selectByPrimaryKey(taskId);
		if (task != null) {
			if (task.getStatus() == TaskStatusEnum.PROCESSING.getCode() || task.getStatus() == TaskStatusEnum.UNTREATED.getCode()){
				return "仿真中";
			} else {
				// The push task is checked only when the task itself is not in simulation.
				VmwareSdnPushTask vmwareSdnPushTask = vmwareSdnPushTaskService.selectPushTaskByTaskId(taskId);
				if (vmwareSdnPushTask != null && (vmwareSdnPushTask.getPushStatus() == PushStatusEnum.PUSH_STATUS_PUSHING.getCode()
						|| vmwareSdnPushTask.getPushStatus() == RevertStatusEnum.REVERT_STATUS_REVERTING.getCode())) {
					return "下发/回滚中";
				}
			}
		} return null;
	}
}
