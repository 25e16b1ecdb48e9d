/*
 * Runs one scheduled report subscription and produces its output files. It reads the task
 * parameters from the Quartz trigger, loads the stored conditions for the task and inserts a
 * history row marked RUNNING. Each condition is then dispatched by report type to a generator,
 * which writes an .xlsx file under dirPath/report and appends its path to a fileList shared by the
 * whole run. The files are zipped, the history row is set to SUCCESS or FAIL, and the zip can be
 * mailed to the subscriber. Device UUIDs that cannot be resolved are collected per condition and
 * handed to selfChecking. For quintet and text-match reports, the stored filter JSON is rendered
 * by convertJson and writeCondition into a leading "筛选条件" sheet.
 */
package com.valnevo.totems.policy.job.factory;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.enums.PortOperatorEnum;
import com.valnevo.totems.common.enums.SearchRangeOpEnum;
import com.valnevo.totems.common.utils.DateUtil;
import com.valnevo.totems.common.utils.StringGeneralUtil;
import com.valnevo.totems.common.utils.UUIDUtil;
import com.valnevo.totems.common.utils.ZipUtil;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.common.utils.ExportPolicyExcelUtils;
import com.valnevo.totems.policy.common.utils.FileUtils;
import com.valnevo.totems.policy.compliance.service.ComplianceCheckService;
import com.valnevo.totems.policy.dao.mysql.SystemParamMapper;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.domain.ReportCondition;
import com.valnevo.totems.policy.domain.ReportHistory;
import com.valnevo.totems.policy.dto.MailServerConfDTO;
import com.valnevo.totems.policy.dto.NodeFormatDTO;
import com.valnevo.totems.policy.enums.ProtocolEnum;
import com.valnevo.totems.policy.enums.ReportHistoryStatusEnum;
import com.valnevo.totems.policy.enums.ReportTypeEnum;
import com.valnevo.totems.policy.general.PolicyCheckGen;
import com.valnevo.totems.policy.general.PolicyListGen;
import com.valnevo.totems.policy.general.PolicyViewGen;
import com.valnevo.totems.policy.general.RuleSearchGen;
import com.valnevo.totems.policy.risk.service.ZoneAccessAlarmService;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.PolicyRemarksService;
import com.valnevo.totems.policy.service.ReportTaskService;
import com.valnevo.totems.policy.utils.CustomMailTool;
import com.valnevo.totems.policy.utils.PolicySearchUtil;
import com.valnevo.totems.policy.vo.PolicyCheckPreViewVO;
import com.valnevo.totems.policy.vo.PolicyCheckSheetVO;
import com.valnevo.totems.policy.vo.PolicyListPreViewVO;
import com.valnevo.totems.policy.vo.PolicyListSheetVO;
import com.valnevo.totems.policy.vo.PolicyViewVO;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name reportTaskJob and, as a Spring component, shared as one instance
 * by every trigger. The work starts in executeInternal, which overrides the hook declared by
 * AbstractTask.
 */
@Component("reportTaskJob")
public class ReportTaskJob extends AbstractTask {

    private static final Logger log = LoggerFactory.getLogger(ReportTaskJob.class);

    @Autowired
    private PolicyListGen policyListGen;

    @Autowired
    private PolicyCheckGen policyCheckGen;

    @Autowired
    private PolicyViewGen policyViewGen;

    /**
     * Root download directory. Every file of a run, including each per-condition .xlsx from
     * checkFileName, the placeholder .txt and the zip, is placed in its "report" subfolder.
     */
    @Value(value = "${policy.download-file}")
    protected String dirPath;

    /**
     * This response is passed unchanged into the generator export calls, which receive the target
     * file path alongside it.
     */
    @Autowired
    private HttpServletResponse response;

    @Autowired
    private ReportTaskService reportTaskService;

    @Autowired
    private NodeService nodeService;


    @Autowired
    PolicyRemarksService policyRemarksService;

    @Autowired
    private SystemParamMapper paramMapper;

    /**
     * Produces the device change alarm, gather failure alarm and device change detail reports.
     * Each gets the condition only after reviseConditionByOut has reported its unknown devices.
     */
    @Autowired
    private DeviceMonitorTask deviceMonitorTask;

    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * Runs the policy search for the quintet and text-match reports over the resolved nodes. It
     * returns policy details grouped by policy type, one sheet per group.
     */
    @Autowired
    private RuleSearchGen ruleSearchGen;

    /**
     * Used both for the compliance check report type and, through selfChecking, to report device
     * UUIDs that could not be resolved for any condition.
     */
    @Resource
    ComplianceCheckService complianceCheckService;

    /**
     * Exports the zone access report. Unlike the other exporters it receives no userId.
     */
    @Resource
    ZoneAccessAlarmService zoneAccessAlarmService;

    /**
     * Drives one run end to end. It reads the parameters, bails out when there are none or no
     * conditions exist, and records a RUNNING history row. It then generates files per condition
     * under a lock and zips them, marking SUCCESS or marking FAIL and deleting the partial files
     * on any exception. Mail is attempted last. Any exception thrown by a helper aborts the
     * remaining conditions of the run; only the device-resolution failures inside the helpers are
     * absorbed per device.
     */
    @Override
    protected void executeInternal(JobExecutionContext context) {
        log.info("报表订阅任务开始");
        log.info("订阅job名：" + context.getJobDetail().getKey().getName());
        // Parameters come from the trigger's JobDataMap, not the job detail's. With a null or
        // empty map nothing is logged to the business log and no history row is created.
        JobDataMap map = context.getTrigger().getJobDataMap();
        if (map == null || map.isEmpty()) {
            log.error("执行订阅任务时，参数为空 ");
            return;
        }
        //获取基本信息
        Long id = map.getLong("id");
        String taskUuid = map.getString("taskUuid");
        String reportName = map.getString("reportName");
        String cycleDesc = map.getString("cycleDesc");
        boolean isSubscribe = map.getBooleanValue("isSubscribe");
        String topic = map.getString("topic");
        String toAddress = map.getString("toAddress");
        String userId = map.getString("userId");

        // This business log entry is written on every trigger that has parameters, before it is
        // known whether any condition exists.
        logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.REPORT_MANAGE.getId(), String.format("报表%s 触发定时任务成功", reportName));

