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
