/*
 * Defines the fixed catalogue of condition columns used to filter policy and object data. Each
 * constant pairs a column code with a display description, a value type, a flag marking it as
 * commonly used and a flag marking it as searchable. Callers read these five attributes through
 * the getters. The setters write into the single shared instance of each constant, so a change
 * made anywhere is seen by every later reader of that constant in the same JVM. Constants are
 * grouped by attribute (names, ids, zones, services, addresses, protocols, ports, counts, time,
 * action and flags), with generic, security, NAT, ACL and policy-route variants in most groups.
 */
package com.valnevo.totems.policy.common.constant;

/**
 * 条件列定义枚举类
 */

public enum ConditionEnum {
    /**
     * Arguments are, in order, code, description, type, isUsual and searchAble. Every constant in
     * this list passes true for searchAble. Only ten pass true for isUsual: SEC_RULE_NAME,
     * ADDRESS_OBJECT_NAME, ACL_RULE_ID, SEC_RULE_SERVICE, OBJECT_IP, SEC_RULE_SRC_IP, PROTOCOL,
     * DST_PORT, SRC_IP_COUNT and DST_RULE_PORT_COUNT.
     */
    NAME("name", "名称", "string", false, true),
    RULE_NAME("rule_name", "策略名称", "string", false, true),
    SEC_RULE_NAME("sec_rule_name", "安全策略名称", "string", true, true),
    NAT_RULE_NAME("nat_rule_name", "NAT策略名称", "string", false, true),
    ACL_RULE_NAME("acl_rule_name", "ACL策略名称", "string", false, true),
    RULE_ROUTE_NAME("rule_route_name", "策略路由名称", "string", false, true),
    OBJECT_NAME("object_name", "对象名称", "string", false, true),
    ADDRESS_OBJECT_NAME("address_object_name", "地址对象名称", "string", true, true),
    ADDRESS_GROUP_OBJECT_NAME("address_group_object_name", "地址组对象名称", "string", false, true),
    SERVICE_OBJECT_NAME("service_object_name", "服务对象名称", "string", false, true),
    SERVICE_GROUP_OBJECT_NAME("service_group_object_name", "服务组对象名称", "string", false, true),

    /**
     * Id columns carry type "string", not "number", so grouping columns by type puts them with the
     * name columns rather than the count columns.
     */
    RULE_ID("rule_id", "策略id", "string", false, true),
    SEC_RULE_ID("sec_rule_id", "安全策略id", "string", false, true),
    NAT_RULE_ID("nat_rule_id", "NAT策略id", "string", false, true),
    ACL_RULE_ID("acl_rule_id", "ACL策略id", "string", true, true),
    RULE_ROUTE_ID("rule_route_id", "策略路由id", "string", false, true),

    RULE_SRC_ZONE("rule_src_zone", "策略源域", "string", false, true),
    SEC_RULE_SRC_ZONE("sec_rule_src_zone", "安全策略源域", "string", false, true),
    NAT_RULE_SRC_ZONE("nat_rule_src_zone", "NAT策略源域", "string", false, true),
    ACL_RULE_SRC_ZONE("acl_rule_src_zone", "ACL策略源域", "string", false, true),
    RULE_ROUTE_SRC_ZONE("rule_route_src_zone", "策略路由源域", "string", false, true),

    RULE_DST_ZONE("rule_dst_zone", "策略目的域", "string", false, true),
    SEC_RULE_DST_ZONE("sec_rule_dst_zone", "安全策略目的域", "string", false, true),
    NAT_RULE_DST_ZONE("nat_rule_dst_zone", "NAT策略目的域", "string", false, true),
    ACL_RULE_DST_ZONE("acl_rule_dst_zone", "ACL策略目的域", "string", false, true),
    RULE_ROUTE_DST_ZONE("rule_route_dst_zone", "策略路由目的域", "string", false, true),

