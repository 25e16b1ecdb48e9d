-- 001_totems: tables of its mappers (MySQL / MariaDB)

-- topo_node and command_task_editable (shared with other parts) are defined in common/src/main/resources/db/schema.sql.

-- devices sent by the outside inventory, one row per sync code and ip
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

-- work-order batches; id = batch id given by the push server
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

-- policy-open tasks of the push server
CREATE TABLE IF NOT EXISTS recommend_task (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    theme VARCHAR(255),
    order_number VARCHAR(128),
    task_type INT,
    status INT,
    batch_id INT,
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

-- analysed paths of a task and their detail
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

-- security zones and their subnets: same definitions as 005

-- zone-to-zone results of a risk check record; columns of 005's RiskAlarmDetailEntity
