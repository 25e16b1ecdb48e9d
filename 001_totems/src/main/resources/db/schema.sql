-- 001_totems: tables of its mappers (MySQL / MariaDB)

-- managed devices: same definition as 003/007/011/013/014
CREATE TABLE IF NOT EXISTS topo_node (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ip VARCHAR(64),
    uuid VARCHAR(64),
    type VARCHAR(16),
    device_name VARCHAR(255),
    hostname VARCHAR(255),
    plugin_id VARCHAR(128),
    vendor_id VARCHAR(64),
    vendor_name VARCHAR(128),
    model_number VARCHAR(128),
    file_path VARCHAR(512),
    origin INT,
    state INT DEFAULT 0,
    branch_level VARCHAR(255),
    version VARCHAR(32) DEFAULT '0',
    description VARCHAR(512),
    created_time DATETIME,
    modified_time DATETIME,
    KEY idx_topo_node_uuid (uuid),
    KEY idx_topo_node_ip (ip)
) DEFAULT CHARSET = utf8mb4;

-- devices sent by the outside inventory (J1), one row per sync code and ip
CREATE TABLE IF NOT EXISTS topo_node_syn (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    syn_code VARCHAR(128),
    ip VARCHAR(64),
    device_name VARCHAR(255),
    device_type INT,
    vendor_name VARCHAR(128),
    model_number VARCHAR(128),
    collection_type VARCHAR(32),
    collection_port INT,
    collection_timeout INT,
    credential_uuid VARCHAR(64),
    push_credential_uuid VARCHAR(64),
    gather_cycle VARCHAR(64),
    description VARCHAR(512),
    status INT,
    syn_date DATETIME,
    update_date DATETIME,
    KEY idx_topo_node_syn_code_ip (syn_code, ip)
) DEFAULT CHARSET = utf8mb4;

-- work-order batches (J8/J9); id = batch id given by the push server
CREATE TABLE IF NOT EXISTS recommend_task_check (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_id TEXT,
    order_number VARCHAR(128),
    file_name VARCHAR(1024),
    create_time DATETIME,
    batch_type INT,
    user_name VARCHAR(128),
    status INT,
    KEY idx_recommend_task_check_order (order_number)
) DEFAULT CHARSET = utf8mb4;

-- policy-open tasks of the push server (J8/J9)
CREATE TABLE IF NOT EXISTS recommend_task (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    theme VARCHAR(255),
    order_number VARCHAR(128),
    task_type INT,
    status INT,
    batch_id INT,
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

-- command lines of a task per device (J9/J11); 007 defines the same table without task_id/commandline
CREATE TABLE IF NOT EXISTS command_task_editable (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    theme VARCHAR(255),
    task_id INT,
    device_uuid VARCHAR(64),
    task_type INT,
    commandline TEXT,
    commandline_revert TEXT,
    push_status INT DEFAULT 0,
    push_result TEXT,
    create_time DATETIME,
    push_time DATETIME
) DEFAULT CHARSET = utf8mb4;
ALTER TABLE command_task_editable ADD COLUMN IF NOT EXISTS task_id INT;
ALTER TABLE command_task_editable ADD COLUMN IF NOT EXISTS commandline TEXT;
ALTER TABLE command_task_editable ADD COLUMN IF NOT EXISTS commandline_revert TEXT;

-- analysed paths of a task and their detail (J9)
CREATE TABLE IF NOT EXISTS path_info (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_id INT,
    src_ip VARCHAR(255),
    dst_ip VARCHAR(255),
    analyze_status INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS path_detail (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    path_info_id INT,
    analyze_path MEDIUMTEXT,
    verify_path MEDIUMTEXT
) DEFAULT CHARSET = utf8mb4;

-- security zones and their subnets (J12): same definitions as 005
CREATE TABLE IF NOT EXISTS logic_zone (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    zone_uuid VARCHAR(64),
    zone_name VARCHAR(255),
    sort_id INT,
    create_time DATETIME,
    update_time DATETIME,
    remark VARCHAR(512),
    business_zone_uuid VARCHAR(64),
    zone_status TINYINT,
    version INT,
    KEY idx_logic_zone_uuid (zone_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS logic_zone_subnet (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    zone_uuid VARCHAR(64),
    device_uuid VARCHAR(64),
    subnet_uuid VARCHAR(64),
    ip_address VARCHAR(64),
    mask_length VARCHAR(8),
    subnet_name VARCHAR(255),
    interface_name VARCHAR(255),
    subnet_status TINYINT DEFAULT 1,
    device_name VARCHAR(255),
    ip_range VARCHAR(128),
    ip_type VARCHAR(8) DEFAULT 'IP4',
    KEY idx_lzs_zone_uuid (zone_uuid)
) DEFAULT CHARSET = utf8mb4;

-- zone-to-zone results of a risk check record (J12); columns of 005's RiskAlarmDetailEntity
CREATE TABLE IF NOT EXISTS risk_alarm_detail (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    record_id VARCHAR(64),
    src_zone_uuid VARCHAR(64),
    dst_zone_uuid VARCHAR(64),
    known_access_num INT DEFAULT 0,
    unknown_access_num INT DEFAULT 0,
    level5_num INT DEFAULT 0,
    level4_num INT DEFAULT 0,
    level3_num INT DEFAULT 0,
    level2_num INT DEFAULT 0,
    level1_num INT DEFAULT 0,
    KEY idx_risk_alarm_detail_record (record_id)
) DEFAULT CHARSET = utf8mb4;
