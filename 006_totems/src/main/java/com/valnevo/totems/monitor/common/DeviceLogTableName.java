/*
 * Binds the clickhouse-table-name properties into two maps keyed by category, one holding lists of
 * strings and one holding single strings; both stay empty when nothing is configured.
 */
package com.valnevo.totems.monitor.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix="clickhouse-table-name")
public class DeviceLogTableName {

    private Map<String, List<String>> mapLogCategory = new HashMap<>();

    private Map<String, String> mapLogCategoryChName = new HashMap<>();
}
