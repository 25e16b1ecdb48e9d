package com.valnevo.totems.plugins.cisco.ciscoRoute;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside Cisco router SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class CiscoRoutePlugin extends AbstractTextDevicePlugin {
}
