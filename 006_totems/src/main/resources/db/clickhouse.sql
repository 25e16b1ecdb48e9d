CREATE TABLE IF NOT EXISTS device_log_disk_all (ip_address String, log_type String, disk_size UInt64) ENGINE = MergeTree() ORDER BY (ip_address, log_type);
CREATE TABLE IF NOT EXISTS device_log_total_all (ip_address String, log_type String, all_count UInt64) ENGINE = MergeTree() ORDER BY (ip_address, log_type);
CREATE TABLE IF NOT EXISTS device_log_count_min_all (ip_address String, log_type String, statistics_time UInt64, speed Float64) ENGINE = MergeTree() ORDER BY (ip_address, log_type, statistics_time);
CREATE TABLE IF NOT EXISTS system_usage_min_all (ip_address String, statistics_time UInt64, cpu_usage Float64, mem_usage Float64, disk_usage Float64) ENGINE = MergeTree() ORDER BY (ip_address, statistics_time);
