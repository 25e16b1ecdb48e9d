package com.valnevo.totems.plugins.ruijie.ruijieRoute;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside Ruijie router SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class RuijieRoutePlugin extends AbstractTextDevicePlugin {
}
