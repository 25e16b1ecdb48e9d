/*
 * Lists ClickHouse maintenance settings and updates one, each call driven by a SysXxlChConfigModel
 * keyed by ctype.
 */
package com.valnevo.totems.monitor.dao.mysql;

import com.valnevo.totems.monitor.domain.SysXxlChConfigModel;

import java.util.List;

public interface XxlChConfigDao {

    List<SysXxlChConfigModel> listXxlChConfig(SysXxlChConfigModel sysXxlChConfigModel) throws Exception;

    Integer updateXxlChConfig(SysXxlChConfigModel sysXxlChConfigModel) throws Exception;
}
