/*
 * Works out per-device change statistics by comparing live counts with stored daily snapshots.
 * Current policy and object counts come from a remote policy server, fetched through one shared
 * REST helper. Earlier values are rows in a daily statistics table, written by two scheduled jobs
 * and keyed by device, statistics type and a day-start epoch second. Every day boundary is
 * converted with the shared UTC+08:00 offset, so readers and writers must use the same offset for
 * their timestamps to line up. The monitor view buckets stored rows into one slot per whole day to
 * build chart curves.
 */
package com.valnevo.totems.legal.change.service.impl;

import com.valnevo.totems.common.http.OAuth2RestTemplateUtils;
import com.valnevo.totems.legal.change.common.ChangeStatisticsEnum;
import com.valnevo.totems.legal.change.dao.mysql.LegalChangeLogMapper;
import com.valnevo.totems.legal.change.dao.mysql.LegalChangeStatisticDayMapper;
import com.valnevo.totems.legal.change.dto.ChangeMonitorStatisticsDataDTO;
import com.valnevo.totems.legal.change.dto.LegalChangeStatisticDayDTO;
import com.valnevo.totems.legal.change.dto.QueryStatisticsResultDTO;
import com.valnevo.totems.legal.change.entity.LegalChangeStatisticDayEntity;
import com.valnevo.totems.legal.change.service.ChangeStatisticsService;
import com.valnevo.totems.legal.change.vo.ChangeMonitorStatisticsDataVO;
import com.valnevo.totems.legal.change.vo.ChangeStatisticsDataVO;
import com.valnevo.totems.legal.change.vo.CurveItemVO;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalTaskRunResultMapper;
import com.valnevo.totems.legal.compliance.vo.result.DeviceRunResultVO;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;

/**
 * 变更监控数据服务实现类
 */
@Service
public class ChangeStatisticsServiceImpl implements ChangeStatisticsService {

    private static final Logger log = LoggerFactory.getLogger(ChangeStatisticsServiceImpl.class);

    /**
     * Joined directly to paths such as "report/policy/...", so the configured prefix must end with
     * a slash.
     */
    @Value("${topology.policy-server-prefix}")
    private String policyServerPrefix;
    @Resource
    private LegalChangeStatisticDayMapper legalChangeStatisticDayMapper;
    @Resource
    private LegalChangeLogMapper legalChangeLogMapper;

    @Resource
    LegalTaskRunResultMapper legalTaskRunResultMapper;

    @Autowired
    private OAuth2RestTemplateUtils oAuth2RestTemplateUtils;
    /**
     * Day boundaries become epoch seconds at UTC+08:00, so a day here starts at 16:00 UTC of the
     * previous day; queries and stored rows both depend on this value.
     */
    private final ZoneOffset zoneOffset = ZoneOffset.ofHours(8);

    //调用统计接口获得数据条数的通用方法
    private Integer getStatisticsCount(String url) {
        // Defaults to 0. That value is returned when the call throws RestClientException, when the
        // response is not successful, or when its data is null. Other exceptions are not caught
        // and propagate.
        Integer total = 0;

        try {
            // Posts an empty form body, because the only parameter, the device uuid, is already in
            // the URL's query string.
            QueryStatisticsResultDTO queryStatisticsResultDTO = oAuth2RestTemplateUtils.postFormDataForT(url, new HashMap(), QueryStatisticsResultDTO.class);
            if (queryStatisticsResultDTO.getSuccess() && queryStatisticsResultDTO.getData() != null) {
                total = queryStatisticsResultDTO.getData().getTotal();
            }
        } catch (RestClientException e) {
            log.error("调用接口异常[{}]：", url, e);
        }
        return total;
    }

    /**
     * Each of the four remote count helpers differs only in the endpoint path. Each appends the
     * device uuid as the deviceUuid query parameter and delegates to getStatisticsCount, so a
     * failed call reads as a count of 0.
     */
    private Integer getDevicePolicyCount(String deviceUuid) {
        String url = policyServerPrefix + "report/policy/policy-list-pie?deviceUuid=" + deviceUuid;
        return getStatisticsCount(url);
    }

    private Integer getDeviceObjectCount(String deviceUuid) {
        String url = policyServerPrefix + "report/policy/object-list-pie?deviceUuid=" + deviceUuid;
        return getStatisticsCount(url);
    }

