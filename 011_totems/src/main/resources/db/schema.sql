-- 011_totems: the MySQL tables its mappers use (MariaDB).
-- topo_node (with the vsys columns) and ums_user (shared with other parts) are defined in common/src/main/resources/db/schema.sql.

CREATE TABLE IF NOT EXISTS policy_dev_config (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    dev_id VARCHAR(64),
    interface_name VARCHAR(255),
    interface_ip VARCHAR(64),
    type_id VARCHAR(64),
    type_status TINYINT(1),
    xml_path VARCHAR(512),
    update_date DATETIME,
    character_set VARCHAR(32),
    ha_dev_ids VARCHAR(512),
    ha_enabled TINYINT(1),
    log_center_ip VARCHAR(64),
    log_center_unique_name VARCHAR(255),
    log_center_enabled TINYINT(1),
    vendor_id VARCHAR(64),
    KEY idx_policy_dev_config_dev (dev_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS third_part_log_config (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    source_classification VARCHAR(8),
    dev_id VARCHAR(64),
    dev_name VARCHAR(255),
    management_ip VARCHAR(64),
    interface_name VARCHAR(255),
    interface_ip VARCHAR(64),
    type_id VARCHAR(64),
    status_enabled TINYINT(1),
    xml_path VARCHAR(512),
    character_set VARCHAR(32),
    vendor_id VARCHAR(64),
    update_date DATETIME,
    log_type VARCHAR(255),
    remark VARCHAR(512)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS policy_ip_config (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    start_ip VARCHAR(64),
    end_ip VARCHAR(64),
    update_date DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS policy_suggest_task (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_name VARCHAR(255),
    status INT,
    create_time DATETIME,
    dev_id VARCHAR(1024),
    dev_name VARCHAR(1024),
    dev_ip VARCHAR(1024),
    time_type INT,
    inbound VARCHAR(1024),
    outbound VARCHAR(1024),
    src_ip TEXT,
    dst_ip TEXT,
    filter_src_ip TEXT,
    filter_dst_ip TEXT,
    filter_service TEXT,
    policy_id VARCHAR(1024),
    policy_uuid VARCHAR(64),
    is_gather TINYINT(1),
    gather_obj INT,
    gather_mask_bit INT,
    is_internet TINYINT(1),
    is_delete TINYINT(1) DEFAULT 0,
    seq INT DEFAULT 0,
    task_start_time DATETIME,
    task_end_time DATETIME,
    suggest_start_time DATETIME,
    suggest_end_time DATETIME,
    suggest_count INT DEFAULT 0,
    log_center_unique_names VARCHAR(1024)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS topo_policy_suggest_task_policy (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    policy_uuid VARCHAR(64),
    task_id INT,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_tpstp_policy (policy_uuid)
) DEFAULT CHARSET = utf8mb4;