        //获取配置条件
        List<ReportCondition> conditionList = reportTaskService.listReportConditonByTaskUuid(taskUuid);
        // With no stored conditions the run stops here: no history row, no file, no mail and no
        // last-run-time update.
        if (conditionList == null || conditionList.isEmpty()) {
            log.warn("没有订阅条件，taskUuid:{}", taskUuid);
            return;
        }
        // One timestamp serves the whole run. It becomes the history create date and the value
        // later stored by updateLastRunTime, and its formatted form is the suffix of every file
        // name, so all files of a run share the same stamp.
        Timestamp currnetTime = DateUtil.getCurrentTimestamp();
        String standardDateTime = DateUtil.getTimeStamp(currnetTime);
        // For example, a report named "weekly" gives a history name of "weekly_" followed by the
        // formatted stamp, and this same name becomes the zip base name.
        String historyReportName = reportName + "_" + standardDateTime;
        String destDirName = dirPath + "/" + "report";
        File destDirNameFile = new File(destDirName);
        //文件夹不存在则创建
        if (!destDirNameFile.exists()) {
            // The report folder is created once here, so the per-condition helpers and
            // File.createTempFile can rely on it existing.
            FileUtils.createDir(destDirName);
        }
        // zipFilePath has no extension: ZipUtil receives it bare, while the history row records it
        // with ".zip" appended. That recorded path is also the mail attachment path.
        String zipFilePath = destDirName + "/" + historyReportName;
        ReportHistory history = new ReportHistory();
        history.setCreateDate(currnetTime);
        history.setCycleDesc(cycleDesc);
        history.setReportName(historyReportName);
        history.setFilePath(zipFilePath + ".zip");
        history.setTaskUuid(taskUuid);
        history.setUuid(UUIDUtil.getUuid());
        history.setStatus(ReportHistoryStatusEnum.RUNNING.getCode());
        // The history row is inserted as RUNNING before any generation starts. The same object is
        // updated later through updateHistoryStatus, so its uuid set here identifies the row in
        // both outcomes.
        reportTaskService.insertHistory(history);

        // Shared output list. Every helper appends the paths it produced, and later checks such as
        // the one in policyRemarkListJob see files from earlier conditions of the same run.
        List<String> fileList = new ArrayList<>();
        try {
            // The lock is on this shared bean, so file generation of concurrent triggers, across
            // all subscriptions, runs one at a time. Zipping, the history update and mailing
            // happen outside the lock.
            synchronized (this) {
                for (ReportCondition condition : conditionList) {
                    log.info("订阅条件,taskUuid:{}, reportName:{}, cycleDesc:{}, conditionMap:{}", taskUuid, reportName, cycleDesc, condition.getConditionJson());
                    // Conditions are handled in the stored order. A type code that matches none of
                    // the branches is skipped without producing a file or an error.
                    if (condition.getType() == ReportTypeEnum.POLICY_LIST.getCode()) {
                        //策略列表
                        policyListJob(condition, standardDateTime, fileList, userId);
                    } else if (condition.getType() == ReportTypeEnum.POLICY_CHECK.getCode()) {
                        //策略检查
                        policyCheckJob(condition, standardDateTime, fileList, userId);
                    } else if (condition.getType() == ReportTypeEnum.QUINTET_MATCH.getCode()) {
                        //五元组查询
                        quintetMatchJob(condition, standardDateTime, ReportTypeEnum.QUINTET_MATCH, fileList, userId);
                    } else if (condition.getType() == ReportTypeEnum.POLICY_TEXT_MATCH.getCode()) {
                        //文本查询
                        quintetMatchJob(condition, standardDateTime, ReportTypeEnum.POLICY_TEXT_MATCH, fileList, userId);
                    } else if (condition.getType() == ReportTypeEnum.POLICY_VIEW.getCode()) {
                        //策略概览
                        policyOverviewJob(condition, standardDateTime, fileList, userId);
                    } else if (condition.getType() == ReportTypeEnum.NEAR_EXPIRATION_POLICY.getCode()) {
                        //临过期策略
                        nearExpiredCheckJob(condition, standardDateTime, fileList, userId);
                    } else if (condition.getType() == ReportTypeEnum.DEVICE_CHANGE_ALARM.getCode()) {
                        //设备变更告警
                        reviseConditionByOut(condition);
                        // reviseConditionByOut only reports unresolvable device UUIDs. The monitor
                        // task receives the condition unchanged and does its own device handling.
                        deviceMonitorTask.changeAlarm(condition, fileList, userId);
                    } else if (condition.getType() == ReportTypeEnum.GATHER_FAILURE_ALARM.getCode()) {
                        //采集失败告警
                        reviseConditionByOut(condition);
                        deviceMonitorTask.gatherFailerAlarm(condition, fileList, userId);
                    } else if (condition.getType() == ReportTypeEnum.COMPLIANCE_CHECK.getCode()) {
                        //合规检查
                        complianceCheckService.checkFireWallByRules(condition, userId, standardDateTime, fileList);
                    } else if (condition.getType() == ReportTypeEnum.POLICY_NOTE_AND_EXPIRATION_TIME.getCode()) {
                        //策略注释和过期时间
                        policyRemarkListJob(condition, standardDateTime, fileList, userId);
                    } else if (condition.getType() == ReportTypeEnum.DEVICE_CHANGE_DETAIL.getCode()) {
                        //设备变更详情
                        reviseConditionByOut(condition);
                        deviceMonitorTask.changeDetail(condition, fileList, userId);
                    }else if (condition.getType() == ReportTypeEnum.ZONE_ACCESS.getCode()) {
                        //区域访问
                        zoneAccessAlarmService.exportBatchZoneAccess(condition, standardDateTime, fileList);
                    }
                }
            }
            // An empty result still counts as success. The history path is cleared so no download
            // points at a zip that was never written, and the mail block below is skipped because
            // it requires files.
            if (fileList.isEmpty()) {
                log.warn("任务执行完成后,没有文件生成");
                history.setFilePath("");
            } else {
                log.info("订阅执行完成，开始打压缩包");
                ZipUtil.writeZipByDir(fileList, zipFilePath);
                log.info("订阅执行完成，打压缩包结束");
            }
            // The last run time advances only when generation and zipping finished without an
            // exception.
            reportTaskService.updateLastRunTime(taskUuid, currnetTime);
            history.setStatus(ReportHistoryStatusEnum.SUCCESS.getCode());
            reportTaskService.updateHistoryStatus(history);
        } catch (Exception e) {
            history.setStatus(ReportHistoryStatusEnum.FAIL.getCode());
            history.setFilePath("");
            reportTaskService.updateHistoryStatus(history);
            if (!fileList.isEmpty()) {
                for (String f : fileList) {
                    File file = new File(f);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                fileList.clear();
            }
            log.info("报表订阅任务执行失败");
            log.error(e.getMessage(), e);
        }
        // Mail is sent only for subscriptions with a non-blank address and at least one file. The
        // subject falls back to the timestamped history name when no topic is set. Mail errors are
        // only logged and never change the already stored SUCCESS status.
        try {
            if (isSubscribe && StringUtils.isNotBlank(toAddress) && fileList.size() > 0) {
                String subject;
                if (StringUtils.isNotBlank(topic)) {
                    subject = topic;
                } else {
                    subject = historyReportName;
                }
                log.info("报表发送到邮箱，subject:{},toAddress:{}", subject, toAddress);
                // The mail server settings are read by the key "mailServer" on every send. If none
                // are found the run is only logged as an error.
                MailServerConfDTO emialDTO = paramMapper.findEmailParam("mailServer");
                if (emialDTO != null) {
                    // The attachment is the history file path, the zip path with ".zip" appended,
                    // and the body text is empty.
                    CustomMailTool.sendEmail(emialDTO, toAddress, subject, "", history.getFilePath());
                } else {
                    log.error("查询系统邮箱配置，返回空");
                }
            }
        } catch (Exception e) {
            log.error("报表订阅时，发送邮件失败", e);
        }
        log.info("报表订阅任务结束");
    }


