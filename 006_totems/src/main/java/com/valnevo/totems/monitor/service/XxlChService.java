/*
 * Thin layer over three DAOs for database maintenance configuration, maintenance deletion history
 * and warning messages. List results are wrapped in a map under "data", and paged queries also
 * return "total". Exceptions are not caught and reach the caller.
 */
package com.valnevo.totems.monitor.service;

import com.valnevo.totems.monitor.dao.mysql.SysWarnMessageDao;
import com.valnevo.totems.monitor.dao.mysql.XxlChConfigDao;
import com.valnevo.totems.monitor.dao.mysql.XxlChDelLogDao;
import com.valnevo.totems.monitor.domain.SysWarnMessageModel;
import com.valnevo.totems.monitor.domain.SysXxlChConfigModel;
import com.valnevo.totems.monitor.domain.SysXxlChDelLogModel;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @Description 数据库维护过程记录
 */
@Service("xxlChService")
public class XxlChService {
    @Resource
    private XxlChConfigDao xxlChConfigDao;
    @Resource
    private XxlChDelLogDao xxlChDelLogDao;
    @Resource
    private SysWarnMessageDao sysWarnMessageDao;

    /**
     * 列出数据库维护配置
     */
    public Map<String, Object> listXxlChConfig(SysXxlChConfigModel sysXxlChConfigModel) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("data", xxlChConfigDao.listXxlChConfig(sysXxlChConfigModel));
        return map;
    }


    /**
     * 更新数据库维护配置
     */
    public Integer updateXxlChConfig(SysXxlChConfigModel sysXxlChConfigModel) throws Exception {
        // Returns the DAO's integer result unchanged.
        return xxlChConfigDao.updateXxlChConfig(sysXxlChConfigModel);
    }


    /**
     * 分页查询数据库维护历史
     */
    public Map<String, Object> listXxlChDelLog(SysXxlChDelLogModel sysXxlChDelLogModel) throws Exception {
        Map<String, Object> map = new HashMap<>();
        int count = xxlChDelLogDao.countXxlChDelLog(sysXxlChDelLogModel);
        map.put("total", count);
        // An empty array is stored first so that "data" is always present; the row query runs only
        // when the count is not zero.
        map.put("data", new String[0]);
        if (count != 0) {
            map.put("data", xxlChDelLogDao.listXxlChDelLog(sysXxlChDelLogModel));
        }
        return map;
    }

    /**
     * 分页查询告警消息
     */
    public Map<String, Object> listSysWarnMessageLog(SysWarnMessageModel sysWarnMessageModel) throws Exception {
        Map<String, Object> map = new HashMap<>();
        int count = sysWarnMessageDao.countSysWarnMessageLog(sysWarnMessageModel);
        map.put("total", count);
        // Same count-first paging as listXxlChDelLog: when the count is zero, an empty array is
        // returned and the list query is skipped.
        map.put("data", new String[0]);
        if (count != 0) {
            map.put("data", sysWarnMessageDao.listSysWarnMessageLog(sysWarnMessageModel));
        }
        return map;
    }

    /**
     * 更新数据库维护历史
     */
    public Integer updateXxlChDelLog(SysXxlChDelLogModel sysXxlChDelLogModel) throws Exception {
        // Passes the model to the DAO and returns its integer result unchanged.
        return xxlChDelLogDao.updateXxlChDelLog(sysXxlChDelLogModel);
    }


}
