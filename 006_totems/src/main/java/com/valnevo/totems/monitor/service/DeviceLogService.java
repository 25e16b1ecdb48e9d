/*
 * Builds chart-ready data about parsed device logs: disk space and record totals per log category,
 * a per-interval speed series for each log type, and the list of cluster IP addresses to show.
 * Each chart method returns a list of maps, and each map holds a "category" label and a "list" of
 * values; where one map holds names and the next holds values, the two lists line up by index. Log
 * categories and their display names come from the shared deviceLogTableName bean. Every public
 * method catches any exception, logs it and returns null instead of throwing.
 */
package com.valnevo.totems.monitor.service;

import com.valnevo.totems.monitor.common.DeviceLogTableName;
import com.valnevo.totems.monitor.common.StatisticsUtil;
import com.valnevo.totems.monitor.dao.clickhouse.ClickhouseInfoDao;
import com.valnevo.totems.monitor.dao.clickhouse.DeviceLogDao;
import com.valnevo.totems.monitor.dao.clickhouse.DeviceLogDiskDao;
import com.valnevo.totems.monitor.dao.clickhouse.DeviceLogTotalDao;
import com.valnevo.totems.monitor.domain.DeviceLogDiskModel;
import com.valnevo.totems.monitor.domain.DeviceLogModel;
import com.valnevo.totems.monitor.domain.DeviceLogTotalModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @Description 设备分析
 */
@Service("deviceLogService")
public class DeviceLogService {
    private static final Logger log = LoggerFactory.getLogger(DeviceLogService.class);

    @Value("${clickhouse-log-path}")
    private String clickhouseDataPath;

    /**
     * Matches one du output line: the leading digits become dirSize and the last run of word
     * characters after the final slash becomes tableName; for example, "2048\t/base/t1" yields
     * dirSize 2048 and tableName t1.
     */
    private static final String LOG_REGEX = "^(?<dirSize>\\d+).*/(?<tableName>\\w+)\\s*$";

    @Resource
    private DeviceLogDao deviceLogDao;

    @Resource
    private DeviceLogTotalDao deviceLogTotalDao;

    @Resource
    private DeviceLogDiskDao deviceLogDiskDao;

    @Resource
    private DeviceLogTableName deviceLogTableName;

    @Resource
    private ClickhouseInfoDao clickhouseInfoDao;

