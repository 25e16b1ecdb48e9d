package com.valnevo.totems.legal.change.service;

import com.valnevo.totems.legal.change.dto.ChangeMonitorStatisticsDataDTO;
import com.valnevo.totems.legal.change.vo.ChangeMonitorStatisticsDataVO;
import com.valnevo.totems.legal.change.vo.ChangeStatisticsDataVO;

/**
 * 变更统计
 */
public interface ChangeStatisticsService {

    /**
     * 获取统计数据
     * @param nodeUuid：节点uuid
     * @return ChangeStatisticsDataVO
     */
    ChangeStatisticsDataVO getChangeStatisticsData(String nodeUuid);

    /**
     * 获取变更监控统计数据
     * @param monitorStatisticsDataDTO：
     * @return ChangeMonitorStatisticsDataVO
     */
    ChangeMonitorStatisticsDataVO getChangeMonitorStatisticsData(ChangeMonitorStatisticsDataDTO monitorStatisticsDataDTO);

    /**
     * 变更统计定时任务1
     */
    void changeStatisticsSchedule1();

    /**
     * 变更统计定时任务2
     */
    void changeStatisticsSchedule2();


}
