/*
 * Manages network discovery tasks, keeping their database rows, their SNMP credential rows and
 * their Quartz jobs in step. Create, update, enable, disable and delete each change the task row
 * first and then add, replace or remove the job whose name comes from getTaskJobName, so every
 * path must build that name from the same id and creation time. The job data map from
 * getDataMapByTask is built alongside the name and carries the task's identity and schedule text.
 * Task results are read back through the list, detail and log methods, while interrupt and run-now
 * act on an already scheduled job. Thread-pool cleanup removes ping and SNMP work whose executor
 * names share a per-address prefix.
 */
package com.valnevo.totems.business.task.service.impl;

import com.valnevo.totems.business.device.dao.mysql.DiscoverDeviceMapper;
import com.valnevo.totems.business.task.dao.mysql.DiscoverGroupCharMapper;
import com.valnevo.totems.business.task.dao.mysql.DiscoverSnmpParamMapper;
import com.valnevo.totems.business.task.dao.mysql.DiscoverTaskMapper;
import com.valnevo.totems.business.task.dto.DiscoverTaskDTO;
import com.valnevo.totems.business.task.dto.DiscoverTaskListDTO;
import com.valnevo.totems.business.task.dto.TaskScheduleDTO;
import com.valnevo.totems.business.task.entity.DiscoverGroupCharacter;
import com.valnevo.totems.business.task.entity.DiscoverSnmpParam;
import com.valnevo.totems.business.task.entity.DiscoverTask;
import com.valnevo.totems.business.task.enums.DiscoverTaskCycleEnum;
import com.valnevo.totems.business.task.enums.DiscoverTaskStatusEnum;
import com.valnevo.totems.business.task.enums.DiscoverTaskTypeEnum;
import com.valnevo.totems.business.task.job.QuartzManager;
import com.valnevo.totems.business.task.job.factory.DiscoverTaskJob;
import com.valnevo.totems.business.task.service.DiscoverTaskService;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedLatchRunnable;
import com.valnevo.totems.common.utils.CronUtil;
import com.valnevo.totems.discover.common.utils.DateUtils;
import com.valnevo.totems.discover.common.utils.IPUtil;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.discover.common.utils.TxtUtils;
import com.alibaba.fastjson.JSONObject;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.quartz.JobDataMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Spring service behind DiscoverTaskService; the write methods that touch both tables run in one
 * transaction so that task and credential changes roll back together.
 */
@Service
public class DiscoverTaskServiceImpl implements DiscoverTaskService {

    private static final Logger log = LoggerFactory.getLogger(DiscoverTaskServiceImpl.class);

    /**
     * Stop type passed to ExtendedExecutor.stop1 when cancelling range-scan work by prefix.
     */
    private static final String STOP_TYPE_STOP = "stop";

    /**
     * 发现任务 Mapper
     */
    @Autowired
    private DiscoverTaskMapper discoverTaskMapper;

    @Autowired
    private DiscoverSnmpParamMapper discoverSnmpParamMapper;

    @Autowired
    private DiscoverDeviceMapper discoverDeviceMapper;

    /**
     * Copies matching properties between DTOs and entities, both when creating a task and when
     * building list rows.
     */
    @Autowired
    private Mapper dozerMapper;

    /**
     * 定时任务管理类
     */
    @Autowired
    private QuartzManager quartzManager;

    @Autowired
    private DiscoverTaskJob discoverTaskJob;

    @Autowired
    private DiscoverGroupCharMapper discoverGroupCharMapper;

    /**
     * Directory prefix for scan log files; the task's file name is appended directly, with no
     * separator inserted, so the configured value must end with one or the stored name must begin
     * with one.
     */
    @Value("${scanLogDir}")
    private String scanLogDir;

    /**
     * 池化 snmp
     */
    @Autowired
    @Qualifier("discoverSnmpExecutor")
    private Executor discoverSnmpExecutor;

    /**
     * Must be a ThreadPoolTaskExecutor, like the SNMP executor, because stopSnmpThread casts both
     * to reach their queues.
     */
    @Autowired
    @Qualifier("discoverPingExecutor")
    private Executor discoverPingExecutor;

