package com.antbetworks.totems.plugins.infosec.balance;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside Infosec load balancer SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class InfosecBalancePlugin extends AbstractTextDevicePlugin {
}
