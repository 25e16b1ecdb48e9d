/*
 * Drains alarm strings from a shared static queue on an executor thread and buffers them in
 * memory. Each batch is written as lines to a numbered file under the server base directory,
 * renamed with a .sgn suffix, and then loaded by running a shell script. startPoll starts the
 * background loop. addToListOrWrite flushes once the buffer reaches MAX_LOG_COUNT, and the loop's
 * finally block flushes any remainder. For each batch writeFile runs before startIntoDB, and
 * execute runs the script and turns its exit code into a ReturnT.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IdGen;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RiskRuleZoneAccessCheckWriteFileIntoDB {
    private static Logger logger = LoggerFactory.getLogger(RiskRuleZoneAccessCheckWriteFileIntoDB.class);
    /**
     * Public and static so code outside this bean can offer entries. The poll loop takes them one
     * at a time and counts each taken entry in pollCount.
     */
    public static ConcurrentLinkedQueue<String> RULE_ALARM_LIST_QUEUE = new ConcurrentLinkedQueue<>();

    /**
     * offerCount is never incremented in this class. The poll loop keeps running while pollCount
     * is below it, so it acts as the number of entries still expected.
     */
    public static AtomicLong offerCount = new AtomicLong();
    public static AtomicLong pollCount = new AtomicLong();

    @Value("${server.root.basedir}")
    private String serverRootBasedir;

    private static final int MAX_LOG_COUNT = 1000000; // 一百万
    /**
     * Holds the current batch, and writeCount tracks its size. Both are reset together in
     * writeFile after each flush, and only the task started by startPoll touches them.
     */
    private List<String> logList = new ArrayList<>();
    private AtomicLong writeCount = new AtomicLong();
    private long suffix = 0;
    private String fileNameBase = "rule_alarm_list_";
    private String getFileName() {
        return serverRootBasedir + "/storm-ch-data/" + fileNameBase + suffix;
    }

    private static final String sgnSuffix = ".sgn";

    private String data;

    @Autowired
    @Qualifier("riskRuleWarnCheckWriteFileIntoDBExecutor")
    private Executor riskRuleWarnCheckWriteFileIntoDBExecutor;

    /**
     * 风险告警百分比配置不为100时返回true
     */
    private static boolean getRiskRulePercentage() {
        // The setting is compared as a string, so the loop can stop on the counts alone only when
        // it is exactly "100".
        return !"100".equals(Global.RISK_RULE_PERCENTAGE);
    }

    /**
     * 返回出列数是否小于入列数
     */
    private static boolean getOfferAndPollCount() {
        return pollCount.intValue() < offerCount.intValue();
    }

    /**
     * 开始获取数据写入CH数据库
     */
    public void startPoll() {
        logger.info("开始从队列获取数据，写入文件并入库。");
        // A yyyyMMddHHmmss timestamp, a dash and six random base62 characters, passed as both of
        // the first two ExecutorDto arguments.
        String streamId = DateUtils.formatDate(new Date(),"yyyyMMddHHmmss") + "-" + IdGen.randomBase62(6);
        riskRuleWarnCheckWriteFileIntoDBExecutor.execute(new ExtendedRunnable(new ExecutorDto(streamId, streamId,"risk Rule Check Write File Into DB", new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                try {
                    // Keeps polling while fewer entries have been taken than were counted as
                    // offered, or while the percentage setting is not "100". An empty queue costs
                    // a one-second sleep per check.
                    while (getOfferAndPollCount() || getRiskRulePercentage()) {
                        data = RULE_ALARM_LIST_QUEUE.poll();
                        if (null != data) { // 元素为null时，程序睡眠1秒后重新轮询获取待处理风险告警规则
                            addToListOrWrite(data);
                            pollCount.incrementAndGet();
                        } else {
                            Thread.sleep(1000);
                        }
                    }
                } catch (InterruptedException e) {
                    throw e;
                } finally {
                    // Entries short of a full file are written and loaded when the loop ends or
                    // the task is stopped, so they are not lost.
                    if (!logList.isEmpty()) {
                        writeFile();
                        startIntoDB();
                    }
                }
            }
        });
    }

    /**
     * 添加到列表后统一写入文件
     */
    private void addToListOrWrite(String data) {
        logList.add(data);
        writeCount.incrementAndGet();
        // A file is written and the load script run once 1,000,000 entries have built up. Fewer
        // entries stay in logList until more arrive or the poll loop ends.
        if (writeCount.intValue() >= MAX_LOG_COUNT) {
            writeFile();
            startIntoDB();
        }
    }

    /**
     * 统一写入Ck文件中
     */
    private void writeFile() {
        // Takes the first unused name from suffix upward, then moves suffix past it. With suffix 0
        // and files rule_alarm_list_0 and _1 present, the batch goes to _2 and suffix becomes 3.
        String fileName = getFileName();
        File file = new File(fileName);
        while (file.exists()) {
            suffix += 1;
            fileName = getFileName();
            file = new File(fileName);
        }
        suffix += 1;

        try {
            boolean newFile = file.createNewFile();
            if (newFile) {
                FileUtils.writeLines(file, "UTF-8", logList, true);
                if (!file.setWritable(true, false)) {
                    logger.error("文件权限设置失败");
                }
                if (!file.renameTo(new File(fileName + sgnSuffix))) {
                    logger.error("重命名文件失败");
                }
            }else {
                logger.error("生成文件失败");
            }
        } catch (IOException e) {
            logger.error(e.getMessage());
        } finally {
            try {
                // Runs whether or not the write succeeded, so each batch is attempted once and the
                // next batch starts empty.
                logList.clear();
                writeCount = new AtomicLong();
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
    }

    /**
     * 启动脚本入库
     */
    public void startIntoDB() {
        try {
            // The script path is fixed under the base directory and takes no arguments. Failures
            // are logged and not thrown, so the poll loop keeps running.
            String sh = serverRootBasedir + "/service/risk/resources/sh/risk_rule_alarm_list.sh";
            ReturnT returnT = execute(sh);
            logger.info("shell returnT:" + returnT.toString());
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * 功能描述:执行风险告警入库脚本
     */
    public ReturnT<String> execute(String param) throws Exception {
        String command = param;
        // Stays -1 if the process cannot be started or the wait throws, which then yields the 500
        // result.
        int exitValue = -1;
        BufferedReader bufferedReader = null;
        try {
            // Split on whitespace as Runtime.exec did; standard error is merged into standard output.
            Process process = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();

            BufferedInputStream bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
            String line;
            // Both streams are read to the end before waitFor, so the script cannot stall on a
            // full output pipe.
            while ((line = bufferedReader.readLine()) != null) {
                logger.info(line);
            }

            process.waitFor();
            exitValue = process.exitValue();
        } catch (Exception e) {
            logger.error("执行文件入库操作:" + e);
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }


        // Exit code 0 maps to code 200 with no content. Any other value, including -1, maps to 500
        // with the exit code in the message.
        if (exitValue == 0) {
            return new ReturnT<String>(200, null);
        } else {
            return new ReturnT<String>(500, "command exit value(" + exitValue + ") is failed");
        }
    }
}