    /**
     * Service and address-object columns typed "string" stand for the object name together with
     * its content, as their descriptions say, unlike the bare IP columns typed "ip".
     */
    SERVICE("service", "服务对象(对象名和内容)", "string", false, true),
    RULE_SERVICE("rule_service", "策略服务对象(对象名和内容)", "string", false, true),
    SEC_RULE_SERVICE("sec_rule_service", "安全策略服务对象(对象名和内容)", "string", true, true),
    NAT_RULE_PRE_SERVICE("nat_rule_pre_service", "NAT策略转换前服务对象(对象名和内容)", "string", false, true),
    NAT_RULE_POST_SERVICE("nat_rule_post_service", "NAT策略转换后服务对象(对象名和内容)", "string", false, true),
    ACL_RULE_SERVICE("acl_rule_service", "ACL策略服务对象(对象名和内容)", "string", false, true),
    RULE_ROUTE_SERVICE("rule_route_service", "策略路由服务对象(对象名和内容)", "string", false, true),


    IP("ip", "ip", "ip", false, true),
    IP_OBJ("ip_obj", "地址对象(对象名和内容)", "string", false, true),
    RULE_IP_OBJ("rule_ip_obj", "策略地址对象(对象名和内容)", "string", false, true),
    /**
     * DEVICE_IP is typed "string" while IP and the object and rule IP columns use "ip", so
     * selecting columns by type "ip" leaves it out.
     */
    DEVICE_IP("device_ip", "设备ip","string", false, true),
    DEVICE_UUID("device_uuid", "设备uuid","string", false, true),

    OBJECT_IP("object_ip", "对象ip", "ip", true, true),
    ADDRESS_OBJECT_IP("address_object_ip", "地址对象ip", "ip", false, true),
    /**
     * The code here is "address_group_object_ip", whose word order differs from the constant name.
     * Resolve a column by comparing getCode(), not name(). The same holds for the service group
     * protocol and port columns below.
     */
    ADDRESS_OBJECT_GROUP_IP("address_group_object_ip", "地址组对象ip", "ip", false, true),

    RULE_SRC_IP("rule_src_ip", "策略源ip", "ip", false, true),
    RULE_SRC_IP_OBJ("rule_src_ip_obj", "策略源地址对象(对象名和内容)", "string", false, true),

    SEC_RULE_SRC_IP("sec_rule_src_ip", "安全策略源ip", "ip", true, true),
    SEC_RULE_SRC_IP_OBJ("sec_rule_src_ip_obj", "安全策略源地址对象(对象名和内容)", "string", false, true),


    /**
     * NAT columns have both pre- and post-translation address-object variants, but only
     * pre-translation IP columns. A post-translation IP condition therefore has no constant of its
     * own here.
     */
    NAT_RULE_PRE_SRC_IP("nat_rule_pre_src_ip", "NAT策略转换前源ip", "ip", false, true),
    NAT_RULE_PRE_SRC_IP_OBJ("nat_rule_pre_src_ip_obj", "NAT策略转换前源地址对象(对象名和内容)", "string", false, true),
    NAT_RULE_POST_SRC_IP_OBJ("nat_rule_post_src_ip_obj", "NAT策略转换后源地址对象(对象名和内容)", "string", false, true),

    ACL_RULE_SRC_IP("acl_rule_src_ip", "ACL策略源ip", "ip", false, true),
    ACL_RULE_SRC_IP_OBJ("acl_rule_src_ip_obj", "ACL策略源地址对象(对象名和内容)", "string", false, true),

    RULE_ROUTE_SRC_IP("rule_route_src_ip", "策略路由源ip", "ip", false, true),
    RULE_ROUTE_SRC_IP_OBJ("rule_route_src_ip_obj", "策略路由源地址对象(对象名和内容)", "string", false, true),

    RULE_DST_IP("rule_dst_ip", "策略目的ip", "ip", false, true),
    RULE_DST_IP_OBJ("rule_dst_ip_obj", "策略目的地址对象(对象名和内容)", "string", false, true),
    SEC_RULE_DST_IP("sec_rule_dst_ip", "安全策略目的ip", "ip", false, true),
    SEC_RULE_DST_IP_OBJ("sec_rule_dst_ip_obj", "安全策略目的地址对象(对象名和内容)", "string", false, true),

