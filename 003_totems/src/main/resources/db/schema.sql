-- topo_node, ums_user, layer_info, layer_node_info and layer_node_relation (shared with other parts) are defined in common/src/main/resources/db/schema.sql.

CREATE TABLE IF NOT EXISTS layer_subnet_info (
    subnet_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    subnet_uuid VARCHAR(64) NOT NULL,
    subnet_name VARCHAR(255),
    subnet_state VARCHAR(32),
    subnet_message VARCHAR(512),
    UNIQUE KEY uk_layer_subnet_info_uuid (subnet_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS layer_zone_info (
    zone_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    zone_uuid VARCHAR(64) NOT NULL,
    zone_type VARCHAR(64),
    zone_name VARCHAR(255),
    zone_state VARCHAR(32),
    zone_message VARCHAR(512),
    UNIQUE KEY uk_layer_zone_info_uuid (zone_uuid)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS layer_subnet_relation (
    layer_subnet_relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    layer_id_fk INT NOT NULL,
    subnet_id_fk INT NOT NULL,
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

CREATE TABLE IF NOT EXISTS layer_zone_relation (
    layer_zone_relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    layer_id_fk INT NOT NULL,
    zone_id_fk INT NOT NULL,
    zone_parent_id_fk INT,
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

CREATE TABLE IF NOT EXISTS layer_zone_node_relation (
    layer_zone_node_relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    layer_id_fk INT NOT NULL,
    zone_id_fk INT NOT NULL,
    node_id_fk INT NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS layer_zone_subnet_relation (
    layer_zone_subnet_relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    layer_id_fk INT NOT NULL,
    zone_id_fk INT NOT NULL,
    subnet_id_fk INT NOT NULL,
    zone_node_state VARCHAR(32)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS layer_node_subnet_relation (
    layer_node_subnet_relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    layer_id_fk INT NOT NULL,
    node_id_fk INT NOT NULL,
    subnet_id_fk INT NOT NULL,
    link_state VARCHAR(32),
    line_type VARCHAR(64),
    interface_name VARCHAR(255),
    interface_uuid VARCHAR(64),
    is_visible VARCHAR(16),
    description VARCHAR(512),
    path_points TEXT,
    color VARCHAR(64),
    width VARCHAR(32),
    category VARCHAR(64),
    line_message VARCHAR(512)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS layer_node_node_relation (
    layer_node_node_relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    layer_id_fk INT NOT NULL,
    node_id_from_fk INT NOT NULL,
    node_id_to_fk INT NOT NULL,
    link_state VARCHAR(32),
    line_type VARCHAR(64),
    interface_name VARCHAR(255),
    is_visible VARCHAR(16),
    description VARCHAR(512),
    path_points TEXT,
    color VARCHAR(64),
    width VARCHAR(32),
    category VARCHAR(64),
    line_message VARCHAR(512)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS layer_node_zone_relation (
    layer_node_zone_relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    layer_id_fk INT NOT NULL,
    zone_id_fk INT NOT NULL,
    node_id_fk INT NOT NULL,
    link_state VARCHAR(32),
    line_type VARCHAR(64),
    is_visible VARCHAR(16),
    description VARCHAR(512),
    path_points TEXT,
    color VARCHAR(64),
    width VARCHAR(32),
    category VARCHAR(64),
    line_message VARCHAR(512)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS layer_subnet_zone_relation (
    layer_subnet_zone_relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    layer_id_fk INT NOT NULL,
    zone_id_fk INT NOT NULL,
    subnet_id_fk INT NOT NULL,
    link_state VARCHAR(32),
    line_type VARCHAR(64),
    is_visible VARCHAR(16),
    description VARCHAR(512),
    path_points TEXT,
    color VARCHAR(64),
    width VARCHAR(32),
    category VARCHAR(64),
    line_message VARCHAR(512)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS layer_zone_zone_relation (
    layer_zone_zone_relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    layer_id_fk INT NOT NULL,
    zone_id_from_fk INT NOT NULL,
    zone_id_to_fk INT NOT NULL,
    link_state VARCHAR(32),
    line_type VARCHAR(64),
    is_visible VARCHAR(16),
    description VARCHAR(512),
    path_points TEXT,
    color VARCHAR(64),
    width VARCHAR(32),
    category VARCHAR(64),
    line_message VARCHAR(512)
) DEFAULT CHARSET = utf8mb4;

-- base data the layer sync reads: subnets of asset groups (those of logic zones and of asset host addresses are
-- 005's logic_zone_subnet and asset_ip_subnet)
CREATE TABLE IF NOT EXISTS topo_asset (
    uuid VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    type_id INT,
    manufacturer_id INT,
    product_model VARCHAR(255),
    ip_address VARCHAR(64),
    asset_group VARCHAR(64),
    asset_desc VARCHAR(512),
    ip_mask VARCHAR(64),
    created_time DATETIME,
    created_user VARCHAR(64),
    modified_time DATETIME,
    modified_user VARCHAR(64),
    integrity_level INT,
    usability_level INT,
    security_level INT,
    importance_level INT,
    business_type INT,
    os VARCHAR(128),
    zone_id VARCHAR(64),
    zone_name VARCHAR(255),
    subnet_id VARCHAR(64),
    subnet_name VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;
