/*
 * Turns received device change logs into configuration gathers, change-notice emails and line-diff
 * counts. Each minute checkChangeLogGather picks devices whose unlinked logs have been quiet for
 * gatherTime minutes, marks those logs status 1, and asks the topology server to gather the
 * devices that have a positive state. On a successful reply it schedules a task that polls node
 * states every 10 seconds. When a device reaches state 1, the task emails its subscribers, saves a
 * relation to its latest gather history, and counts lines added and deleted since the previous
 * gather.
 */
package com.valnevo.totems.legal.change.schedule;

import com.valnevo.totems.common.enums.ModelNumberEnum;
import com.valnevo.totems.common.executor.TotemsExecutorDTO;
import com.valnevo.totems.common.executor.TotemsExtendedRunnable;
import com.valnevo.totems.common.idgen.TotemsIdGen;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.legal.change.dao.mysql.LegalChangeLogMapper;
import com.valnevo.totems.legal.change.dao.mysql.LegalChangeNoticeMapper;
import com.valnevo.totems.legal.change.dao.mysql.NodeHistoryMapper;
import com.valnevo.totems.legal.change.dao.mysql.SystemParamMapper;
import com.valnevo.totems.legal.change.dao.mysql.TopoNodeMapper;
import com.valnevo.totems.legal.change.dto.MailServerConfDTO;
import com.valnevo.totems.legal.change.entity.LegalChangeLogEntity;
import com.valnevo.totems.legal.change.entity.LegalChangeLogRelationEntity;
import com.valnevo.totems.legal.change.entity.NodeHistoryEntity;
import com.valnevo.totems.legal.change.entity.TopoNodeEntity;
import com.valnevo.totems.legal.change.service.ChangeLogRelationService;
import com.valnevo.totems.legal.change.vo.ChangeNoticeListVO;
import com.valnevo.totems.legal.utils.CustomMailTool;
import com.valnevo.totems.whale.file.WhaleConfigFile;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multisets;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.util.HtmlUtils;

@Component
public class ChangeLogGatherJob {
    private static final Logger log = LoggerFactory.getLogger(ChangeLogGatherJob.class);

    @Resource
    private LegalChangeLogMapper legalChangeLogMapper;

    @Resource
    private ChangeLogRelationService changeLogRelationService;

    /**
     * Client-credentials template used for the authenticated GET to the topology server's gather
     * endpoint.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Resource
    private OAuth2RestTemplate oAuth2RestTemplate;

    @Resource
    private TopoNodeMapper topoNodeMapper;

    @Resource
    private NodeHistoryMapper nodeHistoryMapper;

    @Resource
    private LegalChangeNoticeMapper legalChangeNoticeMapper;

    @Resource
    private SystemParamMapper systemParamMapper;

    /**
     * Runs the 10-second polling tasks; each successful gather request starts one that cancels
     * itself once every watched device is handled.
     */
    @Autowired
    ThreadPoolTaskScheduler changeLogGatherTaskExecutor;

    @Autowired
    private WhaleConfigFile whaleConfigFile;

    /**
     * Base of the topology server URL; the gather path and node ids are appended to it.
     */
    @Value("${topology.topology-server-prefix}")
    private String topologyServerPrefix;

    /**
     * Root folder whose history subfolder holds the gathered configuration files that getFileDiff
     * reads.
     */
    @Value("${topology.dir-path}")
    private String dirPath;

    /**
     * Minutes a device's unlinked log must be old before a gather is triggered; compared against
     * getMinutesDiff.
     */
    @Value("${change.change-log-gather-time}")
    private int gatherTime;

