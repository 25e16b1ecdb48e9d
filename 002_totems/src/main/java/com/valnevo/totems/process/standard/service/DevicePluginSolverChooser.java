/*
 * Maps plugin ids to device-discovery plugin instances and hands them out by id. The map is built
 * once in register, which Spring runs after construction. Until then chooseMap is null, so choose
 * must not be called earlier. Each id maps to a single plugin instance created here rather than a
 * Spring bean, and every caller asking for that id shares that same instance.
 */
package com.valnevo.totems.process.standard.service;

import com.abtnetwords.totems.plugins.hillstone.stoneos.HillStoneStoneOSPlugin;
import com.valnevo.totems.discover.interfaces.DiscoverDevicePlugin;
import com.valnevo.totems.plugins.cisco.ciscoRoute.CiscoRoutePlugin;
import com.valnevo.totems.plugins.cisco.ciscoSwitch.CiscoSwitchPlugin;
import com.valnevo.totems.plugins.five.FiveBalancePlugin;
import com.valnevo.totems.plugins.h3c.route.H3CRoutePlugin;
import com.valnevo.totems.plugins.h3c.sw.H3CSwitchPlugin;
import com.valnevo.totems.plugins.hw.firewall.HwFirewallPlugin;
import com.valnevo.totems.plugins.hw.route.HwRoutePlugin;
import com.valnevo.totems.plugins.hw.sw.HwSwitchPlugin;
import com.valnevo.totems.plugins.juniper.juniperRoute.JuniperRouteplugin;
import com.valnevo.totems.plugins.maipu.maipuRoute.MaipuRoutePlugin;
import com.valnevo.totems.plugins.ruijie.ruijieRoute.RuijieRoutePlugin;
import com.valnevo.totems.plugins.ruijie.ruijieSwitch.RuijieSwitchPlugin;
import com.valnevo.totems.plugins.topsec.route.TopsecRouteplugin;
import com.antbetworks.totems.plugins.infosec.balance.InfosecBalancePlugin;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description 解析工厂
 */
@Component
public class DevicePluginSolverChooser {

    private Map<String, DiscoverDevicePlugin> chooseMap;

    //在构造函数之后执行，可以用来加载资源
    @PostConstruct
    public  void register() {
        // Created here rather than at the declaration, so chooseMap stays null until register
        // runs.
        chooseMap = new HashMap<>();
        // Fifteen distinct keys follow. Each is a vendor prefix joined by a hyphen to a kind
        // suffix of firewall, switch, route or balancing. A caller's id must match one of them
        // exactly, including case.
        chooseMap.put("hillstone-firewall", new HillStoneStoneOSPlugin());
        chooseMap.put("cisco-switch", new CiscoSwitchPlugin());
        chooseMap.put("cisco-route", new CiscoRoutePlugin());
        chooseMap.put("huawei-firewall", new HwFirewallPlugin());
        chooseMap.put("huawei-route", new HwRoutePlugin());
        chooseMap.put("huawei-switch", new HwSwitchPlugin());
        chooseMap.put("h3c-route", new H3CRoutePlugin());
        chooseMap.put("h3c-switch",new H3CSwitchPlugin());
        chooseMap.put("ruijie-route", new RuijieRoutePlugin());
        chooseMap.put("ruijie-switch", new RuijieSwitchPlugin());
        chooseMap.put("maipu-route", new MaipuRoutePlugin());
        chooseMap.put("f5-balancing", new FiveBalancePlugin());
        chooseMap.put("juniper-route", new JuniperRouteplugin());
        chooseMap.put("topsec-route", new TopsecRouteplugin());
        chooseMap.put("infosec-balancing", new InfosecBalancePlugin());
    }

    public DiscoverDevicePlugin choose(String pluginId) {
        // Returns null for any id not registered above, for example a key written with different
        // case.
        return chooseMap.get(pluginId);
    }

}
