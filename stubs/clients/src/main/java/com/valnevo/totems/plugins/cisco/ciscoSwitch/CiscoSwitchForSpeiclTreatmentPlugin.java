package com.valnevo.totems.plugins.cisco.ciscoSwitch;

import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.Cisco2kModel;
import com.valnevo.totems.discover.process.standard.dto.Cisco7kModel;
import com.valnevo.totems.plugins.PluginTextParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the outside Cisco Nexus plugin: the VDCs of a Nexus 7000 ("show vdc"), the
 * fabric extenders of a Nexus 5000 ("show fex") and the CDP neighbours of one fabric extender.
 */
public class CiscoSwitchForSpeiclTreatmentPlugin {

    private final PluginTextParser parser = new PluginTextParser("ssh");

    public List<Cisco7kModel> get7kModelList(String content) {
        List<Cisco7kModel> list = new ArrayList<>();
        for (Map<String, String> row : PluginTextParser.records(content)) {
            String name = PluginTextParser.get(row, "vdcname", "name", "switchname");
            if (name != null) {
                Cisco7kModel model = new Cisco7kModel();
                model.setVdcName(name);
                list.add(model);
            }
        }
        return list;
    }

    public List<Cisco2kModel> get2kModelListBy5k(String content) {
        List<Cisco2kModel> list = new ArrayList<>();
        for (Map<String, String> row : PluginTextParser.records(content)) {
            String number = PluginTextParser.get(row, "number", "fex", "fexnumber", "chassis");
            if (number == null) {
                continue;
            }
            Cisco2kModel model = new Cisco2kModel();
            model.setDeviceNumber(number);
            model.setDeviceUuid(PluginTextParser.get(row, "serial", "serialnumber"));
            model.setLocDeviceName(PluginTextParser.get(row, "description", "fexdescription", "name"));
            model.setDeviecModel(PluginTextParser.get(row, "model", "fexmodel"));
            String type = PluginTextParser.get(row, "type", "devicetype");
            model.setDeviceType(type == null ? "3" : type);
            list.add(model);
        }
        return list;
    }

    public List<CdpModel> getCdpModelBy2kInfo(String content) {
        return parser.cdp(content);
    }
}