    /**
     * Writes one policy list workbook per device. A missing or empty deviceUuids falls back to
     * every node UUID returned for the user. A device whose name lookup throws is skipped and
     * reported through selfChecking after the loop. exportHit defaults to false when absent and is
     * passed for both hit-related flags of the generator.
     */
    private void policyListJob(ReportCondition condition, String standardDateTime, List<String> fileList, String userId) throws Exception {
        JSONObject jsonObject = JSON.parseObject(condition.getConditionJson());
        Boolean exportHit = jsonObject.getBoolean("exportHit");
        if (exportHit == null) {
            exportHit = false;
        }
        JSONArray deviceUuidList = jsonObject.getJSONArray("deviceUuids");
        if (deviceUuidList == null || deviceUuidList.isEmpty()) {
            deviceUuidList = nodeService.getNodeUuidJSONArray(userId);
        }
        List<String> errorDeviceList = new ArrayList<>();
        for (int i = 0; i < deviceUuidList.size(); i++) {
            String deviceUuid = deviceUuidList.getString(i);
            boolean deviceStatusFlag = true;
            String ip = "";
            try {
                // A successful name lookup both validates the device and supplies the bracketed
                // label in the file name. An exception here is the only way a device lands in
                // errorDeviceList.
                ip = policyListGen.getIpVsysName(deviceUuid);
            } catch (Exception e) {
                deviceStatusFlag = false;
                log.error("策略列表订阅时，设备异常", e);
            }
            if (!deviceStatusFlag) {
                errorDeviceList.add(deviceUuid);
            } else {
                String fileDownLoadName = "策略列表报表";
                fileDownLoadName = fileDownLoadName + "【" + ip + "】" + "__" + standardDateTime;
                String filePath = checkFileName(fileDownLoadName);

                PolicyListPreViewVO policyList = new PolicyListPreViewVO();
                PolicyListSheetVO policyListSheetVO = new PolicyListSheetVO();
                try {
                    log.info("-- job策略列表 下载任务开始执行--- ");
                    // A ParseException while packaging is only logged, and the export below still
                    // runs with whatever the VOs hold. Any other exception propagates and fails
                    // the whole run.
                    policyListGen.packagingPolicyListToEntity(policyList, policyListSheetVO, deviceUuid, exportHit, exportHit, null, null, null);
                } catch (ParseException e) {
                    log.error("策略列表报表导出时，封装数据异常", e);
                }
                policyListGen.exportDataToExcel(policyList, policyListSheetVO, deviceUuid, response, filePath, exportHit, exportHit);
                // The path is added unconditionally once the export returns, whether or not any
                // policy rows were found.
                fileList.add(filePath);
            }
        }
        selfChecking(condition, errorDeviceList);
    }

    /**
     * Writes one remark and expiration workbook per device, filtered by the optional "remarks"
     * text and "expireTime" date from the condition. Hit export is always off here. Device
     * fallback and error collection work as in policyListJob.
     */
    private void policyRemarkListJob(ReportCondition condition, String standardDateTime, List<String> fileList, String userId) throws Exception {
        JSONObject jsonObject = JSON.parseObject(condition.getConditionJson());
        boolean exportHit = false;
        String remarks = jsonObject.getString("remarks");
        Date expireTime = jsonObject.getDate("expireTime");
        JSONArray deviceUuidList = jsonObject.getJSONArray("deviceUuids");
        if (deviceUuidList == null || deviceUuidList.isEmpty()) {
            deviceUuidList = nodeService.getNodeUuidJSONArray(userId);
        }
        List<String> errorDeviceList = new ArrayList<>();
        for (int i = 0; i < deviceUuidList.size(); i++) {
            String deviceUuid = deviceUuidList.getString(i);
            boolean deviceStatusFlag = true;
            String ip = "";

            try {
                ip = policyListGen.getIpVsysName(deviceUuid);
            } catch (Exception e) {
                deviceStatusFlag = false;
                log.error("策略注释和到期时间订阅时，设备异常", e);
            }
            if (!deviceStatusFlag) {
                errorDeviceList.add(deviceUuid);
            } else {
                String fileDownLoadName = "策略注释和到期时间报表";
                fileDownLoadName = fileDownLoadName + "【" + ip + "】" + "__" + standardDateTime;
                String filePath = checkFileName(fileDownLoadName);

                PolicyListPreViewVO policyList = new PolicyListPreViewVO();
                PolicyListSheetVO policyListSheetVO = new PolicyListSheetVO();
                try {
                    log.info("-- job策略注释和到期时间 下载任务开始执行--- ");
                    policyListGen.packagingPolicyRemarkToEntity(policyList, policyListSheetVO, deviceUuid, exportHit, exportHit, remarks, expireTime);
                } catch (ParseException e) {
                    log.error("策略注释和到期时间报表导出时，封装数据异常", e);
                }
                // A file is kept only when the exporter returns a non-empty value. The path added
                // is the one computed by checkFileName, not the returned string.
                String file = policyListGen.exportRemarkToExcel(policyList, policyListSheetVO, deviceUuid, response, filePath, exportHit, exportHit);
                if (StringUtils.isNotEmpty(file)) {
                    fileList.add(filePath);
                }
            }
        }
        // fileList is shared by the whole run, so this placeholder is created only when neither
        // this condition nor any earlier one produced a file. The run then still yields a
        // non-empty file list, and therefore a zip and a mail.
        if (CollectionUtils.isEmpty(fileList)) {
            // createTempFile inserts a generated unique part between the prefix and ".txt", so
            // repeated runs never collide. The file is created empty in dirPath/report.
            File zipFilePath = File.createTempFile("策略注释和到期时间未匹配到策略", ".txt", new File(dirPath + File.separator + "report"));
            fileList.add(zipFilePath.getAbsolutePath());
            log.error("策略注释和到期时间未匹配到策略");
        }
        selfChecking(condition, errorDeviceList);
    }

    /**
     * Writes one policy optimisation workbook per device. Every resolvable device gets a file even
     * if the check finds nothing. Exceptions from packaging or export are not caught here and fail
     * the run.
     */
    private void policyCheckJob(ReportCondition condition, String standardDateTime, List<String> fileList, String userId) throws Exception {
        JSONObject jsonObject = JSON.parseObject(condition.getConditionJson());
        JSONArray deviceUuidList = jsonObject.getJSONArray("deviceUuids");
        if (deviceUuidList == null || deviceUuidList.isEmpty()) {
            deviceUuidList = nodeService.getNodeUuidJSONArray(userId);
        }
        List<String> errorDeviceList = new ArrayList<>();
        for (int i = 0; i < deviceUuidList.size(); i++) {
            String deviceUuid = deviceUuidList.getString(i);
            boolean deviceStatusFlag = true;
            String ip = "";

            try {
                ip = policyListGen.getIpVsysName(deviceUuid);
            } catch (Exception e) {
                deviceStatusFlag = false;
                log.error("策略列表订阅时，设备异常", e);
            }
            if (!deviceStatusFlag) {
                errorDeviceList.add(deviceUuid);
            } else {
                String fileDownLoadName = "策略优化报表";
                fileDownLoadName = fileDownLoadName + "【" + ip + "】" + "__" + standardDateTime;
                String filePath = checkFileName(fileDownLoadName);

                PolicyCheckSheetVO sheetVO = new PolicyCheckSheetVO();
                PolicyCheckPreViewVO preViewVO = new PolicyCheckPreViewVO();
                log.info("-- job策略检查 下载任务开始执行--- ");
                policyCheckGen.packagingPolicyCheckDataToEntity(preViewVO, sheetVO, deviceUuid);
                policyCheckGen.policyCheckExport(preViewVO, sheetVO, response, filePath, deviceUuid);
                fileList.add(filePath);
            }
        }
        selfChecking(condition, errorDeviceList);
    }

