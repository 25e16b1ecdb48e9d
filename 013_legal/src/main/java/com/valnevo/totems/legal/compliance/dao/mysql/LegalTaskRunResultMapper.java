/*
 * Maps the stored results of legal task runs and the statistics read from them. Each select takes
 * a DTO of filter values and returns a list of view objects for one combination of task, device
 * and rule criteria. One query narrows to a single string for a given task, device and rule. Apart
 * from deleteByTaskUuid, the writes are keyed by primary key.
 */
package com.valnevo.totems.legal.compliance.dao.mysql;

import com.valnevo.totems.legal.compliance.dto.result.ConfigByTaskAndDeviceAndRuleDTO;
import com.valnevo.totems.legal.compliance.dto.result.DeviceByTaskAndRuleIdDTO;
import com.valnevo.totems.legal.compliance.dto.result.DeviceStatisticsSelectDTO;
import com.valnevo.totems.legal.compliance.dto.result.RuleByTaskAndDeviceIdDTO;
import com.valnevo.totems.legal.compliance.dto.result.TaskStatisticsResultByDeviceDTO;
import com.valnevo.totems.legal.compliance.entity.LegalTaskRunResultEntity;
import com.valnevo.totems.legal.compliance.vo.result.DeviceByTaskAndRuleVO;
import com.valnevo.totems.legal.compliance.vo.result.DeviceRunResultVO;
import com.valnevo.totems.legal.compliance.vo.result.RuleByTaskAndDeviceVO;
import com.valnevo.totems.legal.compliance.vo.result.RuleRunResultVO;
import com.valnevo.totems.legal.compliance.vo.result.TaskResultByDeviceVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalTaskRunResultMapper {
    int deleteByPrimaryKey(Long id);

    /**
     * The task uuid is bound as taskUuid; the return is the number of result rows removed.
     */
    int deleteByTaskUuid(@Param("taskUuid") String taskUuid);

    int insert(LegalTaskRunResultEntity record);

    int insertSelective(LegalTaskRunResultEntity record);

    LegalTaskRunResultEntity selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(LegalTaskRunResultEntity record);

    /**
     * Both this variant and updateByPrimaryKey take the full entity; which columns each one writes
     * is set by its own statement.
     */
    int updateByPrimaryKeyWithBLOBs(LegalTaskRunResultEntity record);

    int updateByPrimaryKey(LegalTaskRunResultEntity record);

    /**
     * selectDeviceByTaskUuid and selectRuleByTaskUuid share DeviceStatisticsSelectDTO, so a change
     * to that DTO affects both statements.
     */
    List<DeviceRunResultVO> selectDeviceByTaskUuid(DeviceStatisticsSelectDTO deviceStatisticsSelectDTO);

    List<TaskResultByDeviceVO> selectTaskByDeviceUuid(TaskStatisticsResultByDeviceDTO taskStatisticsResultByDeviceDTO);

    List<RuleRunResultVO> selectRuleByTaskUuid(DeviceStatisticsSelectDTO deviceStatisticsSelectDTO);

    List<DeviceByTaskAndRuleVO> selectDeviceByTaskAndRule(DeviceByTaskAndRuleIdDTO deviceByTaskAndRuleIdDTO);

    List<RuleByTaskAndDeviceVO> selectRuleByTaskAndDevice(RuleByTaskAndDeviceIdDTO ruleByTaskAndDeviceIdDTO);

    /**
     * Returns a single String, so MyBatis yields null when no row matches and throws when more
     * than one does; callers must handle the null.
     */
    String getNumberByTaskAndDeviceAndRule(ConfigByTaskAndDeviceAndRuleDTO configByTaskAndDeviceAndRuleDTO);

}
