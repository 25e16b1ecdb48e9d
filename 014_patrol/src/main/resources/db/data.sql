-- The patrol rule library that the risk check reads, loaded once into an empty table (sort 2): the loose-policy
-- rules (second sort 5) under the ids the code names (CLFX001..CLFX012 hold one 'any' condition, CLFX013 and
-- CLFX014 two, each of these two merged into one search) and the high-danger ports (second sort 6). Policy type
-- 2 is the security policy (PcAndLinuxCommonServiceImpl.getStrPolicyType), a condition other than 'any' is left
-- empty, since the check only asks whether it is 'any'.
INSERT INTO patrol_rule_info (rule_id, rule_name, policy_type, protocol, port, src_ip, dst_ip, sort_id, second_sort_id)
SELECT r.* FROM (
    SELECT 'CLFX001' AS rule_id, '源地址为any' AS rule_name, '2' AS policy_type, NULL AS protocol, NULL AS port, 'any' AS src_ip, NULL AS dst_ip, 2 AS sort_id, 5 AS second_sort_id
    UNION ALL SELECT 'CLFX002', '目的地址为any', '2', NULL, NULL, NULL, 'any', 2, 5
    UNION ALL SELECT 'CLFX013', '源地址、目的地址为any', '2', NULL, NULL, 'any', 'any', 2, 5
    UNION ALL SELECT 'CLFX014', '目的地址、服务为any', '2', 'any', 'any', NULL, 'any', 2, 5
    UNION ALL SELECT 'GWDK001', '远程桌面端口', '2', 'TCP', '3389', NULL, NULL, 2, 6
    UNION ALL SELECT 'GWDK002', '文件共享端口', '2', 'TCP', '135-139,445', NULL, NULL, 2, 6
    UNION ALL SELECT 'GWDK003', 'Telnet端口', '2', 'TCP', '23', NULL, NULL, 2, 6
) r WHERE NOT EXISTS (SELECT 1 FROM patrol_rule_info);
