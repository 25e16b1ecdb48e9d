/*
 * Wraps an array of HostsDTO entries, storing and returning it by reference.
 */
package com.valnevo.totems.telecom.basic.iptables;

public class IpTablesDTO {
    private HostsDTO[] hosts;

    public HostsDTO[] getHosts() {
        return hosts;
    }

    public void setHosts(HostsDTO[] hosts) {
        this.hosts = hosts;
    }
}
