package com.valnevo.totems.vmsdn.vmware.vo;

import lombok.Data;

/**
 * A service of a plan or a recommended rule: protocol and ports, and the SDN service it maps to.
 */
@Data
public class PlanServiceVO implements Comparable<PlanServiceVO> {

    private String id;

    private String path;

    private String display_name;

    private String protocol;

    private String srcPort;

    private String dstPort;

    /** Orders services by protocol, then source port, then destination port. */
    @Override
    public int compareTo(PlanServiceVO o) {
        int c = compare(protocol, o.protocol);
        if (c == 0) {
            c = compare(srcPort, o.srcPort);
        }
        if (c == 0) {
            c = compare(dstPort, o.dstPort);
        }
        return c;
    }

    private static int compare(String a, String b) {
        return (a == null ? "" : a).compareTo(b == null ? "" : b);
    }
}
