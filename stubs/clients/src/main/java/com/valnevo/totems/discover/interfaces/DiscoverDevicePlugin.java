package com.valnevo.totems.discover.interfaces;

import com.valnevo.totems.discover.process.standard.dto.ARPModel;
import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.IpRouteModel;
import com.valnevo.totems.discover.process.standard.dto.LLDPModel;
import com.valnevo.totems.discover.process.standard.dto.MacAddrModel;

import java.util.List;

/**
 * Stands in for the device-discovery plugin SDK (outside code): a vendor plugin turns the text a
 * device printed (saved by the SSH acquisition script) into rows.
 */
public interface DiscoverDevicePlugin {

    List<LLDPModel> getDeviceLldp(String content);

    List<InterfaceModel> getDeviceInterface(String content);

    List<ARPModel> getDeviceArp(String content);

    List<IpRouteModel> getDeviceRoute(String content);

    List<MacAddrModel> getDeviceMac(String content);

    List<CdpModel> getDeviceCdp(String content);
}
