/*
 * CPU, memory and disk usage for one StatisticsModel entry; Lombok equality and hashing also cover
 * the inherited fields.
 */
package com.valnevo.totems.monitor.domain;

import com.valnevo.totems.monitor.common.StatisticsModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SystemUsageModel extends StatisticsModel {

    private Double cpuUsage;

    private Double memUsage;

    private Double diskUsage;
}