    private Integer getDevicePolicyCheckCount(String deviceUuid) {
        String url = policyServerPrefix + "report/policy/policy-check-pie?deviceUuid=" + deviceUuid;
        return getStatisticsCount(url);
    }

    private Integer getDeviceObjectCheckCount(String deviceUuid) {
        String url = policyServerPrefix + "report/policy/object-check-pie?deviceUuid=" + deviceUuid;
        return getStatisticsCount(url);
    }

    private Integer getDeviceConfigChangeCount(String deviceUuid) {
        // 暂未实现，固定返回0
        return 0;
    }

    /**
     * Loads run results for every device by passing a null task uuid, then keeps the first row
     * whose device uuid matches. It returns 0 when the device has no row or when all four sums are
     * zero, which avoids division by zero.
     */
    private Integer getDeviceLegalPercentage(String deviceUuid) {
        List<DeviceRunResultVO> deviceRunResultVOList = legalTaskRunResultMapper.selectDeviceByTaskUuid(null);
        Optional<DeviceRunResultVO> optional = deviceRunResultVOList.stream()
                .filter(deviceRunResultVO -> deviceRunResultVO.getDeviceUuid().equals(deviceUuid))
                .findFirst();
        if (optional.isPresent()) {
            DeviceRunResultVO deviceRunResultVO = optional.get();
            int total = deviceRunResultVO.getComplianceSum() + deviceRunResultVO.getCriticalSum() +
                    deviceRunResultVO.getMajorSum() + deviceRunResultVO.getWarningSum();
            if (total == 0) {
                return 0;
            }
            // Integer division truncates. For example, 7 compliant, 2 critical, 1 major and 0
            // warning give 700 / 10 = 70; with 2 compliant out of 3, the result is 200 / 3 = 66.
            return deviceRunResultVO.getComplianceSum() * 100 / total;
        }
        return 0;
    }

