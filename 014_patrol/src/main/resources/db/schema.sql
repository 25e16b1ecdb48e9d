-- 014_patrol: the tables its mappers use (MariaDB).

-- topo_node and ums_user (shared with other parts) are defined in common/src/main/resources/db/schema.sql.

CREATE TABLE IF NOT EXISTS topo_engine_dict (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    type VARCHAR(32),
    version TEXT,
    vendor TEXT,
    controllers TEXT,
    templates TEXT,
    plugins TEXT,
    models TEXT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS patrol_alarm_summary (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_uuid VARCHAR(64),
    record_id VARCHAR(64),
    check_status INT DEFAULT 0,
    policy_fall_num INT,
    object_fall_num INT,
    loose_fall_num INT,
    port_fall_num INT,
    statement_url VARCHAR(512),
    create_time DATETIME,
    update_time DATETIME,
    score INT,
    record_json LONGTEXT,
    UNIQUE KEY uk_patrol_alarm_summary_uuid (device_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS patrol_alarm_summary_record (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    record_id VARCHAR(64),
    begin_time DATETIME,
    end_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS patrol_risk_alarm_record (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    type INT,
    mode INT,
    device_num INT,
    status INT,
    create_time DATETIME,
    update_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS patrol_rule_info (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    rule_id VARCHAR(32),
    rule_name VARCHAR(255),
    policy_type VARCHAR(32),
    protocol VARCHAR(32),
    port VARCHAR(255),
    src_ip VARCHAR(64),
    dst_ip VARCHAR(64),
    sort_id INT,
    second_sort_id INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS patrol_rule_type_summary (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    record_id VARCHAR(64),
    sort_id INT,
    second_sort_id INT,
    fall_num INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS patrol_rule_type_summary_score (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    record_id VARCHAR(64),
    sort_id INT,
    second_sort_id INT,
    fall_num INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS patrol_alarm_summary_score (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    record_id VARCHAR(64),
    device_uuid VARCHAR(64),
    score FLOAT,
    policy_fall_num INT,
    object_fall_num INT,
    loose_fall_num INT,
    port_fall_num INT,
    statement_url VARCHAR(512),
    create_time DATETIME,
    update_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS patrol_loose_policy_status (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    branch_level VARCHAR(255),
    status INT,
    type INT,
    mode INT,
    check_flag INT,
    device_num INT,
    created_user VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS patrol_cron (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    cron VARCHAR(64),
    enabled INT,
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS patrol_score_model (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64),
    desc_content VARCHAR(512),
    enabled VARCHAR(8),
    created_time DATETIME,
    created_user VARCHAR(64),
    modified_time DATETIME,
    modified_user VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS patrol_branch (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    level VARCHAR(255),
    parent_level VARCHAR(255),
    branch_name VARCHAR(255),
    branch_desc VARCHAR(512),
    create_time DATETIME,
    update_time DATETIME
) DEFAULT CHARSET = utf8mb4;
