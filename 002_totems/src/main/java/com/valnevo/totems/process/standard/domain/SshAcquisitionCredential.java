/*
 * Lombok @Data bean that pairs SSH login details with device and network settings for one
 * acquisition target.
 */
package com.valnevo.totems.process.standard.domain;

import lombok.Data;

@Data
public class SshAcquisitionCredential {
    /**
     * ssh用户名
     **/
    private String loginName;

    /**
     * ssh密码
     **/
    private String loginPassword;

    /**
     * 防火墙ip
     **/
    private String host;

    /**
     * ssh端口
     **/
    private Integer port;

    /**
     * pluginId 插件版本id
     **/
    private String pluginId;

    private String deviceUuid;

    private String commType;

    /**
     * The capitalized name still gives Lombok accessors getCisco2kNumber and setCisco2kNumber.
     */
    private String Cisco2kNumber;

    private String polymerizationPort;

    private String vlan;
}