    /**
     * Same device handling as policyCheckJob, but a device without near-expired entries gets no
     * file. No placeholder is added when all devices are skipped, so the run may end with no
     * files.
     */
    private void nearExpiredCheckJob(ReportCondition condition, String standardDateTime, List<String> fileList, String userId) throws Exception {
        JSONObject jsonObject = JSON.parseObject(condition.getConditionJson());
        JSONArray deviceUuidList = jsonObject.getJSONArray("deviceUuids");
        if (deviceUuidList == null || deviceUuidList.isEmpty()) {
            deviceUuidList = nodeService.getNodeUuidJSONArray(userId);
        }
        List<String> errorDeviceList = new ArrayList<>();
        for (int i = 0; i < deviceUuidList.size(); i++) {
            String deviceUuid = deviceUuidList.getString(i);
            boolean deviceStatusFlag = true;
            String ip = "";
            try {
                ip = policyListGen.getIpVsysName(deviceUuid);
            } catch (Exception e) {
                deviceStatusFlag = false;
                log.error("临过期策略订阅失败，设备异常", e);
            }
            if (!deviceStatusFlag) {
                errorDeviceList.add(deviceUuid);
            } else {
                String fileDownLoadName = "策略临过期报表";
                fileDownLoadName = fileDownLoadName + "【" + ip + "】" + "__" + standardDateTime;
                String filePath = checkFileName(fileDownLoadName);

                PolicyCheckSheetVO sheetVO = new PolicyCheckSheetVO();
                PolicyCheckPreViewVO preViewVO = new PolicyCheckPreViewVO();
                log.info("-- job策略临过期 下载任务开始执行--- ");
                policyCheckGen.packagingNearExpiredPolicyDataToEntity(preViewVO, sheetVO, deviceUuid);

                // The file name and path were already resolved above, but nothing is written for a
                // device with an empty near-expired list.
                if (CollectionUtils.isEmpty(sheetVO.getNearExpiredList())) {
                    log.info("当前设备:[{}]不存在临过期策略,跳过文件写入", ip);
                } else {
                    policyCheckGen.nearExpiredPolicyExport(preViewVO, sheetVO, response, filePath, deviceUuid);
                    fileList.add(filePath);
                }

            }
        }
        selfChecking(condition, errorDeviceList);
    }

