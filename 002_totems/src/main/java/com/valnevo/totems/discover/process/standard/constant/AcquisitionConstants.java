package com.valnevo.totems.discover.process.standard.constant;

/**
 * Link type codes stored in linkType of the link documents
 * (1 lldp, 2 cdp, 3 route, 4 mac, 5 manual, as DiscoverLinkInfoDTO lists them; 6 subnet).
 */
public class AcquisitionConstants {

    public static final Integer LINK_TYPE_LLDP = 1;

    public static final Integer LINK_TYPE_CDP = 2;

    public static final Integer LINK_TYPE_ROUTE = 3;

    public static final Integer LINK_TYPE_MAC = 4;

    public static final Integer LINK_TYPE_MANUAL = 5;

    public static final Integer LINK_TYPE_SUBNET = 6;
}
