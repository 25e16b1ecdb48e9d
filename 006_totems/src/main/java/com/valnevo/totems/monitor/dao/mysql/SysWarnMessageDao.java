/*
 * Count and list queries for warning messages, both driven by one model so that a page and its
 * total share a filter.
 */
package com.valnevo.totems.monitor.dao.mysql;

import com.valnevo.totems.monitor.domain.SysWarnMessageModel;

import java.util.List;

public interface SysWarnMessageDao {

    int countSysWarnMessageLog(SysWarnMessageModel sysWarnMessageModel) throws Exception;

    List<SysWarnMessageModel> listSysWarnMessageLog(SysWarnMessageModel sysWarnMessageModel) throws Exception;
}
