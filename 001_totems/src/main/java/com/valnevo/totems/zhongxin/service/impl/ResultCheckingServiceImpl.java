/*
 * Polls for pending work-order check records and reports on each one once none of its tasks is
 * still running. For each record, checkTaskStatus reads the comma-separated task ids and loads
 * each task. When no task is in status 1 or 2, it builds per-device command scripts through
 * getCommandResult and per-task path statistics through getPathStatistics. It then sends both
 * through ExternalManager and writes the send outcome back as the record's status. check() leaves
 * its loop only when the finished field is true or a sleep is interrupted.
 */
package com.valnevo.totems.zhongxin.service.impl;

import com.valnevo.totems.common.constants.PolicyConstants;
import com.valnevo.totems.whale.policy.ro.PathAnalyzeRO;
import com.valnevo.totems.zhongxin.dao.mysql.PathDetailMapper;
import com.valnevo.totems.zhongxin.dto.task.PathStatisticsDTO;
import com.valnevo.totems.zhongxin.entity.CommandResultEntity;
import com.valnevo.totems.zhongxin.entity.CommandTaskEditableEntity;
import com.valnevo.totems.zhongxin.entity.NodeEntity;
import com.valnevo.totems.zhongxin.entity.PathDetailEntity;
import com.valnevo.totems.zhongxin.entity.PathInfoEntity;
import com.valnevo.totems.zhongxin.entity.RecommendTaskCheckEntity;
import com.valnevo.totems.zhongxin.entity.RecommendTaskEntity;
import com.valnevo.totems.zhongxin.manager.CommandTaskManager;
import com.valnevo.totems.zhongxin.manager.ExternalManager;
import com.valnevo.totems.zhongxin.service.ResultCheckingService;
import com.valnevo.totems.zhongxin.vo.PathDetailVO;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResultCheckingServiceImpl implements ResultCheckingService {

    private static Logger logger = Logger.getLogger(ResultCheckingServiceImpl.class);

    /**
     * Loop guard read only by check(); the local of the same name in checkTaskStatus shadows it,
     * so that method's result never changes this field.
     */
    private boolean finished = false;

    private Integer WAIT_TIME = 60 * 1000;

    /**
     * Separator for the task id list held in a check record's taskId string.
     */
    private static final String SEPERATOR = ",";
    /**
     * Text searched for in the joined path-analysis messages; only when it appears are those
     * messages carried into the statistics summary.
     */
    private static final String SAME_SUBNET = "来源于同一个子网";

    /**
     * Source of check records, tasks, command lines, devices and path infos, and the place where a
     * record's final status is written.
     */
    @Autowired
    private CommandTaskManager manager;

    @Autowired
    private ExternalManager externalManager;

    /**
     * Read only by getPathDetail to fetch stored path analysis rows.
     */
    @Autowired
    private PathDetailMapper pathDetailMapper;


    /**
     * Returns 0 whenever the loop ends, so the value says nothing about how many records were
     * checked or sent.
     */
    @Override
    public int check() {

        logger.info("开始检查工单列表");

        // Polls until the field is set true, blocking the calling thread. It waits WAIT_TIME (60 *
        // 1000 ms, one minute) after each pass and whenever the list is empty. An interrupted
        // sleep ends polling and keeps the thread's interrupt status.
        while(!finished) {
            // 获取工单列表
            List<RecommendTaskCheckEntity> list = manager.getRecommendTaskCheckList();

            // A null list is treated like an empty one, so a failed lookup just waits and retries.
            if(list == null || list.size() == 0) {
                // 没有工单，等待后重新查询
                try {
                    logger.info("等待...");
                    Thread.sleep(WAIT_TIME);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag cleared by sleep so callers can still see it,
                    // then stops polling.
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    // Any other exception from the wait is only logged and the loop goes on to the
                    // next query.
                    logger.error("等待异常！", e);
                }
                continue;
            }

            // 检查任务列表中任务执行
            for(RecommendTaskCheckEntity entity : list) {
                // The boolean result is ignored; each record is handled on its own, and a record
                // still waiting on tasks is left as it is.
                checkTaskStatus(entity);
            }

            // 等待一段时间后进行轮询
            try {
                logger.info("等待工单处理...");
                Thread.sleep(WAIT_TIME);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                logger.error("等待异常！", e);
            }
        }
        return 0;
    }



    /**
     * 查询任务状况，任务完成后回发信息
     */
    public boolean checkTaskStatus(RecommendTaskCheckEntity entity) {
        logger.info(String.format("检查工单%s,包含任务：%s", entity.getOrderNumber(), entity.getTaskId()));

        // A null or empty taskId gives no tasks, so finished stays true and an empty result is
        // sent for the record straight away.
        String taskIds = entity.getTaskId();
        String[] taskIdList = new String[0];
        if(StringUtils.isNotEmpty(taskIds)) {
            taskIdList = taskIds.split(SEPERATOR);
        }
        List<Integer> taskList = new ArrayList<>();
        for (String taskId : taskIdList) {
            // Spaces around an id are dropped and empty entries skipped, so "3, 4" and "3,,4" give
            // tasks 3 and 4.
            if (StringUtils.isBlank(taskId)) {
                continue;
            }
            // A non-numeric entry such as "3a" makes Integer.valueOf throw NumberFormatException,
            // which is not caught here or in check().
            Integer task = Integer.valueOf(taskId.trim());
            taskList.add(task);
        }


        // Starts true so that a record with no tasks, or only missing tasks, counts as done.
        boolean finished = true;

        List<RecommendTaskEntity> taskEntityList = new ArrayList<>();

        for(Integer id : taskList) {
            // 查询任务状态
            RecommendTaskEntity recommendTaskEntity = manager.getRecommendTaskById(id);
            // A task that cannot be found does not hold the record back and is left out of both
            // the commands and the statistics.
            if(recommendTaskEntity == null) {
                logger.info(String.format("工单(%d)查询结果为空...", id));
                continue;
            }
            int taskStatus = recommendTaskEntity.getStatus();
            logger.info(String.format("工单[%d][%s]的状态为[%d]", recommendTaskEntity.getId(), recommendTaskEntity.getTheme(), taskStatus));


            // Stops at the first task in status 1 or 2; the partly filled taskEntityList is then
            // never used.
            if(taskStatus == 1 || taskStatus == 2) {
                // 任务运行中
                finished = false;
                break;
            }
            taskEntityList.add(recommendTaskEntity);
        }

        if(finished) {
            List<CommandResultEntity> resultList = getCommandResult(taskEntityList);
            List<PathStatisticsDTO> pathStatisticsList = getPathStatistics(taskEntityList);
            // Preset to 255 so that an exception thrown by the send leaves a non-zero code and the
            // record is marked as a failed send.
            Integer rc = 255;
            try {
                rc = externalManager.sendOutResult(resultList, entity, pathStatisticsList);
            } catch (Exception e) {
                logger.error("发送结果异常", e);
            }
            // Only a return code of 0 marks every task as finished; any other code records a
            // failed result send.
            if(rc == 0) {
                manager.updateRecommendTaskCheckStatus(entity.getId(), PolicyConstants.ALL_TASK_FINISHED);
            } else {
                manager.updateRecommendTaskCheckStatus(entity.getId(), PolicyConstants.TASK_RESULT_SEND_FAILED);
            }
        }

        return finished;
    }

    /**
     * 获取任务列表中的命令
     * @param list 任务列表
     * @return 返回结果
     */
    private List<CommandResultEntity> getCommandResult(List<RecommendTaskEntity> list) {
        // Merges command lines into one entry per device and kind, keyed "uuid_type". Example:
        // tasks A then B, both of task type 1 with lines on device D, share key "D_0". The entry's
        // command becomes B's line, "\n", then A's line, because each newer line is placed in
        // front of the existing text.
        List<CommandResultEntity> resultList = new ArrayList<>();
        //Map<设备uuid_类型, 命令>
        Map<String, CommandResultEntity> resultMap = new HashMap<>();

        for(RecommendTaskEntity entity : list) {

            // Task types 1, 8, 14 and 15 map to type 0; every other task type maps to 1.
            int type = 0;

            if(entity.getTaskType() != 1 && entity.getTaskType() != 8 && entity.getTaskType() != 14 && entity.getTaskType() != 15) {
                // 任务为nat策略
                type = 1;
            }

            List<CommandTaskEditableEntity> commandTaskList = manager.getCommandTaskByTaskId(entity.getId());
            for (CommandTaskEditableEntity commandTaskEditableEntity : commandTaskList) {
                String deviceUuid = commandTaskEditableEntity.getDeviceUuid();
                String key = String.format("%s_%d", deviceUuid, type);
                if (resultMap.containsKey(key)) {
                    CommandResultEntity resultEntity = resultMap.get(key);
                    String commandline = commandTaskEditableEntity.getCommandline() + "\n" + resultEntity.getCommand();
                    resultEntity.setCommand(commandline);

                } else {
                    // The device is looked up only for the first command under a key. If the
                    // device is missing, the IP field holds a "No device(uuid)" text instead of an
                    // address.
                    NodeEntity node = manager.getNodeByUuid(deviceUuid);
                    String ip = String.format("No device(%s)", deviceUuid);
                    if (node != null) {
                        ip = node.getIp();
                    }
                    CommandResultEntity resultEntity = new CommandResultEntity();
                    resultEntity.setDeviceIp(ip);
                    resultEntity.setCommand(commandTaskEditableEntity.getCommandline());
                    resultEntity.setType(type);
                    resultMap.put(key, resultEntity);
                }
            }
        }

        for(String keyValue: resultMap.keySet()) {
            CommandResultEntity entity = resultMap.get(keyValue);
            String deviceUuid;
            // Takes the part before the first underscore as the device uuid for a second lookup.
            deviceUuid = keyValue.split("_")[0];
            // 获取设备
            NodeEntity nodeEntity = manager.getNodeByUuid(deviceUuid);
            // 添加save
            if(null != nodeEntity  && null != nodeEntity.getModelNumber()){
                // Compares the model in lower case. "6000" is tested first, so a model matching
                // several rules gets only the first matching save sequence. The Topsec rule needs
                // the whole model string to match, ignoring case.
                String modelNumber = nodeEntity.getModelNumber().toLowerCase();
                if (modelNumber.contains("6000")) {
                    String command = entity.getCommand() + "save\ny\ny\n\n";
                    entity.setCommand(command);
                } else if (modelNumber.contains("HillstoneStoneOS".toLowerCase())) {
                    String command = entity.getCommand() + "save\nyy\n\n";
                    entity.setCommand(command);
                } else if (modelNumber.equalsIgnoreCase("Topsec TOS Firewall")) {
                    String command = entity.getCommand() + "save\n";
                    entity.setCommand(command);
                }
            }

            resultList.add(entity);
        }

        logger.info("\n\n工单完成结果为：\n" + JSONObject.toJSONString(resultList) + "\n\n");
        return resultList;
    }

    /**
     * Builds one DTO per collected task, in task order. Theme, id and status are always set;
     * counts are filled only for task types 1, 8, 14 and 15 with a non-zero status.
     */
    private List<PathStatisticsDTO> getPathStatistics(List<RecommendTaskEntity> taskList) {

        List<PathStatisticsDTO> list = new ArrayList<>();

        for (RecommendTaskEntity entity : taskList) {

            PathStatisticsDTO dto = new PathStatisticsDTO();
            dto.setTheme(entity.getTheme());
            dto.setTaskId(entity.getId());
            dto.setStatus(entity.getStatus());

            // Tasks outside types 1, 8, 14 and 15 are added with no task type, counts or message
            // summary.
            if(!(entity.getTaskType() == 1 || entity.getTaskType() == 8 || entity.getTaskType() == 14 || entity.getTaskType() == 15)) {
                logger.info(String.format("工单%s为NAT命令行生成工单", dto.getTheme()));
                list.add(dto);
                continue;
            }

            // Status 0 records the task type but collects no path counts and sets no message
            // summary.
            if(entity.getStatus() == 0) {
                dto.setTaskType(entity.getTaskType());
            } else {
                dto.setTaskType(entity.getTaskType());
                List<PathInfoEntity> pathList = manager.getPathInfoByTaskId(entity.getId());
                int success = 0;
                int notStart = 0;
                int error = 0;
                int access = 0;
                int noSrcSubnet = 0;
                int noDstSubnet = 0;
                int srcDstSameSubnet = 0;
                String message = "";
                for (PathInfoEntity pathInfoEntity : pathList) {
                    // Reads the analyze path rather than the verify path. Each message is appended
                    // after a space, so the text builds as " m1 m2".
                    PathDetailVO pathDetailVO = getPathDetail(pathInfoEntity.getId(), false);
                    if (null != pathDetailVO) {
                        JSONObject detailPathObject = JSONObject.parseObject(pathDetailVO.getDetailPath());
                        PathAnalyzeRO pathAnalyzeRO = detailPathObject.toJavaObject(PathAnalyzeRO.class);
                        message += " " + pathAnalyzeRO.getMessage();
                    }
                    // 按路径分析状态统计
                    switch (pathInfoEntity.getAnalyzeStatus()) {
                        case 0:
                            notStart ++;
                            break;
                        case 1:
                            success ++;
                            break;
                        case 2:
                            error ++;
                            break;
                        case 4:
                            access ++;
                            break;
                        case 7:
                            noSrcSubnet ++;
                            break;
                        case 9:
                            noDstSubnet ++;
                            break;
                        case 12:
                            srcDstSameSubnet ++;
                            break;
                    }
                }
                dto.setSuccess(success);
                dto.setNotStart(notStart);
                dto.setError(error);
                dto.setAccess(access);
                dto.setNoSrcSubnet(noSrcSubnet);
                dto.setNoDstSubnet(noDstSubnet);
                dto.setSrcDstSameSubnet(srcDstSameSubnet);
                // The joined messages are passed on only when they contain SAME_SUBNET; otherwise
                // the summary is built from an empty string.
                if (StringUtils.isNotBlank(message) && message.contains(SAME_SUBNET)) {
                    dto.setAllMessageInfo(dto.toString(message));
                } else {
                    dto.setAllMessageInfo(dto.toString(""));
                }

            }
            logger.info(String.format("task %d dto is %s", entity.getId(), dto.getAllMessageInfo()));
            list.add(dto);
        }

        return list;
    }

    /**
     * Returns null when the path has no detail row. isVerifyData chooses whether the verify path
     * or the analyze path becomes the detail text.
     */
    public PathDetailVO getPathDetail(int pathInfoId, boolean isVerifyData) {
        List<PathDetailEntity> entityList = pathDetailMapper.selectByPathInfoId(pathInfoId);
        if (entityList == null || entityList.size() == 0) {
            return null;
        }
        // With several rows for one path, only the first one returned by the mapper is used, after
        // a warning is logged.
        if (entityList.size() > 1) {
            logger.warn(String.format("Size of path detail entity of path(%d) is %d", pathInfoId, entityList.size()));
        }
        PathDetailEntity entity = entityList.get(0);

        PathDetailVO pathDetailVO = new PathDetailVO();
        pathDetailVO.setPathInfoId(pathInfoId);
        if (isVerifyData) {
            pathDetailVO.setDetailPath(entity.getVerifyPath());
        } else {
            pathDetailVO.setDetailPath(entity.getAnalyzePath());
        }
        return pathDetailVO;
    }
}
