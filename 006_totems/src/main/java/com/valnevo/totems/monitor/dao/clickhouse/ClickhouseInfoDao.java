/*
 * Declares two IP address lookups, a list and a single local address, each able to throw
 * Exception.
 */
package com.valnevo.totems.monitor.dao.clickhouse;

import java.util.List;

/**
 * 获得clickhouse相关信息的接口
 */
public interface ClickhouseInfoDao {

    /**
     * 获得ip地址列表
     * @throws Exception
     */
    List<String> getIpAddresses() throws Exception;

    String getLocalIpAddress() throws Exception;
}
