package com.valnevo.totems.plugins.juniper.juniperRoute;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside Juniper router SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class JuniperRouteplugin extends AbstractTextDevicePlugin {
}
