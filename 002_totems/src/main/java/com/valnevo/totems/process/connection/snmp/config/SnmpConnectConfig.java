/*
 * A serializable parameter bean that bundles the connection settings of one device; every field is
 * a nullable wrapper with a plain getter and setter and no validation. SnmpConnectService.target
 * reads ip, port, protocol, version, publicCommunity, timeout and retry, and gives each of them
 * except ip its own default when null. privateCommunity, mibConfig and credential are not read by
 * that service, only carried along.
 */
package com.valnevo.totems.process.connection.snmp.config;

import com.valnevo.totems.process.standard.config.MibConfig;
import com.valnevo.totems.process.standard.domain.SshAcquisitionCredential;
import java.io.Serializable;

/**
 * How to reach one device: SNMP address, version, communities, timeout (ms) and retries, the MIB set to use, and the SSH credential when the device is read over SSH.
 */
public class SnmpConnectConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ip;
    /**
     * Null means the SNMP default 161 when the target is built.
     */
    private Integer port;
    /**
     * Transport prefix of the address string, joined as protocol:ip/port. It must be a name
     * GenericAddress.parse accepts; null becomes udp.
     */
    private String protocol;
    /**
     * Passed unchanged as the SNMP4J version constant, so it must hold one of SnmpConstants'
     * values (0 is version1, 1 is version2c). Null becomes version2c.
     */
    private Integer version;
    /**
     * The only community sent by both GET and WALK; null becomes public.
     */
    private String publicCommunity;
    private String privateCommunity;
    /**
     * Milliseconds per attempt. Null becomes 60000, and with the default 2 retries an unanswered
     * request can block about three minutes, 60000 × (2 + 1), before it returns empty.
     */
    private Long timeout;
    /**
     * Extra attempts after the first one; null becomes 2.
     */
    private Integer retry;
    private MibConfig mibConfig;
    private SshAcquisitionCredential credential;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getPublicCommunity() {
        return publicCommunity;
    }

    public void setPublicCommunity(String publicCommunity) {
        this.publicCommunity = publicCommunity;
    }

    public String getPrivateCommunity() {
        return privateCommunity;
    }

    public void setPrivateCommunity(String privateCommunity) {
        this.privateCommunity = privateCommunity;
    }

    public Long getTimeout() {
        return timeout;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public Integer getRetry() {
        return retry;
    }

    public void setRetry(Integer retry) {
        this.retry = retry;
    }

    public MibConfig getMibConfig() {
        return mibConfig;
    }

    public void setMibConfig(MibConfig mibConfig) {
        this.mibConfig = mibConfig;
    }

    public SshAcquisitionCredential getCredential() {
        return credential;
    }

    public void setCredential(SshAcquisitionCredential credential) {
        this.credential = credential;
    }

    @Override
    public String toString() {
        // Nested mibConfig and credential appear through their own toString, or as null when
        // unset.
        return "SnmpConnectConfig{" + "ip=" + ip + ", " + "port=" + port + ", " + "protocol=" + protocol + ", " + "version=" + version + ", " + "publicCommunity=" + publicCommunity + ", " + "privateCommunity=" + privateCommunity + ", " + "timeout=" + timeout + ", " + "retry=" + retry + ", " + "mibConfig=" + mibConfig + ", " + "credential=" + credential + "}";
    }
}
