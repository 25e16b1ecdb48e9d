/*
 * Runs two cron-scheduled jobs that do nothing unless nsp-schedule.open is true: one asks the
 * command-set service to send command sets, and the other loads the node list and passes it to the
 * service's upload. Both jobs share the static started flag, so while either job is running, any
 * firing of either job returns at once. The flag is cleared in finally, even when the service
 * throws. Each run logs its elapsed time in whole seconds.
 */
package com.valnevo.totems.nsp.schedule;

import com.valnevo.totems.nsp.service.CmdSetTaskService;
import com.valnevo.totems.zhongxin.dao.mysql.NodeMapper;
import com.valnevo.totems.zhongxin.entity.NodeEntity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Configurable
@EnableScheduling
public class CommandSetTask {

    private static Logger logger = LoggerFactory.getLogger(CommandSetTask.class);

    // 任务是否已经开始执行
    public static boolean started = false;

    @Autowired
    private CmdSetTaskService cmdSetTaskService;

    @Autowired
    private NodeMapper nodeMapper;

    /**
     * When this is false, both scheduled methods return without touching the started flag or the
     * service.
     */
    @Value("${nsp-schedule.open}")
    private boolean isOpen;

    /**
     * @Description 命令集下发任务
     */
    @Scheduled(cron = "${nsp-schedule.sendTime}")
    public void cmdSetSendTask() {
        if (isOpen) {
            if (started) {
                return;
            }
            // The flag is set before the try block so the finally block always clears it;
            // otherwise an exception would leave both jobs blocked for good.
            started = true;
            try {
                long startTime = System.currentTimeMillis();
                logger.info("开始执行命令集下发任务");
                cmdSetTaskService.cmdSetSend();
                long endTime = System.currentTimeMillis();
                // Integer division drops the fraction, so a run of 2999 ms logs 1 and a run of 999
                // ms logs 0.
                long time = (endTime - startTime) / 1000;
                logger.info("命令集下发任务结束，耗时:{}", time);
                return;
            } catch (Exception e) {
                logger.error("命令集下发任务异常", e);
                return;
            } finally {
                started = false;
            }
        }
    }

    /**
     * @Description 获取执行命令集结果文件任务
     */
    @Scheduled(cron = "${nsp-schedule.getTime}")
    public void cmdSetReceiveTask() {
        if (isOpen) {
            if (started) {
                return;
            }
            started = true;
            try {
                long startTime = System.currentTimeMillis();
                // 获取设备列表，逐个处理结果文件
                List<NodeEntity> nodeList = nodeMapper.getNodeList();
                logger.info("开始执行从ftp上获取命令集结果文件任务, 总共：{}条", nodeList.size());
                // With the implementation in CmdSetTaskServiceImpl, upload only queues one task
                // per node on an executor, so the time logged covers the queuing and not the
                // transfers.
                cmdSetTaskService.upload(nodeList);
                long endTime = System.currentTimeMillis();
                long time = (endTime - startTime) / 1000;
                logger.info("获取命令集结果文件任务结束，耗时:{}", time);
                return;
            } catch (Exception e) {
                logger.error("获取命令集结果文件任务异常", e);
                return;
            } finally {
                started = false;
            }
        }
    }

}
