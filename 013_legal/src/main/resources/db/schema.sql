-- 013_legal: the tables its mappers use (MariaDB).

-- topo_node, ums_user and system_param (shared with other parts) are defined in common/src/main/resources/db/schema.sql.

-- one gathered config file of a device (state 1 gathered, 2 failed), read by the change jobs
CREATE TABLE IF NOT EXISTS topo_node_history (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ip VARCHAR(64),
    uuid VARCHAR(64),
    version INT,
    file_path VARCHAR(512),
    state INT DEFAULT 1,
    created_time DATETIME,
    KEY idx_topo_node_history_ip (ip)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_change_log (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    device_ip VARCHAR(64),
    device_uuid VARCHAR(64),
    change_user VARCHAR(128),
    change_ip VARCHAR(64),
    change_outline VARCHAR(1024),
    change_time DATETIME,
    log_content TEXT,
    status INT DEFAULT 0,
    relation_uuid VARCHAR(64),
    KEY idx_legal_change_log_device (device_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_change_log_relation (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    device_uuid VARCHAR(64),
    history_id VARCHAR(32),
    add_num INT,
    del_num INT,
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_change_notice (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    notice_name VARCHAR(255),
    email VARCHAR(1024),
    notice_desc VARCHAR(1024),
    status INT DEFAULT 1,
    create_user VARCHAR(64),
    create_time DATETIME,
    last_update_user VARCHAR(64),
    last_update_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_change_notice_device (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    notice_uuid VARCHAR(64),
    device_uuid VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_change_statistic_day (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_uuid VARCHAR(64),
    statistics_type INT,
    statistics_count INT,
    statistics_time BIGINT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_rule (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64) NOT NULL,
    name VARCHAR(500),
    description VARCHAR(1000),
    violation_severity INT,
    criteria_type INT,
    config_block_start VARCHAR(255),
    config_block_end VARCHAR(255),
    additional_block INT,
    additional_condition VARCHAR(255),
    suggest VARCHAR(1000),
    suggest_description VARCHAR(1000),
    built_in TINYINT DEFAULT 0,
    create_user VARCHAR(64),
    modified_user VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    modified_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    UNIQUE KEY uk_legal_rule_uuid (uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_rule_criteria (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    rule_uuid VARCHAR(64),
    serial_number INT,
    condition_type INT,
    times INT,
    pattern TEXT,
    comparator VARCHAR(16),
    global_search_json TEXT,
    KEY idx_legal_rule_criteria_rule (rule_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_rule_group (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64) NOT NULL,
    name VARCHAR(500),
    description VARCHAR(1000),
    built_in TINYINT DEFAULT 0,
    create_user VARCHAR(64),
    modified_user VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    modified_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    UNIQUE KEY uk_legal_rule_group_uuid (uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_rule_group_relation (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    rule_uuid VARCHAR(64),
    rule_group_uuid VARCHAR(64),
    UNIQUE KEY uk_legal_rule_group_relation (rule_uuid, rule_group_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_task (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64) NOT NULL,
    name VARCHAR(500),
    description VARCHAR(1000),
    run_now TINYINT,
    associate_device TINYINT,
    status INT DEFAULT 0,
    error_msg VARCHAR(2000),
    compliance_count INT,
    violation_count INT,
    create_user VARCHAR(64),
    modified_user VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    modified_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    UNIQUE KEY uk_legal_task_uuid (uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_task_group_relation (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_uuid VARCHAR(64),
    rule_group_uuid VARCHAR(64),
    UNIQUE KEY uk_legal_task_group_relation (task_uuid, rule_group_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_task_device_relation (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_uuid VARCHAR(64),
    device_uuid VARCHAR(64),
    UNIQUE KEY uk_legal_task_device_relation (task_uuid, device_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS legal_task_run_result (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_uuid VARCHAR(64),
    device_uuid VARCHAR(64),
    rule_uuid VARCHAR(64),
    status INT,
    configlets LONGTEXT,
    line_numbers TEXT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    modified_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    KEY idx_legal_task_run_result_task (task_uuid)
) DEFAULT CHARSET = utf8mb4;
