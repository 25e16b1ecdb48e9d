
-- from 002 (also used by 003, 007, 014): ums_user, layer_info, layer_node_info, layer_node_relation
CREATE TABLE IF NOT EXISTS ums_user (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    branch_level VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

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
