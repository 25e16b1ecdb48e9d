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

-- security events: the raw event log (ldp_timestamp epoch seconds, IPv4 as numbers) and its statistics per period
CREATE TABLE IF NOT EXISTS event_log (
    ldp_timestamp UInt32,
    ldp_vendor String,
    ldp_log_type String,
    ldp_log_subtype String,
    ldp_version String,
    ldp_host_ip UInt32,
    ldp_log_time DateTime DEFAULT toDateTime(ldp_timestamp),
    ldp_level String,
    ldp_event_type String,
    ldp_sub_event_type String,
    ldp_action String,
    ldp_src_ip UInt32,
    ldp_src_port UInt16,
    ldp_dst_ip UInt32,
    ldp_dst_port UInt16,
    ldp_protocol String,
    ldp_count_num UInt64 DEFAULT 1,
    ldp_src_country String,
    ldp_src_region String,
    ldp_src_city String,
    ldp_src_lon Float64,
    ldp_src_lat Float64,
    ldp_dst_country String,
    ldp_dst_city String,
    ldp_dst_region String,
    ldp_dst_lon Float64,
    ldp_dst_lat Float64,
    ldp_tag String,
    details String,
    insert_time DateTime DEFAULT now(),
    ldp_host_ipv6 String,
    ldp_src_ipv6 String,
    ldp_dst_ipv6 String,
    dev_alias String,
    dev_ip UInt32,
    obj_json String
) ENGINE = MergeTree() PARTITION BY toYYYYMM(ldp_log_time) ORDER BY (ldp_timestamp, ldp_sub_event_type);

