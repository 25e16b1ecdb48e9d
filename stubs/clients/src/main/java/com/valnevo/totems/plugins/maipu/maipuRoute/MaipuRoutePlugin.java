package com.valnevo.totems.plugins.maipu.maipuRoute;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside Maipu router SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class MaipuRoutePlugin extends AbstractTextDevicePlugin {
}
