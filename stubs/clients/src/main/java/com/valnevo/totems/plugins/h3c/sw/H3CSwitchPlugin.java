package com.valnevo.totems.plugins.h3c.sw;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside H3C switch SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class H3CSwitchPlugin extends AbstractTextDevicePlugin {
}
