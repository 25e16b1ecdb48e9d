package com.valnevo.totems.policy.common.constant;

/**
* @Description: 平台常量 
* @Title: Constants.java
*/
public class Constants {

    // 分页参数名称
    public static final String PAGE_NUM_NAME = "pageNum";
    // 分页参数默认值, 当前页
    public static final int PAGE_NUM_DEFAULT = 1;
    // 每页条数
    public static final String PAGE_SIZE_NAME = "pageSize";
    // 每页条数默认值
    public static final int PAGE_SIZE_DEFAULT = 20;


    // return 1
    public static final int ONE = 1;

    // Pagination Members. FIRST_PAGE start from 1
    public static final int FIRST_PAGE = 1;

    // Maximun Page Size Num
    public static final int PAGE_SIZE_NUM = 100000;

    // 错误返回码
    public static final String ERROR_STATUS = "-1";

    /**
     * Both status codes are Strings ("0" for success, "-1" for error), so checks must use equals
     * on strings; an int 0 or a reference comparison will not match.
     */
    public static final String SUCCESS_STATUS = "0";

    // 横线
    public static final String MIDDLE_LINE = "-";

    // 数据统计任务前缀
    public static final String REPORT_TASK_JOB_PREFIX = "reportTask";

    // 设备uuid json关键字
    public static final String DEVICE_UUID_JSON_KEY = "deviceUuids";

    // 跳过any json关键字
    public static final String SKIP_ANY_KEY = "skipAny";

    // 策略json类型
    public static final String POLICY_TYPE_KEY = "policyType";

    // ip字段关键字
    public static final String IP_TERMS_KEY = "ipTerms";

    // json查询关键字
    public static final String JSON_QUERY_KEY = "jsonQuery";

    // regex json
    public static final String REGEX_KEY = "$regex";

    // 策略报表excel名字前缀
    public static final String POLICY_LIST_EXCEL_NAME_PREFIX = "策略列表报表";

    // 策略优化报表excel名字前缀
    public static final String POLICY_CHECK_EXCEL_NAME_PREFIX = "策略优化报表";

    // 策略概览报表excel名字前缀
    public static final String POLICY_VIEW_EXCEL_NAME_PREFIX = "策略概览报表";

    // 策略注释和到期时间报表excel名字前缀
    public static final String POLICY_NOTE_EXCEL_NAME_PREFIX = "策略注释和到期时间报表";

    // 风险合规报表excel名字前缀
    public static final String COMPLIANCE_CHECK_EXCEL_NAME_PREFIX = "风险合规报表";

    // 策略临过期报表excel名字前缀
    public static final String POLICY_NEAR_EXPIRED_EXCEL_NAME_PREFIX = "策略临过期报表";

    // totems邮件服务器组
    public static final String EMAIL_PARAM_GROUP_NAME = "mailServer";

    // 报表文件夹
    public static final String REPORT_TASK_FOLDER = "report";

    // 策略列表报表excel文件夹
    public static final String POLICY_LIST_EXCEL_FOLDER = "policyListExcel";

    // 策略优化报表excel文件夹
    public static final String POLICY_CHECK_EXCEL_FOLDER = "policyCheckExcel";

    // 风险合规报表excel文件夹
    public static final String SAFE_POLICY_RATE_EXCEL_FOLDER = "safePolicyRateExcel";

    // 策略概览报表excel文件夹
    public static final String POLICY_OVER_VIEW_EXCEL_FOLDER = "policyOverViewExcel";

    /**
     * 搜索策略 - key键
     */
    //ip搜索关键字 - 源
    public static final String SEARCH_IP4_SRC_ADDRESSES_KEY = "ip4SrcAddresses";

    //ip搜索关键字 - 目标
    public static final String SEARCH_IP4_DST_ADDRESSES_KEY = "ip4DstAddresses";

    /**
     * 源地址搜索条件
     */
    public static final String SRC_ADDRESS_OP = "srcAddressOp";

    /**
     * Request key for the number of source addresses. It is read together with
     * SRC_ADDRESS_COUNT_OP, which names the key carrying the comparison to apply to that count.
     */
    public static final String SRC_ADDRESS_COUNT = "srcAddressCount";

    /**
     * Operator companion of SRC_ADDRESS_COUNT; the count and its operator keys must be changed
     * together so request fields stay paired.
     */
    public static final String SRC_ADDRESS_COUNT_OP ="srcAddressCountOp";

    //ipv6搜索关键字 - 源
    public static final String SEARCH_IP6_SRC_ADDRESSES_KEY = "ip6SrcAddresses";

    //ipv6搜索关键字 - 目标
    public static final String SEARCH_IP6_DST_ADDRESSES_KEY = "ip6DstAddresses";

    /**
     * 目标地址搜索条件
     */
    public static final String DST_ADDRESS_OP = "dstAddressOp";

    /**
     * Request key for the number of destination addresses, mirroring the source-side count key
     * above.
     */
    public static final String DST_ADDRESS_COUNT = "dstAddressCount";

    /**
     * Operator companion of DST_ADDRESS_COUNT, following the same pairing rule as the source side.
     */
    public static final String DST_ADDRESS_COUNT_OP = "dstAddressCountOp";

    //端口搜索关键字	- 源
    public static final String SEARCH_SRC_PORTS_KEY = "srcPorts";

    //端口搜索关键字	- 目标
    public static final String SEARCH_DST_PORTS_KEY = "dstPorts";

