package com.valnevo.totems.policy.service;

import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;

import java.util.Map;

/**
 * 対象管理サービス
 */
public interface ObjectMgrService {

    /**
     * IPアドレス対象を削除コマンド
     * @param modelNumber
     * @param objectName
     * @param policyCmdDTO コマンド
     */
    String deleteIpAddressObjectCommandLine(String modelNumber,String objectName, PolicyCmdDTO policyCmdDTO, Map<String, Object> extend);
    /**
     * IPアドレス対象グループを削除コマンド
     * @param modelNumber
     * @param objectName
     * @param policyCmdDTO コマンド
     */
    String deleteIpAddressObjectGroupCommandLine(String modelNumber,String objectName, PolicyCmdDTO policyCmdDTO, Map<String, Object> extend);

    /**
     * 服务对象删除コマンド
     * @param modelNumber
     * @param objectName
     * @param policyCmdDTO コマンド
     */
    String deleteServiceObjectCommandLine(String modelNumber,String objectName, PolicyCmdDTO policyCmdDTO, Map<String, Object> extend);
    /**
     * 服务対象グループを削除コマンド
     * @param modelNumber
     * @param objectName
     * @param policyCmdDTO コマンド
     */
    String deleteServiceObjectGroupCommandLine(String modelNumber,String objectName, PolicyCmdDTO policyCmdDTO, Map<String, Object> extend);
    /**
     * 时间対象を削除コマンド
     * @param modelNumber
     * @param objectName
     * @param policyCmdDTO コマンド
     */
    String deleteTimeObjectCommandLine(String modelNumber,String objectName, PolicyCmdDTO policyCmdDTO, Map<String, Object> extend);
}
