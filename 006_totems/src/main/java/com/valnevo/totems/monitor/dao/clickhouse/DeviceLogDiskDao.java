/*
 * Declares a disk-size query that uses DeviceLogDiskModel both as its filter and as its row type.
 */
package com.valnevo.totems.monitor.dao.clickhouse;

import com.valnevo.totems.monitor.domain.DeviceLogDiskModel;

import java.util.List;

public interface DeviceLogDiskDao {

    List<DeviceLogDiskModel> listLogDiskSize(DeviceLogDiskModel deviceLogDiskModel) throws Exception;

}
