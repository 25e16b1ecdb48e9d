package com.valnevo.totems.business.device.service;

import com.valnevo.totems.business.device.dto.AlarmDTO;
import com.valnevo.totems.business.device.entity.Alarm;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DeviceLldp;
import com.valnevo.totems.business.device.entity.DeviceRoute;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.pojo.AlarmCountByTypeAndDay;
import com.valnevo.totems.business.device.pojo.AlarmStatusCount;
import com.valnevo.totems.business.device.vo.AlarmTopTenVO;
import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;
import com.valnevo.totems.common.ReturnResult;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

/**
 * Alarm Service
 */
public interface AlarmService {

    /**
     * Adds an alarm the caller has already built. The typed creators below (addInterfaceAlarm,
     * addDeviceAlarm, addLinkAlarm, addFindNewDeviceAlarm, addFindUnknownDeviceAlarm) take the
     * source entity instead. Like this method, they return a plain int whose meaning the interface
     * does not fix, so callers should read all of them the same way. None of the add methods
     * declares a checked exception. listAlarm and the counting and ranking methods declare throws
     * Exception, so callers of those must catch or propagate it.
     */
    int addAlarm(Alarm alarm);

    /**
     * 更新设备在线、离线告警信息
     *
     * @param alarm
     * @return
     */
    int updateOnOfflineAlarmStatus(Alarm alarm);

    /**
     * 分页查询告警列表
     *
     * @param branchLevel
     * @param title
     * @param currentPage
     * @param pageSize
     * @param alarmTypeList
     * @param sourceTpye
     * @param activeStatus
     */
    ReturnResult<PageInfo<AlarmDTO>> listAlarm(String branchLevel, String title, Integer currentPage, Integer pageSize, List<Integer> alarmTypeList, Integer sourceTpye, Integer activeStatus) throws Exception;

    /**
     * 告警处理
     * @param operatorName
     * @return
     */
    ReturnResult handleAlarm(String alarmUuids, String operatorName);

    /**
     * 告警详情
     *
     * @param alarmUuid
     */
    ReturnResult alarmDetail(String alarmUuid);

    /**
     * 新增端口状态变动(接口UP/DOWN)告警
     *
     * @param deviceInterface
     */
    int addInterfaceAlarm(DeviceInterface deviceInterface);

    /**
     * 新增设备信息变动告警
     *
     * @param discoverDevice
     * @return
     */
    int addDeviceAlarm(DiscoverDevice discoverDevice);

    /**
     * 新增链路告警
     *
     * @param discoverLinkInfo
     * @param type
     */
    int addLinkAlarm(DiscoverLinkInfo discoverLinkInfo, Integer type);

    /**
     * 新增发现设备告警
     *
     * @param discoverDevice
     * @return
     */
    int addFindNewDeviceAlarm(DiscoverDevice discoverDevice);

    /**
     * 新增未知设备告警
     *
     * @param discoverDevice
     * @return
     */
    int addFindUnknownDeviceAlarm(DiscoverDevice discoverDevice, DeviceLldp deviceLldp, DeviceRoute deviceRouting);

    /**
     * 统计各告警等级的告警设备数量
     *
     * @return
     */
    ReturnResult statAlarmByLevel(String branchLevel);

    /**
     * 统计各个状态下的告警数量
     * @param branchLevel
     * @return
     * @throws Exception
     */
    List<AlarmStatusCount> countByStatus(String branchLevel, Date beginTime, Date endTime) throws Exception;

    /**
     * 按照根据日期和告警类型进行数量统计
     * @param branchLevel
     * @return
     */
    List<AlarmCountByTypeAndDay> alarmCountByTypeAndDay(String branchLevel, Date startTime, Date endTime,List<Integer> alarmTypeList) throws Exception ;

    /**
     * 按照日期、告警类型、设备分组进行分类统计
     * @param branchLevel
     * @param startTime
     * @param endTime
     * @param alarmTypeList
     * @return
     * @throws Exception
     */
    List<AlarmCountByTypeAndDay> alarmCountByTypeAndDayAndBranch(String branchLevel, Date startTime, Date endTime,List<Integer> alarmTypeList)throws Exception;


    /**
     * 根据给的时间条件，按照告警类型、设备分组进行无需统计
     * @param branchLevel
     * @param startTime
     * @param endTime
     * @param alarmTypeList
     * @return
     * @throws Exception
     */
    List<AlarmCountByTypeAndDay> alarmCountByTypeAndDayAndBranchMatched(String branchLevel, Date startTime, Date endTime,List<Integer> alarmTypeList)throws Exception;
    /**
     * 统计设备的前十，根据 【设备/分组 - 事件数 - 未处理事件数 - 等级 - 未处理事件最高等级】 排名的前十
     * @param alarmTypeList
     * @param branchLevel
     * @param startTime
     * @param endTime
     * @return
     */
    ReturnResult<List<AlarmTopTenVO>> listBranchTopTen(List<Integer> alarmTypeList, String branchLevel, Date endTime, Date startTime)throws Exception;
    /**
     * 统计分组的下的告警，根据 【设备/分组 - 事件数 - 未处理事件数 - 等级 - 未处理事件最高等级】 返回多条设备数量
     * @param branchIds
     * @param branchLevel
     * @param startTime
     * @param endTime
     * @return
     */
    ReturnResult<List<AlarmTopTenVO>> listBranchAlarmDevices(List<Integer> branchIds, String branchLevel, Date startTime, Date endTime)throws Exception;
}