    @Autowired
    private ApplicationContext context;


    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnResult addDiscoverTask(DiscoverTaskDTO discoverTaskDTO) {

        // 入参校验
        ReturnResult resultData = checkDiscoverTaskDTO(discoverTaskDTO);
        // The check method can rewrite the DTO's cron and cycle, so it has to run before the DTO
        // is copied into the entity.
        if (resultData.getCode() != 200) {
            return resultData;
        }

        // 根据任务名称检查是否唯一
        DiscoverTask existTask = discoverTaskMapper.getByTaskName(discoverTaskDTO.getTaskName());
        if (existTask != null ) {
            resultData = new ReturnResult<>(500, "任务名称已存在");
            return resultData;
        }

        // 如果是种子设备发现方式,根据种子设备地址检查是否唯一
        if (discoverTaskDTO.getDiscoverType().intValue() == 1) {
            DiscoverTask existTask1 = discoverTaskMapper.getBySeedIp(discoverTaskDTO.getSeedDeviceIp());
            if (existTask1 != null ) {
                resultData = new ReturnResult<>(500, "存在相同种子设备IP的任务");
                return resultData;
            }
        }

        DiscoverTask task = new DiscoverTask();
        // The cron and cycle filled in by checkDiscoverTaskDTO arrive in the entity through this
        // copy.
        dozerMapper.map(discoverTaskDTO, task);

        task.setUuid(IdGenerator.uuid());
        task.setStatus(DiscoverTaskStatusEnum.ENABLE.getCode());
        Date curDate = new Date();
        task.setCreateDate(curDate);
        task.setModifiedDate(curDate);
        // 任务执行中状态:Normal = 0 Running = 1 Interrupted = 2
        task.setExecutingStatus(0);

        int insertTaskResult = discoverTaskMapper.insertSelective(task);
        if (insertTaskResult < 1) {
            resultData = new ReturnResult<>(500, "创建发现任务失败");
            return resultData;
        }

        // Credentials are linked to the task by its uuid, so they can be inserted only after the
        // uuid has been set above.
        addSnmpParams(discoverTaskDTO, task, curDate);

        // Reads the row back by uuid so that the job name and data map are built from the stored
        // row, including its id, which the job name depends on.
        DiscoverTask entity = discoverTaskMapper.getByUuid(task.getUuid());
        String jobName = getTaskJobName(entity);
        JobDataMap map = getDataMapByTask(entity);
        // New tasks are stored as enabled, so a job is always registered on creation, using the
        // cron worked out in checkDiscoverTaskDTO.
        quartzManager.addJob(jobName, discoverTaskJob.getClass().getName(), entity.getCron(), map);

        resultData = ReturnResult.SUCCESS;
        resultData.setContent(task);
        return resultData;
    }

    /**
     * Works out the schedule as a side effect on the DTO and returns success on every path. A
     * cycle task that has a schedule gets a cron built from that schedule and takes its cycle from
     * the schedule's job type. A one-time task gets a cron set 10 seconds after the current time.
     * Any other type leaves the DTO as it is.
     */
    private ReturnResult checkDiscoverTaskDTO(DiscoverTaskDTO discoverTaskDTO) {
        if (discoverTaskDTO.getType().equals(DiscoverTaskTypeEnum.CYCLE.getCode())
                && discoverTaskDTO.getTaskScheduleDto() !=null) {
            String cron = CronUtil.createCronExpression(discoverTaskDTO.getTaskScheduleDto());
            discoverTaskDTO.setCron(cron);
            discoverTaskDTO.setCycle(discoverTaskDTO.getTaskScheduleDto().getJobType());
        } else if (discoverTaskDTO.getType().equals(DiscoverTaskTypeEnum.DISPOSABLE.getCode())){
            String cron = CronUtil.getCronByCurrentDate(10);
            discoverTaskDTO.setCron(cron);
        }

        return ReturnResult.SUCCESS;
    }

    /**
     * 根据任务对象获取定时任务名称
     * 定时任务名称唯一性保障：任务id、存储任务时的时间戳
     *
     * @param task
     * @return
     */
    @Override
    public String getTaskJobName(DiscoverTask task) {
        if (task == null) {
            log.error("获取订阅job名称时，对象为空");
            return "";
        }
        // A null creation date would throw here, so the name can only be built for a task that has
        // been stored with its dates.
        Long time = task.getCreateDate().getTime();
        Integer id = task.getId() != null ? task.getId().intValue() : 0;
        // For example, id 7 with a creation time of 5000 ms gives "discoverTask_7_5000"; a task
        // with no id yet uses 0. Updates never change the id or the creation date, so the name
        // stays fixed for the task's lifetime.
        return "discoverTask_" + id + "_" + time;
    }

