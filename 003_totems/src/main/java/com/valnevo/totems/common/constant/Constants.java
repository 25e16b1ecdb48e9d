/*
 * Holds shared constants: paging parameter names with their defaults, true and false written as
 * text, the words existence and inexistence, names for kinds of network elements and zones, names
 * for links between them, and the words total, rows and data.
 */
package com.valnevo.totems.common.constant;

/**
  * @Description   系统常量
  *
  */
public class Constants {

    public static final String FALSE = "false";

    public static final String TRUE = "true";

    public static final String PAGE_NUM = "pageNum";

    /**
     * Page number used when the pageNum parameter is absent.
     */
    public static final int PAGE_NUM_DEFAULT = 1;

    public static final String PAGE_SIZE = "pageSize";

    /**
     * Page size used when the pageSize parameter is absent.
     */
    public static final int PAGE_SIZE_DEFAULT = 20;

    public static final String EXISTENCE = "existence";

    public static final String INEXISTENCE = "inexistence";

    public static final String DEVICE = "device";

    public static final String FIREWALL = "firewall";

    public static final String ROUTER = "router";

    public static final String SWITCH = "switch";

    public static final String VIRTUAL_NODE = "virtualNode";

    /**
     * Its value is written with an underscore, load_balancer, unlike the camel-case values around
     * it, so comparisons must use it exactly as written.
     */
    public static final String LOAD_BALANCE = "load_balancer";

    public static final String GAP = "gap";

    public static final String HOST_COMPUTER = "hostComputer";

    public static final String ASSET_GROUP = "assetGroup";

    public static final String SUBNET = "subnet";

    public static final String ZONE = "zone";

    public static final String LOGIC_ZONE = "logicZone";

    public static final String LOGIC_ZONE2 = "logicZone2";

    public static final String FIREWALL_ZONE = "firewallZone";

    /**
     * This name and the seven that follow pair a source kind with a target kind in the form
     * sourceToTarget, covering every ordered pair of node, subnet and zone except subnetToSubnet.
     */
    public static final String NODE_TO_SUBNET = "nodeToSubnet";

    public static final String NODE_TO_NODE = "nodeToNode";

    public static final String NODE_TO_ZONE = "nodeToZone";

    public static final String ZONE_TO_ZONE = "zoneToZone";

    public static final String ZONE_TO_NODE = "zoneToNode";

    public static final String ZONE_TO_SUBNET = "zoneToSubnet";

    public static final String SUBNET_TO_ZONE = "subnetToZone";

    public static final String SUBNET_TO_NODE = "subnetToNode";

    public static final String TOTAL = "total";

    public static final String ROWS = "rows";

    public static final String DATA = "data";

}
