-- 005_totems (risk service): MySQL tables of its mappers, columns from the entities.

CREATE TABLE IF NOT EXISTS business_zone (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    miit_level VARCHAR(16),
    p_uuid VARCHAR(64),
    remarks VARCHAR(512)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS business_zone_logic_zone (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    business_zone_uuid VARCHAR(64),
    zone_uuid VARCHAR(64),
    remarks VARCHAR(512),
    KEY idx_bzlz_zone_uuid (zone_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS logic_zone_device (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    zone_uuid VARCHAR(64),
    device_uuid VARCHAR(64),
    device_name VARCHAR(255),
    device_type VARCHAR(32),
    vendor_name VARCHAR(128),
    device_alias VARCHAR(255),
    KEY idx_lzd_zone_uuid (zone_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS zone_sort (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    zone_type VARCHAR(64),
    zone_detail VARCHAR(64),
    level TINYINT,
    security_attribute VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS danger_record (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    stream_id VARCHAR(64),
    type VARCHAR(32),
    description VARCHAR(255),
    result_code INT,
    result_msg VARCHAR(512),
    default_run VARCHAR(32),
    host_count VARCHAR(16),
    software_count VARCHAR(16),
    remarks VARCHAR(512),
    create_date DATE,
    create_time DATETIME,
    callback_time DATETIME,
    reset_time DATETIME,
    KEY idx_danger_record_stream (stream_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS risk_alarm_record (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    type INT,
    list_type INT,
    mode INT,
    status INT,
    remark TEXT,
    create_time DATETIME,
    update_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS risk_warn_record (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    status INT DEFAULT 0,
    remark TEXT,
    work_time VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS rule_sort (
    id INT NOT NULL PRIMARY KEY,
    sort_name VARCHAR(128),
    parent_id INT DEFAULT 0,
    type INT,
    level INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS rule_info (
    rule_id VARCHAR(32) NOT NULL PRIMARY KEY,
    rule_name VARCHAR(255),
    rule_desc VARCHAR(1024),
    rule_level TINYINT,
    rule_type INT,
    sort_id INT,
    second_sort_id INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS rule_detail (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    rule_id VARCHAR(32),
    policy_type VARCHAR(32),
    protocol VARCHAR(32),
    port VARCHAR(1024),
    src_zone_level TINYINT,
    dst_zone_level TINYINT,
    KEY idx_rule_detail_rule (rule_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS zone_access_list (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    src_zone_uuid VARCHAR(64),
    src_subnet_uuid VARCHAR(1024),
    src_ip TEXT,
    dst_zone_uuid VARCHAR(64),
    dst_subnet_uuid VARCHAR(1024),
    dst_ip TEXT,
    protocol VARCHAR(128),
    dst_port_type VARCHAR(16),
    dst_port VARCHAR(1024),
    dst_port_start INT,
    dst_port_end INT,
    remark VARCHAR(512),
    rule_type INT DEFAULT 0,
    created_time DATETIME,
    created_user VARCHAR(64),
    modified_time DATETIME,
    modified_user VARCHAR(64),
    KEY idx_zal_zones (src_zone_uuid, dst_zone_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS zone_access_config (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    src_zone_uuid VARCHAR(64),
    dst_zone_uuid VARCHAR(64),
    enable_access INT,
    rule_type INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS risk_zone_access_list_all (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    src_zone_uuid VARCHAR(64),
    src_subnet_uuid VARCHAR(1024),
    src_ip TEXT,
    src_ip_start BIGINT,
    src_ip_end BIGINT,
    dst_zone_uuid VARCHAR(64),
    dst_subnet_uuid VARCHAR(1024),
    dst_ip TEXT,
    dst_ip_start BIGINT,
    dst_ip_end BIGINT,
    dst_port_type VARCHAR(16),
    dst_port VARCHAR(1024),
    dst_port_start INT,
    dst_port_end INT,
    protocol VARCHAR(128),
    remark VARCHAR(512),
    rule_type INT DEFAULT 0,
    created_time DATETIME,
    created_user VARCHAR(64),
    modified_time DATETIME,
    modified_user VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS asset (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    type_id INT,
    importance_level INT,
    manufacturer_id INT,
    product_model VARCHAR(128),
    asset_group VARCHAR(64),
    os VARCHAR(128),
    asset_desc VARCHAR(1024),
    created_user VARCHAR(64),
    created_time DATETIME,
    modified_user VARCHAR(64),
    modified_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS asset_ip (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    asset_uuid VARCHAR(64),
    ip VARCHAR(64),
    type VARCHAR(8),
    interface_name VARCHAR(128),
    update_user VARCHAR(64),
    KEY idx_asset_ip_asset (asset_uuid),
    KEY idx_asset_ip_ip (ip)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS asset_iptables (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    asset_uuid VARCHAR(64),
    rule_name VARCHAR(255),
    action VARCHAR(32),
    protocol VARCHAR(64),
    src_ip VARCHAR(1024),
    src_port VARCHAR(255),
    dst_ip VARCHAR(1024),
    dst_port VARCHAR(255),
    interface_name VARCHAR(128),
    update_user VARCHAR(64),
    KEY idx_asset_iptables_asset (asset_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS host_computer_software (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    asset_id VARCHAR(64),
    name VARCHAR(255),
    protocol INT,
    port VARCHAR(255),
    importance_level VARCHAR(16),
    create_date DATETIME,
    KEY idx_hcs_asset (asset_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS asset_group (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    parentid INT DEFAULT 0,
    grade INT DEFAULT 0,
    name VARCHAR(255),
    type VARCHAR(32),
    description VARCHAR(512),
    create_id VARCHAR(64),
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS branch (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    branch_name VARCHAR(255),
    level VARCHAR(64),
    parent_level VARCHAR(64),
    branch_desc VARCHAR(512)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS risk_compliance_manage (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    object_name VARCHAR(255),
    object_type INT,
    object_info TEXT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME,
    UNIQUE KEY uk_rcm_name_type (object_name, object_type)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS risk_compliance_matrix (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    district_uuid VARCHAR(64),
    district_name VARCHAR(255),
    address_scope TEXT,
    remark VARCHAR(512),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME,
    UNIQUE KEY uk_rcmx_name (district_name)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS risk_compliance_rules_detail (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    rule_id BIGINT,
    object_name VARCHAR(255),
    adopted_type INT,
    KEY idx_rcrd_rule (rule_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS risk_compliance_rules (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    rule_id VARCHAR(64),
    rule_type INT,
    rule_level INT,
    src_district_id VARCHAR(64),
    dst_district_id VARCHAR(64),
    src_check_type INT,
    dst_check_type INT,
    service_check_type INT,
    src_address TEXT,
    exclude_src_address TEXT,
    dst_address TEXT,
    exclude_dst_address TEXT,
    services TEXT,
    exclude_service TEXT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    KEY idx_rcr_districts (src_district_id, dst_district_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_hole (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    hole_number VARCHAR(64),
    name VARCHAR(255),
    level INT,
    hole_type VARCHAR(64),
    publish_time DATETIME,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_security_hole_uuid (uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_hole_info (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    security_hole_uuid VARCHAR(64),
    description TEXT,
    basic_info TEXT,
    use_info TEXT,
    verify_info TEXT,
    repair_advice TEXT,
    reference_info TEXT,
    publish_info TEXT,
    risk_info TEXT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_patch (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    patch_number VARCHAR(64),
    name VARCHAR(255),
    level INT,
    security_hole_uuid VARCHAR(64),
    publish_time DATETIME,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_security_patch_uuid (uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_patch_info (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    security_patch_uuid VARCHAR(64),
    description TEXT,
    basic_info TEXT,
    use_info TEXT,
    verify_info TEXT,
    repair_advice TEXT,
    reference_info TEXT,
    publish_info TEXT,
    risk_info TEXT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_hole_patch_affect_business (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    security_hole_uuid VARCHAR(64),
    security_patch_uuid VARCHAR(64),
    pid VARCHAR(64),
    name VARCHAR(255),
    parameters VARCHAR(1024),
    depend_package VARCHAR(255),
    depend_package_version VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_feature_library (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    name VARCHAR(255),
    description VARCHAR(1024),
    create_time DATETIME,
    update_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_hole_patch_feature_library (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    security_feature_library_uuid VARCHAR(64),
    security_hole_uuid VARCHAR(64),
    security_patch_uuid VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_hole_patch_asset_host (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    security_hole_uuid VARCHAR(64),
    security_patch_uuid VARCHAR(64),
    asset_uuid VARCHAR(64),
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_weak_passwords (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    asset_uuid VARCHAR(64),
    ip VARCHAR(64),
    port INT,
    service VARCHAR(64),
    user_name VARCHAR(128),
    password VARCHAR(255),
    level INT,
    create_time DATETIME,
    update_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS risk_security_custom_type_sort (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    custom_name VARCHAR(255),
    custom_level VARCHAR(16),
    custom_sort VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS risk_security_event_custom (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    uuid VARCHAR(64),
    event_name VARCHAR(255),
    event_type VARCHAR(16),
    risk_security_custom_type_sort_uuid VARCHAR(64),
    KEY idx_rsec_sort (risk_security_custom_type_sort_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS rule_alarm_summary (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    record_id VARCHAR(64),
    rule_id VARCHAR(32),
    device_uuid VARCHAR(64),
    risk_num INT,
    KEY idx_ras_record (record_id)
) DEFAULT CHARSET = utf8mb4;


CREATE TABLE IF NOT EXISTS risk_warn_detail (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    record_id VARCHAR(64),
    src_zone_uuid VARCHAR(64),
    dst_zone_uuid VARCHAR(64),
    warn_num INT,
    KEY idx_rwd_record (record_id)
) DEFAULT CHARSET = utf8mb4;

-- asset IP -> NAT-mapped destination chain and the devices whose policies relate to it
CREATE TABLE IF NOT EXISTS asset_related_nat_ip (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    p_uuid VARCHAR(64),
    pre_dst_ip VARCHAR(64),
    post_dst_ip VARCHAR(64),
    device_uuid_array TEXT,
    nat_device_uuid_array TEXT,
    stream_id VARCHAR(128),
    asset_ip VARCHAR(64),
    remarks VARCHAR(255),
    create_time DATETIME,
    KEY idx_arni_stream (stream_id, asset_ip)
) DEFAULT CHARSET = utf8mb4;

-- asset-group access relation: one row per analysis run (status 0 running, 1 done, 2 failed, 3 cancelled)
CREATE TABLE IF NOT EXISTS asset_group_related_record (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    stream_id VARCHAR(64),
    status INT,
    remark VARCHAR(512),
    create_time DATETIME(3),
    update_time DATETIME(3),
    KEY idx_agrr_stream (stream_id)
) DEFAULT CHARSET = utf8mb4;
