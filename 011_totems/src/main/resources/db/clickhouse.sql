-- 011_totems: ClickHouse tables (the collector writes the logs and the hourly counts; the suggestion task writes its results).
CREATE TABLE IF NOT EXISTS policy_hit_count (
    dev_ip Int64, dev_alias String, policy_id String, statistics_time Int64, statistics_date DateTime, count Int64
) ENGINE = MergeTree() ORDER BY (dev_ip, policy_id, statistics_time);
CREATE TABLE IF NOT EXISTS policy_srcip_count (
    dev_ip Int64, dev_alias String, policy_id String, statistics_time Int64, statistics_date DateTime, src_ip Int64, count Int64
) ENGINE = MergeTree() ORDER BY (dev_ip, policy_id, statistics_time);
CREATE TABLE IF NOT EXISTS policy_dstip_count (
    dev_ip Int64, dev_alias String, policy_id String, statistics_time Int64, statistics_date DateTime, dst_ip Int64, count Int64
) ENGINE = MergeTree() ORDER BY (dev_ip, policy_id, statistics_time);
CREATE TABLE IF NOT EXISTS policy_dstport_count (
    dev_ip Int64, dev_alias String, policy_id String, statistics_time Int64, statistics_date DateTime, protocol Int32, dst_port Int32, count Int64
) ENGINE = MergeTree() ORDER BY (dev_ip, policy_id, statistics_time);
CREATE TABLE IF NOT EXISTS policy_log (
    dev_ip Int64, dev_alias String, policy_id String, recv_time Int64, recv_date DateTime, src_ip Int64, dst_ip Int64,
    protocol Int32, src_port Int32, dst_port Int32, inbound String, outbound String, obj1 String, obj2 String, obj3 String,
    raw_src_ip Int64, raw_dst_ip Int64
) ENGINE = MergeTree() ORDER BY (dev_ip, recv_time);
CREATE TABLE IF NOT EXISTS packet_filter_log (
    dev_ip Int64, dev_alias String, policy_id String, recv_time Int64, recv_date DateTime, src_ip Int64, dst_ip Int64,
    protocol Int32, src_port Int32, dst_port Int32, inbound String, outbound String, obj1 String, obj2 String, obj3 String,
    raw_src_ip Int64, raw_dst_ip Int64
) ENGINE = MergeTree() ORDER BY (dev_ip, recv_time);
CREATE TABLE IF NOT EXISTS policy_suggest_count (
    dev_ip Int64, dev_alias String, policy_id String, recv_time Int64, recv_date DateTime, src_ip Int64, dst_ip Int64,
    protocol Int32, dst_port Int32, inbound String, outbound String, count_num Int64
) ENGINE = MergeTree() ORDER BY (dev_ip, recv_time);
CREATE TABLE IF NOT EXISTS policy_suggest_result (
    task_id Int32, dev_ip Int64, recv_time Int64, recv_date Date, src_ip String, dst_ip String, protocol String,
    dst_port Int32, inbound String, outbound String, service String, count_num Int64
) ENGINE = MergeTree() ORDER BY (task_id, recv_time);
