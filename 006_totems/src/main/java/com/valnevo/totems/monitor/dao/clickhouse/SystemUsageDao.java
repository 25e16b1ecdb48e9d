/*
 * MyBatis mapper for CPU, disk and memory usage rows, taking and returning SystemUsageModel and
 * declaring a checked Exception.
 */
package com.valnevo.totems.monitor.dao.clickhouse;

import com.valnevo.totems.monitor.domain.SystemUsageModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SystemUsageDao {

    /**
     * 查询服务器CPU、disk、memory占用情况
     */
    List<SystemUsageModel> listSystemStatus(SystemUsageModel systemUsageModel) throws Exception;

}
