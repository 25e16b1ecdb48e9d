package com.valnevo.totems.plugins.hw.firewall;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside Huawei firewall SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class HwFirewallPlugin extends AbstractTextDevicePlugin {
}
