-- 007_totems: the tables its mappers use (MariaDB).
-- topo_node, ums_user, system_param and command_task_editable (shared with other parts) are defined in common/src/main/resources/db/schema.sql.

CREATE TABLE IF NOT EXISTS policy_remarks (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    node_ip VARCHAR(64) NOT NULL,
    policy_type INT,
    rule_list_name VARCHAR(255),
    policy_id VARCHAR(255),
    policy_name VARCHAR(255),
    remarks TEXT,
    expire_time DATETIME,
    create_time DATETIME,
    create_user VARCHAR(64),
    KEY idx_policy_remarks_ip (node_ip)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS topo_global_search_history (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    name VARCHAR(255),
    content TEXT,
    describtion VARCHAR(255),
    create_user VARCHAR(64),
    create_date DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS policy_compare_task (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_name VARCHAR(255),
    master_device_uuid VARCHAR(64),
    slave_device_uuid VARCHAR(64),
    remark VARCHAR(512),
    task_status INT,
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS policy_compare_task_detail (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_id INT,
    device_uuid VARCHAR(64),
    device_type INT,
    collect_time DATETIME,
    task_status INT,
    policy_diff LONGTEXT,
    command_comment LONGTEXT,
    attachment_url VARCHAR(512),
    KEY idx_pctd_task (task_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS policy_compare_diff (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_id INT,
    master_device_uuid VARCHAR(64),
    slave_device_uuid VARCHAR(64),
    policy_uuid VARCHAR(64),
    policy_id VARCHAR(255),
    policy_type VARCHAR(64),
    policy_name VARCHAR(255),
    opt_type VARCHAR(16),
    line_num VARCHAR(32),
    src_domain TEXT,
    dst_domain TEXT,
    src_ip TEXT,
    dst_ip TEXT,
    service TEXT,
    time TEXT,
    action VARCHAR(64),
    is_able VARCHAR(16),
    description TEXT,
    KEY idx_pcd_task (task_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS route_compare_diff (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    route_table_uuid VARCHAR(64),
    task_id INT,
    master_device_uuid VARCHAR(64),
    slave_device_uuid VARCHAR(64),
    opt_type VARCHAR(16),
    line_num VARCHAR(32),
    src_ip TEXT,
    distance VARCHAR(32),
    description TEXT,
    net_door VARCHAR(255),
    next_step VARCHAR(255),
    KEY idx_rcd_task (task_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS report_task (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64) NOT NULL,
    report_name VARCHAR(255),
    type INT,
    cycle INT,
    cron VARCHAR(128),
    is_subscribe TINYINT(1),
    to_address VARCHAR(1024),
    email_topic VARCHAR(255),
    status INT,
    create_user VARCHAR(64),
    create_date DATETIME,
    modified_date DATETIME,
    last_run_time DATETIME,
    UNIQUE KEY uk_report_task_uuid (uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS report_condition (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_uuid VARCHAR(64),
    type INT,
    condition_json LONGTEXT,
    create_date DATETIME,
    modified_date DATETIME,
    KEY idx_report_condition_task (task_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS report_history (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    task_uuid VARCHAR(64),
    report_name VARCHAR(255),
    cycle_desc VARCHAR(255),
    status INT,
    file_path VARCHAR(1024),
    create_date DATETIME,
    KEY idx_report_history_task (task_uuid)
) DEFAULT CHARSET = utf8mb4;