    /**
     * Runs a quintet or text policy search across all selected devices and writes a single
     * workbook. The first sheet holds the rendered filter conditions, followed by one sheet per
     * policy type returned by the search. A null condition or blank JSON skips this condition
     * without producing a file.
     */
    private void quintetMatchJob(ReportCondition condition, String standardDateTime, ReportTypeEnum reportTypeEnum, List<String> fileList, String userId) throws Exception {
        if (condition == null || StringUtils.isBlank(condition.getConditionJson())) {
            log.warn("五元组、文本查询时，condition条件为空，跳过执行");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(condition.getConditionJson());
        JSONArray deviceUuidArr = jsonObject.getJSONArray("deviceUuids");

        boolean isNeedCheck = true;
        NodeFormatDTO nodeFormatDTO = null;
        // When no devices are stored, the user's full node set is taken directly as already
        // resolved, skipping per-UUID lookups. If the user has no nodes, isNeedCheck stays true
        // and splitDevice gets the empty array, leaving okDeviceList empty.
        if (deviceUuidArr == null || deviceUuidArr.isEmpty()) {
            nodeFormatDTO = nodeService.getNodeFormatDTO(userId);
            if (nodeFormatDTO != null && nodeFormatDTO.getNodeList() != null && !nodeFormatDTO.getNodeList().isEmpty()) {
                isNeedCheck = false;
                deviceUuidArr = nodeFormatDTO.getNodeUuidList();
            }
        }

        // The quick search text is fixed to empty and the implicit flag to null for scheduled
        // runs. The four trailing booleans passed to ruleSearch are fixed as well.
        String quickSearchText = "";
        Boolean isImplicitValue = null;
        List<String> errorDeviceList = new ArrayList<>();
        List<Node> okDeviceList = new ArrayList<>();
        if (isNeedCheck) {
            splitDevice(deviceUuidArr, errorDeviceList, okDeviceList);
        } else {
            okDeviceList = nodeFormatDTO.getNodeList();
        }
        // selfChecking runs before the empty check, so unresolved devices are reported even when
        // no device remains to search.
        selfChecking(condition, errorDeviceList);
        if (okDeviceList == null || okDeviceList.isEmpty()) {
            log.warn("没有符合条件的设备，跳出执行");
            return;
        }

        Map<PolicyTypeEnum, List<PolicyDetailVO>> excelDataMap = ruleSearchGen.ruleSearch(okDeviceList, condition.getConditionJson(), reportTypeEnum, quickSearchText, isImplicitValue, true, true, true, false);
        // Unlike the per-device reports, this name carries no device label. The report type
        // description plus "报表__" and the stamp give one file for all devices.
        String fileDownLoadName = reportTypeEnum.getDesc() + "报表__" + standardDateTime;
        String filePath = checkFileName(fileDownLoadName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
            XSSFWorkbook workbook = new XSSFWorkbook();
            int sheetIndex = 0;

            // The condition sheet always takes index 0, and the data sheets start at index 1 in
            // the iteration order of the search result map.
            Map<String, Map<String, String>> conditionMap = convertJson(condition, reportTypeEnum, okDeviceList);
            writeCondition(workbook, sheetIndex, "筛选条件", conditionMap);
            sheetIndex++;

            Iterator<Map.Entry<PolicyTypeEnum, List<PolicyDetailVO>>> entries = excelDataMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<PolicyTypeEnum, List<PolicyDetailVO>> entry = entries.next();
                PolicyTypeEnum typeEnum = entry.getKey();
                List<PolicyDetailVO> dataList = entry.getValue();
                // Only four policy types have a writer. An entry of any other type writes nothing,
                // but it still advances sheetIndex.
                if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_1.getCode()) {
                    policyListGen.safeWriteExcel(dataList, workbook, eeu, out, sheetIndex, true, false, false, true, false);
                } else if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__NAT_LIST.getCode()) {
                    policyListGen.natWriteExcel(dataList, workbook, eeu, out, sheetIndex, true, true, false);
                } else if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__GENERIC_ACL.getCode()) {
                    policyListGen.aclWriteExcel(dataList, workbook, eeu, out, sheetIndex, true, true, false);
                } else if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getCode()) {
                    policyListGen.policyRoutWriteExcel(dataList, workbook, eeu, out, sheetIndex, true, true, false);
                }
                sheetIndex++;
            }
            // The workbook is serialized once, after all sheets are built. Only then is the path
            // recorded, so a failure leaves nothing in fileList for this report.
            workbook.write(out);
            fileList.add(filePath);
        } catch (Exception e) {
            if (out != null) {
                out.close();
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            log.error(reportTypeEnum.getDesc() + " job 写入excel异常", e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Writes a single policy overview workbook covering all resolved devices. Device selection
     * follows the same user-node fallback and splitting as quintetMatchJob. Without any resolved
     * device, no file is produced.
     */
    private void policyOverviewJob(ReportCondition condition, String standardDateTime, List<String> fileList, String userId) throws Exception {
        JSONObject jsonObject = JSON.parseObject(condition.getConditionJson());
        JSONArray deviceUuidList = jsonObject.getJSONArray("deviceUuids");
        boolean isNeedCheck = true;
        NodeFormatDTO nodeFormatDTO = null;
        if (deviceUuidList == null || deviceUuidList.isEmpty()) {
            nodeFormatDTO = nodeService.getNodeFormatDTO(userId);
            if (nodeFormatDTO != null && nodeFormatDTO.getNodeList() != null && !nodeFormatDTO.getNodeList().isEmpty()) {
                isNeedCheck = false;
                deviceUuidList = nodeFormatDTO.getNodeUuidList();
            }
        }
        List<String> errorDeviceList = new ArrayList<>();
        List<Node> okDeviceList = new ArrayList<>();
        if (isNeedCheck) {
            splitDevice(deviceUuidList, errorDeviceList, okDeviceList);
        } else {
            okDeviceList = nodeFormatDTO.getNodeList();
        }
        selfChecking(condition, errorDeviceList);
        if (okDeviceList == null || okDeviceList.isEmpty()) {
            log.warn("没有符合条件的设备，跳出执行");
            return;
        }
        String fileDownLoadName = "策略概览报表";
        fileDownLoadName = fileDownLoadName + "__" + standardDateTime;
        String filePath = checkFileName(fileDownLoadName);

        List<PolicyViewVO> list = policyViewGen.getData(okDeviceList);
        policyViewGen.exportDataToExcel(list, filePath);
        fileList.add(filePath);
    }


    /**
     * Delegates the unresolved-device list to the compliance service. Every helper calls it,
     * including with an empty list when all devices resolved.
     */
    private void selfChecking(ReportCondition condition, List<String> errorDeviceList) {
        complianceCheckService.selfChecking(condition, errorDeviceList);
    }

    /**
     * Turns the stored condition JSON into display text per policy type. The result maps the
     * policyType code, as a string, to an insertion-ordered map from field key to comma-joined
     * display values. Quintet reports read the "ipTerms" array and text-match reports read
     * "jsonQuery". Other types, or a missing or empty array, give an empty map, in which case
     * writeCondition adds no sheet.
     */
    private Map<String, Map<String, String>> convertJson(ReportCondition condition, ReportTypeEnum reportTypeEnum, List<Node> okDeviceList) {
        Map<String, Map<String, String>> resultMap = new LinkedHashMap<>();
        if (condition == null || StringUtils.isBlank(condition.getConditionJson())) {
            return resultMap;
        }

        JSONObject object = JSON.parseObject(condition.getConditionJson());
        JSONArray deviceArr = object.getJSONArray("deviceUuids");
        JSONArray jsonArray = null;
        if (reportTypeEnum.getCode() == ReportTypeEnum.QUINTET_MATCH.getCode()) {
            jsonArray = object.getJSONArray("ipTerms");
        } else if (reportTypeEnum.getCode() == ReportTypeEnum.POLICY_TEXT_MATCH.getCode()) {
            jsonArray = object.getJSONArray("jsonQuery");
        }
        if (jsonArray == null || jsonArray.size() == 0) {
            return resultMap;
        }

        for (int i = 0; i < jsonArray.size(); i++) {
            Map<String, String> matchMap = new LinkedHashMap<>();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // A missing "skipAny" key adds nothing. writeCondition turns a true value into a
            // trailing "跳过any" line rather than a normal entry.
            if (jsonObject.containsKey("skipAny")) {
                boolean skipAny = jsonObject.getBoolean("skipAny");
                joinStr(matchMap, "skipAny", skipAny);
            }
            if (jsonObject.containsKey("ip4SrcAddresses")) {
                JSONArray arr = jsonObject.getJSONArray("ip4SrcAddresses");
                for (int m = 0; m < arr.size(); m++) {
                    CommonRangeStringDTO dto = PolicySearchUtil.packRangeStr(arr.getJSONObject(m));
                    String value = "";
                    if (dto.getStart().equalsIgnoreCase(dto.getEnd())) {
                        value = dto.getStart();
                    } else {
                        value = dto.getStart() + "-" + dto.getEnd();
                    }
                    joinStr(matchMap, "ip4SrcAddresses", value);
                }
            }
            // Operator and count keys are stored as raw values. writeCondition does not print them
            // alone but uses them to qualify the address and count lines.
            if (jsonObject.containsKey("srcAddressOp")) {
                String value = jsonObject.getString("srcAddressOp");
                joinStr(matchMap, "srcAddressOp", value);
            }
            if (jsonObject.containsKey("srcAddressCount")) {
                Long value = jsonObject.getLong("srcAddressCount");
                joinStr(matchMap, "srcAddressCount", value);
            }
            if (jsonObject.containsKey("srcAddressCountOp")) {
                String value = jsonObject.getString("srcAddressCountOp");
                joinStr(matchMap, "srcAddressCountOp", value);
            }

            if (jsonObject.containsKey("ip4DstAddresses")) {
                JSONArray arr = jsonObject.getJSONArray("ip4DstAddresses");
                for (int m = 0; m < arr.size(); m++) {
                    CommonRangeStringDTO dto = PolicySearchUtil.packRangeStr(arr.getJSONObject(m));
                    String value = "";
                    if (dto.getStart().equalsIgnoreCase(dto.getEnd())) {
                        value = dto.getStart();
                    } else {
                        value = dto.getStart() + "-" + dto.getEnd();
                    }
                    joinStr(matchMap, "ip4DstAddresses", value);
                }
            }
            if (jsonObject.containsKey("dstAddressOp")) {
                String value = jsonObject.getString("dstAddressOp");
                joinStr(matchMap, "dstAddressOp", value);
            }
            if (jsonObject.containsKey("dstAddressCount")) {
                Long value = jsonObject.getLong("dstAddressCount");
                joinStr(matchMap, "dstAddressCount", value);
            }
            if (jsonObject.containsKey("dstAddressCountOp")) {
                String value = jsonObject.getString("dstAddressCountOp");
                joinStr(matchMap, "dstAddressCountOp", value);
            }
            // Each service renders as the protocol description, then ":" and the destination port
            // part. For example, a protocol range with equal ends and ports 80..90 gives the
            // protocol description followed by ":80-90". A service with only dstPorts has no
            // colon, for example "443". A service with neither key joins an empty string.
            if (jsonObject.containsKey("services")) {
                JSONArray servicesArr = jsonObject.getJSONArray("services");
                for (int m = 0; m < servicesArr.size(); m++) {
                    JSONObject serviceJSONObject = servicesArr.getJSONObject(m);
                    String value = "";
                    if (serviceJSONObject.containsKey("protocols")) {
                        JSONObject json = serviceJSONObject.getJSONObject("protocols");
                        CommonRangeIntegerDTO dto = PolicySearchUtil.packRangeInt(json);
                        if (dto.getStart().equals(dto.getEnd())) {
                            value = ProtocolEnum.getProtocolDesc(dto.getStart());
                        } else {
                            value = ProtocolEnum.getProtocolDesc(dto.getStart()) + "-" + ProtocolEnum.getProtocolDesc(dto.getEnd());
                        }
                    }
                    if (serviceJSONObject.containsKey("dstPorts")) {
                        if (StringUtils.isNotBlank(value)) {
                            value = value + ":";
                        }
                        JSONObject json = serviceJSONObject.getJSONObject("dstPorts");
                        CommonRangeIntegerDTO dto = PolicySearchUtil.packRangeInt(json);
                        if (dto.getStart().equals(dto.getEnd())) {
                            value = value + dto.getStart().toString();
                        } else {
                            value = value + dto.getStart() + "-" + dto.getEnd();
                        }
                    }
                    joinStr(matchMap, "services", value);
                }
            }

            if (jsonObject.containsKey("srcAddressAny")) {
                Boolean value = jsonObject.getBoolean("srcAddressAny");
                joinStr(matchMap, "srcAddressAny", value);
            }
            if (jsonObject.containsKey("dstAddressAny")) {
                Boolean value = jsonObject.getBoolean("dstAddressAny");
                joinStr(matchMap, "dstAddressAny", value);
            }
            if (jsonObject.containsKey("srcPortAny")) {
                Boolean value = jsonObject.getBoolean("srcPortAny");
                joinStr(matchMap, "srcPortAny", value);
            }
            if (jsonObject.containsKey("dstPortAny")) {
                Boolean value = jsonObject.getBoolean("dstPortAny");
                joinStr(matchMap, "dstPortAny", value);
            }
            if (jsonObject.containsKey("protocolAny")) {
                Boolean value = jsonObject.getBoolean("protocolAny");
                joinStr(matchMap, "protocolAny", value);
            }
            if (jsonObject.containsKey("dstPortCount")) {
                Long value = jsonObject.getLong("dstPortCount");
                joinStr(matchMap, "dstPortCount", value);
            }
            if (jsonObject.containsKey("dstPortCountOp")) {
                String value = jsonObject.getString("dstPortCountOp");
                joinStr(matchMap, "dstPortCountOp", value);
            }
            // Regex fields may sit in a nested "jsonQuery" object or directly on the entry, so
            // both levels are scanned. A field present at both levels ends up with both values
            // comma-joined.
            if (jsonObject.containsKey("jsonQuery")) {
                JSONObject queryObject = jsonObject.getJSONObject("jsonQuery");
                joinJsonQuery(queryObject, matchMap);
            }
            joinJsonQuery(jsonObject, matchMap);
            Integer policyType = jsonObject.getInteger("policyType");
            // Entries sharing the same policyType overwrite each other, so the last one wins. The
            // device line is added after the put, but it still appears because the map is stored
            // by reference.
            resultMap.put(policyType + "", matchMap);
            // The device list comes from the top-level deviceUuids and is the same for every
            // entry. When none were stored, the value is an empty string, which writeCondition
            // skips as blank.
            joinDeviceInfo(matchMap, "deviceUuids", deviceArr, okDeviceList);
        }

        return resultMap;
    }

    /**
     * For each recognised field key, the value shown is the "$regex" entry of the map
     * PolicySearchUtil.packJsonQueryMap builds from the field's JSON object. "inactive" is the
     * only key read as a plain boolean. Keys outside this set are ignored.
     */
    private void joinJsonQuery(JSONObject jsonObject, Map<String, String> matchMap) {
        if (jsonObject.containsKey("name")) {
            JSONObject json = jsonObject.getJSONObject("name");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "name", value);
        }
        if (jsonObject.containsKey("ruleId")) {
            JSONObject json = jsonObject.getJSONObject("ruleId");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "ruleId", value);
        }
        if (jsonObject.containsKey("srcZone")) {
            JSONObject json = jsonObject.getJSONObject("srcZone");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "srcZone", value);
        }
        if (jsonObject.containsKey("srcIp")) {
            JSONObject json = jsonObject.getJSONObject("srcIp");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "srcIp", value);
        }
        if (jsonObject.containsKey("preSrcIp")) {
            JSONObject json = jsonObject.getJSONObject("preSrcIp");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "preSrcIp", value);
        }
        if (jsonObject.containsKey("postSrcIp")) {
            JSONObject json = jsonObject.getJSONObject("postSrcIp");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "postSrcIp", value);
        }
        if (jsonObject.containsKey("dstZone")) {
            JSONObject json = jsonObject.getJSONObject("dstZone");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "dstZone", value);
        }
        if (jsonObject.containsKey("dstIp")) {
            JSONObject json = jsonObject.getJSONObject("dstIp");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "dstIp", value);
        }
        if (jsonObject.containsKey("preDstIp")) {
            JSONObject json = jsonObject.getJSONObject("preDstIp");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "preDstIp", value);
        }
        if (jsonObject.containsKey("postDstIp")) {
            JSONObject json = jsonObject.getJSONObject("postDstIp");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "postDstIp", value);
        }
        if (jsonObject.containsKey("service")) {
            JSONObject json = jsonObject.getJSONObject("service");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "service", value);
        }
        if (jsonObject.containsKey("excludeService")) {
            JSONObject json = jsonObject.getJSONObject("excludeService");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "excludeService", value);
        }
        if (jsonObject.containsKey("preService")) {
            JSONObject json = jsonObject.getJSONObject("preService");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "preService", value);
        }
        if (jsonObject.containsKey("preExcludeService")) {
            JSONObject json = jsonObject.getJSONObject("preExcludeService");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "preExcludeService", value);
        }
        if (jsonObject.containsKey("postService")) {
            JSONObject json = jsonObject.getJSONObject("postService");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "postService", value);
        }
        if (jsonObject.containsKey("action")) {
            JSONObject json = jsonObject.getJSONObject("action");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "action", value);
        }
        if (jsonObject.containsKey("postDstPort")) {
            JSONObject json = jsonObject.getJSONObject("postDstPort");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "postDstPort", value);
        }
        if (jsonObject.containsKey("inactive")) {
            Boolean inactive = jsonObject.getBoolean("inactive");
            joinStr(matchMap, "inactive", inactive);
        }
        if (jsonObject.containsKey("filterTimeGroupName")) {
            JSONObject json = jsonObject.getJSONObject("filterTimeGroupName");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "filterTimeGroupName", value);
        }
        if (jsonObject.containsKey("interface")) {
            JSONObject json = jsonObject.getJSONObject("interface");
            String value = (String) PolicySearchUtil.packJsonQueryMap(json).get("$regex");
            joinStr(matchMap, "interface", value);
        }
    }

    private void joinDeviceInfo(Map<String, String> map, String key, JSONArray deviceArr, List<Node> okDeviceList) {
        StringBuilder sb = new StringBuilder();
        if (deviceArr != null && deviceArr.size() > 0) {
            for (int i = 0; i < deviceArr.size(); i++) {
                String uuid = deviceArr.getString(i);
                for (Node node : okDeviceList) {
                    if (!uuid.equals(node.getUuid())) {
                        continue;
                    }
                    sb.append(node.getDeviceName());
                    sb.append("(");
                    sb.append(node.getIp());
                    sb.append("),");
                    break;
                }
            }
        }
        String content = sb.toString();
        content = StringGeneralUtil.removeLastComma(content);
        map.put(key, content);
    }

    /**
     * Accumulates repeated values under one key as a comma list. The first value is stored as its
     * toString. Each later value is appended after a comma, for example "a" then "b" gives "a,b",
     * and the result then passes through StringGeneralUtil.removeFirstComma.
     */
    private void joinStr(Map<String, String> map, String key, Object value) {
        if (!map.containsKey(key)) {
            map.put(key, value.toString());
            return;
        }
        String v = map.get(key);
        v = v + "," + value.toString();
        v = StringGeneralUtil.removeFirstComma(v);
        map.put(key, v);
    }

    /**
     * Builds one text block per policy type in conditionMap order and writes each block into
     * column 0 of its own row on a new sheet. Map keys that do not parse to a known PolicyTypeEnum
     * are skipped. Entries with blank values are dropped entirely, and a key with no label branch
     * is printed as its bare value.
     */
    private void writeCondition(XSSFWorkbook workbook, int sheetNum, String sheetTitle, Map<String, Map<String, String>> conditionMap) {
        if (conditionMap == null || conditionMap.isEmpty()) {
            return;
        }
        List<String> dataStrList = new ArrayList<>();
        for (Map.Entry entry : conditionMap.entrySet()) {
            Integer policyType = Integer.valueOf(entry.getKey().toString());
            PolicyTypeEnum typeEnum = PolicyTypeEnum.getPolicyTypeByCode(policyType);
            if (typeEnum == null) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            // Each block starts with the policy type name on its own line, and every field line
            // ends with CRLF so the wrapped cell shows one condition per line.
            sb.append(typeEnum.getName()).append(": \r\n");
            Map<String, String> dataMap = (Map<String, String>) entry.getValue();
            boolean skipAny = false;
            for (Map.Entry et : dataMap.entrySet()) {
                String key = et.getKey().toString();
                String value = et.getValue().toString();
                if (StringUtils.isNotBlank(value)) {
                    // 运算符条目只用于修饰对应的值，不单独输出
                    if (key.equalsIgnoreCase("srcAddressOp")) {

                    } else if (key.equalsIgnoreCase("dstAddressOp")) {

                    } else if (key.equalsIgnoreCase("srcAddressCountOp")) {

                    } else if (key.equalsIgnoreCase("dstAddressCountOp")) {

                    } else if (key.equalsIgnoreCase("dstPortCountOp")) {

                    } else {
                        if (key.equalsIgnoreCase("skipAny")) {
                            if (value.equalsIgnoreCase("true")) {
                                skipAny = true;
                            }
                            continue;
                        } else if (key.equalsIgnoreCase("ip4SrcAddresses") || key.equalsIgnoreCase("ip6SrcAddresses")) {
                            if (dataMap.containsKey("srcAddressOp")) {
                                String op = formatAddressOp(dataMap.get("srcAddressOp"));
                                sb.append("源ip(" + op + "): ");
                            } else {
                                sb.append("源ip: ");
                            }
                        } else if (key.equalsIgnoreCase("ip4DstAddresses") || key.equalsIgnoreCase("ip6DstAddresses")) {
                            if (dataMap.containsKey("dstAddressOp")) {
                                String op = formatAddressOp(dataMap.get("dstAddressOp"));
                                sb.append("目的ip(" + op + "): ");
                            } else {
                                sb.append("目的ip: ");
                            }
                        } else if (key.equalsIgnoreCase("srcAddressCount")) {
                            // The count operator is printed directly before the number. For
                            // example, "GE" with a value of 5 gives "源地址数: >=5".
                            if (dataMap.containsKey("srcAddressCountOp")) {
                                String op = formatPortOp(dataMap.get("srcAddressCountOp"));
                                sb.append("源地址数: " + op);
                            } else {
                                sb.append("源地址数: ");
                            }

                        } else if (key.equalsIgnoreCase("dstAddressCount")) {
                            if (dataMap.containsKey("dstAddressCountOp")) {
                                String op = formatPortOp(dataMap.get("dstAddressCountOp"));
                                sb.append("目的地址数: " + op);
                            } else {
                                sb.append("目的地址数: ");
                            }
                        } else if (key.equalsIgnoreCase("dstPortCount")) {
                            if (dataMap.containsKey("dstPortCountOp")) {
                                String op = formatPortOp(dataMap.get("dstPortCountOp"));
                                sb.append("目的端口数: " + op);
                            } else {
                                sb.append("目的端口数: ");
                            }
                        } else if (key.equalsIgnoreCase("services")) {
                            sb.append("服务: ");
                        } else if (key.equalsIgnoreCase("excludeService")) {
                            sb.append("排除服务：");
                        } else if (key.equalsIgnoreCase("srcAddressAny")) {
                            sb.append("源ip: ");
                            if (value.equalsIgnoreCase("true")) {
                                sb.append("Any");
                            }
                            sb.append("\r\n");
                            continue;
                        } else if (key.equalsIgnoreCase("dstAddressAny")) {
                            sb.append("目的ip: ");
                            if (value.equalsIgnoreCase("true")) {
                                sb.append("Any");
                            }
                            sb.append("\r\n");
                            continue;
                        } else if (key.equalsIgnoreCase("srcPortAny")) {
                            sb.append("源端口: ");
                            if (value.equalsIgnoreCase("true")) {
                                sb.append("Any");
                            }
                            sb.append("\r\n");
                            continue;
                        } else if (key.equalsIgnoreCase("dstPortAny")) {
                            sb.append("目的端口: ");
                            if (value.equalsIgnoreCase("true")) {
                                sb.append("Any");
                            }
                            sb.append("\r\n");
                            continue;
                        } else if (key.equalsIgnoreCase("protocolAny")) {
                            sb.append("协议: ");
                            if (value.equalsIgnoreCase("true")) {
                                sb.append("Any");
                            }
                            sb.append("\r\n");
                            continue;
                        } else if (key.equalsIgnoreCase("name")) {
                            sb.append("策略名称: ");
                        } else if (key.equalsIgnoreCase("ruleId")) {
                            sb.append("策略ID: ");
                        } else if (key.equalsIgnoreCase("srcZone")) {
                            sb.append("源域: ");
                        } else if (key.equalsIgnoreCase("srcIp")) {
                            sb.append("源ip: ");
                        } else if (key.equalsIgnoreCase("preSrcIp")) {
                            sb.append("转换前源ip: ");
                        } else if (key.equalsIgnoreCase("postSrcIp")) {
                            sb.append("转换后源ip: ");
                        } else if (key.equalsIgnoreCase("dstZone")) {
                            sb.append("目的域: ");
                        } else if (key.equalsIgnoreCase("dstIp")) {
                            sb.append("目的ip: ");
                        } else if (key.equalsIgnoreCase("preDstIp")) {
                            sb.append("转换前目的ip: ");
                        } else if (key.equalsIgnoreCase("postDstIp")) {
                            sb.append("转换后目的ip: ");
                        } else if (key.equalsIgnoreCase("service")) {
                            sb.append("服务: ");
                        } else if (key.equalsIgnoreCase("preService")) {
                            sb.append("转换前服务: ");
                        } else if (key.equalsIgnoreCase("preExcludeService")) {
                            sb.append("转换前排除服务: ");
                        } else if (key.equalsIgnoreCase("postService")) {
                            sb.append("转换后服务: ");
                        } else if (key.equalsIgnoreCase("action")) {
                            // PERMIT and DENY are translated, and any other action prints the
                            // label alone.
                            sb.append("动作: ");
                            if (value.equalsIgnoreCase("PERMIT")) {
                                sb.append("允许");
                            } else if (value.equalsIgnoreCase("DENY")) {
                                sb.append("禁止");
                            }
                            sb.append("\r\n");
                            continue;
                        } else if (key.equalsIgnoreCase("postDstPort")) {
                            sb.append("转换后目的端口: ");
                        } else if (key.equalsIgnoreCase("inactive")) {
                            // "inactive" true means not in effect, and false means in effect.
                            sb.append("生效状态: ");
                            if (value.equalsIgnoreCase("true")) {
                                sb.append("不生效");
                            } else if (value.equalsIgnoreCase("false")) {
                                sb.append("生效");
                            }
                            sb.append("\r\n");
                            continue;
                        } else if (key.equalsIgnoreCase("filterTimeGroupName")) {
                            sb.append("时间对象名称: ");
                        } else if (key.equalsIgnoreCase("interface")) {
                            sb.append("接口名称: ");
                        } else if (key.equalsIgnoreCase("deviceUuids")) {
                            sb.append("设备: ");
                        }
                        sb.append(value);
                        sb.append("\r\n");
                    }
                }

            }
            // skipAny is evaluated while scanning but emitted once at the end of the block,
            // regardless of where the key appeared in the map.
            if (skipAny) {
                sb.append("跳过any\n");
            }
            dataStrList.add(sb.toString());
        }
        // The new sheet is appended at the next free index. Naming it by sheetNum relies on that
        // index equalling sheetNum, which holds in quintetMatchJob because this is the first sheet
        // of a fresh workbook.
        XSSFSheet sheet = workbook.createSheet();
        workbook.setSheetName(sheetNum, sheetTitle);
        sheet.setDefaultColumnWidth(10);
        CellStyle style = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        font.setFontName("黑体");
        font.setFontHeightInPoints((short) 12);
        // POI column widths are in 1/256 of a character, so column 0 is about 43 characters wide.
        // Text wraps inside that width.
        sheet.setColumnWidth(0, 11000);
        sheet.setColumnWidth(1, 5000);
        style.setAlignment(HorizontalAlignment.LEFT);
        style.setFillForegroundColor(IndexedColors.PALE_BLUE.index);
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
        style.setBorderTop(BorderStyle.THIN);
        style.setWrapText(true);
        for (int i = 0; i < dataStrList.size(); i++) {
            XSSFRow row = sheet.createRow(i);
            XSSFCell cell = row.createCell(0);
            cell.setCellStyle(style);
            cell.setCellValue(dataStrList.get(i));
        }
    }

    /**
     * Maps a SearchRangeOpEnum code to its display word by comparing against each enum code. A
     * blank or unmatched code gives an empty string.
     */
    private String formatAddressOp(String op) {
        if (StringUtils.isBlank(op)) {
            return "";
        }
        if (op.equals(SearchRangeOpEnum.EQUAL.getCode())) {
            return "等于";
        } else if (op.equals(SearchRangeOpEnum.CONTAIN.getCode())) {
            return "包含";
        } else if (op.equals(SearchRangeOpEnum.CONTAINED_BY.getCode())) {
            return "被包含";
        } else if (op.equals(SearchRangeOpEnum.INTERSECT.getCode())) {
            return "相交";
        } else if (op.equals(SearchRangeOpEnum.NO_INTERSECT.getCode())) {
            return "不相交";
        } else {
            return "";
        }
    }

    /**
     * Unlike formatAddressOp, this compares against the PortOperatorEnum constant names, so "GE"
     * gives ">=" and "NEQ" gives "!=". Anything else, or blank input, gives an empty string.
     */
    private String formatPortOp(String op) {
        if (StringUtils.isBlank(op)) {
            return "";
        }
        if (op.equals(PortOperatorEnum.GT.name())) {
            return ">";
        } else if (op.equals(PortOperatorEnum.GE.name())) {
            return ">=";
        } else if (op.equals(PortOperatorEnum.LT.name())) {
            return "<";
        } else if (op.equals(PortOperatorEnum.LE.name())) {
            return "<=";
        } else if (op.equals(PortOperatorEnum.EQ.name())) {
            return "=";
        } else if (op.equals(PortOperatorEnum.NEQ.name())) {
            return "!=";
        } else {
            return "";
        }
    }

    /**
     * Appends ".xlsx" and lets FileUtils.nameRepeatCheck resolve the name inside dirPath/report/.
     * Callers write to the returned value as the full file path. The UTF-8 encode and decode round
     * trip returns a well-formed name unchanged, and the charset-name overloads it uses are why
     * UnsupportedEncodingException is declared.
     */
    private String checkFileName(String fileDownLoadName) throws UnsupportedEncodingException {
        fileDownLoadName = new String(fileDownLoadName.getBytes("UTF-8"), "UTF-8") + ".xlsx";
        String folder = dirPath + "/" + "report" + "/";
        return FileUtils.nameRepeatCheck(fileDownLoadName, folder);
    }

    /**
     * Looks up each UUID in order, putting the found Node into okDeviceList or the UUID into
     * errorDeviceList. A null or empty array leaves both lists untouched. Duplicate UUIDs are
     * looked up and appended once per occurrence.
     */
    private void splitDevice(JSONArray deviceUuidList, List<String> errorDeviceList, List<Node> okDeviceList) {
        if (deviceUuidList == null || deviceUuidList.isEmpty()) {
            return;
        }
        for (int i = 0; i < deviceUuidList.size(); i++) {
            String deviceUuid = deviceUuidList.getString(i);
            Node node = nodeService.getTheNodeByUuid(deviceUuid);
            if (node == null) {
                log.warn("根据设备UUID查询详情为空，uuid:{}", deviceUuid);
                errorDeviceList.add(deviceUuid);
            } else {
                okDeviceList.add(node);
            }
        }
        return;
    }


    /**
     * Does not modify the condition. Its effect is that device UUIDs unknown to nodeService reach
     * selfChecking before the device monitor task runs. A missing deviceUuids array results in
     * selfChecking with an empty list.
     */
    private void reviseConditionByOut(ReportCondition condition) {
        JSONObject jsonObject = JSON.parseObject(condition.getConditionJson());
        JSONArray deviceUuidList = jsonObject.getJSONArray("deviceUuids");
        List<String> errorDeviceList = new ArrayList<>();
        List<Node> okDeviceList = new ArrayList<>();
        splitDevice(deviceUuidList, errorDeviceList, okDeviceList);
        selfChecking(condition, errorDeviceList);
    }
}
