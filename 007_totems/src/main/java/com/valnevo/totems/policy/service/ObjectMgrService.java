package com.valnevo.totems.policy.service;

import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;

import java.util.Map;

/**
 * 対象管理サービス
 */
public interface ObjectMgrService {

    /**
     * IPアドレス対象を削除コマンド
     * @param vendor vendor
     * @param type ip/ipv6
     * @param policyCmdDTO コマンド
     */
    String deleteIpAddressObjectCommandLine(String vendor,String type, PolicyCmdDTO policyCmdDTO, Map<String, Object> fillDeviceParamMap);
    /**
     * IPアドレス対象グループを削除コマンド
     * @param vendor vendor
     * @param type ip/ipv6
     * @param policyCmdDTO コマンド
     */
    String deleteIpAddressObjectGroupCommandLine(String vendor,String type, PolicyCmdDTO policyCmdDTO, Map<String, Object> fillDeviceParamMap);

    /**
     * 服务对象删除コマンド
     * @param vendor vendor
     * @param type ip/ipv6
     * @param policyCmdDTO コマンド
     */
    String deleteServiceObjectCommandLine(String vendor,String type, PolicyCmdDTO policyCmdDTO, Map<String, Object> fillDeviceParamMap);
    /**
     * 服务対象グループを削除コマンド
     * @param vendor vendor
     * @param type ip/ipv6
     * @param policyCmdDTO コマンド
     */
    String deleteServiceObjectGroupCommandLine(String vendor,String type, PolicyCmdDTO policyCmdDTO, Map<String, Object> fillDeviceParamMap);
    /**
     * 时间対象を削除コマンド
     * @param vendor vendor
     * @param type ip/ipv6
     * @param policyCmdDTO コマンド
     */
    String deleteTimeObjectCommandLine(String vendor,String type, PolicyCmdDTO policyCmdDTO, Map<String, Object> fillDeviceParamMap);
}
