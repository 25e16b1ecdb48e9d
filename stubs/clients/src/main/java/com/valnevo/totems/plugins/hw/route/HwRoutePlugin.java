package com.valnevo.totems.plugins.hw.route;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside Huawei router SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class HwRoutePlugin extends AbstractTextDevicePlugin {
}
