/*
 * Normalises model names through a fixed lookup table that is filled once in a static block; names
 * not in the table pass through unchanged.
 */
package com.valnevo.totems.telecom.utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ModelNumberUtils {
    private static final Map<String, String> map = new HashMap<>();

    static {
        map.put("SG8000", "examplecorp");
        map.put("VenustechPowerV", "Venustech PowerV");
        map.put("LeadsecPowerV", "Leadsec PowerV");
        map.put("LegendsecSecGate", "Legendsec SecGate");
        map.put("NeusoftNeteye Firewall", "Neusoft Neteye Firewall");
        map.put("ZTE Router", "ZTERouter");
        map.put("ZTE Switch", "ZTESwitch");
        map.put("F5-BIGIP-LTM", "F5 BIGIP-LTM");
    }

    public static String getModelNumber(String name) {
        // Lookup is exact and case-sensitive, spaces included. A null name finds nothing and is
        // returned as null, and an unknown name such as "ABC" comes back as "ABC".
        String formatName = map.get(name);
        if (StringUtils.isBlank(formatName)) {
            return name;
        }
        return formatName;
    }

    /**
     * Prints the result for one sample key to standard output.
     */
    public static void main(String[] args) {
        String name = "SG8000";
        System.out.println(getModelNumber(name));
    }
}
