package com.valnevo.totems.plugins.five;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside F5 load balancer SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class FiveBalancePlugin extends AbstractTextDevicePlugin {
}
