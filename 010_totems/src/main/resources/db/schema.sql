-- 010_totems: the tables its mappers use (MariaDB).

-- topo_node and device_credential (shared with other parts) are defined in common/src/main/resources/db/schema.sql.

-- devices of a disposal scene
CREATE TABLE IF NOT EXISTS disposal_scenes_node (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    scenes_uuid VARCHAR(64),
    node_uuid VARCHAR(64),
    KEY idx_disposal_scenes_node_scenes (scenes_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS disposal_order_scenes (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    center_uuid VARCHAR(64),
    scenes_uuid VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS disposal_advance_settings (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    param_name VARCHAR(255),
    param_value VARCHAR(1024)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS disposal_ban_task (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    serial_number VARCHAR(64),
    src_ip TEXT,
    status INT,
    create_user VARCHAR(64),
    create_date DATETIME,
    scenes_uuid VARCHAR(512),
    ban_type INT,
    ban_task_type INT,
    ip_type INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS disposal_ban_task_details (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ban_task_uuid VARCHAR(64),
    device_uuid VARCHAR(64),
    commandline TEXT,
    commandline_echo TEXT,
    push_status INT,
    push_time DATETIME,
    command_type VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS disposal_ban_model_rule (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    model_number VARCHAR(128),
    vendor_name VARCHAR(128),
    object_capacity INT DEFAULT 0,
    ip_capacity INT DEFAULT 0,
    object_group_capacity INT DEFAULT 0,
    object_group_ip_capacity INT DEFAULT 0,
    ban_node_rule INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS disposal_ban_device_zone (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    src_zone VARCHAR(128),
    src_zone_uuid VARCHAR(64),
    src_interface_name VARCHAR(128),
    dst_zone VARCHAR(128),
    dst_zone_uuid VARCHAR(64),
    dst_interface_name VARCHAR(128),
    position VARCHAR(255),
    position_type VARCHAR(32),
    ban_type INT,
    device_uuid VARCHAR(64),
    device_name VARCHAR(255),
    model_number VARCHAR(128),
    vendor_id VARCHAR(64),
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS disposal_ban_strategy (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    name VARCHAR(255),
    object_number INT,
    group_number INT,
    strategy_type INT,
    device_uuid VARCHAR(64),
    device_name VARCHAR(255),
    device_ip VARCHAR(64),
    status INT,
    device_zone_id INT,
    src_zone VARCHAR(128),
    src_zone_uuid VARCHAR(64),
    src_interface_name VARCHAR(128),
    dst_zone VARCHAR(128),
    dst_zone_uuid VARCHAR(64),
    dst_interface_name VARCHAR(128),
    position VARCHAR(255),
    position_type VARCHAR(32),
    group_name TEXT,
    object_name TEXT,
    unique_id VARCHAR(64),
    model_number VARCHAR(128),
    ip_type INT,
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS disposal_ban_strategy_object (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    strategy_uuid VARCHAR(64),
    object_uuid VARCHAR(64),
    group_uuid VARCHAR(64),
    device_uuid VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS disposal_ban_task_object (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    src_ip TEXT,
    strategy_uuid VARCHAR(64),
    device_uuid VARCHAR(64),
    device_name VARCHAR(255),
    device_ip VARCHAR(64),
    policy_name VARCHAR(255),
    src_object_name VARCHAR(255),
    ip_number INT,
    group_name VARCHAR(255),
    group_uuid VARCHAR(64),
    status INT,
    new_ip TEXT,
    delete_ip TEXT,
    obj_type INT,
    ip_type INT,
    ban_obj_type INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS disposal_ban_object_group (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    src_ip TEXT,
    group_name VARCHAR(255),
    group_ip_number INT,
    group_object_number INT,
    device_uuid VARCHAR(64),
    device_name VARCHAR(255),
    device_ip VARCHAR(64),
    group_strategy_name VARCHAR(255),
    group_strategy_uuid VARCHAR(64),
    status INT,
    object_names TEXT,
    new_ip TEXT,
    delete_ip TEXT,
    obj_type INT,
    ip_type INT,
    ban_obj_type INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS blacklist_task (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    name VARCHAR(255),
    scenes_uuid VARCHAR(64),
    type INT,
    value_type INT,
    value TEXT,
    active_time INT,
    status INT,
    message TEXT,
    create_user VARCHAR(64),
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS blacklist_task_detail (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    task_uuid VARCHAR(64),
    device_uuid VARCHAR(64),
    status INT,
    message TEXT,
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;
