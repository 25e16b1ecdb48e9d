package com.valnevo.totems.plugins.h3c.route;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside H3C router SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class H3CRoutePlugin extends AbstractTextDevicePlugin {
}
