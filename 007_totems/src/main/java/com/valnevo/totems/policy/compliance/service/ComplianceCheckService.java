package com.valnevo.totems.policy.compliance.service;

import com.valnevo.totems.policy.domain.ReportCondition;

import java.io.IOException;
import java.util.List;

/**
 * Contract for the scheduled compliance report. checkFireWallByRules returns report file paths,
 * and selfChecking drops device uuids that no longer resolve from a report condition.
 */
public interface ComplianceCheckService {

    /**
     *  >>>>定时合规订阅功能
     *  1、拿到区域-区域矩阵
     *  2、拿到区域-区域矩阵下的规则
     *  3、根据(源区域+目的区域+策略的uuids)条件查询设备,并获取其下所有的规则
     *  4、非法规则生成excel
     *  5、压缩excel到统一文件夹
     * @param condition
     * @param userId
     * @return
     */
    List<String>  checkFireWallByRules(ReportCondition condition, String userId, String standardDateTime, List<String> fileList) throws IOException;



    /**
     * 自检一下报表设备订阅条件，看是否还包含不存在的设备
     * @param condition
     * @param errorDeviceList
     */
    void selfChecking(ReportCondition condition, List<String> errorDeviceList);
}