    /**
     * 根据discover task对象获取定时任务传递参数
     * 参数：id、taskUuid、taskName、cycleDesc、userId
     *
     * @param task
     * @return
     */
    @Override
    public JobDataMap getDataMapByTask(DiscoverTask task) {
        JobDataMap map = new JobDataMap();
        map.put("id", task.getId());
        map.put("taskUuid", task.getUuid());
        map.put("taskName", task.getTaskName());
        // The cycle description is worked out once when the job is registered; a later change to
        // the schedule shows up in the job only when this map is rebuilt.
        map.put("cycleDesc", getCycleDesc(task.getType(), task.getCycle(), task.getCron()));
        map.put("userId", task.getCreateUser());
        return map;
    }

    /**
     * 根据状态获取所有发现任务
     *
     * @param status    任务状态
     * @return
     */
    @Override
    public List<DiscoverTask> listByStatus(Integer status) {
        return discoverTaskMapper.listByStatus(status);
    }

    /**
     * 根据发现任务的uuid,获取相关联的凭证列表
     *
     * @param discoverTaskUuid
     * @return
     */
    @Override
    public List<DiscoverSnmpParam> listByDiscoverTaskUuid(String discoverTaskUuid) {
        return discoverSnmpParamMapper.listByDiscoverTaskUuid(discoverTaskUuid);
    }

    /**
     * 根据uuid返回任务信息
     *
     * @param uuid
     * @return
     */
    @Override
    public DiscoverTask getByUuid(String uuid) {
        return discoverTaskMapper.getByUuid(uuid);
    }

    /**
     * 根据 ids 修改任务状态
     * @param ids 按照逗号分隔
     * @param status 任务状态
     */
    @Override
    public ReturnResult changeStatus(String ids, int status) {
        if (StringUtils.isEmpty(ids)) {
            return new ReturnResult<>(500, "参数不能为空");
        }
        log.info("修改任务状态，ids:{},status:{}", ids, status);
        DiscoverTaskStatusEnum statusEnum = DiscoverTaskStatusEnum.getByCode(status);
        if (statusEnum == null) {
            return new ReturnResult<>(500, "状态错误");
        }
        // Each part is parsed with Integer.valueOf, so text that is not a number, including a
        // space after a comma, throws. The method is not transactional, so ids handled before the
        // bad one stay changed.
        String[] arr = ids.split(",");
        for (String idStr : arr) {
            Integer id = Integer.valueOf(idStr);
            DiscoverTask task = discoverTaskMapper.selectByPrimaryKey(id);
            if (task == null) {
                log.warn("根据id:{}查询发现设备任务为空", id);
                continue;
            }
            // Tasks that already have the requested status are skipped, so repeating an enable
            // does not register the job twice.
            if (!task.getStatus().equals(status)) {
                task.setStatus(status);
                task.setModifiedDate(new Date());
                discoverTaskMapper.updateByPrimaryKeySelective(task);

                String jobName = getTaskJobName(task);
                JobDataMap map = getDataMapByTask(task);
                if (status == DiscoverTaskStatusEnum.ENABLE.getCode()) {
                    // A one-time task's old cron may already have fired, so enabling it gives it a
                    // new one-shot cron 10 seconds ahead before the job is added.
                    if (task.getType().intValue() == DiscoverTaskTypeEnum.DISPOSABLE.getCode()) {
                        task.setCron(CronUtil.getCronByCurrentDate(10));
                    }
                    quartzManager.addJob(jobName, discoverTaskJob.getClass().getName(), task.getCron(), map);
                    log.info("启用发现任务，添加到定时任务中心,name:{}", jobName);
                    // 执行状态不一致，中断时状态为2，手动修改为0才能重新执行，应将中断状态改为正常状态
                    task.setExecutingStatus(0);
                    // Full update, so the new cron and the reset executing status written above
                    // are both saved.
                    discoverTaskMapper.updateByPrimaryKey(task);

                } else if (status == DiscoverTaskStatusEnum.DISABLE.getCode()) {
                    // Disabling removes the job by the same name it was added under and clears the
                    // executing status to null. Any other valid status code only updates the
                    // stored status and leaves the job alone.
                    quartzManager.deleteJob(jobName);
                    log.info("禁用发现任务，从定时任务中心删除,name:{}", jobName);
                    task.setExecutingStatus(null);
                    discoverTaskMapper.updateByPrimaryKey(task);
                }

            }

        }

        return ReturnResult.SUCCESS;
    }

