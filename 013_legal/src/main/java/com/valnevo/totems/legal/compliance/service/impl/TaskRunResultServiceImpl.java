/*
 * Serves paged views of compliance-run results through one mapper query per method, and builds a
 * device's configuration view. Each paged method calls PageHelper.startPage and then runs the
 * mapper query that startPage is meant to page, and wraps the result in PageInfo so the page and
 * total counts come from that query. Device statistics either narrow the fetched page by status or
 * add a compliance percentage to each row. Rule statistics add group names from a second mapper.
 * The config lookup reads the device's raw text through the device client and the highlighted line
 * numbers from the result mapper.
 */
package com.valnevo.totems.legal.compliance.service.impl;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalRuleGroupMapper;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalTaskRunResultMapper;
import com.valnevo.totems.legal.compliance.dto.result.ConfigByTaskAndDeviceAndRuleDTO;
import com.valnevo.totems.legal.compliance.dto.result.DeviceByTaskAndRuleIdDTO;
import com.valnevo.totems.legal.compliance.dto.result.DeviceStatisticsSelectDTO;
import com.valnevo.totems.legal.compliance.dto.result.RuleByTaskAndDeviceIdDTO;
import com.valnevo.totems.legal.compliance.dto.result.TaskStatisticsResultByDeviceDTO;
import com.valnevo.totems.legal.compliance.service.TaskRunResultService;
import com.valnevo.totems.legal.compliance.vo.result.DeviceByTaskAndRuleVO;
import com.valnevo.totems.legal.compliance.vo.result.DeviceConfigVO;
import com.valnevo.totems.legal.compliance.vo.result.DeviceRunResultVO;
import com.valnevo.totems.legal.compliance.vo.result.RuleByTaskAndDeviceVO;
import com.valnevo.totems.legal.compliance.vo.result.RuleRunResultVO;
import com.valnevo.totems.legal.compliance.vo.result.TaskResultByDeviceVO;
import com.valnevo.totems.legal.compliance.vo.rule.group.GroupNameVO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRawTextsRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskRunResultServiceImpl implements TaskRunResultService {

    @Autowired
    LegalTaskRunResultMapper legalTaskRunResultMapper;

    @Autowired
    LegalRuleGroupMapper legalRuleGroupMapper;

    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Override
    public PageInfo<DeviceRunResultVO> getDeviceStatisticsResult(DeviceStatisticsSelectDTO deviceStatisticsSelectDTO) {
        Integer pageIndex = deviceStatisticsSelectDTO.getPageIndex();
        Integer pageSize = deviceStatisticsSelectDTO.getPageSize();
        PageHelper.startPage(pageIndex, pageSize);
        Integer status = deviceStatisticsSelectDTO.getStatus();
        List<DeviceRunResultVO> deviceRunResultVOList = legalTaskRunResultMapper.selectDeviceByTaskUuid(deviceStatisticsSelectDTO);
        // The counts are taken here from the paged result, before either branch replaces the list.
        PageInfo<DeviceRunResultVO> tPageInfo = new PageInfo<>(deviceRunResultVOList);
        // With a status given, only the rows already on this page are filtered, so the page can
        // hold fewer rows than pageSize while the counts stay those of the query; no percentage is
        // set in this branch.
        if (ObjectUtils.isNotEmpty(status)) {
            if (CollectionUtils.isNotEmpty(deviceRunResultVOList)) {
                List<DeviceRunResultVO> deviceRunResultFilterVOS = deviceRunResultVOList.stream().filter(
                        d -> d.getStatus().equals(status)
                ).collect(Collectors.toList());
                tPageInfo.setList(deviceRunResultFilterVOS);
            }
            return tPageInfo;
        } else {
            if (CollectionUtils.isNotEmpty(deviceRunResultVOList)) {
                deviceRunResultVOList.forEach(
                        d -> {
                            Integer complianceSum = d.getComplianceSum();
                            Integer criticalSum = d.getCriticalSum();
                            Integer majorSum = d.getMajorSum();
                            Integer warningSum = d.getWarningSum();
                            // Null counts are treated as zero so the sum below cannot fail on
                            // unboxing.
                            criticalSum = criticalSum == null ? 0 : criticalSum.intValue();
                            majorSum = majorSum == null ? 0 : majorSum.intValue();
                            warningSum = warningSum == null ? 0 : warningSum.intValue();
                            complianceSum = complianceSum == null ? 0 : complianceSum.intValue();
                            int total = criticalSum + majorSum + warningSum + complianceSum;
                            if (total > 0) {
                                // Compliant share with four decimals, half-up, then times 100:
                                // compliance 3 and critical 1 give total 4, 3/4 = 0.7500 and
                                // 75.0000; compliance 1 of 3 gives 0.3333 and then 33.3300.
                                BigDecimal percentage = (BigDecimal.valueOf(complianceSum).divide(BigDecimal.valueOf(total), 4, BigDecimal.ROUND_HALF_UP)).multiply(BigDecimal.valueOf(100)).setScale(4);
                                d.setPercentage(percentage);
                            } else {
                                // A device with no counted items at all is shown as fully
                                // compliant.
                                d.setPercentage(BigDecimal.valueOf(100));
                            }
                        }
                );
                // The rows were changed in place, so the same list is set back.
                tPageInfo.setList(deviceRunResultVOList);
            }
        }
        return tPageInfo;
    }

    @Override
    public PageInfo<TaskResultByDeviceVO> getTaskStatisticsResultByDevice(TaskStatisticsResultByDeviceDTO taskStatisticsResultByDeviceDTO) {
        // startPage is meant to page the mapper query on the next line.
        PageHelper.startPage(taskStatisticsResultByDeviceDTO.getPageIndex(), taskStatisticsResultByDeviceDTO.getPageSize());
        List<TaskResultByDeviceVO> taskResultByDeviceVOS = legalTaskRunResultMapper.selectTaskByDeviceUuid(taskStatisticsResultByDeviceDTO);
        return new PageInfo<>(taskResultByDeviceVOS);
    }

    @Override
    public PageInfo<RuleRunResultVO> getRuleStatisticsResult(com.valnevo.totems.legal.compliance.dto.result.DeviceStatisticsSelectDTO deviceStatisticsSelectDTO) {
        PageHelper.startPage(deviceStatisticsSelectDTO.getPageIndex(), deviceStatisticsSelectDTO.getPageSize());
        List<RuleRunResultVO> ruleRunResultVOS = legalTaskRunResultMapper.selectRuleByTaskUuid(deviceStatisticsSelectDTO);
        List<String> uuidList = ruleRunResultVOS.stream().map(e -> e.getUuid()).collect(Collectors.toList());
        List<GroupNameVO> groupNamesByUuids = legalRuleGroupMapper.getGroupNamesByUuids(uuidList, deviceStatisticsSelectDTO.getTaskUuid());
        // toMap throws IllegalStateException if two group rows share a uuid and
        // NullPointerException if a group name is null.
        Map<String, String> nameMap = groupNamesByUuids.stream().collect(Collectors.toMap(GroupNameVO::getUuid, GroupNameVO::getGroupName));
        ruleRunResultVOS.stream().forEach(e -> {
            // Rules with no group row keep whatever group name the rule query gave them.
            if (nameMap.containsKey(e.getUuid())){
                e.setRuleGroupName(nameMap.get(e.getUuid()));
            }
        });
        // The list is the one the paged query returned, so the counts are those of the rule query
        // even after the names were added.
        return new PageInfo<>(ruleRunResultVOS);
    }

    @Override
    public PageInfo<DeviceByTaskAndRuleVO> selectDeviceByTaskAndRule(DeviceByTaskAndRuleIdDTO deviceByTaskAndRuleIdDTO) {
        // startPage is meant to page the mapper query on the next line.
        PageHelper.startPage(deviceByTaskAndRuleIdDTO.getPageIndex(), deviceByTaskAndRuleIdDTO.getPageSize());
        List<DeviceByTaskAndRuleVO> deviceByTaskAndRuleVOS = legalTaskRunResultMapper.selectDeviceByTaskAndRule(deviceByTaskAndRuleIdDTO);
        return new PageInfo<>(deviceByTaskAndRuleVOS);
    }

    @Override
    public PageInfo<RuleByTaskAndDeviceVO> selectRuleByTaskAndDevice(RuleByTaskAndDeviceIdDTO ruleByTaskAndDeviceIdDTO) {
        // startPage is meant to page the mapper query on the next line.
        PageHelper.startPage(ruleByTaskAndDeviceIdDTO.getPageIndex(), ruleByTaskAndDeviceIdDTO.getPageSize());
        List<RuleByTaskAndDeviceVO> ruleByTaskAndDeviceVOS = legalTaskRunResultMapper.selectRuleByTaskAndDevice(ruleByTaskAndDeviceIdDTO);
        return new PageInfo<>(ruleByTaskAndDeviceVOS);
    }

    @Override
    public DeviceConfigVO selectConfigByTaskAndDevice(ConfigByTaskAndDeviceAndRuleDTO configByTaskAndDeviceAndRuleDTO) {
        // Fields left unset stay null, so a missing device or text still yields a result object.
        DeviceConfigVO deviceConfigVO = new DeviceConfigVO();
        String deviceUuid = configByTaskAndDeviceAndRuleDTO.getDeviceUuid();
        if (StringUtils.isNotBlank(deviceUuid)) {
            DeviceRO deviceROByUuid = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
            // Only the first device record is used for the text reference.
            if (deviceROByUuid != null && CollectionUtils.isNotEmpty(deviceROByUuid.getData())) {
                String rawConfigTextRefId = deviceROByUuid.getData().get(0).getRawConfigTextRefId();
                if (StringUtils.isNotBlank(rawConfigTextRefId)) {
                    // The text is looked up by both the device uuid and the reference id taken
                    // from the device record.
                    ResultRO<List<DeviceRawTextsRO>> rawText = whaleDeviceObjectClient.getRawText(deviceUuid, rawConfigTextRefId);
                    if (rawText != null && CollectionUtils.isNotEmpty((Collection) rawText.getData())) {
                        // Only the first raw-text entry is used.
                        String rawTexts = rawText.getData().get(0).getRawTexts();
                        // the raw texts are the plain configuration, as the compliance run reads them
                        deviceConfigVO.setConfigString(rawTexts);
                    }
                }
            }
        }
        // Runs whether or not a configuration was found.
        String numberByTaskAndDeviceAndRule = legalTaskRunResultMapper.getNumberByTaskAndDeviceAndRule(configByTaskAndDeviceAndRuleDTO);
        if (StringUtils.isNotEmpty(numberByTaskAndDeviceAndRule)) {
            // The stored value separates line numbers with semicolons: "12;15;30" gives
            // ["12","15","30"], and trailing empty parts are dropped by split.
            List<String> list = Arrays.asList(numberByTaskAndDeviceAndRule.split(";"));
            deviceConfigVO.setLineList(list);
        }
        return deviceConfigVO;
    }
}