    //端口搜索关键字	- 协议
    public static final String SEARCH_PROTOCOLS_KEY = "protocols";

    //端口搜索关键字	- 预定义服务
    public static final String SEARCH_SERVICES_KEY = "services";

    //搜索源地址 any
    public static final String SEARCH_SRC_ADDRESS_ANY_KEY = "srcAddressAny";

    //搜索目标地址 any
    public static final String SEARCH_DST_ADDRESS_ANY_KEY = "dstAddressAny";

    //搜索源端口 any
    public static final String SEARCH_SRC_PORT_ANY_KEY = "srcPortAny";

    //搜索目标端口 any
    public static final String SEARCH_DST_PORT_ANY_KEY = "dstPortAny";

    //搜索协议 any
    public static final String SEARCH_PROTOCOL_ANY_KEY = "protocolAny";

    /**
     * 目标端口搜索条件
     */
    public static final String DST_PORT_COUNT = "dstPortCount";

    /**
     * Operator companion of DST_PORT_COUNT. Ports have a count and count operator only on the
     * destination side; there are no source port count keys here.
     */
    public static final String DST_PORT_COUNT_OP = "dstPortCountOp";

    // 过滤条件排列类型
    public static final String SEARCH_FILTER_LIST_TYPE_KEY = "filterListType";

    // 搜索关键字
    public static final String SEARCH_NAME_KEY = "name";

    // 搜索关键字
    public static final String SEARCH_RULE_ID_KEY = "ruleId";

    // 搜索关键字
    public static final String SEARCH_SRC_ZONE_KEY = "srcZone";

    // 搜索关键字
    public static final String SEARCH_SRC_IP_KEY = "srcIp";

    // 搜索关键字
    public static final String SEARCH_PRE_SRC_IP_KEY = "preSrcIp";

    // 搜索关键字
    public static final String SEARCH_POST_SRC_IP_KEY = "postSrcIp";

    // 搜索关键字
    public static final String SEARCH_DST_ZONE_KEY = "dstZone";

    // 搜索关键字
    public static final String SEARCH_DST_IP_KEY = "dstIp";

    // 搜索关键字
    public static final String SEARCH_PRE_DST_IP_KEY = "preDstIp";

    // 搜索关键字
    public static final String SEARCH_POST_DST_IP_KEY = "postDstIp";

    // 搜索关键字
    public static final String SEARCH_PROTOCOL_KEY = "protocol";

    // 搜索关键字
    public static final String SEARCH_SERVICE_KEY = "service";

    // 搜索关键字
    public static final String SEARCH_EXCLUDE_SERVICE_KEY = "excludeService";

    // 搜索关键字
    public static final String SEARCH_PRE_SERVICE_KEY = "preService";

    // 搜索关键字
    public static final String SEARCH_PRE_EXCLUDE_SERVICE_KEY = "preExcludeService";

    // 搜索关键字
    public static final String SEARCH_POST_SERVICE_KEY = "postService";

    // 搜索关键字
    public static final String SEARCH_ACTION_KEY = "action";

    // 搜索关键字
    public static final String SEARCH_POST_DST_PORT_KEY = "postDstPort";

    // 搜索关键字
    public static final String SEARCH_INACTIVE_KEY = "inactive";

    // 搜索关键字
    public static final String SEARCH_FILTER_TIME_GROUP_NAME_KEY = "filterTimeGroupName";

    // 搜索关键字
    public static final String SEARCH_INTERFACE_KEY = "interface";

    /**
     * Object-level search key for the source IP object, kept apart from the plain "srcIp" value
     * key above.
     */
    public static final String SEARCH_SRC_IP_OBJ = "srcIpObj";

    /**
     * Object-level search key for the destination IP object, alongside the plain "dstIp" key.
     */
    public static final String SEARCH_DST_IP_OBJ = "dstIpObj";

    /**
     * Object-level search key for the service object, alongside the plain "service" key.
     */
    public static final String SEARCH_SERVICE_OBJ = "serviceObj";

    /**
     * Matches the op and value strings of ConditionOpEnum.ACTION_DENY; if one is renamed without
     * the other, action matching between the two will diverge.
     */
    public static final String ACTION_DENY_KEY  = "DENY";

    /**
     * Matches the op and value of ConditionOpEnum.ACTION_ALLOW, whose constant name says ALLOW
     * while the string is "PERMIT".
     */
    public static final String ACTION_PERMIT_KEY = "PERMIT";

    /**
     * Lowercase "all", a different word from the "any" used by ConditionOpEnum.PROTOCOL_ANY, so
     * the two are not interchangeable.
     */
    public static final String OBJ_ALL = "all";


    // 全网段IP
    public static final String IP4_ANY = "0.0.0.0-255.255.255.255";

    /**
     * 全网段ip 区间
     */
    public static final String[] IP_SEGMENT = IP4_ANY.trim().split("-");

    /**
     * Chinese label meaning duplicate object.
     */
    public static final String SAME_STRING = "重复对象";

    /**
     * Generic key name "key".
     */
    public static final String GLOBAL_KEY = "key";

    /**
     * Generic key name "value", the same text as the value field name in ConditionOpEnum.
     */
    public static final String GLOBAL_VALUE = "value";

    /**
     * Generic key name "op", the same text as the op field name in ConditionOpEnum.
     */
    public static final String GLOBAL_OP = "op";
}