    @Override
    public ReturnResult getTaskDetailByUuid(String taskUuid) {
        if (StringUtils.isEmpty(taskUuid)) {
            return new ReturnResult<>(500, "参数不能为空");
        }

        DiscoverTask task = discoverTaskMapper.getByUuid(taskUuid);
        if (task == null) {
            return new ReturnResult<>(500, "任务不存在");
        }

        List<DiscoverSnmpParam> snmpParamList = discoverSnmpParamMapper.listByDiscoverTaskUuid(taskUuid);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("task", task);
        jsonObject.put("snmpParamList", snmpParamList);

        // Rebuilds the schedule fields from the stored cycle and cron so that the caller can show
        // them again in an edit form.
        if (task != null) {
            TaskScheduleDTO scheduleDTO = CronUtil.getScheduleByCron(task.getCycle(), task.getCron());
            jsonObject.put("scheduleDTO", scheduleDTO);
        }

        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(jsonObject);
        return result;
    }

    @Override
    public ReturnResult getTaskLogByUuid(String taskUuid) {
        if (StringUtils.isEmpty(taskUuid)) {
            return new ReturnResult<>(500, "参数不能为空");
        }

        DiscoverTask task = discoverTaskMapper.getByUuid(taskUuid);
        if (task == null) {
            return new ReturnResult<>(500, "任务不存在");
        }
        String filePath = scanLogDir + task.getFile();
        String logContent = TxtUtils.readTxt(filePath);
        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(logContent);
        return result;
    }

    /**
     * 停止发现任务 实现线程的中断
     * @param ids 发现任务id，单个或list是ids，用逗号分割
     */
    @Override
    public ReturnResult interruptDiscoverTask(String ids) {
        if (StringUtils.isEmpty(ids)) {
            return new ReturnResult<>(500, "参数不能为空");
        }

        log.info("停止发现任务，入参ids:{}", ids);
        String[] arr = ids.split(",");
        for (String idStr : arr) {
            // Same comma-separated parsing as changeStatus: a bad id throws, and ids handled
            // before it stay changed.
            Integer id = Integer.valueOf(idStr);
            DiscoverTask task = discoverTaskMapper.selectByPrimaryKey(id);
            if (task == null) {
                log.warn("根据id:{}查询发现任务为空", id);
                continue;
            }
            // Only the running execution is interrupted; the job stays registered, so a cycle task
            // will fire again on its next trigger.
            quartzManager.interruptJob(getTaskJobName(task));
            // 执行状态为中断时的状态
            if (task.getType().intValue() == DiscoverTaskTypeEnum.CYCLE.getCode()) {
                task.setExecutingStatus(0);
            } else {
                task.setExecutingStatus(2);
            }
            task.setModifiedDate(new Date());
            // Stores the scan end as epoch milliseconds, the moment of the interrupt.
            task.setScanEndTime(System.currentTimeMillis());
            discoverTaskMapper.updateByPrimaryKey(task);
        }
        return ReturnResult.SUCCESS;
    }

    /**
     * 立即执行发现任务，添加到定时管理器中，立即执行一次
     * @param taskId 发现任务的id
     */
    @Override
    public ReturnResult nowActionDiscoverTask(Integer taskId) {
        DiscoverTask task = discoverTaskMapper.selectByPrimaryKey(taskId);
        if (task == null) {
            return new ReturnResult<>(500, "任务不存在");
        }
        // The disabled check has to come first: disabling sets the executing status to null, and
        // unboxing that in the next check would throw.
        if (task.getStatus().equals(DiscoverTaskStatusEnum.DISABLE.getCode())) {
            return new ReturnResult<>(500, "任务状态是禁用状态");
        }
        // Executing status 1 means running, so a second run is refused while one is in progress.
        if (task.getExecutingStatus().intValue() == 1) {
            return new ReturnResult<>(500, "任务正在执行中");
        }
        String jobName = getTaskJobName(task);
        JobDataMap map = getDataMapByTask(task);
        // A one-time job may have used up its trigger, so it is re-registered, or replaced, with a
        // cron three seconds ahead. A cycle job still exists and is simply fired once now.
        if (task.getType().equals(DiscoverTaskTypeEnum.DISPOSABLE.getCode())) {
            // 一次性订阅，变更任务cron表达式为当前3秒后实施
            String cron = CronUtil.getCronByCurrentDate(3);
            quartzManager.addOrUpdateJob(jobName, discoverTaskJob.getClass().getName(), cron, map);
        } else {
            quartzManager.nowAction(jobName, map);
        }
        return ReturnResult.SUCCESS;
    }

