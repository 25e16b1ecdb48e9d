/*
 * Holds the string and int constants that the SDN synchronization code shares: a config key and
 * job name for the sync timer, codes for manual and timed sync, ID prefixes, names of resource and
 * member types, a protocol name, the default domain and action, conjunction operator values and a
 * protection status.
 */
package com.valnevo.totems.common.constants;

public class SdnDataConstants {

    public static final String ANY = "ANY";

    /**
     * sdn_timer_key
     */
    public static final String SDN_SYNC_CONFIG_KEY = "SDN_SYNC_CONFIG_KEY";

    /**
     * 同步jobName
     */
    public static final String SDN_DATA_SYNC_JOB_NAME = "SDN_DATA_SYNC_JOB";

    /**
     * 手动同步
     */
    public static final int SDN_SYNC_METHOD_MANUAL = 0;

    /**
     * 定时同步
     */
    public static final int SDN_SYNC_StATUS_TIMER = 1;

    public static final String SDN_KEY_PREFIX = "VM_SDN-";

    /**
     * SDN Policy同步的ID统一前缀
     */
    public static final String SDN_PROLICY_KEY_PREFIX = "ffffffff";

    /**
     * 资源类型
     */
    public static final String SDN_SOURCE_TYPE_POLICY = "SecurityPolicy";
    public static final String SDN_SOURCE_TYPE_SREVICE = "Service";
    public static final String SDN_SOURCE_TYPE_SREVICE_ENTRY = "L4PortSetServiceEntry";
    public static final String SDN_SOURCE_TYPE_GROUP = "Group";
    public static final String SDN_SOURCE_TYPE_IPExpression = "IPAddressExpression";
    public static final String SDN_SOURCE_TYPE_NestedExpression = "NestedExpression";
    /**
     * Unlike its neighbours, this constant names a member type rather than a source type.
     */
    public static final String SDN_MEMBER_TYPE_VM = "VirtualMachine";
    public static final String SDN_SOURCE_TYPE_ICMPExpression = "ICMPTypeServiceEntry";
    public static final String SDN_SOURCE_TYPE_PathExpression = "PathExpression";

    /**
     * 协议类型
     */
    public static final String SDN_PROTOCOL_ICMPV4 = "ICMPv4";

    public static final String SDN_SOURCE_TYPE_ExternalID = "ExternalIDExpression";
    public static final String SDN_SOURCE_TYPE_CONDITION = "Condition";

    /**
     * 域，无特殊说明统一使用默认的
     */
    public static final String SDN_DEFAULT_DOMAIN = "default";

    public static final String SDN_DEFAULT_ACTION = "ALLOW";

    /**
     * OR and AND are the two operator values, while ConjunctionOperator, declared between them, is
     * a source type name and not an operator.
     */
    public static final String SDN_CONJUNCTION_OPERATOR_OR = "OR";
    public static final String SDN_SOURCE_TYPE_CONJUNCTIONOPERATOR = "ConjunctionOperator";
    public static final String SDN_CONJUNCTION_OPERATOR_AND = "AND";

    public static final String SDN_PROTECTION_NOT_PROTECTED = "NOT_PROTECTED";

}
