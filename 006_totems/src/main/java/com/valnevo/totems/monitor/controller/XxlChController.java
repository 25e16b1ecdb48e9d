/*
 * Handles ClickHouse table configuration, table-deletion records and disk warning messages under
 * /system/xxlCh. The query endpoints return the XxlChService map as is, without the checkList
 * wrapper. Both update endpoints call the service first, then write one INFO-level SYSTEM_MANAGE
 * business log through LogClientSimple. The success or failure text depends on whether the
 * returned count is above zero, and that count is returned to the caller.
 */
package com.valnevo.totems.monitor.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.monitor.domain.SysWarnMessageModel;
import com.valnevo.totems.monitor.domain.SysXxlChConfigModel;
import com.valnevo.totems.monitor.domain.SysXxlChDelLogModel;
import com.valnevo.totems.monitor.service.XxlChService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/system/xxlCh")
@Api(value = "clickhouse数据库磁盘管理的配置与查询")
public class XxlChController {
    private static final Logger log = LoggerFactory.getLogger(XxlChController.class);

    @Resource
    private XxlChService xxlChService;
    /**
     * Used only by the two update endpoints to record their outcome as business logs.
     */
    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * 获得自定义配置列表
     * @throws Exception
     */
    @PostMapping(value = "/GET/xxlChConfig")
    @ApiOperation(value = "查询clickHouse的表配置")
     Map<String, Object> listXxlChConfig()  throws Exception {
        // A new, empty SysXxlChConfigModel is passed, so nothing from the request narrows the
        // query.
        return this.xxlChService.listXxlChConfig(new SysXxlChConfigModel());
    }

    /**
     * 更新自定义配置
     * @throws Exception
     */
    @PostMapping(value = "/POST/xxlChConfig")
    @ApiOperation(value = "更新clickHouse的表配置")
     Integer updateXxlChConfig(SysXxlChConfigModel sysXxlChConfigModel)  throws Exception {
        // ctype picks which business-log message follows the update.
        String cType = sysXxlChConfigModel.getCtype();
        Integer update = this.xxlChService.updateXxlChConfig(sysXxlChConfigModel);
        // A null ctype, or any value not listed below, is updated but not business-logged.
        switch (cType == null ? "" : cType){
            case "syslog" :
                // Any count of one or more counts as success; for example ctype syslog, objValue
                // 30 and a count of 1 log that syslog retention was set to 30 days.
                if (update > 0) {
                    logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYSTEM_MANAGE.getId(), "更新syslog保存天数为" + sysXxlChConfigModel.getObjValue() + "天成功。");
                } else {
                    logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYSTEM_MANAGE.getId(), "更新syslog保存天数失败。");
                }
                break;
            case "disk_warn" :
                if (update > 0) {
                    // Here objValue is logged as a percentage, while the syslog and biz_data
                    // branches log it as days.
                    logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYSTEM_MANAGE.getId(), "更新磁盘利用率为" + sysXxlChConfigModel.getObjValue() + "%成功。");
                } else {
                    logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYSTEM_MANAGE.getId(), "更新磁盘利用率失败。");
                }
                break;
            case "biz_data" :
                if (update > 0) {
                    logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYSTEM_MANAGE.getId(), "更新业务数据保存天数为" + sysXxlChConfigModel.getObjValue() + "天成功。");
                } else {
                    logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYSTEM_MANAGE.getId(), "更新业务数据保存天数失败。");
                }
                break;
        }
        // The service count is returned whether or not a log line was written.
        return update;
    }

    /**
     * 获得表删除日志
     * @throws Exception
     */
    @PostMapping(value = "/GET/xxlChDelLog")
    @ApiOperation(value = "查询clickHouse表删除记录")
     Map<String, Object> listXxlChDelLog(SysXxlChDelLogModel sysXxlChDelLogModel)  throws Exception {
        return this.xxlChService.listXxlChDelLog(sysXxlChDelLogModel);
    }

    /**
     * 更新表删除日志状态
     * @throws Exception
     */
    @PostMapping(value = "/POST/xxlChDelLog")
    @ApiOperation(value = "更新删除磁盘日志状态")
     Integer updateXxlChDelLog(Integer logId)  throws Exception {
        // Only logId is set on the model, so the service receives no other input from the request.
        SysXxlChDelLogModel sysXxlChDelLogModel = new SysXxlChDelLogModel();
        sysXxlChDelLogModel.setLogId(logId);
        Integer update = this.xxlChService.updateXxlChDelLog(sysXxlChDelLogModel);
        // A count of zero is logged as a failure, but the count is still returned to the caller.
        if (update > 0) {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYSTEM_MANAGE.getId(), "删除磁盘日志状态修改成功。");
        } else {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYSTEM_MANAGE.getId(), "删除磁盘日志状态修改失败。");
        }
        return update;
    }

    /**
     * 获得磁盘告警日志
     * @throws Exception
     */
    @PostMapping(value = "/GET/sysWarnMessage")
    @ApiOperation(value = "磁盘告警日志")
    Map<String, Object> listSysWarnMessageLog(SysWarnMessageModel sysWarnMessageModel)  throws Exception {
        // Request parameters bind onto SysWarnMessageModel, and the service's result map is
        // returned unchanged.
        return this.xxlChService.listSysWarnMessageLog(sysWarnMessageModel);
    }
}