    @Override
    public List<DiscoverSnmpParam> listSnmpParam() {
        return discoverSnmpParamMapper.listAllPublicCommunity();
    }

    /**
     * 停止snmp线程池中的任务
     *
     * @param task
     */
    private void stopSnmpThread(DiscoverTask task) {
        // Only address-range tasks (discover type 2) start one ping and one SNMP unit of work per
        // address, so only they have per-address work to cancel.
        if (task.getDiscoverType().intValue() == 2) {
            ThreadPoolTaskExecutor pingExecutor = (ThreadPoolTaskExecutor) discoverPingExecutor;
            ThreadPoolTaskExecutor snmpExecutor = (ThreadPoolTaskExecutor) discoverSnmpExecutor;

            // The range is turned into numeric start and end addresses and walked in blocks of
            // 1000. A block starting at i collects i up to i + toIndex - 1, so a full block
            // starting at 0 holds the addresses numbered 0 to 999. The last block shrinks toIndex
            // to the distance left to the end.
            long[] ipStartEnd = IPUtil.getIpStartEnd(task.getAddressRange());
            long toIndex = 1000L;

            for (long i = ipStartEnd[0]; i <= ipStartEnd[1]; i += 1000L) {
                if (i + 1000L > ipStartEnd[1]) {
                    toIndex = ipStartEnd[1] - i;
                }
                // 截取subList
                List<String> sub = new ArrayList<>();

                String ipAddress = IPUtil.IPv4NumToString(i);
                sub.add(ipAddress);
                for (long j = i + 1; j < i + toIndex; j++) {
                    String ipAddress1 = IPUtil.IPv4NumToString(j);
                    sub.add(ipAddress1);
                }
                if (!sub.isEmpty()) {
                    for (String ip : sub) {
                        // 停止ping任务
                        String executorIdPingPre = task.getUuid() + "_ping_" + ip + "_";
                        stopRangeScanByPre(executorIdPingPre, pingExecutor);

                        // 停止snmp任务
                        String executorIdSnmpPre = task.getUuid() + "_snmp_" + ip + "_";
                        stopRangeScanByPre(executorIdSnmpPre, snmpExecutor);
                    }
                }
            }
        }
    }

    /**
     * 通过前缀 清除线程池中的线程
     * @param pre
     * @param taskExecutor
     */
    private void stopRangeScanByPre(String pre, ThreadPoolTaskExecutor taskExecutor) {
        // Two steps: stop1 signals work that already carries this prefix, and the queue sweep
        // below removes work not yet started so that it never runs.
        ExtendedExecutor.stop1(pre, STOP_TYPE_STOP);
        ThreadPoolExecutor executor = taskExecutor.getThreadPoolExecutor();
        BlockingQueue<Runnable> queue = executor.getQueue();
        queue.removeIf(runnable -> {
            // Every queued runnable must be an ExtendedLatchRunnable, or this cast throws inside
            // removeIf; every queued entry is also logged at info level on each sweep.
            ExtendedLatchRunnable extendedLatchRunnable = (ExtendedLatchRunnable) runnable;
            log.info("队列中任务名称：" + extendedLatchRunnable.getExecutorDto().toString() + "，要停止的线程名称前缀" + pre);
            return extendedLatchRunnable.getExecutorDto().toString().startsWith(pre);
        });
    }

    /**
     * 获取任务执行方式的简要说明
     *
     * @param type
     * @param cycle
     * @param cron
     * @return
     */
    private String getCycleDesc(Integer type, Integer cycle, String cron) {
        String desc = "";
        // The type must not be null, since it is unboxed here. A one-time task just shows its type
        // description. A cycle task is described from its schedule, and an unknown cycle code
        // shows "-".
        if (type.intValue() == DiscoverTaskTypeEnum.DISPOSABLE.getCode()) {
            desc = DiscoverTaskTypeEnum.DISPOSABLE.getDesc();
        } else {
            DiscoverTaskCycleEnum descEnum = DiscoverTaskCycleEnum.getByCode(cycle);
            if (descEnum != null) {
                TaskScheduleDTO scheduleDTO = CronUtil.getScheduleByCron(cycle, cron);
                desc = CronUtil.getDesc(scheduleDTO);
            } else {
                desc = "-";
            }
        }
        return desc;
    }

