package com.valnevo.totems.plugins.topsec.route;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside Topsec router SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class TopsecRouteplugin extends AbstractTextDevicePlugin {
}
