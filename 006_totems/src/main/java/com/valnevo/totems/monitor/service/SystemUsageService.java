/*
 * Builds a CPU, memory and disk usage chart over a fixed timeline: the first map holds the
 * interval end times, and the next three hold one value per time in the same order. Usage rows
 * from the DAO are lined up to the timeline, and slots with no row get 0. Any exception is logged
 * and null is returned.
 */
package com.valnevo.totems.monitor.service;

import com.valnevo.totems.monitor.common.StatisticsUtil;
import com.valnevo.totems.monitor.dao.clickhouse.SystemUsageDao;
import com.valnevo.totems.monitor.domain.SystemUsageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @Description 系统状态
 */
@Service("systemUsageService")
public class SystemUsageService {
    private static final Logger log = LoggerFactory.getLogger(SystemUsageService.class);

    @Resource
    private SystemUsageDao systemUsageDao;

    /**
     * 获取系统使用情况
     */
    public List<Map<String, Object>> listSystemStatus(SystemUsageModel systemUsageModel) {
        try {
            List<Map<String, Object>> list = new ArrayList<>();
            // Uses the same timeline construction as DeviceLogService.logCountList: time type 2 is
            // forced, and limit interval end points run from timeFrom + gap up to timeTo.
            systemUsageModel.setTimeType(2);
            StatisticsUtil.parseStatisticsUtil(systemUsageModel);
            Integer timeType = systemUsageModel.getTimeType();
            Long gap = StatisticsUtil.getGapByTimeType(timeType);
            Long timeFrom = systemUsageModel.getTimeFrom();
            Long timeTo = systemUsageModel.getTimeTo();
            Integer limit = Math.toIntExact((timeTo - timeFrom) / gap);
            List<Long> timeList = new ArrayList<>();
            for (int j = 0; j < limit; j++) {
                timeList.add(timeFrom + gap * (j + 1));
            }
            Map<String, Object> statisticsTimeMap = new HashMap<>();
            statisticsTimeMap.put("category", "statisticsTime");
            statisticsTimeMap.put("list", timeList);
            list.add(statisticsTimeMap);
            List<SystemUsageModel> systemUsageModelList = systemUsageDao.listSystemStatus(systemUsageModel);
            List<Double> cpuUsageList = new ArrayList<>();
            List<Double> memUsageList = new ArrayList<>();
            List<Double> diskUsageList = new ArrayList<>();
            int realSize = systemUsageModelList.size();
            // When the row count equals the slot count, rows are taken in order without checking
            // their times.
            if (realSize == limit) {
                systemUsageModelList.forEach(usageModel1 -> {
                            cpuUsageList.add(usageModel1.getCpuUsage());
                            memUsageList.add(usageModel1.getMemUsage());
                            diskUsageList.add(usageModel1.getDiskUsage());
                        }
                );
            } else {
                // Merge walk that assumes rows are sorted by ascending statisticsTime. For
                // example, slots [10,20,30] and rows at [5,20] give the following: row 5 is
                // skipped; slot 10 gets zeros because row 20 is later; slot 20 takes the row; slot
                // 30 gets zeros once the rows run out.
                for (int i = 0, j = 0; i < limit; i++) {
                    if (j < realSize) {
                        SystemUsageModel usageModel = systemUsageModelList.get(j);
                        Long expectTime = timeList.get(i);
                        Long realTime = usageModel.getStatisticsTime();
                        if (realTime.equals(expectTime)) {
                            cpuUsageList.add(usageModel.getCpuUsage());
                            memUsageList.add(usageModel.getMemUsage());
                            diskUsageList.add(usageModel.getDiskUsage());
                            j++;
                        } else if (realTime < expectTime) {
                            //循环到下一条，对比时间
                            j++;
                            // Cancels the loop's increment so that the same slot is compared with
                            // the next row; rows earlier than the slot are discarded.
                            i--;
                        } else {
                            // The row is later than this slot, so the slot is empty; j stays put
                            // so the row is tried against the next slot.
                            cpuUsageList.add(0D);
                            memUsageList.add(0D);
                            diskUsageList.add(0D);
                        }
                    } else {
                        // No rows remain, so every remaining slot is filled with zeros.
                        cpuUsageList.add(0D);
                        memUsageList.add(0D);
                        diskUsageList.add(0D);
                    }
                }
            }

            Map<String, Object> cpuUsageMap = new HashMap<>();
            Map<String, Object> memUsageMap = new HashMap<>();
            Map<String, Object> diskUsageMap = new HashMap<>();
            cpuUsageMap.put("category", "CPU");
            cpuUsageMap.put("list", cpuUsageList);
            list.add(cpuUsageMap);
            memUsageMap.put("category", "MEM");
            memUsageMap.put("list", memUsageList);
            list.add(memUsageMap);
            diskUsageMap.put("category", "DISK");
            diskUsageMap.put("list", diskUsageList);
            list.add(diskUsageMap);
            return list;
        } catch (Exception e) {
            log.error("listSystemStatus异常", e);
            return null;
        }
    }
}