    /**
     * Each figure is fetched live and paired with the snapshot value stored for the same
     * statistics type seven days ago. The exception is change counts, which compare this calendar
     * week with last week from the change log.
     */
    @Override
    public ChangeStatisticsDataVO getChangeStatisticsData(String deviceUuid) {
        log.debug("获取七天前的数据");
        LocalDate now = LocalDate.now();
        // The start of today minus seven days, in UTC+08:00. This is the same kind of day-start
        // value that changeStatisticsSchedule1 stamps on its rows.
        Long timestamp = now.atStartOfDay().minusWeeks(1).toEpochSecond(zoneOffset);
        LegalChangeStatisticDayDTO legalChangeStatisticDayDTO = new LegalChangeStatisticDayDTO();
        legalChangeStatisticDayDTO.setDeviceUuid(deviceUuid);
        legalChangeStatisticDayDTO.setStatisticsTime(timestamp);
        List<LegalChangeStatisticDayEntity> statisticDayEntityList = legalChangeStatisticDayMapper.findAll(legalChangeStatisticDayDTO);
        // Keys rows by statistics type. If a type appears twice for that day, for example because
        // the job ran twice, the merge function keeps the first row instead of letting toMap throw
        // IllegalStateException.
        Map<Integer, Integer> typeCountMap = statisticDayEntityList.stream()
                .collect(Collectors.toMap(LegalChangeStatisticDayEntity::getStatisticsType,
                        LegalChangeStatisticDayEntity::getStatisticsCount,
                        (a, b) -> a));

        ChangeStatisticsDataVO dataVO = new ChangeStatisticsDataVO();
        Integer policyCount = getDevicePolicyCount(deviceUuid);
        dataVO.setPolicyCount(policyCount);
        // A type with no stored row, such as when no snapshot was taken that day, reports 0 for
        // the previous week.
        Integer preWeekPolicyCount = 0;
        if (typeCountMap.containsKey(ChangeStatisticsEnum.POLICY.getTypeId())) {
            preWeekPolicyCount = typeCountMap.get(ChangeStatisticsEnum.POLICY.getTypeId());
        }
        dataVO.setPreWeekPolicyCount(preWeekPolicyCount);

        Integer problemPolicyCount = getDevicePolicyCheckCount(deviceUuid);
        dataVO.setProblemPolicyCount(problemPolicyCount);
        Integer preWeekProblemPolicyCount = 0;
        if (typeCountMap.containsKey(ChangeStatisticsEnum.POLICY_CHECK.getTypeId())) {
            preWeekProblemPolicyCount = typeCountMap.get(ChangeStatisticsEnum.POLICY_CHECK.getTypeId());
        }
        dataVO.setPreWeekProblemPolicyCount(preWeekProblemPolicyCount);

        Integer objectCount = getDeviceObjectCount(deviceUuid);
        dataVO.setObjectCount(objectCount);
        Integer preWeekObjectCount = 0;
        if (typeCountMap.containsKey(ChangeStatisticsEnum.OBJECT.getTypeId())) {
            preWeekObjectCount = typeCountMap.get(ChangeStatisticsEnum.OBJECT.getTypeId());
        }
        dataVO.setPreWeekObjectCount(preWeekObjectCount);

        Integer objectCheckCount = getDeviceObjectCheckCount(deviceUuid);
        dataVO.setProblemObjectCount(objectCheckCount);
        Integer preWeekProblemObjectCount = 0;
        if (typeCountMap.containsKey(ChangeStatisticsEnum.OBJECT_CHECK.getTypeId())) {
            preWeekProblemObjectCount = typeCountMap.get(ChangeStatisticsEnum.OBJECT_CHECK.getTypeId());
        }
        dataVO.setPreWeekProblemObjectCount(preWeekProblemObjectCount);

        // getValue runs from 1 for Monday to 7 for Sunday. On a Wednesday (3), this Monday is now
        // minus 2 days and last Monday is now minus 9 days. Last week is the range from last
        // Monday up to this Monday, and this week has no upper bound.
        DayOfWeek dayOfWeek = now.getDayOfWeek();
        int dayOfValue = dayOfWeek.getValue();
        Long thisWeekMonday = now.minusDays(dayOfValue - 1).atStartOfDay().toEpochSecond(zoneOffset);
        Long lastWeekMonday = now.minusDays(dayOfValue + 6).atStartOfDay().toEpochSecond(zoneOffset);

        int lastWeekChangeCount = legalChangeLogMapper.getDeviceChangeCount(deviceUuid, lastWeekMonday, thisWeekMonday);
        dataVO.setPreWeekChangeCount(lastWeekChangeCount);
        int thisWeekChangeCount = legalChangeLogMapper.getDeviceChangeCount(deviceUuid, thisWeekMonday, null);
        dataVO.setChangeCount(thisWeekChangeCount);

        // changeStatisticsSchedule1 stores no percentage row for a device whose four sums are
        // zero. Such a day gives a previous-week value of 0.
        Integer legalPercentage = getDeviceLegalPercentage(deviceUuid);
        dataVO.setLegalPercentage(legalPercentage);
        Integer preWeekLegalPercentage = 0;
        if (typeCountMap.containsKey(ChangeStatisticsEnum.LEGAL_PERCENTAGE.getTypeId())) {
            preWeekLegalPercentage = typeCountMap.get(ChangeStatisticsEnum.LEGAL_PERCENTAGE.getTypeId());
        }
        dataVO.setPreWeekLegalPercentage(preWeekLegalPercentage);

        return dataVO;
    }

