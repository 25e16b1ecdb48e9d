-- Tables of 009_totems (SDN micro-segmentation); columns from the entities.

CREATE TABLE IF NOT EXISTS `sdn_juniper_config` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `keystone` VARCHAR(255),
    `username` VARCHAR(255),
    `pass` VARCHAR(255),
    `tenant_name` VARCHAR(255),
    `contrail` VARCHAR(255),
    `access_token` VARCHAR(255),
    `collect_type` VARCHAR(255),
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_juniper_recommend_task` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `order_number` VARCHAR(255),
    `theme` VARCHAR(255),
    `task_type` INT,
    `user_name` VARCHAR(255),
    `description` TEXT,
    `status` INT,
    `create_time` DATETIME,
    `task_start` DATETIME,
    `task_end` DATETIME,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_juniper_recommend_rule` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `task_id` INT,
    `src_ip` TEXT,
    `src_port` VARCHAR(255),
    `dst_ip` TEXT,
    `dst_port` VARCHAR(255),
    `protocol` VARCHAR(255),
    `action` VARCHAR(255),
    `direction` VARCHAR(255),
    `service` TEXT,
    `create_time` DATETIME,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_juniper_path_info` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `task_id` INT,
    `src_ip` TEXT,
    `src_port` VARCHAR(255),
    `dst_ip` TEXT,
    `dst_port` VARCHAR(255),
    `direction` VARCHAR(255),
    `src_vn_id` VARCHAR(255),
    `dst_vn_id` VARCHAR(255),
    `service` TEXT,
    `path_status` INT NOT NULL DEFAULT 0,
    `analyze_status` INT NOT NULL DEFAULT 0,
    `advice_status` INT NOT NULL DEFAULT 0,
    `check_status` INT NOT NULL DEFAULT 0,
    `risk_status` INT NOT NULL DEFAULT 0,
    `push_status` INT NOT NULL DEFAULT 0,
    `enable_path` INT NOT NULL DEFAULT 0,
    `action` VARCHAR(255),
    `protocol` VARCHAR(255),
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_juniper_path_policy` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `task_id` INT,
    `path_info_id` INT,
    `vn_id` VARCHAR(255),
    `path_policy` TEXT,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_juniper_recommend_policy` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `task_id` INT,
    `path_info_id` INT,
    `vn_id` VARCHAR(255),
    `policy_name` VARCHAR(255),
    `start_time` DATETIME,
    `end_time` DATETIME,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_juniper_policy_rule` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `policy_id` INT,
    `action` VARCHAR(255),
    `protocol` VARCHAR(255),
    `src_ip` TEXT,
    `src_port` VARCHAR(255),
    `direction` VARCHAR(255),
    `dst_ip` TEXT,
    `dst_port` VARCHAR(255),
    `create_time` DATETIME,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_juniper_rt_info` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `task_id` INT,
    `path_info_id` INT,
    `vn_id` VARCHAR(255),
    `rt_im` TEXT,
    `rt_ex` TEXT,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_juniper_merged_policy` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `uuid` VARCHAR(255),
    `task_id` INT,
    `path_info_id` INT,
    `vn_id` VARCHAR(255),
    `network_name` VARCHAR(255),
    `policy_name` VARCHAR(255),
    `start_time` DATETIME,
    `end_time` DATETIME,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_juniper_merged_policy_rule` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `policy_id` INT,
    `action` VARCHAR(255),
    `protocol` VARCHAR(255),
    `src_ip` TEXT,
    `src_port` VARCHAR(255),
    `direction` VARCHAR(255),
    `dst_ip` TEXT,
    `dst_port` VARCHAR(255),
    `log` VARCHAR(255),
    `service` TEXT,
    `mirror` VARCHAR(255),
    `create_time` DATETIME,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_merged_rt_info` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `task_id` INT,
    `path_info_id` INT,
    `vn_id` VARCHAR(255),
    `rt_im` TEXT,
    `rt_ex` TEXT,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_juniper_push_task` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `task_id` INT,
    `theme` VARCHAR(255),
    `task_type` INT NOT NULL DEFAULT 0,
    `user_name` VARCHAR(255),
    `description` TEXT,
    `create_time` DATETIME,
    `push_schedule` DATETIME,
    `push_status` INT NOT NULL DEFAULT 0,
    `push_result` TEXT,
    `commandline_revert` TEXT,
    `commandline` TEXT,
    `push_time` DATETIME,
    `revert_status` INT NOT NULL DEFAULT 0,
    `revert_result` TEXT,
    `revert_time` DATETIME,
    `task_start` DATETIME,
    `task_end` DATETIME,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_juniper_rt_dictionary` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `global_id` INT,
    `core_ip_address` TEXT,
    `dmz_ip_address` TEXT,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_vmware_business` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `order_number` VARCHAR(255),
    `theme` VARCHAR(255),
    `category` VARCHAR(255),
    `status` INT,
    `remark` TEXT,
    `description` TEXT,
    `create_user` VARCHAR(255),
    `create_time` DATETIME,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_vmware_plan` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `task_id` INT,
    `plan_name` VARCHAR(255),
    `src_ip` TEXT,
    `src_virtual_machine` TEXT,
    `dst_ip` TEXT,
    `dst_virtual_machine` TEXT,
    `service` TEXT,
    `action` VARCHAR(255),
    `is_ip_segment` INT,
    `status` INT,
    `remark` TEXT,
    `src_loss_ips` TEXT,
    `dst_loss_ips` TEXT,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_vmware_policy` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `task_id` INT,
    `plan_id` INT,
    `path_info_id` INT,
    `src_ip` TEXT,
    `src_virtual_machine` TEXT,
    `dst_ip` TEXT,
    `dst_virtual_machine` TEXT,
    `src_port` VARCHAR(255),
    `dst_port` VARCHAR(255),
    `protocol` VARCHAR(255),
    `application_object` TEXT,
    `configuration` TEXT,
    `description` TEXT,
    `policy_name` VARCHAR(255),
    `policy_id` VARCHAR(255),
    `rule_name` VARCHAR(255),
    `rule_id` VARCHAR(255),
    `src_group_id` VARCHAR(255),
    `src_group_name` VARCHAR(255),
    `dst_group_id` VARCHAR(255),
    `dst_group_name` VARCHAR(255),
    `service_id` VARCHAR(255),
    `service_name` VARCHAR(255),
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_vmware_recommend_policy` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `task_id` INT,
    `plan_id` INT,
    `path_info_id` INT,
    `src_ip` TEXT,
    `src_virtual_machine` TEXT,
    `dst_ip` TEXT,
    `dst_virtual_machine` TEXT,
    `src_port` VARCHAR(255),
    `dst_port` VARCHAR(255),
    `protocol` VARCHAR(255),
    `services` TEXT,
    `application_object` TEXT,
    `status` INT,
    `rule_name` VARCHAR(255),
    `src_group_id` VARCHAR(255),
    `src_group_name` VARCHAR(255),
    `dst_group_id` VARCHAR(255),
    `dst_group_name` VARCHAR(255),
    `service_id` VARCHAR(255),
    `service_name` VARCHAR(255),
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_vmware_push_task` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `task_id` INT,
    `theme` VARCHAR(255),
    `task_type` INT NOT NULL DEFAULT 0,
    `user_name` VARCHAR(255),
    `description` TEXT,
    `create_time` DATETIME,
    `push_schedule` DATETIME,
    `push_status` INT NOT NULL DEFAULT 0,
    `push_result` TEXT,
    `commandline_revert` TEXT,
    `commandline` TEXT,
    `push_time` DATETIME,
    `revert_status` INT NOT NULL DEFAULT 0,
    `revert_result` TEXT,
    `revert_time` DATETIME,
    `task_start` DATETIME,
    `task_end` DATETIME,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sdn_ewsn_recommend_task` (
    `id` INT NOT NULL AUTO_INCREMENT,
    `order_number` VARCHAR(255),
    `theme` VARCHAR(255),
    `description` TEXT,
    `src_ip` TEXT,
    `dst_ip` TEXT,
    `services` TEXT,
    `ns_task_id` INT,
    `we_task_id` INT,
    `status` INT,
    `create_time` DATETIME,
    PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8mb4;
