/*
 * Creates, lists, starts, pushes and deletes combined north-south (NS) and east-west (WE)
 * recommendation records. Insert checks how far the source and destination addresses fall inside
 * the cloud address set, then asks the REST service for an NS task, creates a WE business task
 * with one plan, or does both. It then stores a combined row that keeps the WE task id. Start and
 * push read the stored NS and WE ids and send each side to its own REST call or task pool. Listing
 * folds the two statuses into one value per row.
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.common.idgen.TotemsIdGen;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.common.utils.TrafficElementFactory;
import com.valnevo.totems.vmsdn.vmware.dao.mysql.EWSNRecommentMapper;
import com.valnevo.totems.vmsdn.vmware.dto.CloudAddsContainResult;
import com.valnevo.totems.vmsdn.vmware.dto.EWSNRecommentDTO;
import com.valnevo.totems.vmsdn.vmware.dto.VmwareSdnBusinessDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.AddRecommendTaskEntity;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.ServiceDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnBusiness;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;
import com.valnevo.totems.vmsdn.vmware.enums.CategoryEnum;
import com.valnevo.totems.vmsdn.vmware.enums.ContainType;
import com.valnevo.totems.vmsdn.vmware.enums.TaskStatusEnum;
import com.valnevo.totems.vmsdn.vmware.exception.DeleteProcessingException;
import com.valnevo.totems.vmsdn.vmware.exception.IPUnMatchException;
import com.valnevo.totems.vmsdn.vmware.service.CloudAddsManageService;
import com.valnevo.totems.vmsdn.vmware.service.EWSNRecommentService;
import com.valnevo.totems.vmsdn.vmware.service.RestApiService;
import com.valnevo.totems.vmsdn.vmware.service.VmwarePushTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareRecommendTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnBusinessService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPlanService;
import com.valnevo.totems.vmsdn.vmware.vo.PlanServiceVO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.page.PageMethod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EWSNRecommentServiceImpl implements EWSNRecommentService {

    /**
     * NS tasks are generated, started, pushed and queried only through this REST service; WE tasks
     * go through the business, plan and pool services below.
     */
    @Autowired
    RestApiService restApiService;

    @Autowired
    private VmwareSdnBusinessService businessService;

    @Autowired
    VmwareSdnPlanService vmwareSdnPlanService;

    @Autowired
    VmwarePushTaskService vmwarePushTaskService;

    @Autowired
    CloudAddsManageService cloudAddsManageService;

    /**
     * Reads and writes the combined NS/WE records, which are keyed by their own integer id.
     */
    @Autowired
    EWSNRecommentMapper mapper;

    @Autowired
    private VmwareRecommendTaskService recommendTaskService;

    @Autowired
    private TrafficElementFactory trafficElementFactory;

    private static Logger logger = LoggerFactory.getLogger(EWSNRecommentServiceImpl.class);

    /**
     * 新增待开通任务
     *
     * @param vmwareSdnBusiness
     * @return
     */
    @Override
    public JSONObject insertEWSNRecommendTask(AddRecommendTaskEntity vmwareSdnBusiness) {
        // Both containment types are compared below, and only FULL_CONTAIN and EXCLUSIVENESS lead
        // anywhere; any other type on either side ends in IPUnMatchException.
        CloudAddsContainResult result = cloudAddsManageService.getCloudAddsContainResult(vmwareSdnBusiness.getSrcIp(), vmwareSdnBusiness.getDstIp());
        logger.info("CloudAddsContainResult:{}", JSON.toJSONString(result));
        // Accepted pairs: dst full and src full give WE only; dst full and src disjoint give NS
        // then WE; both disjoint give NS only; src full and dst disjoint give NS then WE.
        if (result.getDstContainType().equals(ContainType.FULL_CONTAIN)) {// 目的地址完全在云内
            // 源地址完全在云内直接推荐WE策略
            if (result.getSrcContainType().equals(ContainType.FULL_CONTAIN)) {
                // The WE task is persisted at once and its id is written into the entity, so the
                // insert at the end stores the link.
                generateWETask(vmwareSdnBusiness);
            } else if (result.getSrcContainType().equals(ContainType.EXCLUSIVENESS)) {// 源地址与云无交集
                // 源地址与云无交集则先做南北向之间隔离,再推荐WE策略
                JSONObject nsResult = restApiService.generateNSTask(vmwareSdnBusiness);
                // A non-null NS result goes back to the caller unchanged, and no WE task or
                // combined row is created; only a null result lets the flow go on.
                if (nsResult != null) {
                    return nsResult;
                }
                generateWETask(vmwareSdnBusiness);
            }
            else {
                throw new IPUnMatchException("不满足以下开通条件之一：\n" +
                        "1.目的地址与云内无交集，源地址与云内无交集\n" +
                        "2.目的地址完全在云内，源地址与云无交集或完全在云内");
            }
        } else if (result.getDstContainType().equals(ContainType.EXCLUSIVENESS) &&
                result.getSrcContainType().equals(ContainType.EXCLUSIVENESS)) {// 目的地址与云无交集 源地址与云无交集，直接推荐南北向策略
            JSONObject nsResult = restApiService.generateNSTask(vmwareSdnBusiness);
            if (nsResult != null) {
                return nsResult;
            }
        } else if (result.getSrcContainType().equals(ContainType.FULL_CONTAIN) && result.getDstContainType().equals(ContainType.EXCLUSIVENESS)) {//目的地址与云无交集 源地址在云内,需先下地址策略南北向隔离 再生成WE微隔离下发策略到云
            JSONObject nsResult = restApiService.generateNSTask(vmwareSdnBusiness);
            if (nsResult != null) {
                return nsResult;
            }
            generateWETask(vmwareSdnBusiness);
        } else{
            throw new IPUnMatchException("不满足以下开通条件之一：\n" +
                    "1.目的地址与云内无交集，源地址与云内无交集\n" +
                    "2.目的地址完全在云内，源地址与云无交集或完全在云内");
        }
        // Reached only when no NS result was returned. The row is given status 0 and a fresh uuid
        // order number, and its service list is serialized to JSON, before the single insert.
        vmwareSdnBusiness.setStatus(0);
        vmwareSdnBusiness.setOrderNumber(TotemsIdGen.uuid());
        vmwareSdnBusiness.setCreateTime(new Date());
        vmwareSdnBusiness.setServices(JSON.toJSONString(vmwareSdnBusiness.getServiceList()));
        mapper.insertEWSNRecommendTask(vmwareSdnBusiness);
        return null;
    }

    /**
     * Must run before the mapper insert, because it is the only place here that sets weTaskId on
     * the entity.
     */
    private void generateWETask(AddRecommendTaskEntity entity) {
        VmwareSdnBusinessDTO vmwareSdnTask = generateWETaskDTO(entity);
        VmwareSdnBusiness vmwareSdnBusiness = businessService.addVmwareSdnBusiness(vmwareSdnTask);
        entity.setWeTaskId(vmwareSdnBusiness.getId());
    }

    /**
     * Builds a business DTO with APPLICATION category, NEW status, the theme, and the description
     * as its remark. It holds exactly one NEW plan from srcIp to dstIp with action "pass" and
     * isIpSegment 0. Theme "web" gives the plan name "web-subTask".
     */
    private VmwareSdnBusinessDTO generateWETaskDTO(AddRecommendTaskEntity entity) {
        VmwareSdnBusinessDTO vmwareSdnTask = new VmwareSdnBusinessDTO();
        List<VmwareSdnPlan> planList = new ArrayList<>();
        vmwareSdnTask.setCategory(CategoryEnum.APPLICATION.getDesc());
        vmwareSdnTask.setRemark(entity.getDescription());
        vmwareSdnTask.setStatus(TaskStatusEnum.NEW.getCode());
        vmwareSdnTask.setTheme(entity.getTheme());
        vmwareSdnTask.setCreateTime(new Date());
        VmwareSdnPlan plan = new VmwareSdnPlan();
        plan.setStatus(TaskStatusEnum.NEW.getCode());
        plan.setSrcIp(entity.getSrcIp());
        plan.setDstIp(entity.getDstIp());
        List<PlanServiceVO> serviceVOList = new ArrayList<>();
        // Each service becomes a plan service with its protocol converted by the traffic element
        // factory and its ports copied. An empty service list gives an empty list and the JSON
        // "[]".
        for (ServiceDTO service : entity.getServiceList()) {
            PlanServiceVO planService = new PlanServiceVO();
            planService.setProtocol(trafficElementFactory.getProtocolByProtocolRangePO(service.getProtocol()));
            planService.setSrcPort(service.getSrcPorts());
            planService.setDstPort(service.getDstPorts());
            serviceVOList.add(planService);
        }
        plan.setServiceList(serviceVOList);
        // The plan keeps the services twice, as objects and as a JSON string.
        plan.setService(JSON.toJSONString(serviceVOList));
        plan.setAction("pass");
        plan.setPlanName(entity.getTheme()+"-subTask");
        plan.setIsIpSegment(0);
        planList.add(plan);
        vmwareSdnTask.setVmwareSdnPlanList(planList);
        return vmwareSdnTask;
    }

    /**
     * 删除南北向/WE灭环境任务列表
     *
     * @param ids
     * @return
     */
    @Override
    public int deleteEWSNRecommendTaskById(String ids) {
        int cnt = 0;
        if (!StringUtils.isEmpty(ids)) {
            // The comma-separated ids are wrapped in brackets before parsing, so "3,5" becomes
            // "[3,5]".
            ids = String.format("[%s]", ids);
            List<String> idList = StringUtils.parseStringArrayList(ids);
            if (!CollectionUtils.isEmpty(idList)) {
                for (String id : idList) {
                    // A non-numeric id throws NumberFormatException here and ends the whole call.
                    Integer taskId = Integer.parseInt(id);
                    AddRecommendTaskEntity entity = selectEWSNRecommendTaskById(taskId);
                    // Ids with no stored row are skipped and not counted.
                    if (entity == null) {
                        continue;
                    }
                    logger.info("entity.getWeStatus()：{},entity.getStatus():{}", entity.getWeStatus(), entity.getStatus());
                    // A row is blocked if either its WE status or its NS status is UNTREATED or
                    // PROCESSING. The exception stops the loop, so any later ids are not examined.
                    if (Objects.equals(TaskStatusEnum.UNTREATED.getCode(), entity.getWeStatus()) ||
                            TaskStatusEnum.UNTREATED.getCode() == entity.getStatus() ||
                            Objects.equals(TaskStatusEnum.PROCESSING.getCode(), entity.getWeStatus()) ||
                            TaskStatusEnum.PROCESSING.getCode() == entity.getStatus()
                    ) {
                        throw new DeleteProcessingException("存在仿真中的任务，无法删除");
                    } else {
                        // The count adds up whatever the mapper reports for each deleted id.
                        cnt += mapper.deleteEWSNRecommendTaskById(taskId);
                    }
                }
            }
        }
        return cnt;
    }

    /**
     * 更新南北向/WE灭环境任务策略
     *
     * @param vmwareSdnBusiness
     * @return
     */
    @Override
    public int updateEWSNRecommendTask(AddRecommendTaskEntity vmwareSdnBusiness) {
        // Passes the entity straight to the mapper, with no status check like the one in deletion.
        return mapper.updateEWSNRecommendTask(vmwareSdnBusiness);
    }

    /**
     * 分页查询nswe开通任务列表
     *
     * @param vmwareSdnBusiness
     * @return
     */
    @Override
    public List<AddRecommendTaskEntity> selectEWSNRecommentTaskList(EWSNRecommentDTO vmwareSdnBusiness) {
        // PageHelper pages the next query run on this thread, so this call must stay directly
        // before the mapper select.
        PageMethod.startPage(vmwareSdnBusiness.getCurrentPage(), vmwareSdnBusiness.getPageSize());
        List<AddRecommendTaskEntity> list = mapper.selectEWSNRecommentTaskList(vmwareSdnBusiness);
        if(!CollectionUtils.isEmpty(list)){
            for(AddRecommendTaskEntity entity : list){
                // Each row's status field is overwritten with the combined value, so callers see
                // only one status per row.
                Integer weStatus = entity.getWeStatus();
                Integer nsStatus = entity.getStatus();
                Integer status = null;
                // NS status is compared in mapped-code form and WE status in raw-code form. A
                // failure on the NS side wins first, then a failure on the WE side, which is
                // returned as its mapped code.
                if(nsStatus!= null && (nsStatus.equals(TaskStatusEnum.FAILURE.getMapCode())||nsStatus.equals(TaskStatusEnum.PUSH_FAIL.getMapCode()))){
                    status = nsStatus;
                }
                if(status == null && weStatus!=null &&(weStatus.equals(TaskStatusEnum.FAILURE.getCode())||weStatus.equals(TaskStatusEnum.PUSH_FAIL.getCode()))){
                    // The raw WE code is turned into its mapped code through statusMap, so both
                    // sides use the same scale from here on.
                    status = TaskStatusEnum.statusMap.get(weStatus).getMapCode();
                }
                // Neither side failed. The WE code is mapped, and when both are present the
                // smaller mapped code wins: NS 2 with a WE code that maps to 5 gives 2. If only
                // one is present it is used, and if both are null the status stays null.
                if(status == null){
                    if(weStatus !=null){
                        weStatus = TaskStatusEnum.statusMap.get(weStatus).getMapCode();
                    }
                    if(nsStatus!=null && weStatus!=null){
                        status = nsStatus<weStatus?nsStatus:weStatus;
                    }else{
                        status = nsStatus==null?weStatus:nsStatus;
                    }
                }
                entity.setStatus(status);
            }
        }
        return list;
    }

    /**
     * 根据id查询南北向/WE灭环境任务策略
     *
     * @param id
     * @return
     */
    @Override
    public AddRecommendTaskEntity selectEWSNRecommendTaskById(Integer id) {
        return mapper.selectEWSNRecommendTaskById(id);
    }

    @Override
    public int startEWSNReocmmendTask(List<String> taskIdList) {
        // Returns how many ids went through without an exception; each failure is logged and the
        // loop goes on.
        int succCnt = 0;
        for (String taskid : taskIdList) {
            try {
                AddRecommendTaskEntity task = mapper.selectEWSNRecommendTaskById(Integer.parseInt(taskid));
                if (task == null) {
                    // A missing row is thrown so that the catch below logs it and leaves it out of
                    // the count.
                    throw new RuntimeException("根据taskid找不到工单,taskid=" + taskid);
                }
                Integer weTaskid = task.getWeTaskId();
                Integer nsTaskid = task.getNsTaskId();
                // The NS start runs before the WE steps, so if a WE step throws, the NS task has
                // already been started while the id is still not counted.
                if (nsTaskid != null) {
                    restApiService.startNSTask(nsTaskid);
                }
                if (weTaskid != null) {
                    // The WE business task is marked UNTREATED before it is queued for
                    // recommendation.
                    businessService.updateThemeStatusByTaskIds(TaskStatusEnum.UNTREATED.getCode(), weTaskid);
                    recommendTaskService.addRecommonTaskToPool(weTaskid);
                }
                succCnt++;
            } catch (Exception e) {
                logger.error("南北/东西仿真失败,taskid=" + taskid, e);
            }
        }
        return succCnt;
    }

    @Override
    public int pushEwsnRecommentTask(List<String> taskIdList) {
        // Same loop as starting: per-id failures are logged and skipped, and the result counts
        // only ids with no exception.
        int succCnt = 0;
        for (String taskid : taskIdList) {
            try {
                AddRecommendTaskEntity task = mapper.selectEWSNRecommendTaskById(Integer.parseInt(taskid));
                if (task == null) {
                    throw new RuntimeException("根据taskid找不到工单,taskid=" + taskid);
                }
                Integer weTaskid = task.getWeTaskId();
                Integer nsTaskid = task.getNsTaskId();
                if (nsTaskid != null) {
                    // NS push goes through REST, and the WE task is only added to the push pool;
                    // no status is changed here.
                    restApiService.pushNSRecommendTask(nsTaskid);
                }
                if (weTaskid != null) {
                    vmwarePushTaskService.addPushRecommonTaskToPool(weTaskid);
                }
                succCnt++;
            } catch (Exception e) {
                logger.error("南北/东西仿真策略下发失败,taskid=" + taskid, e);
            }
        }
        return succCnt;
    }

    @Override
    public JSONObject queryNSTaskByTaskID(int id) throws Exception {
        AddRecommendTaskEntity task = selectEWSNRecommendTaskById(id);
        if (task == null) {
            return null;
        }
        Integer nsTaskId = task.getNsTaskId();
        if (nsTaskId != null) {
            return restApiService.queryNSTaskById(nsTaskId);
        }
        return null;
    }

    @Override
    public List<VmwareSdnPlan> queryWETaskByTaskID(int id) {
        // The id goes straight to the plan lookup without reading the combined record, unlike
        // queryNSTaskByTaskID.
        return vmwareSdnPlanService.getVmwareSdnPlanListByTaskId(id);
    }
}
