/*
 * Serializable holder for one received log record, with the device and host addresses, user,
 * action, module, virtual system, alias and raw log text all kept as plain strings.
 */
package com.valnevo.totems.legal.change.dto;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

import lombok.Data;

@ApiModel("Kafka接收日志dto")
@Data
public class KafkaReceivedLogDTO implements Serializable {

    /**
     * Lombok derives accessors such as getDev_ip from these snake_case names, so property-based
     * binding uses these exact keys.
     */
    private String dev_ip;
    private String recv_time;
    private String recv_date;
    private String host_ip;
    private String user_name;
    private String action;
    private String module_type;
    private String module_object;
    private String vsys;
    private String dev_alias;
    private String original_log;
}
