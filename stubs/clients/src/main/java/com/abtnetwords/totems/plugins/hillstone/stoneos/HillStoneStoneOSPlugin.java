package com.abtnetwords.totems.plugins.hillstone.stoneos;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside Hillstone StoneOS firewall SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class HillStoneStoneOSPlugin extends AbstractTextDevicePlugin {
}
