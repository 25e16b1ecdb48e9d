/*
 * Manages scheduled report tasks: creating, editing, enabling, disabling and deleting them in
 * MySQL while keeping a matching Quartz job in step through QuartzManager, plus paging tasks and
 * their generation history and removing history rows together with their files on disk. Each task
 * is keyed by a UUID, and its conditions and history rows point at that UUID. Its Quartz job is
 * named by getTaskJobName from the task's id and create date, so every add, update or delete of a
 * job recomputes that name from a task row that carries both. Create and update run checkTaskVO
 * first, which fills in the request's cron (and cycle for periodic tasks) as a side effect that
 * the later copy into the entity depends on.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.DateUtil;
import com.valnevo.totems.common.utils.StringGeneralUtil;
import com.valnevo.totems.common.utils.UUIDUtil;
import com.valnevo.totems.common.utils.ValidateUtil;
import com.valnevo.totems.policy.dao.mysql.ReportConditionMapper;
import com.valnevo.totems.policy.dao.mysql.ReportHistoryMapper;
import com.valnevo.totems.policy.dao.mysql.ReportTaskMapper;
import com.valnevo.totems.policy.domain.ReportCondition;
import com.valnevo.totems.policy.domain.ReportHistory;
import com.valnevo.totems.policy.domain.ReportTask;
import com.valnevo.totems.policy.dto.ReportHistoryListDTO;
import com.valnevo.totems.policy.dto.ReportTaskListDTO;
import com.valnevo.totems.policy.enums.ReportHistoryStatusEnum;
import com.valnevo.totems.policy.enums.ReportTaskCycleEnum;
import com.valnevo.totems.policy.enums.ReportTaskStatusEnum;
import com.valnevo.totems.policy.enums.ReportTaskTypeEnum;
import com.valnevo.totems.policy.job.QuartzManager;
import com.valnevo.totems.policy.job.factory.ReportTaskJob;
import com.valnevo.totems.policy.service.ReportTaskService;
import com.valnevo.totems.policy.utils.CronUtil;
import com.valnevo.totems.policy.vo.ReportTaskVO;
import com.valnevo.totems.policy.vo.TaskScheduleVO;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.quartz.CronExpression;
import org.quartz.JobDataMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ReportTaskServiceImpl implements ReportTaskService {

    private static final Logger log = LoggerFactory.getLogger(ReportTaskServiceImpl.class);

    @Autowired
    private ReportTaskMapper reportTaskMapper;
    @Autowired
    private ReportConditionMapper reportConditionMapper;
    @Autowired
    private ReportHistoryMapper reportHistoryMapper;
    @Autowired
    private QuartzManager quartzManager;
    /**
     * Injected only for its class name, which each job registration below passes to QuartzManager
     * as the job class.
     */
    @Autowired
    private ReportTaskJob reportTaskJob;
    /**
     * Writes the audit entries recorded after create, update, delete, enable, disable and
     * condition self-check.
     */
    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * Validates, rejects a duplicate report name, inserts the task as enabled, stores its
     * conditions under the new UUID and registers a Quartz job. Under Spring's default rule an
     * unchecked exception from any later step rolls back the rows inserted earlier in the call.
     */
    @Override
    @Transactional
    public ResultRO<ReportTask> insertTask(ReportTaskVO vo) {
        // checkTaskVO writes the derived cron and cycle back into vo, so it must run before those
        // fields are copied into the task below.
        ResultRO<ReportTask> resultRO = checkTaskVO(vo);
        if (resultRO.getSuccess() == false) {
            return resultRO;
        }
        ReportTask checkReportTask = reportTaskMapper.getByReportName(vo.getReportName());
        if (checkReportTask != null) {
            return new ResultRO(false, "报表名称已存在");
        }
        ReportTask task = new ReportTask();
        String taskUuid = UUIDUtil.getUuid();
        task.setUuid(taskUuid);
        task.setReportName(vo.getReportName());
        task.setType(vo.getType());
        task.setCycle(vo.getCycle());
        task.setCron(vo.getCron());
        // A null subscribe flag is stored as false and the address is not copied; any non-null
        // flag, even false, copies the address as sent.
        if (vo.getIsSubscribe() != null) {
            task.setIsSubscribe(vo.getIsSubscribe());
            task.setToAddress(vo.getToAddress());
        } else {
            task.setIsSubscribe(false);
        }
        task.setEmailTopic(vo.getEmailTopic());
        task.setStatus(ReportTaskStatusEnum.ENABLE.getCode());
        task.setCreateUser(vo.getCreateUser());
        Timestamp currentTimestamp = DateUtil.getCurrentTimestamp();
        task.setCreateDate(currentTimestamp);
        task.setModifiedDate(currentTimestamp);
        int result = reportTaskMapper.insert(task);
        if (result < 1) {
            return new ResultRO(false, "订阅失败");
        }
        // Each condition is decoded by urlDecoder, stamped with the task's own timestamp and
        // linked to the task by its UUID before insertion.
        if (vo.getConditionList() != null && vo.getConditionList().size() > 0) {
            List<ReportCondition> conditionList = vo.getConditionList();
            for (ReportCondition condition : conditionList) {
                String conditionJson = urlDecoder(condition.getConditionJson());
                condition.setConditionJson(conditionJson);
                condition.setCreateDate(currentTimestamp);
                condition.setModifiedDate(currentTimestamp);
                condition.setTaskUuid(taskUuid);
                reportConditionMapper.insert(condition);
            }
        }

        // The row is read back by UUID so that the id and stored create date are present, since
        // getTaskJobName and getDataMapByTask both read them.
        ReportTask entity = reportTaskMapper.getByUuid(task.getUuid());
        String jobName = getTaskJobName(entity);
        JobDataMap map = getDataMapByTask(entity);
        quartzManager.addJob(jobName, reportTaskJob.getClass().getName(), entity.getCron(), map);
        resultRO = new ResultRO(true);
        resultRO.setData(task);
        logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.REPORT_MANAGE.getId(), String.format("添加报表%s成功", task.getReportName()));
        return resultRO;
    }

    /**
     * ids is a comma-separated list of numeric ids; "3,7" deletes task 3 and then task 7. A piece
     * that is not a number makes Long.valueOf throw, and ids with no row are logged and skipped.
     */
    @Override
    @Transactional
    public ResultRO deleteTask(String ids) {
        if (StringUtils.isBlank(ids)) {
            return new ResultRO(false, "参数不能为空");
        }
        log.info("删除订阅任务，入参ids:{}", ids);
        String[] arr = ids.split(",");
        for (String idStr : arr) {
            Long id = Long.valueOf(idStr);
            ReportTask task = reportTaskMapper.getById(id);
            if (task == null) {
                log.warn("根据id:{}查询报表订阅任务为空", id);
            } else {
                // Only an enabled task is expected to hold a Quartz job, because changeStatus
                // removes the job when a task is disabled.
                if (task.getStatus().equals(ReportTaskStatusEnum.ENABLE.getCode())) {
                    quartzManager.deleteJob(getTaskJobName(task));
                }
                // For each history row the report file is deleted from disk first and the row
                // second; a path whose file is already gone is passed over by the exists check.
                List<ReportHistory> historyList = reportHistoryMapper.listByTaskUuid(task.getUuid());
                if (historyList != null && !historyList.isEmpty()) {
                    for (ReportHistory history : historyList) {
                        if (StringUtils.isNotBlank(history.getFilePath())) {
                            File file = new File(history.getFilePath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        reportHistoryMapper.deleteById(history.getId());
                    }
                }
                // Conditions are removed before the task row itself, so no condition is left
                // pointing at a UUID whose task has been deleted.
                reportConditionMapper.deleteByTaskUuid(task.getUuid());
                reportTaskMapper.deleteById(task.getId());
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.REPORT_MANAGE.getId(), String.format("删除报表%s成功", task.getReportName()));
            }
        }
        return new ResultRO(true);
    }

    /**
     * Takes the same comma-separated id list as deleteTask. An unknown status code is rejected
     * before any row is read, and tasks already in the requested status are left untouched, so a
     * repeated call neither adds nor deletes a job twice.
     */
    @Override
    public ResultRO changeStatus(String ids, int status) {
        if (StringUtils.isBlank(ids)) {
            return new ResultRO(false, "参数不能为空");
        }
        log.info("修改订阅状态，ids:{},status:{}", ids, status);
        ReportTaskStatusEnum statusEnum = ReportTaskStatusEnum.getByCode(status);
        if (statusEnum == null) {
            return new ResultRO(false, "状态错误");
        }
        String[] arr = ids.split(",");
        for (String idStr : arr) {
            Long id = Long.valueOf(idStr);
            ReportTask task = reportTaskMapper.getById(id);
            if (task == null) {
                log.warn("根据id:{}查询报表订阅任务为空", id);
            } else if (task.getStatus().equals(status) == false) {
                task.setStatus(status);
                task.setModifiedDate(DateUtil.getCurrentTimestamp());
                reportTaskMapper.updateById(task);
                String jobName = getTaskJobName(task);
                JobDataMap map = getDataMapByTask(task);
                // Enabling registers the job anew; disabling deletes it, and the job name is the
                // same in both cases because id and create date do not change.
                if (status == ReportTaskStatusEnum.ENABLE.getCode()) {
                    // A one-off task gets a fresh cron built from the current date. It is set
                    // after updateById, so it reaches only the Quartz job and not the stored row.
                    if (task.getType() == ReportTaskTypeEnum.DISPOSABLE.getCode()) {
                        task.setCron(CronUtil.getCronByCurrentDate(10));
                    }
                    quartzManager.addJob(jobName, reportTaskJob.getClass().getName(), task.getCron(), map);
                    logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.REPORT_MANAGE.getId(), String.format("启用报表%s成功", task.getReportName()));
                    log.info("启用报表，添加到定时任务中心,name:{}", jobName);
                } else if (status == ReportTaskStatusEnum.DISABLE.getCode()) {
                    quartzManager.deleteJob(jobName);
                    logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.REPORT_MANAGE.getId(), String.format("禁用报表%s成功", task.getReportName()));
                    log.info("禁用报表，从定时任务中心删除,name:{}", jobName);
                }
            }
        }
        return new ResultRO(true);
    }

    /**
     * PageHelper.startPage pages the next mapper query run on this thread, so it has to sit
     * directly before listPageByCondition with no query in between.
     */
    @Override
    public PageInfo<ReportTaskListDTO> listPage(String reportName, Integer currentPage, Integer pageSize) {
        PageHelper.startPage(currentPage, pageSize);
        List<ReportTask> list = reportTaskMapper.listPageByCondition(reportName);
        // The PageInfo over the raw query result holds the real total and page count; the DTO list
        // built below is a plain list, so those two values are copied onto the returned PageInfo
        // at the end.
        PageInfo<ReportTask> page = new PageInfo<>(list);
        List<ReportTaskListDTO> dtoList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            List<String> taskUuidList = new ArrayList<>();
            for (ReportTask task : list) {
                ReportTaskListDTO dto = new ReportTaskListDTO();
                dto.setId(task.getId());
                dto.setUuid(task.getUuid());
                taskUuidList.add(task.getUuid());
                dto.setReportName(task.getReportName());
                // Missing last run time or address is shown as "-" instead of null.
                if (task.getLastRunTime() != null) {
                    dto.setLastRunTime(DateUtil.getTimeStampWithStandard(task.getLastRunTime()));
                } else {
                    dto.setLastRunTime("-");
                }
                if (StringUtils.isNotBlank(task.getToAddress())) {
                    dto.setToAddress(task.getToAddress());
                } else {
                    dto.setToAddress("-");
                }
                dto.setCycleDesc(this.getCycleDesc(task.getType(), task.getCycle(), task.getCron()));
                dto.setCreateUser(task.getCreateUser());
                dto.setStatus(task.getStatus());
                dtoList.add(dto);
            }
            // One batch query fetches history rows for every task on this page. Each row's status
            // and download flag are keyed by task UUID, and a later row for the same UUID
            // overwrites an earlier one. Tasks with no history row keep a null build status and a
            // null download flag.
            List<ReportHistory> historyList = reportHistoryMapper.listMaxByTaskUuid(taskUuidList);
            if (historyList != null && !historyList.isEmpty()) {
                Map<String, Integer> statusMap = new HashMap<>();
                Map<String, Boolean> downloadMap = new HashMap<>();
                for (ReportHistory history : historyList) {
                    statusMap.put(history.getTaskUuid(), history.getStatus());
                    if (StringUtils.isNotBlank(history.getFilePath())) {
                        downloadMap.put(history.getTaskUuid(), true);
                    } else {
                        downloadMap.put(history.getTaskUuid(), false);
                    }
                }
                for (ReportTaskListDTO dto : dtoList) {
                    dto.setBuildStatus(statusMap.get(dto.getUuid()));
                    dto.setDownloadShow(downloadMap.get(dto.getUuid()));
                }
            }
        }
        PageInfo<ReportTaskListDTO> pageInfo = new PageInfo<>(dtoList);
        pageInfo.setTotal(page.getTotal());
        pageInfo.setPages(page.getPages());
        return pageInfo;
    }

    /**
     * Uses the same paging pattern as listPage, here over the history rows of a single task.
     */
    @Override
    public PageInfo<ReportHistoryListDTO> listPageByHistory(String taskUuid, Integer currentPage, Integer pageSize) {
        PageHelper.startPage(currentPage, pageSize);
        List<ReportHistory> list = reportHistoryMapper.listByTaskUuid(taskUuid);
        PageInfo<ReportHistory> page = new PageInfo<>(list);
        List<ReportHistoryListDTO> dtoList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (ReportHistory history : list) {
                ReportHistoryListDTO dto = new ReportHistoryListDTO();
                dto.setId(history.getId());
                dto.setUuid(history.getUuid());
                dto.setReportName(history.getReportName());
                dto.setCreateDate(DateUtil.getTimeStampWithStandard(history.getCreateDate()));
                dto.setCycleDesc(history.getCycleDesc());
                // The enum lookup is dereferenced directly, so every stored history status has to
                // match a ReportHistoryStatusEnum code.
                dto.setStatusDesc(ReportHistoryStatusEnum.getByCode(history.getStatus()).getDesc());
                if (StringUtils.isNotBlank(history.getFilePath())) {
                    dto.setDownloadShow(true);
                } else {
                    dto.setDownloadShow(false);
                }
                dtoList.add(dto);
            }
        }
        PageInfo<ReportHistoryListDTO> pageInfo = new PageInfo<>(dtoList);
        pageInfo.setTotal(page.getTotal());
        pageInfo.setPages(page.getPages());
        return pageInfo;
    }

    /**
     * Takes a comma-separated id list and, for each id with a row, deletes the file first and then
     * the row. Unknown ids are skipped without a log entry, and no transaction spans the loop.
     */
    @Override
    public ResultRO deleteHistory(String ids) {
        if (StringUtils.isBlank(ids)) {
            return new ResultRO(false, "参数不能为空");
        }
        log.info("删除生成历史，入参ids:{}", ids);
        String[] arr = ids.split(",");
        for (String idStr : arr) {
            Long id = Long.valueOf(idStr);
            ReportHistory history = reportHistoryMapper.getById(id);
            if (history != null) {
                if (StringUtils.isNotBlank(history.getFilePath())) {
                    File file = new File(history.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                reportHistoryMapper.deleteById(id);
            }
        }
        return new ResultRO(true);
    }

    @Override
    public List<ReportTask> listByStatus(Integer status) {
        return reportTaskMapper.listByStatus(status);
    }

    @Override
    public List<ReportCondition> listReportConditonByTaskUuid(String taskUuid) {
        return reportConditionMapper.listByTaskUuid(taskUuid);
    }

    /**
     * One-off tasks show the type's own description. Periodic tasks with a known cycle code show a
     * description built by parsing the cron back into a schedule, and an unknown cycle gives "-".
     */
    private String getCycleDesc(Integer type, Integer cycle, String cron) {
        String desc = "";
        if (type == ReportTaskTypeEnum.DISPOSABLE.getCode()) {
            desc = ReportTaskTypeEnum.DISPOSABLE.getDesc();
        } else {
            ReportTaskCycleEnum descEnum = ReportTaskCycleEnum.getByCode(cycle);
            if (descEnum != null) {
                TaskScheduleVO scheduleVO = CronUtil.getScheduleByCron(cycle, cron);
                desc = CronUtil.getDesc(scheduleVO);
            } else {
                desc = "-";
            }
        }
        return desc;
    }

    /**
     * Returns the first failing check as a failure result and also normalises vo. Periodic tasks
     * get a cron built from their schedule and a cycle taken from the schedule's job type. One-off
     * tasks get a cron built from the current date. A type that matches neither branch keeps the
     * cron the caller sent.
     */
    private ResultRO checkTaskVO(ReportTaskVO vo) {
        if (vo == null) {
            return new ResultRO(false, "参数不能为空");
        }
        if (StringUtils.isBlank(vo.getReportName())) {
            return new ResultRO(false, "报表名称不能为空");
        }
        if (vo.getType() == null) {
            return new ResultRO(false, "订阅类型不能为空");
        }
        if (ReportTaskTypeEnum.getByCode(vo.getType()) == null) {
            return new ResultRO(false, "订阅类型参数非法");
        }
        if (vo.getType().equals(ReportTaskTypeEnum.CYCLE.getCode()) && vo.getTaskScheduleVO() == null) {
            return new ResultRO(false, "订阅周期参数为空");
        } else if (vo.getType().equals(ReportTaskTypeEnum.CYCLE.getCode()) && vo.getTaskScheduleVO() != null) {
            String cron = CronUtil.createCronExpression(vo.getTaskScheduleVO());
            vo.setCron(cron);
            vo.setCycle(vo.getTaskScheduleVO().getJobType());
        } else if (vo.getType().equals(ReportTaskTypeEnum.DISPOSABLE.getCode())) {
            String cron = CronUtil.getCronByCurrentDate(10);
            vo.setCron(cron);
        }

        // Whatever cron the steps above produced is checked by Quartz's own parser before anything
        // is stored.
        boolean cronFlag = CronExpression.isValidExpression(vo.getCron());
        if (cronFlag == false) {
            log.error("cron表达式错误,cron:{}", vo.getCron());
            return new ResultRO(false, "生成时间错误");
        }
        Boolean isSubscribe = vo.getIsSubscribe();
        if (isSubscribe != null && isSubscribe == true) {
            String address = vo.getToAddress();
            if (StringUtils.isBlank(address)) {
                return new ResultRO(false, "订阅邮箱不能为空");
            }
            // At most three comma-separated addresses are allowed. With four entries the limit
            // message is returned. With three entries where only the second fails the format
            // check, the message lists only that entry, after removeLastComma strips the trailing
            // comma.
            String[] arr = address.split(",");
            if (arr.length > 3) {
                return new ResultRO(false, "地址上限3个");
            }
            StringBuilder sb = new StringBuilder();
            for (String toAddress : arr) {
                boolean flag = ValidateUtil.emailAddressFormat(toAddress);
                if (flag == false) {
                    sb.append(toAddress + ",");
                }

            }
            String errorAddress = sb.toString();
            if (StringUtils.isNotBlank(errorAddress)) {
                errorAddress = StringGeneralUtil.removeLastComma(errorAddress);
                return new ResultRO(false, "收件人地址错误: " + errorAddress);
            }

        }
        // The creator is checked last, so a bad address is reported ahead of a missing creator.
        if (StringUtils.isBlank(vo.getCreateUser())) {
            return new ResultRO(false, "创建人员不能为空");
        }
        return new ResultRO(true);
    }

    /**
     * The keys put here are the data the registered job receives when it fires, so renaming a key
     * changes what the job can read. cycleDesc is computed at scheduling time from the task's
     * current type, cycle and cron.
     */
    @Override
    public JobDataMap getDataMapByTask(ReportTask task) {
        JobDataMap map = new JobDataMap();
        map.put("id", task.getId());
        map.put("taskUuid", task.getUuid());
        map.put("reportName", task.getReportName());
        map.put("cycleDesc", getCycleDesc(task.getType(), task.getCycle(), task.getCron()));
        map.put("isSubscribe", task.getIsSubscribe() != null ? task.getIsSubscribe() : false);
        map.put("topic", task.getEmailTopic());
        map.put("toAddress", task.getToAddress());
        map.put("userId", task.getCreateUser());
        return map;

    }

    /**
     * The name is "reportTask_<id>_<create date in epoch millis>"; id 42 created at 1700000000000
     * ms gives "reportTask_42_1700000000000". A null id becomes 0 and a null task gives "", while
     * a null create date makes getTime throw. Updates leave id and create date unchanged, so the
     * name stays the same and addOrUpdateJob and deleteJob can find the job.
     */
    @Override
    public String getTaskJobName(ReportTask task) {
        if (task == null) {
            log.error("获取订阅job名称时，对象为空");
            return "";
        }
        Long time = task.getCreateDate().getTime();
        Long id = task.getId() != null ? task.getId() : 0L;
        return "reportTask_" + id + "_" + time;
    }

    @Override
    public int insertHistory(ReportHistory history) {
        return reportHistoryMapper.insert(history);
    }

    @Override
    public int updateLastRunTime(String taskUuid, Timestamp runTime) {
        return reportTaskMapper.updateLastRunTime(taskUuid, runTime);
    }

    @Override
    public void updateHistoryStatus(ReportHistory history) {
        reportHistoryMapper.changeStatus(history);
    }

    /**
     * Hands the FAIL and RUNNING status codes to the mapper's reset query.
     */
    @Override
    public void resetHistoryStatus() {
        reportHistoryMapper.resetStatusFail(ReportHistoryStatusEnum.FAIL.getCode(), ReportHistoryStatusEnum.RUNNING.getCode());
    }

    @Override
    public ReportHistory getHistoryByUuid(String uuid) {
        return reportHistoryMapper.getByUuid(uuid);
    }

    /**
     * Returns the latest history row for the task whose status is SUCCESS.
     */
    @Override
    public ReportHistory getLastHistoryByTaskUuid(String taskUuid) {
        return reportHistoryMapper.getLastByTaskUuidStatus(taskUuid, ReportHistoryStatusEnum.SUCCESS.getCode());
    }

    /**
     * Triggers a run right away. It refuses while a RUNNING history row exists for the task, when
     * the task is missing or disabled, or when it has no conditions. One-off tasks are rescheduled
     * through addOrUpdateJob with a cron built from the current date; periodic tasks are fired
     * through QuartzManager.nowAction under their existing job name.
     */
    @Override
    public ResultRO nowAction(String taskUuid) {
        ResultRO<JSONObject> resultRO = new ResultRO(true);
        ReportHistory history = reportHistoryMapper.getLastByTaskUuidStatus(taskUuid, ReportHistoryStatusEnum.RUNNING.getCode());
        if (history != null) {
            return new ResultRO(false, "订阅任务正在运行中");
        }
        // The start time is captured before the checks, with milliseconds cleared, so 12:00:05.678
        // is returned as 12:00:05.000 in epoch millis under "date".
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MILLISECOND, 0);
        Long date = cal.getTimeInMillis();

        ReportTask task = reportTaskMapper.getByUuid(taskUuid);
        if (task == null) {
            return new ResultRO(false, "参数错误，订阅任务不存在");
        }
        if (task.getStatus().equals(ReportTaskStatusEnum.DISABLE.getCode())) {
            return new ResultRO(false, "任务状态是禁用状态");
        }
        List<ReportCondition> conditionList = reportConditionMapper.listByTaskUuid(taskUuid);
        // Only the else branch acts: a null or empty condition list ends the call with a failure.
        if (conditionList != null && !conditionList.isEmpty()) {
        } else {
            return new ResultRO(false, "当前报表未选择任何条件，无法生成报表");
        }
        String jobName = getTaskJobName(task);
        JobDataMap map = getDataMapByTask(task);
        if (task.getType().equals(ReportTaskTypeEnum.DISPOSABLE.getCode())) {
            String cron = CronUtil.getCronByCurrentDate(3);
            quartzManager.addOrUpdateJob(jobName, reportTaskJob.getClass().getName(), cron, map);
        } else {
            quartzManager.nowAction(jobName, map);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", ReportHistoryStatusEnum.RUNNING.getCode());
        jsonObject.put("desc", ReportHistoryStatusEnum.RUNNING.getDesc());
        jsonObject.put("date", date);
        resultRO.setData(jsonObject);
        return resultRO;

    }

    /**
     * Always returns success. The task may be null; the schedule parsed from cycle and cron is
     * added only when the task exists, while conditions are listed either way.
     */
    @Override
    public ResultRO<JSONObject> getTaskDetailByUuid(String taskUuid) {
        ResultRO<JSONObject> resultRO = new ResultRO(true);
        ReportTask task = reportTaskMapper.getByUuid(taskUuid);
        List<ReportCondition> conditionList = reportConditionMapper.listByTaskUuid(taskUuid);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("task", task);
        jsonObject.put("condition", conditionList);
        if (task != null) {
            TaskScheduleVO scheduleVO = CronUtil.getScheduleByCron(task.getCycle(), task.getCron());
            jsonObject.put("scheduleVO", scheduleVO);
        }
        resultRO.setData(jsonObject);
        return resultRO;
    }

    /**
     * Validates like insertTask and also requires the UUID, then overwrites the editable fields.
     * Status, id and create date are kept, so the job name does not change. Conditions are
     * replaced wholesale, and the Quartz job is overwritten only when the task is enabled.
     */
    @Override
    @Transactional
    public ResultRO updateTask(ReportTaskVO vo) {
        ResultRO resultRO = this.checkTaskVO(vo);
        if (resultRO.getSuccess() == false) {
            return resultRO;
        }
        if (StringUtils.isBlank(vo.getUuid())) {
            return new ResultRO(false, "参数uuid不能为空");
        }
        // The name check is delegated to getByReportNameAndUuid with both the new name and this
        // task's UUID; any row it returns blocks the update.
        ReportTask checkReportTask = reportTaskMapper.getByReportNameAndUuid(vo.getReportName(), vo.getUuid());
        if (checkReportTask != null) {
            return new ResultRO(false, "报表名称已存在");
        }
        ReportTask task = reportTaskMapper.getByUuid(vo.getUuid());
        if (task == null) {
            return new ResultRO(false, "参数错误，订阅任务不存在");
        }
        task.setReportName(vo.getReportName());
        task.setType(vo.getType());
        task.setCycle(vo.getCycle());
        task.setCron(vo.getCron());
        if (vo.getIsSubscribe() != null) {
            task.setIsSubscribe(vo.getIsSubscribe());
            task.setToAddress(vo.getToAddress());
        } else {
            task.setIsSubscribe(false);
        }
        task.setEmailTopic(vo.getEmailTopic());
        Timestamp currentTimestamp = DateUtil.getCurrentTimestamp();
        task.setModifiedDate(currentTimestamp);
        int result = reportTaskMapper.updateById(task);
        if (result < 1) {
            return new ResultRO(false, "修改失败");
        }
        // All existing conditions are deleted before the new ones are inserted, so a null or empty
        // conditionList leaves the task with no conditions.
        reportConditionMapper.deleteByTaskUuid(task.getUuid());
        if (vo.getConditionList() != null && vo.getConditionList().size() > 0) {
            List<ReportCondition> conditionList = vo.getConditionList();
            for (ReportCondition condition : conditionList) {
                String conditionJson = urlDecoder(condition.getConditionJson());

                condition.setConditionJson(conditionJson);
                condition.setCreateDate(currentTimestamp);
                condition.setModifiedDate(currentTimestamp);
                condition.setTaskUuid(task.getUuid());
                reportConditionMapper.insert(condition);
            }
        }
        String jobName = getTaskJobName(task);
        JobDataMap map = getDataMapByTask(task);

        // intValue unboxes the stored status, so a null status would throw here.
        if (task.getStatus().intValue() == ReportTaskStatusEnum.ENABLE.getCode()) {
            log.info("修改报表时，状态是启用，则覆盖到定时任务");
            quartzManager.addOrUpdateJob(jobName, reportTaskJob.getClass().getName(), task.getCron(), map);
        }
        logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.REPORT_MANAGE.getId(), String.format("修改报表%s成功", task.getReportName()));

        return new ResultRO(true);

    }

    /**
     * The rows are selected by the mapper's listByBeforOneMonth query. For each row the file is
     * deleted first and then the row; an empty or null result returns before the loop.
     */
    @Override
    public void removeBeforOneMonth() {
        List<ReportHistory> historyList = reportHistoryMapper.listByBeforOneMonth();
        if (historyList != null && !historyList.isEmpty()) {

        } else {
            return;
        }
        for (ReportHistory history : historyList) {
            if (StringUtils.isNotBlank(history.getFilePath())) {
                File file = new File(history.getFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }
            reportHistoryMapper.deleteById(history.getId());
        }
    }

    /**
     * Only conditionJson and a new modified date are copied from the argument onto the stored row;
     * other fields of the argument are ignored. The audit text uses the argument's taskUuid, not
     * the stored row's.
     */
    @Override
    public void updateConditionBySelfCheck(ReportCondition condition) {
        if (condition == null) {
            log.error("报表订阅自检后，修改报表条件异常，参数为空");
            return;
        }
        ReportCondition entity = reportConditionMapper.getById(condition.getId());
        if (entity == null) {
            log.error("修改报表条件时，查询数据为空, id:{}", condition.getId());
            return;
        }
        entity.setModifiedDate(DateUtil.getCurrentTimestamp());
        entity.setConditionJson(condition.getConditionJson());
        reportConditionMapper.updateById(entity);
        logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.REPORT_MANAGE.getId(), "执行报表时,条件自检,产生变动,任务uuid:" + condition.getTaskUuid());
    }

    /**
     * Maps an encoded empty array to "" and URL-decodes values that look like an encoded JSON object.
     */
    private String urlDecoder(String conditionJson) {
        // toUpperCase before each check makes the hex digits match in either case. A plain,
        // unencoded JSON string passes through unchanged.
        try {
            if (StringUtils.isNotBlank(conditionJson) && conditionJson.toUpperCase().equalsIgnoreCase("%5B%5D")) {
                conditionJson = "";
            }
            // Decoding happens only when both encoded braces are present; a value cleared to ""
            // above fails isNotBlank and skips this step. URLDecoder also turns '+' into a space
            // and throws IllegalArgumentException on a malformed percent sequence, which is not
            // caught here.
            if (StringUtils.isNotBlank(conditionJson) && conditionJson.toUpperCase().indexOf("%7B") != -1 && conditionJson.toUpperCase().indexOf("%7D") != -1) {
                conditionJson = URLDecoder.decode(conditionJson, "UTF-8");
            }
        } catch (UnsupportedEncodingException ex) {
            // On the checked encoding exception the input is logged and returned as received.
            log.error("转码异常", ex);
        }
        return conditionJson;
    }
}