    /**
     * Fires at second 0 of every minute.
     */
    @Scheduled(cron = "0 0/1 * * * ?")
    public void checkChangeLogGather(){
        log.info("定时检查日志接收触发采集开始");
        // Each row stands for one device, and its change time is what the quiet-period test below
        // measures.
        List<LegalChangeLogEntity> legalChangeLogList = legalChangeLogMapper.getNoRelationChangeLogGroupByDevice();
        if (CollectionUtils.isNotEmpty(legalChangeLogList)) {
            // 当前时间，gatherTime 分钟之前没有新日志过来的设备日志
            Date date = new Date();
            List<String> deviceUuidList = new ArrayList<>();

            for (LegalChangeLogEntity changeLogEntity : legalChangeLogList) {
                // With gatherTime 5 and a change time of 10:00:00, the 10:04 run gives 4 and skips
                // the device, while the 10:05 run gives 5 and picks it.
                if (getMinutesDiff(date, changeLogEntity.getChangeTime()) >= gatherTime){
                    deviceUuidList.add(changeLogEntity.getDeviceUuid());
                }
            }

            // gatherDeviceUuidList holds the devices sent to the gather endpoint;
            // executorDeviceUuidList holds the devices whose state the polling task watches until
            // it reaches 1 or 2.
            List<String> gatherDeviceUuidList = new ArrayList<>();
            List<String> executorDeviceUuidList = new ArrayList<>();
            if(CollectionUtils.isNotEmpty(deviceUuidList)) {
                log.info("本次检查需要触发采集设备个数：" + deviceUuidList.size());
                Map<String, Object> map;
                // A failure here leaves the lists partly filled; the status update and gather
                // request below still run with what was collected.
                try{
                    // 过滤出进行配置采集的设备
                    for(String s : deviceUuidList){
                        TopoNodeEntity nodeEntity = topoNodeMapper.getTopoNodeByNodeUuid(s);
                        // Devices absent from the topology are neither gathered nor watched, but
                        // their logs are still marked status 1 afterwards.
                        if(nodeEntity == null){
                            continue;
                        }
                        // A device with state zero or below is not sent for gathering. It is only
                        // watched, and only when it has no status-1 logs yet; this check runs
                        // before this run's update sets any.
                        if(nodeEntity.getState() <= 0){
                            List<LegalChangeLogEntity> list = legalChangeLogMapper.getChangeLogByDeviceUuidAndStatus(s, 1);
                            if(CollectionUtils.isEmpty(list)) {
                                executorDeviceUuidList.add(s);
                            }
                            continue;
                        }
                        gatherDeviceUuidList.add(s);
                        executorDeviceUuidList.add(s);
                    }
                }catch (Exception e){
                    log.error(e.getMessage(), e);
                }

                // 把这些设备的日志状态修改为1
                legalChangeLogMapper.updateChangeLogStatusByDeviceUuids(1, 0, deviceUuidList);

                // 触发采集
                List<TopoNodeEntity> nodeList = new ArrayList<>();
                // Ids are appended as ids=<id> joined by "&&", so nodes 7 and 9 give
                // ...doGather.action?ids=7&&ids=9.
                String url = topologyServerPrefix + "/topology/node/doGather.action?";
                try{
                    for(String s : gatherDeviceUuidList){
                        TopoNodeEntity nodeEntity = topoNodeMapper.getTopoNodeByNodeUuid(s);
                        if(nodeEntity != null) {
                            if(nodeEntity.getIp().contains("(")){
                                nodeEntity = topoNodeMapper.getNodeByNodeIp(nodeEntity.getIp().substring(0,nodeEntity.getIp().indexOf("(")));
                            }
                            nodeList.add(nodeEntity);
                        }
                    }
                }catch (Exception e){
                    log.error(e.getMessage(), e);
                }

                // Returns before any request is made, though the logs above are already marked
                // status 1.
                if(CollectionUtils.isEmpty(nodeList)) {
                    return;
                }
                for (int i=0;i < nodeList.size();i++){
                    if(i != 0){
                        url += "&&";
                    }
                    url += "ids=" + nodeList.get(i).getId();
                }

                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
                HttpEntity<String> requestEntity = new HttpEntity(headers);
                log.info("本次触发采集设备url：" + url);
                // Called outside any try block, so a failed request or an unparsable reply
                // propagates out of this scheduled run after the status update has already
                // happened.
                ResponseEntity<String> result = oAuth2RestTemplate.exchange(url, HttpMethod.GET, requestEntity, String.class);
                log.info("本次触发采集设备返回结果1：" + TotemsJsonMapper.toJson(result));
                log.info("本次触发采集设备返回结果2：" + result.getBody());
                // The body must be a JSON object with a boolean result field, because the check
                // below unboxes it.
                map = TotemsJsonMapper.fromJson(result.getBody(), Map.class);
                // result 为触发采集的结果，可能是失败也可能是成功
                if((Boolean) map.get("result") && CollectionUtils.isNotEmpty(executorDeviceUuidList)){

                    // Shared by every firing of the polling task, so a device handled in one
                    // firing is skipped in later ones.
                    List<String> doneGatherUuid = new ArrayList<>();
                    // The future exists only after scheduleAtFixedRate returns, so it is stored
                    // here for the running task to fetch and cancel itself.
                    ConcurrentHashMap<String, ScheduledFuture> taskMap = new ConcurrentHashMap<>(4);

                    // 每10秒去获取一次采集的结果
                    TotemsExecutorDTO executorDTO = new TotemsExecutorDTO("change-log-gather-" + TotemsIdGen.uuid(), "变更日志", "收取变更日志触发采集", new Date());
                    // scheduleAtFixedRate with only a period starts the first run at once and
                    // repeats every 10000 ms until cancelled.
                    ScheduledFuture gatherScheduledFuture = changeLogGatherTaskExecutor.scheduleAtFixedRate(new TotemsExtendedRunnable(executorDTO) {
                        @Override
                        protected void start() throws Exception {
                            try {
                                // Each device is looked up afresh on every firing to read its
                                // current gather state.
                                for(String deviceUuid : executorDeviceUuidList){
                                    TopoNodeEntity nodeEntity = topoNodeMapper.getTopoNodeByNodeUuid(deviceUuid);
                                    log.info("设备采集状态：" + nodeEntity.getState());
                                    // State 1 counts as a finished gather; any state other than 1
                                    // or 2 leaves the device pending for the next firing.
                                    if(!doneGatherUuid.contains(nodeEntity.getUuid()) && nodeEntity.getState() == 1) {
                                        doneGatherUuid.add(nodeEntity.getUuid());
                                        // 获取设备的最近一条采集记录
                                        NodeHistoryEntity historyEntity = nodeHistoryMapper.getLastGatherHistotyByDeviceIp(nodeEntity.getIp());
                                        // Without a history row, the device counts as handled but
                                        // gets no email, relation or diff.
                                        if (historyEntity != null) {
                                            // 发送设备变更通知
                                            sendChangeNoticeEmail(nodeEntity);
                                            // 保存关联关系
                                            LegalChangeLogRelationEntity relationEntity = new LegalChangeLogRelationEntity();
                                            // The relation ties this gather's history id to the
                                            // device; getFileDiff then reads it back as the newer
                                            // of the last two.
                                            String uuid = TotemsIdGen.uuid();
                                            relationEntity.setUuid(uuid);
                                            relationEntity.setDeviceUuid(nodeEntity.getUuid());
                                            // History ids are stored as text and parsed back with
                                            // Integer.parseInt in getFileDiff.
                                            relationEntity.setHistoryId(historyEntity.getId()+"");
                                            changeLogRelationService.saveChangeLogRelation(relationEntity);
                                            // 获取采集文件进行文件比较
                                            getFileDiff(relationEntity, nodeEntity.getModelNumber());
                                        }
                                    } else if (!doneGatherUuid.contains(nodeEntity.getUuid()) && nodeEntity.getState() == 2) {
                                        // State 2 is a failed gather, so the device will not
                                        // reach state 1 in this poll.
                                        doneGatherUuid.add(nodeEntity.getUuid());
                                    }
                                    // The task cancels itself once the number of handled devices
                                    // equals the number of watched devices. Until
                                    // then it keeps firing every 10000 ms.
                                    if (doneGatherUuid.size() == executorDeviceUuidList.size()) {
                                        log.info("本次采集设备结束");
                                        // Cancelling stops later firings. Because the test sits
                                        // inside the loop, it runs again for each remaining device
                                        // in this firing.
                                        taskMap.get("gatherScheduledFuture").cancel(true);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception ends the current firing; devices not yet handled
                                // are tried again on the next one.
                                log.error(e.getMessage(), e);
                            }
                        }
                    }, 10000);
                    taskMap.put("gatherScheduledFuture", gatherScheduledFuture);
                }
            }
        }
        log.info("定时检查日志接收触发采集结束");
    }

    /**
     * Acts only when exactly two relations come back, treating index 0 as the new gather and index
     * 1 as the old. A device's first relation therefore leaves the counts unset.
     */
    private void getFileDiff(LegalChangeLogRelationEntity relationEntity, String modeNumber) throws IOException {
        log.info("文件对比start");
        List<LegalChangeLogRelationEntity> relationList = changeLogRelationService.getLastTwoRelationByDeviceUuid(relationEntity.getDeviceUuid());
        if(CollectionUtils.isNotEmpty(relationList) && relationList.size() == 2){
            NodeHistoryEntity newHistory = nodeHistoryMapper.getHistotyById(Integer.parseInt(relationList.get(0).getHistoryId()));
            NodeHistoryEntity oldHistory = nodeHistoryMapper.getHistotyById(Integer.parseInt(relationList.get(1).getHistoryId()));
            // If either history has no file path, no counts are written.
            if(StringUtils.isBlank(newHistory.getFilePath()) || StringUtils.isBlank(oldHistory.getFilePath())) {
                return;
            }
            // Files are decoded with the platform default charset and passed through
            // configFileSplit for the device model before being split into lines.
            String newFileStr = whaleConfigFile.configFileSplit(relationEntity.getDeviceUuid(), ModelNumberEnum.fromString(modeNumber), new String(Files.readAllBytes(new File(buildNodeHistoryPath(newHistory.getFilePath())).toPath())));
            String oldFileStr = whaleConfigFile.configFileSplit(relationEntity.getDeviceUuid(), ModelNumberEnum.fromString(modeNumber), new String(Files.readAllBytes(new File(buildNodeHistoryPath(oldHistory.getFilePath())).toPath())));
            List<String> newList = Arrays.asList(newFileStr.split("\n"));
            List<String> oldList = Arrays.asList(oldFileStr.split("\n"));
            // 新增数量、删除数量
            HashMultiset<String> newLines = HashMultiset.create(newList);
            HashMultiset<String> oldLines = HashMultiset.create(oldList);
            relationEntity.setAddNum(Multisets.difference(newLines, oldLines).size());
            relationEntity.setDelNum(Multisets.difference(oldLines, newLines).size());
            changeLogRelationService.updateChangeLogRelationNum(relationEntity);
        }
        log.info("文件对比end");
    }

    /**
     * Emails are sent only when the device has notice subscriptions and status-1 change logs;
     * those logs fill the table.
     */
    private void sendChangeNoticeEmail(TopoNodeEntity nodeEntity){
        List<ChangeNoticeListVO> noticeList = legalChangeNoticeMapper.getListByDeviceUuid(nodeEntity.getUuid());
        if (CollectionUtils.isNotEmpty(noticeList)) {
            List<LegalChangeLogEntity> changeLogList = legalChangeLogMapper.getChangeLogByDeviceUuidAndStatus(nodeEntity.getUuid(), 1);
            if (CollectionUtils.isNotEmpty(changeLogList)) {
                // A new SimpleDateFormat is created on each call, so no instance is shared between
                // threads.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // 发告警，可能会存在多个地址
                for (ChangeNoticeListVO changeNoticeListVO : noticeList) {
                    String toAddress = changeNoticeListVO.getEmail();
                    String subject = "示例科技策略可视化平台变更通知-" + changeNoticeListVO.getNoticeName();
                    // Device name and IP are HTML-escaped; a null value is concatenated as the
                    // text "null".
                    String content = "&nbsp;&nbsp;&nbsp;&nbsp;您好，本次发生变更的设备和设备变更详情如下：<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;变更设备：" + escapeHtml(nodeEntity.getDeviceName()) +
                                            "(" + escapeHtml(nodeEntity.getIp()) + ")<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;变更详情：<br/>";

                    /* 内容部分（表格展示操作） */
                    content += "&nbsp;&nbsp;&nbsp;&nbsp;<table border=\"1\" style=\"width: 100%;" +
                            "    font-size: 12px;" +
                            "    border: 1px solid #eee;" +
                            "    text-align: center;" +
                            "    border-collapse: collapse;" +
                            "    border-spacing: 1;" +
                            "    border-spacing: 0;\">" +
                            "    <thead style=\"background: #c6ddf7\">" +
                            "      <tr>" +
                            "        <th style=\"padding: 5px 0\">序号</th>" +
                            "        <th>变更时间</th>" +
                            "        <th>变更人</th>" +
                            "        <th>执行操作</th>" +
                            "        <th>原始日志内容</th>" +
                            "      </tr>" +
                            "    </thead>" +
                            "    <tbody>";
                    // Rows are numbered from 1 in list order.
                    for (int i = 0; i < changeLogList.size(); i++) {
                        content +="      <tr>" +
                                "        <td style=\"padding: 5px 0\">" + (i + 1)+"</td>" +
                                "        <td>" + sdf.format(changeLogList.get(i).getChangeTime()) +"</td>" +
                                "        <td>" + escapeHtml(changeLogList.get(i).getChangeUser())+"</td>" +
                                "        <td>" + escapeHtml(changeLogList.get(i).getChangeOutline())+"</td>" +
                                "        <td>" + escapeHtml(changeLogList.get(i).getLogContent().trim())+"</td>" +
                                "      </tr>";
                    }
                    content +="    </tbody>" +
                            "  </table>";

                    // 获取邮箱POJO
                    MailServerConfDTO emialDTO = systemParamMapper.findEmailParam("mailServer");
                    // Without a mailServer parameter, this email is skipped and an error is
                    // logged, and the loop moves on to the next subscription.
                    if (emialDTO != null) {
                        log.info("列表内容：" + content);
                        CustomMailTool.sendEmail(emialDTO, toAddress, subject, content);
                    } else {
                        log.error("设备变更告警查询系统邮箱配置，返回空");
                    }

                }
            }

        }
    }

    /**
     * Escapes the HTML special characters of the value's toString, so "<a&b>" becomes
     * "&lt;a&amp;b&gt;"; null stays null.
     */
    private String escapeHtml(Object value) {
        return value == null ? null : HtmlUtils.htmlEscape(value.toString());
    }

    /**
     * Keeps only the file name after the last File.separator and places it under dirPath/history/.
     * Where the separator is '/', "x/y/run.cfg" becomes dirPath + "/history/run.cfg"; a path
     * without the separator is appended whole.
     */
    private String buildNodeHistoryPath(String path) {
        String folder = dirPath + '/' + "history" + '/';
        if(path.indexOf(File.separator) == -1){
            path = folder + path;
        }else {
            path = folder + path.substring(path.lastIndexOf(File.separator)+1);
        }
        return path;
    }

    /**
     * 两个时间相差多少分钟
     * @param date1
     * @param date2
     * @return
     */
    private int getMinutesDiff(Date date1, Date date2){
        // A null date gives 0, so such a log never looks older than a positive gatherTime.
        if(date1 == null || date2 == null){
            return 0;
        }
        long diff = date1.getTime() - date2.getTime();
        // Integer division truncates, so 119999 ms gives 1, and a change time several minutes
        // after date1 gives a negative count.
        return (int)(diff / (1000 * 60));
    }
}