    /**
     * Combines all-time and this-week totals with per-day curves over the requested range. The
     * curves are a time axis followed by configuration change counts and gather counts, aligned
     * index by index.
     */
    @Override
    public ChangeMonitorStatisticsDataVO getChangeMonitorStatisticsData(ChangeMonitorStatisticsDataDTO changeMonitorStatisticsDataDTO) {

        String deviceUuid = changeMonitorStatisticsDataDTO.getDeviceUuid();
        // The request carries milliseconds, while stored rows use epoch seconds.
        long timeFrom = changeMonitorStatisticsDataDTO.getTimeFrom() / 1000;
        long timeTo = changeMonitorStatisticsDataDTO.getTimeTo() / 1000;
        // timeFrom moves back to the start of its day, and timeTo moves forward to the start of
        // the next day, so both ends are whole days. A request from Monday noon to Wednesday 09:00
        // covers Monday 00:00 to Thursday 00:00, which is three days.
        timeFrom = Instant.ofEpochSecond(timeFrom).atZone(zoneOffset).toLocalDate().atStartOfDay().toEpochSecond(zoneOffset);
        timeTo = Instant.ofEpochSecond(timeTo).atZone(zoneOffset).toLocalDate().plusDays(1).atStartOfDay().toEpochSecond(zoneOffset);

        ChangeMonitorStatisticsDataVO monitorStatisticsDataVO = new ChangeMonitorStatisticsDataVO();

        log.debug("变更统计相关的数据查询");
        // Passes no time bounds, unlike the weekly counts below.
        int deviceChangeCount = legalChangeLogMapper.getDeviceChangeCount(deviceUuid, null, null);
        monitorStatisticsDataVO.setDeviceChangeCount(deviceChangeCount);
        // 开始统计
        LocalDate now = LocalDate.now();

        DayOfWeek dayOfWeek = now.getDayOfWeek();
        int dayOfValue = dayOfWeek.getValue();
        Long thisWeekMonday = now.minusDays(dayOfValue - 1).atStartOfDay().toEpochSecond(zoneOffset);
        Long lastWeekMonday = now.minusDays(dayOfValue + 6).atStartOfDay().toEpochSecond(zoneOffset);

        int lastWeekChangeCount = legalChangeLogMapper.getDeviceChangeCount(deviceUuid, lastWeekMonday, thisWeekMonday);
        monitorStatisticsDataVO.setLastWeekChangeCount(lastWeekChangeCount);
        int thisWeekChangeCount = legalChangeLogMapper.getDeviceChangeCount(deviceUuid, thisWeekMonday, null);
        monitorStatisticsDataVO.setThisWeekChangeCount(thisWeekChangeCount);

        log.debug("采集统计相关的数据查询");
        // Four gather counts: two without bounds and two from this Monday onward, each split by
        // the final argument, 1 or 2.
        int gatherSuccessCount = legalChangeStatisticDayMapper.getDeviceGatherCount(deviceUuid, null, null, 1);
        monitorStatisticsDataVO.setGatherSuccessCount(gatherSuccessCount);
        int gatherFailCount = legalChangeStatisticDayMapper.getDeviceGatherCount(deviceUuid, null, null, 2);
        monitorStatisticsDataVO.setGatherFailCount(gatherFailCount);
        int thisWeekGatherSuccessCount = legalChangeStatisticDayMapper.getDeviceGatherCount(deviceUuid, thisWeekMonday, null, 1);
        monitorStatisticsDataVO.setThisWeekGatherSuccessCount(thisWeekGatherSuccessCount);
        int thisWeekGatherFailCount = legalChangeStatisticDayMapper.getDeviceGatherCount(deviceUuid, thisWeekMonday, null, 2);
        monitorStatisticsDataVO.setThisWeekGatherFailCount(thisWeekGatherFailCount);

        log.debug("曲线相关的数据查询");
        List<CurveItemVO> curveItemVOList = new ArrayList<>();

        // One day is 86,400 seconds. Both bounds are day starts, so the division is exact; the
        // three-day example gives limit 3. If timeTo falls before timeFrom, limit is zero or
        // negative and the loop adds no slots, so every curve is empty.
        long gap = 24 * 3600L;
        int limit = (int) ((timeTo - timeFrom) / gap);

        List<Long> timeList = new ArrayList<>();
        for (int j = 0; j < limit; j++) {
            timeList.add(timeFrom + gap * j);
        }
        // The time axis is sent in milliseconds, while timeList stays in seconds so it can be
        // compared with stored row times in getCurveData.
        List<Long> timeMillisList = new ArrayList<>();
        timeList.forEach(x -> {
            timeMillisList.add(x * 1000);
        });
        CurveItemVO curveTime = new CurveItemVO();
        curveTime.setCategory("statisticsTime");
        curveTime.setList(timeMillisList);
        curveItemVOList.add(curveTime);
        log.debug("配置变更曲线");
        // One query object serves both curves; only the statistics type is changed before the
        // second query.
        LegalChangeStatisticDayDTO legalChangeStatisticDayDTO = new LegalChangeStatisticDayDTO();
        legalChangeStatisticDayDTO.setDeviceUuid(deviceUuid);
        legalChangeStatisticDayDTO.setStatisticsTimeFrom(timeFrom);
        legalChangeStatisticDayDTO.setStatisticsTimeTo(timeTo);
        legalChangeStatisticDayDTO.setStatisticsType(ChangeStatisticsEnum.CONFIG_CHANGE.getTypeId());

        List<LegalChangeStatisticDayEntity> configChangeList = legalChangeStatisticDayMapper.findAll(legalChangeStatisticDayDTO);
        List<Integer> configChangeCountList = getCurveData(configChangeList, timeList);

        CurveItemVO curveChange = new CurveItemVO();
        curveChange.setCategory(ChangeStatisticsEnum.CONFIG_CHANGE.getTypeName());
        curveChange.setList(configChangeCountList);
        curveItemVOList.add(curveChange);

        log.debug("采集曲线");
        legalChangeStatisticDayDTO.setStatisticsType(ChangeStatisticsEnum.CONFIG_GATHER.getTypeId());
        List<LegalChangeStatisticDayEntity> configGatherList = legalChangeStatisticDayMapper.findAll(legalChangeStatisticDayDTO);
        List<Integer> configGatherCountList = getCurveData(configGatherList, timeList);
        CurveItemVO curveGather = new CurveItemVO();
        curveGather.setCategory(ChangeStatisticsEnum.CONFIG_GATHER.getTypeName());
        curveGather.setList(configGatherCountList);
        curveItemVOList.add(curveGather);

        monitorStatisticsDataVO.setCurveData(curveItemVOList);

        return monitorStatisticsDataVO;
    }