    /**
     * 获取各类型解析日志的磁盘使用空间
     */
    @Deprecated
    public List<Map<String, Object>> getLogDisk() {
        // Declared outside the try block so that the finally block can close whichever readers
        // were opened.
        BufferedReader bufferedReader = null;
        BufferedReader brError = null;
        try {
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> cmds = new ArrayList<>();
            cmds.add("sh");
            cmds.add("-c");
            cmds.add("du -s " + clickhouseDataPath + "/*");
            Process ps = new ProcessBuilder(cmds).start();
            bufferedReader = new BufferedReader(new InputStreamReader(ps.getInputStream()));
            // Standard error is decoded as gb2312, while standard output uses the platform default
            // charset.
            brError = new BufferedReader(new InputStreamReader(ps.getErrorStream(), "gb2312"));
            final BufferedReader errReader = brError;
            // Drains stderr on a separate thread while this thread reads stdout, so neither pipe
            // can fill up and stall the child process.
            Thread errThread = new Thread(() -> {
                try {
                    String errLine;
                    while ((errLine = errReader.readLine()) != null) {
                        log.error("命令错误信息：{}", errLine);
                    }
                } catch (IOException e) {
                    log.error("命令错误信息读取异常", e);
                }
            });
            errThread.start();
            List<String> logDirList = new ArrayList<>();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                logDirList.add(line);
            }

            // Joined before waitFor so that every error line is logged before the exit code is
            // checked.
            errThread.join();

            int c = ps.waitFor();
            // A non-zero exit status is turned into an exception, which the catch block below
            // turns into a null result.
            if (c != 0) {
                throw new Exception("执行命令:" + "du -s " + clickhouseDataPath + "/*" + "出现异常");
            }

            Pattern pattern = Pattern.compile(LOG_REGEX);
            Map<String, Long> tableSizeMap = new HashMap<>(16);
            for (String s : logDirList) {
                Matcher matcher = pattern.matcher(s);
                // Lines that do not match, such as the du total or error text, are skipped; if a
                // table name appears twice, the later size replaces the earlier one.
                if (matcher.find()) {
                    long logDirSize = Long.parseLong(matcher.group("dirSize"));
                    String tableName = matcher.group("tableName");
                    tableSizeMap.put(tableName, logDirSize);
                }
            }
            Map<String, Object> nameMap = new HashMap<>(2);
            List<String> nameList = new ArrayList<>();
            Map<String, Object> valueMap = new HashMap<>(2);
            List<Long> valueList = new ArrayList<>();
            // Sums the sizes of each category's tables; tables missing from the du output add
            // nothing, so a category with tables sized 10 and 5 plus one absent table reports 15.
            for (Map.Entry<String, List<String>> entry : deviceLogTableName.getMapLogCategory().entrySet()) {
                List<String> logDirs = entry.getValue();
                long logDirSize = 0L;
                for (String logDir : logDirs) {
                    if (tableSizeMap.containsKey(logDir)) {
                        logDirSize += tableSizeMap.get(logDir);
                    }
                }

                nameList.add(deviceLogTableName.getMapLogCategoryChName().get(entry.getKey()));
                valueList.add(logDirSize);
            }
            // The first map carries the display names and the second carries the summed sizes in
            // the same order.
            nameMap.put("category", "logType");
            nameMap.put("list", nameList);
            valueMap.put("category", "logSize");
            valueMap.put("list", valueList);
            list.add(nameMap);
            list.add(valueMap);
            return list;
        } catch (Exception e) {
            log.error("getLogDisk错误", e);
            return null;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (brError != null) {
                    brError.close();
                }
            } catch (IOException e) {
                log.error("流关闭异常", e);
            }
        }
    }

    /**
     * 获取各类型解析日志的磁盘使用空间
     *
     * @param ipAddress ip地址
     */
    public List<Map<String, Object>> getLogDiskSize(String ipAddress) {
        // Reads per-type disk sizes for one IP from tables with the "_all" suffix; output order
        // follows the rows returned by the DAO.
        try {
            List<Map<String, Object>> list = new ArrayList<>();
            DeviceLogDiskModel deviceLogDiskModel = new DeviceLogDiskModel();
            deviceLogDiskModel.setIpAddress(ipAddress);
            deviceLogDiskModel.setTableSuffix("_all");
            List<DeviceLogDiskModel> deviceLogDiskModelList = deviceLogDiskDao.listLogDiskSize(deviceLogDiskModel);
            Map<String, Object> nameMap = new HashMap<>(2);
            List<String> nameList = new ArrayList<>();
            Map<String, Object> valueMap = new HashMap<>(2);
            List<Long> valueList = new ArrayList<>();
            deviceLogDiskModelList.forEach(logDiskModel -> {
                String logType = logDiskModel.getLogType();
                nameList.add(deviceLogTableName.getMapLogCategoryChName().get(logType));
                valueList.add(logDiskModel.getDiskSize());
            });
            nameMap.put("category", "logType");
            nameMap.put("list", nameList);
            valueMap.put("category", "logSize");
            valueMap.put("list", valueList);
            list.add(nameMap);
            list.add(valueMap);
            return list;
        } catch (Exception e) {
            log.error("logCountList错误", e);
            return null;
        }
    }

    /**
     * 设备解析日志统计
     */
    public List<Map<String, Object>> logCountList(DeviceLogModel deviceLogModel) {
        try {
            List<Map<String, Object>> list = new ArrayList<>();
            // Time type 2 is forced before parseStatisticsUtil, so the time range and gap used
            // below always come from that setting.
            deviceLogModel.setTimeType(2);
            StatisticsUtil.parseStatisticsUtil(deviceLogModel);
            Integer timeType = deviceLogModel.getTimeType();
            Long gap = StatisticsUtil.getGapByTimeType(timeType);
            Long timeFrom = deviceLogModel.getTimeFrom();
            Long timeTo = deviceLogModel.getTimeTo();
            // Number of whole gaps in the range; for example, a range of 3,600,000 with a gap of
            // 600,000 gives 6 points. toIntExact throws on int overflow, and a zero gap throws on
            // division; either error ends in a null result.
            Integer limit = Math.toIntExact((timeTo - timeFrom) / gap);
            List<Long> timeList = new ArrayList<>();
            for (int j = 0; j < limit; j++) {
                // Each point marks the end of its interval, so timeFrom itself is excluded and
                // timeTo is the last point when the range divides evenly.
                timeList.add(timeFrom + gap * (j + 1));
            }
            Map<String, Object> statisticsTimeMap = new HashMap<>(2);
            statisticsTimeMap.put("category", "statisticsTime");
            statisticsTimeMap.put("list", timeList);
            list.add(statisticsTimeMap);
            List<DeviceLogModel> dmDeviceLogModelList = deviceLogDao.listLogCount(deviceLogModel);
            int logTypeCount = 0;
            Map<String, List<Double>> mapLogCount = new HashMap<>(16);
            // Creates one series per display-name key except BUSINESS_LOG and OTHER_LOG;
            // logTypeCount counts only these series.
            for (String key : deviceLogTableName.getMapLogCategoryChName().keySet()) {
                if (!"BUSINESS_LOG".equals(key) && !"OTHER_LOG".equals(key)) {
                    mapLogCount.put(key, new ArrayList<Double>());
                    //实际类型数
                    logTypeCount++;
                }
            }

            int totalLimit = limit * logTypeCount;
            int countSize = dmDeviceLogModelList.size();
            // When the row count equals points times types, rows are appended in the order they
            // arrive, without matching times. Every row's logType must be one of the series keys,
            // or get returns null and the call fails into a null result.
            if (countSize == totalLimit) {
                for (DeviceLogModel deviceLogModel1 : dmDeviceLogModelList) {
                    mapLogCount.get(deviceLogModel1.getLogType()).add(deviceLogModel1.getSpeed());
                }
            } else {
                // Otherwise each series starts as limit zeros; each one is copied into its own
                // ArrayList so that the set calls below change only that series.
                Double[] defaultSpeedList = new Double[limit];
                Arrays.fill(defaultSpeedList, 0D);
                for (Map.Entry<String, List<Double>> entry : mapLogCount.entrySet()) {
                    entry.setValue(new ArrayList<>(Arrays.asList(defaultSpeedList)));
                }

                for (DeviceLogModel deviceLogModel1 : dmDeviceLogModelList) {
                    int index;
                    // Rows whose statisticsTime is not one of the expected points are dropped, and
                    // their slots stay at zero.
                    if ((index = timeList.indexOf(deviceLogModel1.getStatisticsTime())) != -1) {
                        mapLogCount.get(deviceLogModel1.getLogType()).set(index, deviceLogModel1.getSpeed());
                    }
                }
            }

            // Series order follows HashMap iteration and is not fixed; each series is labelled
            // with its display name.
            for (Map.Entry<String, List<Double>> entry : mapLogCount.entrySet()) {
                Map<String, Object> mapLogMapLast = new HashMap<>(2);
                mapLogMapLast.put("category", deviceLogTableName.getMapLogCategoryChName().get(entry.getKey()));
                mapLogMapLast.put("list", entry.getValue());
                list.add(mapLogMapLast);
            }
            return list;
        } catch (Exception e) {
            log.error("logCountList错误", e);
            return null;
        }
    }

    /**
     * 各类型解析日志数量
     */
    public List<Map<String, Object>> logTotalCount(String ipAddress) {

        // Same shape as getLogDiskSize, but the values are total record counts per log type and
        // the value map is labelled "logTotalCount".
        try {
            List<Map<String, Object>> list = new ArrayList<>();
            DeviceLogTotalModel deviceLogTotalModel = new DeviceLogTotalModel();
            deviceLogTotalModel.setIpAddress(ipAddress);
            deviceLogTotalModel.setTableSuffix("_all");
            List<DeviceLogTotalModel> deviceLogTotalModelList = deviceLogTotalDao.listLogTotalCount(deviceLogTotalModel);
            Map<String, Object> nameMap = new HashMap<>(2);
            List<String> nameList = new ArrayList<>();
            Map<String, Object> valueMap = new HashMap<>(2);
            List<Long> valueList = new ArrayList<>();
            deviceLogTotalModelList.forEach(logTotalModel -> {
                String logType = logTotalModel.getLogType();
                nameList.add(deviceLogTableName.getMapLogCategoryChName().get(logType));
                valueList.add(logTotalModel.getAllCount());
            });
            nameMap.put("category", "logType");
            nameMap.put("list", nameList);
            valueMap.put("category", "logTotalCount");
            valueMap.put("list", valueList);
            list.add(nameMap);
            list.add(valueMap);
            return list;
        } catch (Exception e) {
            log.error("logCountList错误", e);
            return null;
        }
    }

    /**
     * 获取clickhouse安全日志解析服务ip地址
     */
    public List<String> getIpAddresses() {
        BufferedReader bufferedReader = null;
        try {
            // 获取集群机器地址列表
            List<String> ipAddresses = clickhouseInfoDao.getIpAddresses();
            List<String> cmds = new ArrayList<>();
            cmds.add("sh");
            cmds.add("-c");
            // The pipeline prints matching process lines on this host; "grep -v grep" removes the
            // grep command's own line.
            cmds.add("ps -ef|grep xxl-job-admin.jar|grep -v grep");
            Process ps = new ProcessBuilder(cmds).start();
            bufferedReader = new BufferedReader(new InputStreamReader(ps.getInputStream()));
            // Only the first line is read: any output means the job admin process runs here.
            String line = bufferedReader.readLine();
            // 本机未运行xxl-job-admin时，从列表中减除本机的ip
            if (null == line) {
                String localAddress = clickhouseInfoDao.getLocalIpAddress();
                // Removes the first entry equal to the local address; the DAO's list must
                // therefore allow removal.
                ipAddresses.remove(localAddress);
            }
            // Waits for the shell to exit, but its exit status is not checked.
            ps.waitFor();
            return ipAddresses;
        } catch (Exception e) {
            log.error("getIpAddresses", e);
            return null;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                log.error("流关闭异常", e);
            }
        }
    }
}
