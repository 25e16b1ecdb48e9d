// Stand-in for the log service client's business log type constants.
package com.valnevo.data.totems.log.common.enums;

public enum BusinessLogType {
    SYSTEM_MANAGE("1", "系统管理"),
    SYNTHESIZE_CONFIGURE("2", "综合配置"),
    POLICY_MANAGE("3", "策略管理"),
    POLICY_ANALYSE("4", "策略分析"),
    RISK_ALARM("5", "风险告警"),
    PUSH_DISPOSAL("6", "下发处置"),
    REPORT_MANAGE("7", "报表管理");

    private final String id;
    private final String desc;

    BusinessLogType(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public static BusinessLogType fromId(String id) {
        for (BusinessLogType t : values()) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }
}
