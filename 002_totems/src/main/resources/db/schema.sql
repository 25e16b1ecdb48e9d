-- 002_totems: network discovery. Columns from the entities (map-underscore-to-camel-case).

CREATE TABLE IF NOT EXISTS discover_device (
    device_uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    discover_task_uuid VARCHAR(64),
    discover_regulation_uuid VARCHAR(64),
    device_name VARCHAR(255),
    ip_address VARCHAR(64),
    vendor_id VARCHAR(64),
    vendor_name VARCHAR(128),
    device_type VARCHAR(64),
    device_type_handler INT,
    location VARCHAR(255),
    branch_level VARCHAR(255),
    discover_protocol VARCHAR(64),
    status INT,
    modified_date DATETIME,
    is_import INT DEFAULT 0,
    else_info VARCHAR(3000),
    interface_mac TEXT,
    interface_mac_md5 VARCHAR(64),
    new_discovery INT,
    device_level INT,
    device_model VARCHAR(255),
    deploy_level INT,
    scan_type VARCHAR(32),
    has_filter_link INT DEFAULT 0,
    has_arp INT DEFAULT 0,
    has_route INT DEFAULT 0,
    has_bridge INT DEFAULT 0,
    has_lldp INT DEFAULT 0,
    has_cdp INT DEFAULT 0,
    lldp_chassis_id VARCHAR(64),
    cmdb_sys_name VARCHAR(255),
    credential_uuid VARCHAR(64),
    KEY idx_discover_device_ip (ip_address)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS discover_alarm (
    alarm_uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    device_uuid VARCHAR(64),
    title VARCHAR(255),
    alarm_details VARCHAR(2000),
    level INT,
    occur_time DATETIME,
    clear_time DATETIME,
    clear_user VARCHAR(64),
    active_status INT,
    type INT,
    discover_link_info TEXT,
    source_type INT,
    device_interface VARCHAR(255),
    rem_device_ip VARCHAR(64),
    rem_device_chassis_mac VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS discover_branch (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    level VARCHAR(255) NOT NULL,
    parent_level VARCHAR(255),
    branch_name VARCHAR(255),
    branch_desc VARCHAR(512),
    create_time DATETIME,
    update_time DATETIME,
    UNIQUE KEY uk_discover_branch_level (level)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS discover_branch_value (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    branch_level VARCHAR(255),
    ip_range VARCHAR(1000),
    device_pre_name VARCHAR(255),
    device_name_filter VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS discover_device_branch_related (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_uuid VARCHAR(64),
    device_name VARCHAR(255),
    device_ip VARCHAR(64),
    branch_level VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS cmdb_device (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    groupname VARCHAR(255),
    hostname VARCHAR(255),
    confstatus VARCHAR(64),
    logintreaty VARCHAR(64),
    firms VARCHAR(255),
    mastername VARCHAR(255),
    equipmentmodel VARCHAR(255),
    suoshu VARCHAR(255),
    area VARCHAR(255),
    ventureflag VARCHAR(64),
    accessflg VARCHAR(64),
    highacsuser VARCHAR(64),
    lowacsuser VARCHAR(64),
    iptype VARCHAR(64),
    ipaddress VARCHAR(64),
    machineroom VARCHAR(255),
    cabinet VARCHAR(255),
    uwei VARCHAR(64),
    rn VARCHAR(64),
    status VARCHAR(64),
    remark VARCHAR(1000),
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS device_ssh_data (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    device_uuid VARCHAR(64),
    host VARCHAR(64),
    port INT,
    username VARCHAR(128),
    password VARCHAR(255),
    type INT,
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS discover_plugin_dict (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    vendor VARCHAR(64),
    device_type VARCHAR(64),
    plugin_id VARCHAR(128),
    plugin_name VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS discover_regulation (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    title VARCHAR(255),
    object_id VARCHAR(255),
    regex VARCHAR(255),
    vendor_id VARCHAR(64),
    vendor_name VARCHAR(128),
    device_type VARCHAR(64),
    description VARCHAR(1000),
    create_date DATETIME,
    modified_date DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS discover_task (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    task_name VARCHAR(255),
    address_range VARCHAR(2000),
    seed_device_ip VARCHAR(64),
    seed_device_name VARCHAR(255),
    discover_type INT,
    discover_method VARCHAR(64),
    is_enable_agent TINYINT(1),
    agent_address VARCHAR(255),
    link_protocol VARCHAR(64),
    remark VARCHAR(1000),
    file VARCHAR(255),
    effect_start_date DATETIME,
    effect_end_date DATETIME,
    type INT,
    cycle INT,
    cron VARCHAR(128),
    status INT,
    executing_status INT,
    create_date DATETIME,
    create_user VARCHAR(64),
    last_run_time DATETIME,
    modified_date DATETIME,
    scan_start_time BIGINT,
    scan_end_time BIGINT,
    new_discover_count INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS discover_snmp_param (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    discover_task_uuid VARCHAR(64),
    version INT,
    public_community VARCHAR(255),
    private_community VARCHAR(255),
    port INT,
    create_date DATETIME,
    modified_date DATETIME
) DEFAULT CHARSET = utf8mb4;

-- SNMP community per device IP; the rows 'fenhang' and 'zonghang' hold the two default communities
CREATE TABLE IF NOT EXISTS discover_group_character (
    device_ip VARCHAR(64) NOT NULL PRIMARY KEY,
    device_name VARCHAR(255),
    device_group VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS ums_role (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    role_name VARCHAR(255),
    role_desc VARCHAR(512)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS ums_user_role (
    user_id VARCHAR(64) NOT NULL,
    role_id VARCHAR(64) NOT NULL,
    PRIMARY KEY (user_id, role_id)
) DEFAULT CHARSET = utf8mb4;

-- device_credential, ums_user, layer_info, layer_node_info and layer_node_relation (shared with other parts) are defined in common/src/main/resources/db/schema.sql.
