-- Tables that several parts use: each is defined here once (the common jar's db/schema.sql runs in every part
-- through spring.sql.init classpath*:db/schema.sql). Columns are the union of what the parts read and write.

-- managed devices (001, 003, 005, 007, 010, 011, 013, 014); the columns after modified_time were added
-- by 014 (device_template_id … check_status), 011 (is_vsys, vsys_name, root_device_uuid) and 010 (charset)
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
    device_template_id VARCHAR(64),
    imported_name VARCHAR(255),
    created_user VARCHAR(64),
    modified_user VARCHAR(64),
    credential_uuid VARCHAR(64),
    gather_id VARCHAR(64),
    device_log_uuid VARCHAR(64),
    controller_id VARCHAR(64),
    port_number INT,
    timeout INT,
    gather_type INT DEFAULT 0,
    gather_cycle VARCHAR(64),
    node_group INT DEFAULT -1,
    include_routing TINYINT(1),
    web_url VARCHAR(255),
    check_status INT DEFAULT 0,
    is_vsys TINYINT(1),
    vsys_name VARCHAR(255),
    root_device_uuid VARCHAR(64),
    charset VARCHAR(32),
    KEY idx_topo_node_uuid (uuid),
    KEY idx_topo_node_ip (ip)
) DEFAULT CHARSET = utf8mb4;

-- login credentials a device refers to by topo_node.credential_uuid (002, 010); the password is stored Base64
CREATE TABLE IF NOT EXISTS device_credential (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    login_name VARCHAR(128),
    login_password VARCHAR(255),
    create_time DATETIME,
    enable_user_name VARCHAR(128),
    enable_password VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

-- settings by group, e.g. the mail server (007, 013)
CREATE TABLE IF NOT EXISTS system_param (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    group_name VARCHAR(64),
    param_name VARCHAR(64),
    param_value VARCHAR(1024)
) DEFAULT CHARSET = utf8mb4;

-- command lines of a push task per device (001, 007)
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

-- users and their group (002, 003, 007, 011, 014)
CREATE TABLE IF NOT EXISTS ums_user (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    branch_level VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

-- topology layers, their device nodes and node placements (002, 003)
CREATE TABLE IF NOT EXISTS layer_info (
    layer_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    layer_uuid VARCHAR(64) NOT NULL,
    layer_name VARCHAR(255),
    layer_desc VARCHAR(512),
    created_time DATETIME,
    created_user VARCHAR(64),
    modified_time DATETIME,
    modified_user VARCHAR(64),
    is_default VARCHAR(8) DEFAULT 'false',
    branch_level VARCHAR(255),
    layer_type INT,
    is_branch_default VARCHAR(8) DEFAULT 'false',
    UNIQUE KEY uk_layer_info_uuid (layer_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS layer_node_info (
    node_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    node_uuid VARCHAR(64) NOT NULL,
    node_type VARCHAR(64),
    node_state VARCHAR(32),
    node_name VARCHAR(255),
    node_message VARCHAR(512),
    UNIQUE KEY uk_layer_node_info_uuid (node_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS layer_node_relation (
    layer_node_relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    layer_id_fk INT NOT NULL,
    node_id_fk INT NOT NULL,
    x VARCHAR(32),
    y VARCHAR(32),
    font_size VARCHAR(32),
    icon_image_size VARCHAR(32),
    icon_index VARCHAR(32),
    icon_type VARCHAR(64),
    is_group VARCHAR(16),
    show_name VARCHAR(16),
    default_text VARCHAR(255),
    background_color VARCHAR(64),
    border_style VARCHAR(64),
    title_loc VARCHAR(64),
    zone_shape VARCHAR(64),
    category VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

-- written by 005, read by 001 and 007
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

-- subnets of asset host addresses: written by 005, read by 003
CREATE TABLE IF NOT EXISTS asset_ip_subnet (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    asset_uuid VARCHAR(64),
    asset_ip_uuid VARCHAR(64),
    subnet_uuid VARCHAR(64),
    subnet_name VARCHAR(255),
    device_uuid VARCHAR(64),
    device_name VARCHAR(255),
    device_alias VARCHAR(255),
    KEY idx_ais_ip (asset_ip_uuid)
) DEFAULT CHARSET = utf8mb4;
