package com.valnevo.totems.common.constant;

/**
 * Device status and flag values. The online, import, discovery and history flags all reuse 0 and
 * 1, so a bare int does not show which field it belongs to.
 */
public class DeviceConstants {

    /**设备状态-离线*/
    public static final int STATUS_OFFLINE = 0;

    /**设备状态-在线*/
    public static final int STATUS_ONLINE = 1;

    /** 手动下匹配设备状态*/
    public static final int STATUS_HAND = 5;

    public static final int UN_IMPORT = 0; // 未导入
    public static final int IS_IMPORT = 1; // 已导入
    
    public static final int NOT_NEW_DISCOVERY = 0; // 暂无新发现
    public static final int NEW_DISCOVERY = 1; // 最新发现
    
    public static final int HISTORY_NOT_DISPOSED = 0; // 历史未处理：重复资产信息更新、新旧发现时间
    public static final int HISTORY_HAS_DISPOSED = 1; // 历史已处理：重复资产信息更新、新旧发现时间

    /** 割接识别原理 1 ping 回忆，删除旧纳管设备  */
    public static final int TYPE_PING = 1;

    /** 割接识别原理 2 ping 回忆，snmp 获取不到设备型号和序列号，删除旧纳管设备  */
    public static final int TYPE_PING_SNMP = 2;

    /** 割接识别原理 3 ping 回忆，snmp 获取不到设备型号和序列号,注册 ssh  */
    public static final int TYPE_PING_SNMP_REG = 3;

}
