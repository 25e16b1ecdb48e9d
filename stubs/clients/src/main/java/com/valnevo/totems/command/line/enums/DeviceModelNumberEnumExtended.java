// Stand-in for the command-line generator library (com.valnevo.totems.command.line): device model -> generator class.
package com.valnevo.totems.command.line.enums;

import com.valnevo.totems.command.line.abs.OverAllGeneratorAbstractBean;
import com.valnevo.totems.command.line.generic.HillstoneStyleGenerator;
import com.valnevo.totems.command.line.generic.H3cStyleGenerator;
import com.valnevo.totems.command.line.generic.UsgStyleGenerator;

/**
 * The security command-line generator of each device model (by the model's key).
 */
public enum DeviceModelNumberEnumExtended {
    HILLSTONE("HillstoneStoneOS", HillstoneStyleGenerator.class),
    HILLSTONE_R5("HillStoneR5", HillstoneStyleGenerator.class),
    TOPSEC_TOS_005("Topsec TOS 005", HillstoneStyleGenerator.class),
    TOPSEC_TOS_010_020("Topsec TOS 010-020", HillstoneStyleGenerator.class),
    TOPSEC_NG("Topsec NG", HillstoneStyleGenerator.class),
    TOPSEC_NG2("Topsec NG2", HillstoneStyleGenerator.class),
    USG2000("USG2000", UsgStyleGenerator.class),
    USG6000("USG6000", UsgStyleGenerator.class),
    USG6000_NO_TOP("USG6000 NoTop", UsgStyleGenerator.class),
    H3CV5("H3C SecPath V5", H3cStyleGenerator.class),
    H3CV7("H3C SecPath V7", H3cStyleGenerator.class),
    H3CV7_OP("H3C SecPath V7 OP", H3cStyleGenerator.class),
    VENUSTECHVSOS("Venustech VSOS", HillstoneStyleGenerator.class);

    private final String key;
    private final Class<? extends OverAllGeneratorAbstractBean> securityClass;

    DeviceModelNumberEnumExtended(String key, Class<? extends OverAllGeneratorAbstractBean> securityClass) {
        this.key = key;
        this.securityClass = securityClass;
    }

    public String getKey() {
        return key;
    }

    public Class<? extends OverAllGeneratorAbstractBean> getSecurityClass() {
        return securityClass;
    }

    /** The entry of the model key, or null when no generator exists for it. */
    public static DeviceModelNumberEnumExtended fromString(String key) {
        for (DeviceModelNumberEnumExtended e : values()) {
            if (e.key.equals(key)) {
                return e;
            }
        }
        return null;
    }
}
