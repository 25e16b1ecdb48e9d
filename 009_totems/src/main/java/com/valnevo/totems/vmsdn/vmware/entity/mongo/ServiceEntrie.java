package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import lombok.Data;

import java.util.List;

/**
 * One service_entries element of an SDN service (L4 port set or ICMP entry).
 */
@Data
public class ServiceEntrie implements Comparable<ServiceEntrie> {

    private String id;

    private String display_name;

    private String resource_type;

    /** L4PortSetServiceEntry: TCP or UDP. */
    private String l4_protocol;

    private List<String> source_ports;

    private List<String> destination_ports;

    /** ICMPTypeServiceEntry: ICMPv4 or ICMPv6. */
    private String protocol;

    /** The ICMP entry's protocol as the rest of the code names it: ICMPv4 becomes ICMP. */
    public String fetchProtocolIcmp4ToIcmp() {
        if ("ICMPv4".equalsIgnoreCase(protocol)) {
            return "ICMP";
        }
        return protocol;
    }

    @Override
    public int compareTo(ServiceEntrie o) {
        String a = display_name == null ? "" : display_name;
        String b = o.display_name == null ? "" : o.display_name;
        return a.compareTo(b);
    }
}
