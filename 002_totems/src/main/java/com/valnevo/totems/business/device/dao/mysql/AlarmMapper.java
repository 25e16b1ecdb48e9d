package com.valnevo.totems.business.device.dao.mysql;

import com.valnevo.totems.business.device.dto.AlarmDTO;
import com.valnevo.totems.business.device.entity.Alarm;
import com.valnevo.totems.business.device.pojo.AlarmCountByTypeAndDay;
import com.valnevo.totems.business.device.pojo.AlarmStatusCount;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmMapper {

    /**
     * 根据主键删除
     *
     * @param uuid 主键ID
     * @return 影响行数
     */
    int deleteByPrimaryKey(String uuid);

    /**
     * 插入
     *
     * @param record 实体类
     * @return 影响行数
     */
    int insert(Alarm record);

    /**
     * 有条件的插入
     *
     * @param record 实体类
     * @return 影响行数
     */
    int insertSelective(Alarm record);

    /**
     * 设备上/下线告警更新
     *
     * @param deviceUuid 设备uuid
     * @param activeStatus 活动状态
     * @return 影响条数
     */
    int updateOnOfflineAlarmBefore(@Param("deviceUuid") String deviceUuid, @Param("activeStatus") Integer activeStatus);

    /**
     * 根据主键查询
     * @param uuid 主键
     * @return 实体类
     */
    Alarm selectByPrimaryKey(String uuid);

    /**
     * 有条件更新
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKeySelective(Alarm record);

    /**
     * 更新
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKey(Alarm record);

    /**
     * 根据条件查询
     * @param branchLevel 部门节点
     * @param title 告警标题
     * @param typeList 告警类型
     * @param sourceType 来源类型
     * @param activeStatus 活动状态
     * @return 告警列表
     */
    List<AlarmDTO> selectByCondition(@Param("branchLevel") String branchLevel, @Param("title") String title,
                                     @Param("typeList") List<Integer> typeList, @Param("sourceType") Integer sourceType, @Param("activeStatus")Integer activeStatus);

    /**
     * 通过uuid查询
     * @param uuid 告警uuid
     * @return 告警详情信息
     */
    AlarmDTO selectByUuid(String uuid);

    /**
     * 告警信息统计
     * @param branchLevel 部门节点
     * @return List
     */
    List<Map<Integer, Integer>> statAlarmByLevel(@Param("branchLevel") String branchLevel);

    /**
     * 告警状态分组count
     * @param branchLevel 节点
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 列表
     */
    List<AlarmStatusCount> countByStatus(@Param("branchLevel") String branchLevel, @Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 根据类型和日期分组查询countByTypeAndDay
     * @param branchLevel 节点
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param typeList 告警类型列表
     * @return 列表
     */
    List<AlarmCountByTypeAndDay> countByTypeAndDay(@Param("branchLevel") String branchLevel, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("typeList") List<Integer> typeList);

    /**
     * 根据类型、日期和部门分组查询
     *
     * @param branchLevel 节点
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param typeList 列表
     * @return 列表
     */
    List<AlarmCountByTypeAndDay> countByTypeAndDayAndBranch(@Param("branchLevel") String branchLevel, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("typeList") List<Integer> typeList);

    /**
     * 根据类型、日期和部门分组且设备在总台账有匹配成功，查询
     *
     * @param branchLevel 节点
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param typeList 列表
     * @return 列表
     */
    List<AlarmCountByTypeAndDay> countByTypeAndDayAndBranchMatched(@Param("branchLevel") String branchLevel, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("typeList") List<Integer> typeList);
}
