package com.valnevo.totems.plugins.cisco.ciscoSwitch;

import com.valnevo.totems.plugins.AbstractTextDevicePlugin;

/**
 * Stands in for the outside Cisco switch (IOS/NX-OS) SSH plugin: parses the LLDP, interface, ARP, route, MAC and CDP
 * tables the acquisition script saved from the device (see PluginTextParser).
 */
public class CiscoSwitchPlugin extends AbstractTextDevicePlugin {
}