    /**
     * Produces one count per slot in timeList, in the same order, and fills days with no row with
     * 0. The fast path copies counts straight across. Otherwise a two-index walk matches rows to
     * slots, which requires the rows to be sorted by ascending time.
     */
    private List<Integer> getCurveData(List<LegalChangeStatisticDayEntity> statisticDayEntityList, List<Long> timeList) {
        int limit = timeList.size();
        int realSize = statisticDayEntityList.size();
        List<Integer> list = new ArrayList<>();
        // If the counts match and every row time equals its slot time, rows are copied in order.
        if (realSize == limit && statisticDayEntityList.stream()
                .map(LegalChangeStatisticDayEntity::getStatisticsTime)
                .collect(Collectors.toList()).equals(timeList)) {
            statisticDayEntityList.forEach(x -> list.add(x.getStatisticsCount()));
        } else {
            // j indexes rows and i indexes slots. Each pass either emits a value for slot i or
            // skips one row, so the loop ends and the list always has exactly limit entries.
            int j = 0;
            for (int i = 0; i < limit; i++) {
                if (j < realSize) {
                    LegalChangeStatisticDayEntity statisticDayEntity = statisticDayEntityList.get(j);
                    Long expectTime = timeList.get(i);
                    Long realTime = statisticDayEntity.getStatisticsTime();
                    if (realTime.equals(expectTime)) {
                        list.add(statisticDayEntity.getStatisticsCount());
                        j++;
                    } else if (realTime < expectTime) {
                        // A row earlier than the current slot, such as one before the range or a
                        // duplicate for a day already filled, is dropped. Decrementing i retries
                        // the same slot with the next row. For example, slots [d0, d1, d2] and
                        // rows [d0 - 1 day, d1] give [0, count of d1, 0].
                        j++;
                        i--;
                    } else {
                        list.add(0);
                    }
                } else {
                    list.add(0);
                }
            }
        }
        return list;
    }

