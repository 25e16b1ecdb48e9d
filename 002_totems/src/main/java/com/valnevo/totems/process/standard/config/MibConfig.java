/*
 * Holds one vendor's OIDs as string maps, one per MIB group. Every map starts empty, so an
 * unconfigured group reads as empty rather than null, and that emptiness is what the SNMP aspect
 * checks before falling back to the public set.
 */
package com.valnevo.totems.process.standard.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * @Description 私有厂商mib
 */

@Data
public class MibConfig {
    private Map<String, String> systemMib = new HashMap<>();

    private Map<String, String> interfaceMib = new HashMap<>();

    private Map<String, String> lldpMib = new HashMap<>();

    private Map<String, String> arpMib = new HashMap<>();

    private Map<String, String> ipRouteMib = new HashMap<>();

    private Map<String, String> ipAddrMib = new HashMap<>();

    private Map<String, String> bridgeBasePortMib = new HashMap<>();

    private Map<String, String> bridgeTpFdbMib = new HashMap<>();
}