    NAT_RULE_PRE_DST_IP("nat_rule_pre_dst_ip", "NAT策略转换前目的ip", "ip", false, true),
    NAT_RULE_PRE_DST_IP_OBJ("nat_rule_pre_dst_ip_obj", "NAT策略转换前目的地址对象(对象名和内容)", "string", false, true),
    NAT_RULE_POST_DST_IP_OBJ("nat_rule_post_dst_ip_obj", "NAT策略转换后目的地址对象(对象名和内容)", "string", false, true),

    ACL_RULE_DST_IP("acl_rule_dst_ip", "ACL策略目的ip", "ip", false, true),
    ACL_RULE_DST_IP_OBJ("acl_rule_dst_ip_obj", "ACL策略目的地址对象(对象名和内容)", "string", false, true),

    RULE_ROUTE_DST_IP("rule_route_dst_ip", "策略路由目的ip", "ip", false, true),
    RULE_ROUTE_DST_IP_OBJ("rule_route_dst_ip_obj", "策略路由目的地址对象(对象名和内容)", "string", false, true),

    /**
     * PROTOCOL is the only commonly used constant in the protocol group. The other protocol
     * columns share type "protocol" but are not flagged as usual.
     */
    PROTOCOL("protocol", "协议", "protocol", true, true),
    SERVICE_PROTOCOL("service_protocol", "服务对象协议", "protocol", false, true),
    SERVICE_OBJECT_PROTOCOL("service_object_protocol", "自定义服务对象协议", "protocol", false, true),
    SERVICE_OBJECT_GROUP_PROTOCOL("service_group_object_protocol", "自定义服务组对象协议", "protocol", false, true),
    RULE_PROTOCOL("rule_protocol", "策略协议", "protocol", false, true),
    SEC_RULE_PROTOCOL("sec_rule_protocol", "安全策略协议", "protocol", false, true),
    NAT_RULE_PRE_PROTOCOL("nat_rule_pre_protocol", "NAT策略转换前协议", "protocol", false, true),
    ACL_RULE_PROTOCOL("acl_rule_protocol", "ACL策略协议", "protocol", false, true),
    RULE_ROUTE_PROTOCOL("rule_route_protocol", "策略路由协议", "protocol", false, true),
    /**
     * CUSTOM_PROTOCOL is typed "string", unlike the other protocol columns typed "protocol", so it
     * falls outside any selection by the "protocol" type.
     */
    CUSTOM_PROTOCOL("custom_protocol", "自定义协议号", "string", false, true),

    /**
     * Port columns are typed "string", whereas the port count columns further down are typed
     * "number".
     */
    DST_PORT("dst_port", "端口", "string", true, true),
    SERVICE_DST_PORT("service_dst_port", "服务对象端口", "string", false, true),
    SERVICE_OBJECT_DST_PORT("service_object_dst_port", "自定义服务对象端口", "string", false, true),
    SERVICE_OBJECT_GROUP_DST_PORT("service_group_object_dst_port", "自定义服务组对象端口", "string", false, true),
    RULE_DST_PORT("rule_dst_port", "策略端口", "string", false, true),
    SEC_RULE_DST_PORT("sec_rule_dst_port", "安全策略端口", "string", false, true),
    NAT_RULE_DST_PORT("nat_rule_dst_port", "NAT策略端口", "string", false, true),
    ACL_RULE_DST_PORT("acl_rule_dst_port", "ACL策略端口", "string", false, true),
    RULE_ROUTE_DST_PORT("rule_route_dst_port", "策略路由端口", "string", false, true),

    /**
     * From here the count columns use type "number". RULE_HIT_COUNT has no security, NAT, ACL or
     * policy-route variant.
     */
    RULE_HIT_COUNT("rule_hit_count", "策略命中数", "number", false, true),

    SRC_IP_COUNT("rule_src_ip_count", "策略源ip数", "number", true, true),
    SEC_SRC_IP_COUNT("sec_rule_src_ip_count", "安全策略源ip数", "number", false, true),
    NAT_SRC_IP_COUNT("nat_rule_src_ip_count", "NAT策略源ip数", "number", false, true),
    ACL_SRC_IP_COUNT("acl_rule_src_ip_count", "ACL策略源ip数", "number", false, true),
    RULE_ROUTE_SRC_IP_COUNT("rule_route_src_ip_count", "策略路由源ip数", "number", false, true),

