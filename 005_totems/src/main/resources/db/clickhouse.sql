-- 005_totems (risk service): ClickHouse tables of its mappers.

CREATE TABLE IF NOT EXISTS event_intrusion_detection_hour (
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    src_ipv4 String,
    src_ipv6 String,
    dst_ipv4 String,
    dst_ipv6 String,
    sub_event_type String,
    count UInt64
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (statistics_time, dst_ipv4);

CREATE TABLE IF NOT EXISTS event_intrusion_detection_day (
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    src_ipv4 String,
    src_ipv6 String,
    dst_ipv4 String,
    dst_ipv6 String,
    sub_event_type String,
    count UInt64
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (statistics_time, dst_ipv4);

CREATE TABLE IF NOT EXISTS rule_alarm (
    record_id String,
    device_id String,
    device_name String,
    policy_id String,
    policy_name String,
    policy_type String,
    src_zone_uuid String,
    src_zone_name String,
    src_subnet_uuid String,
    src_ip_start String,
    src_ip_end String,
    dst_zone_uuid String,
    dst_zone_name String,
    dst_subnet_uuid String,
    dst_ip_start String,
    dst_ip_end String,
    dst_port_start String,
    dst_port_end String,
    protocol_start String,
    protocol_end String,
    rule_id String,
    obj_json String,
    created_time UInt32,
    created_date Date
) ENGINE = MergeTree() PARTITION BY toYYYYMM(created_date) ORDER BY (record_id, rule_id);

CREATE TABLE IF NOT EXISTS event_sub_event_type (
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    sub_event_type String,
    category_level String,
    category_count UInt64,
    src_ipv4_count UInt64,
    src_ipv6_count UInt64,
    dst_ipv4_count UInt64,
    dst_ipv6_count UInt64
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (statistics_time, sub_event_type);
