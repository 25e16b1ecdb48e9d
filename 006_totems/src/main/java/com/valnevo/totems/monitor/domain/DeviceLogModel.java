/*
 * Log rate per log type on top of StatisticsModel; Lombok equality and hashing include the
 * inherited fields.
 */
package com.valnevo.totems.monitor.domain;

import com.valnevo.totems.monitor.common.StatisticsModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DeviceLogModel extends StatisticsModel {

    private String logType;

    private Double speed;
}