CREATE TABLE IF NOT EXISTS event_event_type (
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    event_type String,
    category_level String,
    category_count UInt64,
    src_ipv4_count UInt64,
    src_ipv6_count UInt64,
    dst_ipv4_count UInt64,
    dst_ipv6_count UInt64
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (statistics_time, event_type);

CREATE TABLE IF NOT EXISTS event_src_ip (
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    src_ipv4 String,
    src_ipv6 String,
    category_level String,
    category_count UInt64,
    sub_event_type_count UInt64,
    dst_ipv4_count UInt64,
    dst_ipv6_count UInt64
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (statistics_time, src_ipv4);

CREATE TABLE IF NOT EXISTS event_dst_ip (
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    dst_ipv4 String,
    dst_ipv6 String,
    category_level String,
    category_count UInt64,
    sub_event_type_count UInt64,
    src_ipv4_count UInt64,
    src_ipv6_count UInt64
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (statistics_time, dst_ipv4);

CREATE TABLE IF NOT EXISTS event_src_country_region (
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    statistics_src_country String,
    statistics_src_region String,
    category_level String,
    category_count UInt64,
    vendor String,
    sub_event_type_count UInt64,
    src_ipv4_count UInt64,
    src_ipv6_count UInt64,
    dst_ipv4_count UInt64,
    dst_ipv6_count UInt64
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (statistics_time, statistics_src_country);

CREATE TABLE IF NOT EXISTS event_dst_country_region (
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    statistics_dst_country String,
    statistics_dst_region String,
    category_level String,
    category_count UInt64,
    vendor String,
    sub_event_type_count UInt64,
    src_ipv4_count UInt64,
    src_ipv6_count UInt64,
    dst_ipv4_count UInt64,
    dst_ipv6_count UInt64
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (statistics_time, statistics_dst_country);

CREATE TABLE IF NOT EXISTS event_host_ip (
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    host_ipv4 String,
    host_ipv6 String,
    category_level String,
    category_count UInt64,
    sub_event_type_count UInt64,
    src_ipv4_count UInt64,
    src_ipv6_count UInt64,
    dst_ipv4_count UInt64,
    dst_ipv6_count UInt64
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (statistics_time, host_ipv4);

-- zone-access check results: written by the analysis engine that consumes topic-alarm
CREATE TABLE IF NOT EXISTS zone_access_alarm (
    record_id String,
    src_zone_uuid String,
    src_subnet_uuid String,
    src_ip_start Int64,
    src_ip_end Int64,
    dst_zone_uuid String,
    dst_subnet_uuid String,
    dst_ip_start Int64,
    dst_ip_end Int64,
    dst_port_start Int32,
    dst_port_end Int32,
    protocol_start Int32,
    protocol_end Int32,
    rule_name String,
    created_time UInt32,
    created_date Date
) ENGINE = MergeTree() PARTITION BY toYYYYMM(created_date) ORDER BY (record_id, src_zone_uuid, dst_zone_uuid);

-- compliance warning hits: RiskWarnCheckExecuteServiceImpl.handleFlow inserts them
CREATE TABLE IF NOT EXISTS zone_warn (
    record_id String,
    src_zone_uuid String,
    src_subnet_uuid String,
    src_ip String,
    dst_zone_uuid String,
    dst_subnet_uuid String,
    dst_ip String,
    dst_port String,
    protocol String,
    rule_name String,
    created_time DateTime,
    created_date Date
) ENGINE = MergeTree() PARTITION BY toYYYYMM(created_date) ORDER BY (record_id, src_zone_uuid, dst_zone_uuid);

-- attack surface: written by the analysis engine that consumes Kafka topic-danger (exposure level 1 highest ... 6 none)
CREATE TABLE IF NOT EXISTS host_exposure (
    stream_id String,
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    host_name String,
    host_ip String,
    subnet_uuid String,
    subnet_name String,
    important_level String,
    zone_name String,
    open_port_count String,
    open_ports String,
    exposure_zone_names String,
    total_route String,
    exposure_fraction String,
    exposure_level String
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (stream_id, host_ip);

CREATE TABLE IF NOT EXISTS host_single_route (
    stream_id String,
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    uuid String,
    host_name String,
    host_ip String,
    subnet_uuid String,
    subnet_name String,
    open_port_count String,
    open_ports String,
    src_ips String,
    src_ips_zone_id String,
    src_ips_zone_name String,
    single_route_fraction String,
    single_route_level String
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (stream_id, host_ip, uuid);

CREATE TABLE IF NOT EXISTS host_raw_obj_json (
    stream_id String,
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    uuid String,
    obj_json String
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (stream_id, uuid);

-- attack chain: security events counted per source, destination (the attacked host) and type
CREATE TABLE IF NOT EXISTS attack_chain_event_log (
    statistics_time UInt32,
    statistics_date Date DEFAULT toDate(statistics_time),
    src_ipv4 String,
    src_ipv6 String,
    dst_ipv4 String,
    dst_ipv6 String,
    event_type String,
    sub_event_type String,
    category_level String,
    count UInt64
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (statistics_time, dst_ipv4);

-- policies of the devices related to an asset IP (one row a policy, json = the policy detail)
CREATE TABLE IF NOT EXISTS asset_host_related_device_policy (
    stream_id String,
    statistics_date Date DEFAULT today(),
    asset_ip String,
    level Int32,
    uuid String,
    policy_type_enum String,
    json String,
    device_uuid String,
    remarks String
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (stream_id, asset_ip, uuid);

-- asset-group access relation, loaded from the .sgn files of the analysis (scripts/sgn_load.sh), columns
-- in the order of their CSV lines: the counts of each group pair (rolled up to the parent groups) ...
CREATE TABLE IF NOT EXISTS relation_asset_info (
    stream_id String,
    statistics_time UInt32,
    statistics_date Date,
    uuid String,
    asset_group_id_src String,
    asset_group_src_grade Int32,
    asset_group_id_dst String,
    asset_group_dst_grade Int32,
    asset_group_name_dst String,
    src_dst_num UInt32,
    dst_src_num UInt32
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (stream_id, asset_group_id_src, asset_group_id_dst);

-- ... and the access rows of each pair (addresses, destination ports and protocols as the analysis wrote them)
CREATE TABLE IF NOT EXISTS risk_asset_group_access_list (
    stream_id String,
    statistics_time UInt32,
    statistics_date Date,
    uuid String,
    asset_group_id_src String,
    asset_group_src_grade Int32,
    asset_group_id_dst String,
    asset_group_dst_grade Int32,
    src_subnet_uuid String,
    src_ip String,
    src_ip_start String,
    src_ip_end String,
    dst_subnet_uuid String,
    dst_ip String,
    dst_ip_start String,
    dst_ip_end String,
    dst_port String,
    dst_port_start String,
    dst_port_end String,
    protocol String
) ENGINE = MergeTree() PARTITION BY toYYYYMM(statistics_date) ORDER BY (stream_id, asset_group_id_src, asset_group_id_dst);
