package com.valnevo.totems.plugins;

import com.valnevo.totems.discover.interfaces.DiscoverDevicePlugin;
import com.valnevo.totems.discover.process.standard.dto.ARPModel;
import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.IpRouteModel;
import com.valnevo.totems.discover.process.standard.dto.LLDPModel;
import com.valnevo.totems.discover.process.standard.dto.MacAddrModel;

import java.util.List;

/**
 * Stands in for the common part of the outside vendor SSH plugins: each table the acquisition
 * script saved is parsed by PluginTextParser; every row is marked as read over "ssh".
 */
public abstract class AbstractTextDevicePlugin implements DiscoverDevicePlugin {

    protected final PluginTextParser parser = new PluginTextParser("ssh");

    @Override
    public List<LLDPModel> getDeviceLldp(String content) {
        return parser.lldp(content);
    }

    @Override
    public List<InterfaceModel> getDeviceInterface(String content) {
        return parser.interfaces(content);
    }

    @Override
    public List<ARPModel> getDeviceArp(String content) {
        return parser.arp(content);
    }

    @Override
    public List<IpRouteModel> getDeviceRoute(String content) {
        return parser.routes(content);
    }

    @Override
    public List<MacAddrModel> getDeviceMac(String content) {
        return parser.macs(content);
    }

    @Override
    public List<CdpModel> getDeviceCdp(String content) {
        return parser.cdp(content);
    }
}
