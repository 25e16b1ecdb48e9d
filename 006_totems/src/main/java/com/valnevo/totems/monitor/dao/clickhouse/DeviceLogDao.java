/*
 * MyBatis mapper, registered through @Mapper, whose receive-trend query takes and returns
 * DeviceLogModel.
 */
package com.valnevo.totems.monitor.dao.clickhouse;

import com.valnevo.totems.monitor.domain.DeviceLogModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DeviceLogDao {

    /**
     * 获得日志的接收趋势
     */
    List<DeviceLogModel> listLogCount(DeviceLogModel deviceLogModel) throws Exception;

}
