/*
 * Describes one host: its identifiers, a name, an operating system, its network interfaces and an
 * iptables text. IpTablesDTO groups an array of these; the class only stores values and does no
 * checking.
 */
package com.valnevo.totems.telecom.basic.iptables;

public class HostsDTO {
    private String uuid;
    private String hostName;
    private String primaryId;
    private OsDTO os;
    /**
     * The setter keeps the caller's array and the getter hands back that same array, so changing
     * an element through either reference changes this host's list.
     */
    private InterfaceDTO[] interfaceList;
    /**
     * Stored as one String; nothing here splits it into rules.
     */
    private String iptables;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public OsDTO getOs() {
        return os;
    }

    public void setOs(OsDTO os) {
        this.os = os;
    }

    public InterfaceDTO[] getInterfaceList() {
        return interfaceList;
    }

    public void setInterfaceList(InterfaceDTO[] interfaceList) {
        this.interfaceList = interfaceList;
    }

    public String getIptables() {
        return iptables;
    }

    public void setIptables(String iptables) {
        this.iptables = iptables;
    }
}