    /**
     * DST_IP_COUNT's code is "dst_rule_ip_count", while SRC_IP_COUNT uses "rule_src_ip_count".
     * Codes cannot be built from constant names by a fixed pattern, so read them via getCode().
     */
    DST_IP_COUNT("dst_rule_ip_count", "策略目的ip数", "number", false, true),
    SEC_DST_IP_COUNT("sec_rule_dst_ip_count", "安全策略目的ip数", "number", false, true),
    NAT_DST_IP_COUNT("nat_rule_dst_ip_count", "NAT策略目的ip数", "number", false, true),
    ACL_DST_IP_COUNT("acl_rule_dst_ip_count", "ACL策略目的ip数", "number", false, true),
    RULE_ROUTE_DST_IP_COUNT("rule_route_dst_ip_count", "策略路由目的ip数", "number", false, true),

    DST_RULE_PORT_COUNT("rule_dst_port_count", "策略目的端口数", "number", true, true),
    SEC_RULE_DST_PORT_COUNT("sec_rule_dst_port_count", "安全策略目的端口数", "number", false, true),
    NAT_RULE_DST_PORT_COUNT("nat_rule_dst_port_count", "NAT策略目的端口数", "number", false, true),
    ACL_RULE_DST_PORT_COUNT("acl_rule_dst_port_count", "ACL策略目的端口数", "number", false, true),
    RULE_RULE_ROUTE_DST_PORT_COUNT("rule_route_dst_port_count", "策略路由目的端口数", "number", false, true),

    RULE_TIME("rule_time", "策略时间", "string", false, true),
    SEC_RULE_TIME("sec_rule_time", "安全策略时间", "string", false, true),
    NAT_RULE_TIME("nat_rule_time", "NAT策略时间", "string", false, true),
    ACL_RULE_TIME("acl_rule_time", "ACL策略时间", "string", false, true),
    RULE_ROUTE_TIME("rule_route_time", "策略路由时间", "string", false, true),

    /**
     * Action columns, typed "action", exist only for generic, security and ACL rules. NAT and
     * policy-route rules have no action constant here.
     */
    RULE_ACTION("rule_action", "策略动作", "action", false, true),
    SEC_RULE_ACTION("sec_rule_action", "安全策略动作", "action", false, true),
    ACL_RULE_ACTION("acl_rule_action", "acl策略动作", "action", false, true),

    /**
     * The *_IS_INACTIVE constants carry codes ending in "_is_active". getCode() returns that
     * stored string, so callers matching incoming codes see "_is_active", not the constant name.
     */
    RULE_IS_INACTIVE("rule_is_active", "策略是否生效", "boolean", false, true),
    SEC_RULE_IS_INACTIVE("sec_rule_is_active", "安全策略是否生效", "boolean", false, true),
    NAT_RULE_IS_INACTIVE("nat_rule_is_active", "NAT策略是否生效", "boolean", false, true),
    ACL_RULE_IS_INACTIVE("acl_rule_is_active", "ACL策略是否生效", "boolean", false, true),
    RULE_ROUTE_IS_INACTIVE("rule_route_is_active", "策略路由是否生效", "boolean", false, true),

    /**
     * The "any" flags come in three families (source address, destination address, destination
     * port), each with five rule variants, all typed "boolean".
     */
    RULE_SRC_IP_ANY("rule_src_ip_any", "策略源地址为any", "boolean", false, true),
    SEC_RULE_SRC_IP_ANY("sec_rule_src_ip_any", "安全策略源地址为any", "boolean", false, true),
    NAT_RULE_SRC_IP_ANY("nat_rule_src_ip_any", "NAT策略源地址为any", "boolean", false, true),
    ACL_RULE_SRC_IP_ANY("acl_rule_src_ip_any", "ACL策略源地址为any", "boolean", false, true),
    RULE_ROUTE_SRC_IP_ANY("rule_route_src_ip_any", "策略路由源地址为any", "boolean", false, true),

