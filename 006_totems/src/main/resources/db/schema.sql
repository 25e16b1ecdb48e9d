CREATE TABLE IF NOT EXISTS sys_xxl_ch_config (
    ctype VARCHAR(32) PRIMARY KEY,
    obj_value VARCHAR(64)
);
INSERT IGNORE INTO sys_xxl_ch_config (ctype) VALUES ('syslog'), ('disk_warn'), ('biz_data');
CREATE TABLE IF NOT EXISTS sys_xxl_ch_del_log (
    log_id INT AUTO_INCREMENT PRIMARY KEY,
    table_name VARCHAR(128),
    del_time DATETIME,
    status INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS sys_warn_message (
    id INT AUTO_INCREMENT PRIMARY KEY,
    message VARCHAR(512),
    create_time DATETIME
);
