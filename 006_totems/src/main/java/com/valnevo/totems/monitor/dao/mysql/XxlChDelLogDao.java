/*
 * Counts, pages and updates table deletion records, all through one SysXxlChDelLogModel; marking a
 * record read goes through the update.
 */
package com.valnevo.totems.monitor.dao.mysql;

import com.valnevo.totems.monitor.domain.SysXxlChDelLogModel;

import java.util.List;

public interface XxlChDelLogDao {

    int countXxlChDelLog(SysXxlChDelLogModel sysXxlChDelLogModel) throws Exception;

    List<SysXxlChDelLogModel> listXxlChDelLog(SysXxlChDelLogModel sysXxlChDelLogModel) throws Exception;

    Integer updateXxlChDelLog(SysXxlChDelLogModel sysXxlChDelLogModel) throws Exception;
}