    /**
     * The cron expression comes from configuration. The job snapshots each topology device's four
     * remote counts, plus compliance percentages, stamped with today's day start.
     * getChangeStatisticsData reads these rows back one week later.
     */
    @Override
    @Scheduled(cron = "${scheduled.changeStatistics1}")
    public void changeStatisticsSchedule1() {
        List<String> uuidList = legalChangeStatisticDayMapper.listTopoNodeUuid();
        // A Vector is used because the parallel stream below adds rows from several threads at
        // once. The order of rows in the list is unspecified.
        List<LegalChangeStatisticDayEntity> statisticDayEntityList = new Vector<>();
        Long timestamp = LocalDate.now().atStartOfDay().toEpochSecond(zoneOffset);

        // The remote calls for different devices run concurrently on the common fork-join pool. A
        // failed call is stored as a count of 0, not skipped.
        uuidList.parallelStream().forEach(deviceUuid -> {
            LegalChangeStatisticDayEntity policy = new LegalChangeStatisticDayEntity(deviceUuid, ChangeStatisticsEnum.POLICY.getTypeId(), getDevicePolicyCount(deviceUuid), timestamp);
            statisticDayEntityList.add(policy);

            LegalChangeStatisticDayEntity policyCheck = new LegalChangeStatisticDayEntity(deviceUuid, ChangeStatisticsEnum.POLICY_CHECK.getTypeId(), getDevicePolicyCheckCount(deviceUuid), timestamp);
            statisticDayEntityList.add(policyCheck);

            LegalChangeStatisticDayEntity object = new LegalChangeStatisticDayEntity(deviceUuid, ChangeStatisticsEnum.OBJECT.getTypeId(), getDeviceObjectCount(deviceUuid), timestamp);
            statisticDayEntityList.add(object);

            LegalChangeStatisticDayEntity objectCheck = new LegalChangeStatisticDayEntity(deviceUuid, ChangeStatisticsEnum.OBJECT_CHECK.getTypeId(), getDeviceObjectCheckCount(deviceUuid), timestamp);
            statisticDayEntityList.add(objectCheck);
        });

        // Percentage rows come from run results, not from the topology uuid list. Devices whose
        // four sums total zero get no row, which getChangeStatisticsData later reads as 0.
        List<DeviceRunResultVO> deviceRunResultVOList = legalTaskRunResultMapper.selectDeviceByTaskUuid(null);
        for (DeviceRunResultVO deviceRunResultVO : deviceRunResultVOList) {
            int total = deviceRunResultVO.getComplianceSum() + deviceRunResultVO.getCriticalSum() +
                    deviceRunResultVO.getMajorSum() + deviceRunResultVO.getWarningSum();
            if (total == 0) {
                continue;
            }
            int percentage = deviceRunResultVO.getComplianceSum() * 100 / total;

            LegalChangeStatisticDayEntity legalPercentage = new LegalChangeStatisticDayEntity(deviceRunResultVO.getDeviceUuid(), ChangeStatisticsEnum.LEGAL_PERCENTAGE.getTypeId(), percentage, timestamp);
            statisticDayEntityList.add(legalPercentage);

        }
        // All rows from this run are written in one batch insert after every device has been
        // processed.
        legalChangeStatisticDayMapper.insertAll(statisticDayEntityList);

    }

    /**
     * The cron expression comes from configuration. The job counts each device's gathers and
     * change-log entries for the whole of yesterday, from yesterday's start up to today's start.
     * Rows are stamped with yesterday's start, so each curve slot in
     * getChangeMonitorStatisticsData shows that day's activity.
     */
    @Override
    @Scheduled(cron = "${scheduled.changeStatistics2}")
    public void changeStatisticsSchedule2() {
        List<String> uuidList = legalChangeStatisticDayMapper.listTopoNodeUuid();
        List<LegalChangeStatisticDayEntity> statisticDayEntityList = new Vector<>();
        Long today = LocalDate.now().atStartOfDay().toEpochSecond(zoneOffset);
        Long yesterday = LocalDate.now().atStartOfDay().minusDays(1).toEpochSecond(zoneOffset);
        uuidList.parallelStream().forEach(deviceUuid -> {

            // Passes no value for the final argument, unlike the monitor view's split counts, and
            // bounds the count to yesterday.
            int gatherCount = legalChangeStatisticDayMapper.getDeviceGatherCount(deviceUuid, yesterday, today, null);
            LegalChangeStatisticDayEntity gather = new LegalChangeStatisticDayEntity(deviceUuid, ChangeStatisticsEnum.CONFIG_GATHER.getTypeId(), gatherCount, yesterday);
            statisticDayEntityList.add(gather);

            int changeCount = legalChangeLogMapper.getDeviceChangeCount(deviceUuid, yesterday, today);
            LegalChangeStatisticDayEntity change = new LegalChangeStatisticDayEntity(deviceUuid, ChangeStatisticsEnum.CONFIG_CHANGE.getTypeId(), changeCount, yesterday);
            statisticDayEntityList.add(change);

        });

        legalChangeStatisticDayMapper.insertAll(statisticDayEntityList);

    }


}