    RULE_DST_IP_ANY("rule_dst_ip_any", "策略目的地址为any", "boolean", false, true),
    SEC_RULE_DST_IP_ANY("sec_rule_dst_ip_any", "安全策略目的地址为any", "boolean", false, true),
    NAT_RULE_DST_IP_ANY("nat_rule_dst_ip_any", "NAT策略目的地址为any", "boolean", false, true),
    ACL_RULE_DST_IP_ANY("acl_rule_dst_ip_any", "ACL策略目的地址为any", "boolean", false, true),
    RULE_ROUTE_DST_IP_ANY("rule_route_dst_ip_any", "策略路由目的地址为any", "boolean", false, true),

    RULE_DST_PORT_ANY("rule_dst_port_any", "策略目的端口为any", "boolean", false, true),
    SEC_RULE_DST_PORT_ANY("sec_rule_dst_port_any", "安全策略目的端口为any", "boolean", false, true),
    NAT_RULE_DST_PORT_ANY("nat_rule_dst_port_any", "NAT策略目的端口为any", "boolean", false, true),
    ACL_RULE_DST_PORT_ANY("acl_rule_dst_port_any", "ACL策略目的端口为any", "boolean", false, true),
    RULE_ROUTE_DST_PORT_ANY("rule_route_dst_port_any", "策略路由目的端口为any", "boolean", false, true),

    /**
     * The semicolon after RULE_ROUTE_SKIP_ANY ends the constant list. New constants must be
     * inserted before it, and every other entry keeps its trailing comma.
     */
    RULE_SKIP_ANY("rule_skip_any", "策略跳过any", "boolean", false, true),
    SEC_RULE_SKIP_ANY("sec_rule_skip_any", "安全策略跳过any", "boolean", false, true),
    NAT_RULE_SKIP_ANY("nat_rule_skip_any", "NAT策略跳过any", "boolean", false, true),
    ACL_RULE_SKIP_ANY("acl_rule_skip_any", "ACL策略跳过any", "boolean", false, true),
    RULE_ROUTE_SKIP_ANY("rule_route_skip_any", "策略路由跳过any", "boolean", false, true);

    /**
     * Both trailing parameters are boolean, with isUsual before searchAble, while the fields below
     * are declared in the opposite order. Swapping the two arguments in a constant still compiles,
     * so check their positions when adding one. For example, ADDRESS_OBJECT_IP passes false, true:
     * not usual, but searchable.
     */
    ConditionEnum(String code, String description, String type, boolean isUsual, boolean searchAble) {
        this.code = code;
        this.description = description;
        this.type = type;
        this.isUsual = isUsual;
        this.searchAble = searchAble;
    }

    /**
     * 编码
     */
    private String code;

    /**
     * 描述
     */
    private String description;

    /**
     * 类型
     */
    private String type;

    /**
     * 是否可检索
     */
    private boolean searchAble;

    /**
     * 是否常用
     */
    private boolean isUsual;

    /**
     * 获取编码
     */
    public String getCode() {
        // Returns the current field value, which reflects any earlier setCode call on this same
        // constant rather than the declared literal.
        return code;
    }

    /**
     * 设置编码
     */
    public void setCode(String code) {
        // Replaces the code on the shared constant for every caller in the JVM. Nothing in this
        // enum restores the declared value.
        this.code = code;
    }

    /**
     * 获取描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置描述
     */
    public void setDescription(String description) {
        // Like the other setters, this mutates the singleton constant, so descriptions shown
        // elsewhere change for all users at once.
        this.description = description;
    }

    /**
     * 获取类型
     */
    public String getType() {
        // Returns one of "string", "ip", "protocol", "number", "action" or "boolean" for the
        // declared constants, unless setType has stored another value.
        return type;
    }

    /**
     * 设置类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * True for every constant as declared. It changes only if setSearchAble has been called on
     * that constant.
     */
    public boolean getSearchAble() {
        return searchAble;
    }

    public void setSearchAble(boolean searchAble) {
        this.searchAble = searchAble;
    }

    /**
     * Starts true for the ten constants listed at the top of the constant list and false for all
     * others. setUsual can change it at runtime.
     */
    public boolean isUsual() {
        return isUsual;
    }

    /**
     * Writes the same isUsual field the constructor filled. Because enum constants are shared, the
     * new value persists for every later isUsual() call.
     */
    public void setUsual(boolean usual) {
        isUsual = usual;
    }
}