    /**
     * 根据 ids 删除发现任务
     * @param ids 按照逗号分隔
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnResult deleteDiscoverTaskByIds(String ids) {
        if (StringUtils.isEmpty(ids)) {
            return new ReturnResult<>(500, "参数不能为空");
        }
        log.info("删除发现任务，入参ids:{}", ids);

        String[] arr = ids.split(",");
        for (String idStr : arr) {
            Integer id = Integer.valueOf(idStr);
            DiscoverTask task = discoverTaskMapper.selectByPrimaryKey(id);
            if (task == null) {
                log.warn("根据id:{}查询发现任务为空", id);
                continue;
            }
            // 状态为启用才需要从定时任务中心删除
            if (task.getStatus().equals(DiscoverTaskStatusEnum.ENABLE.getCode())) {
                quartzManager.deleteJob(getTaskJobName(task));
            }

            // 删除善后
            discoverSnmpParamMapper.deleteByTaskUuid(task.getUuid());
            discoverTaskMapper.deleteByPrimaryKey(id);

        }

        return ReturnResult.SUCCESS;
    }

    /**
     * 更新发现任务
     *
     * @param discoverTaskDTO
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnResult updateDiscoverTask(DiscoverTaskDTO discoverTaskDTO) {
        // 入参校验
        ReturnResult returnResult = checkDiscoverTaskDTO(discoverTaskDTO);
        if (returnResult.getCode() != 200) {
            return returnResult;
        }
        if (StringUtils.isEmpty(discoverTaskDTO.getUuid())) {
            return new ReturnResult<>(500, "参数uuid不能为空");
        }
        DiscoverTask task = discoverTaskMapper.getByUuid(discoverTaskDTO.getUuid());
        if (task == null) {
            return new ReturnResult<>(500, "发现任务不存在");
        }

        task.setTaskName(discoverTaskDTO.getTaskName());
        // The two discovery modes exclude each other: a range task clears its seed fields, and a
        // seed task clears its range. Other type values leave these fields as they are.
        if (discoverTaskDTO.getDiscoverType().intValue() == 2) {
            task.setAddressRange(discoverTaskDTO.getAddressRange());
            task.setSeedDeviceIp("");
            task.setSeedDeviceName("");
        } else if (discoverTaskDTO.getDiscoverType().intValue() == 1) {
            task.setAddressRange("");
            task.setSeedDeviceIp(discoverTaskDTO.getSeedDeviceIp());
            task.setSeedDeviceName(discoverTaskDTO.getSeedDeviceName());
        }

        task.setDiscoverType(discoverTaskDTO.getDiscoverType());
        task.setDiscoverMethod(discoverTaskDTO.getDiscoverMethod());

        task.setIsEnableAgent(discoverTaskDTO.getIsEnableAgent());
        task.setAgentAddress(discoverTaskDTO.getAgentAddress());
        task.setLinkProtocol(discoverTaskDTO.getLinkProtocol());

        task.setRemark(discoverTaskDTO.getRemark());
        task.setEffectStartDate(discoverTaskDTO.getEffectStartDate());
        task.setEffectEndDate(discoverTaskDTO.getEffectEndDate());

        task.setType(discoverTaskDTO.getType());
        task.setCron(discoverTaskDTO.getCron());
        task.setCycle(discoverTaskDTO.getCycle());

        Date curDate = new Date();
        task.setModifiedDate(curDate);
        // 任务执行中状态:Normal = 0 Running = 1 Interrupted = 2 每次修改任务的时候都需要将执行状态清零
        task.setExecutingStatus(0);
        int result = discoverTaskMapper.updateByPrimaryKeySelective(task);
        if (result < 1) {
            return new ReturnResult<>(500, "编辑失败");
        }


        // 删除凭证，再根据输入插入
        discoverSnmpParamMapper.deleteByTaskUuid(task.getUuid());
        addSnmpParams(discoverTaskDTO, task, curDate);

        // 更新定时任务中心的 cron表达式
        String jobName = getTaskJobName(task);
        JobDataMap map = getDataMapByTask(task);
        // A disabled task gets no job here; enabling it later through changeStatus registers one
        // from the cron saved now.
        if (task.getStatus().intValue() == DiscoverTaskStatusEnum.ENABLE.getCode()) {
            log.info("修改发现任务时，状态是启用，则覆盖到定时任务");
            quartzManager.addOrUpdateJob(jobName, discoverTaskJob.getClass().getName(), task.getCron(), map);
        }

        return ReturnResult.SUCCESS;
    }

    private void addSnmpParams(DiscoverTaskDTO discoverTaskDTO, DiscoverTask task, Date curDate) {
        // The list must not be null, since isEmpty is called on it directly. Each entry is stamped
        // with the shared timestamp and the task's uuid, which is what links it for the uuid-based
        // list and delete queries.
        if (!discoverTaskDTO.getSnmpParamList().isEmpty()) {
            List<DiscoverSnmpParam> snmpParamList = discoverTaskDTO.getSnmpParamList();
            for (DiscoverSnmpParam snmpParam : snmpParamList) {
                snmpParam.setCreateDate(curDate);
                snmpParam.setModifiedDate(curDate);
                snmpParam.setDiscoverTaskUuid(task.getUuid());

                discoverSnmpParamMapper.insertSelective(snmpParam);
            }
        }
    }

    @Override
    public int updateDiscoverTask(DiscoverTask discoverTask) {
        // Writes the entity as given by primary key, with no validation and no job change.
        return discoverTaskMapper.updateByPrimaryKey(discoverTask);
    }

    @Override
    public ReturnResult getDiscoverTaskList(Integer discoverType, String taskName, String addressRange, Integer executingStatus, Integer currentPage, Integer pageSize) {
        // PageHelper paging applies to the next query only, so the condition query must directly
        // follow this call.
        PageHelper.startPage(currentPage, pageSize);
        List<DiscoverTask> list = discoverTaskMapper.listPageByCondition(discoverType, taskName, addressRange, executingStatus);
        // Total and page count are taken from this first PageInfo, because a PageInfo built on the
        // DTO list would count only the rows of the current page.
        PageInfo<DiscoverTask> page = new PageInfo<>(list);
        List<DiscoverTaskListDTO> dtoList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            DiscoverTaskListDTO dto;
            for (DiscoverTask task : list) {
                dto = new DiscoverTaskListDTO();
                dozerMapper.map(task, dto);
                dto.setCycleDesc(getCycleDesc(task.getType(), task.getCycle(), task.getCron()));
                // Runs one count query per task on the page, giving the number of devices found
                // under that task's uuid.
                int deviceCount = discoverDeviceMapper.countDeviceByTaskUuid(task.getUuid());
                dto.setDeviceCount(deviceCount);
                // Shows a task as expired only when both effect dates are set and the current time
                // is no longer before the end date; this changes only the row returned, not the
                // stored status.
                if(task.getEffectStartDate()!=null && task.getEffectEndDate()!=null
                        && !DateUtils.beforeEndDate(new Date(), task.getEffectEndDate())){
                    dto.setStatus(DiscoverTaskStatusEnum.INEFFICACY.getCode());
                }

                dtoList.add(dto);
            }
        }

        PageInfo<DiscoverTaskListDTO> pageInfo = new PageInfo<>(dtoList);
        pageInfo.setTotal(page.getTotal());
        pageInfo.setPages(page.getPages());

        ReturnResult<PageInfo<DiscoverTaskListDTO>> result = new ReturnResult<>();
        result.setCode(200);
        result.setContent(pageInfo);

        return result;
    }

    /**
     * Group methods pass straight to their mapper, with no checks and nothing added.
     */
    @Override
    public List<DiscoverGroupCharacter> listGroupChar() {
        return discoverGroupCharMapper.selectGroupList();
    }

    @Override
    public void insertDiscoverGroup(DiscoverGroupCharacter discoverGroupCharacter) {
        discoverGroupCharMapper.insert(discoverGroupCharacter);
    }

    @Override
    public void updateDiscoverGroup(DiscoverGroupCharacter discoverGroupCharacter) {
        discoverGroupCharMapper.updateByPrimaryKey(discoverGroupCharacter);
    }
}
