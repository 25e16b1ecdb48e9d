/*
 * MyBatis mapper for total log counts; the DeviceLogTotalModel argument carries the filter, and
 * rows come back as the same type.
 */
package com.valnevo.totems.monitor.dao.clickhouse;

import com.valnevo.totems.monitor.domain.DeviceLogTotalModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DeviceLogTotalDao {

    /**
     * 日志总条数统计
     */
    List<DeviceLogTotalModel> listLogTotalCount(DeviceLogTotalModel deviceLogTotalModel) throws Exception;

}
