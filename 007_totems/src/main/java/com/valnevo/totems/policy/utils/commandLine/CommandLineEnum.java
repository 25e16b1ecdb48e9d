/*
 * Maps each supported pair of vendor code and model number to the builder class that produces its
 * delete commands. Several models share one class: the four plain Cisco entries, both DPtech
 * releases and both Fortinet entries. Juniper SRX, SSG and SRX_NoCli each get their own class.
 * CommandLineUtil looks an entry up by the pair and creates an instance of its class reflectively,
 * so every class listed here needs an accessible no-argument constructor and must extend
 * AbstractCommandLine.
 */
package com.valnevo.totems.policy.utils.commandLine;

import com.valnevo.totems.common.enums.ModelNumberEnum;
import com.valnevo.totems.common.enums.VendorEnum;
import com.valnevo.totems.policy.utils.commandLine.impl.CiscoCLine;
import com.valnevo.totems.policy.utils.commandLine.impl.CiscoCLineV99;
import com.valnevo.totems.policy.utils.commandLine.impl.DptechCLine;
import com.valnevo.totems.policy.utils.commandLine.impl.FortinetCLine;
import com.valnevo.totems.policy.utils.commandLine.impl.H3cV7CLine;
import com.valnevo.totems.policy.utils.commandLine.impl.HillstoneCLine;
import com.valnevo.totems.policy.utils.commandLine.impl.HillstoneCLineV55;
import com.valnevo.totems.policy.utils.commandLine.impl.JuniperSrxCLine;
import com.valnevo.totems.policy.utils.commandLine.impl.JuniperSrxNoCliLine;
import com.valnevo.totems.policy.utils.commandLine.impl.JuniperSsgCLine;
import com.valnevo.totems.policy.utils.commandLine.impl.TopsecTOS010020CLine;
import com.valnevo.totems.policy.utils.commandLine.impl.USG6000CLine;
import com.valnevo.totems.policy.utils.commandLine.impl.VenustechVsosCLine;

public enum CommandLineEnum {
    /**
     * 厂商类型
     */
    USG6000(VendorEnum.HUAWEI.getCode(), ModelNumberEnum.USG6000.getCode(), USG6000CLine.class),
    SRX(VendorEnum.JUNIPER.getCode(), ModelNumberEnum.SRX.getCode(), JuniperSrxCLine.class),
    SSG(VendorEnum.JUNIPER.getCode(), ModelNumberEnum.SSG.getCode(), JuniperSsgCLine.class),
    CISCO(VendorEnum.CISCO.getCode(), ModelNumberEnum.CISCO.getCode(), CiscoCLine.class),
    CISCO_S(VendorEnum.CISCO.getCode(), ModelNumberEnum.CISCO_S.getCode(), CiscoCLine.class),
    CISCO_IOS(VendorEnum.CISCO.getCode(), ModelNumberEnum.CISCO_IOS.getCode(), CiscoCLine.class),
    CISCO_NX_OS(VendorEnum.CISCO.getCode(), ModelNumberEnum.CISCO_NX_OS.getCode(), CiscoCLine.class),
    CISCO_ASA_99(VendorEnum.CISCO.getCode(), ModelNumberEnum.CISCO_ASA_99.getCode(), CiscoCLineV99.class),
    HILLSTONE(VendorEnum.HILLSTONE.getCode(), ModelNumberEnum.HILLSTONE.getCode(), HillstoneCLine.class),
    HILLSTONE_V5(VendorEnum.HILLSTONE.getCode(), ModelNumberEnum.HILLSTONE_V5.getCode(), HillstoneCLineV55.class),
    H3CV7(VendorEnum.H3C.getCode(), ModelNumberEnum.H3CV7.getCode(), H3cV7CLine.class),
    VENUSTECHVSOS(VendorEnum.VENUSTECH.getCode(), ModelNumberEnum.VENUSTECHVSOS.getCode(), VenustechVsosCLine.class),
    DPR003(VendorEnum.DPTECH.getCode(), ModelNumberEnum.DPTECHR003.getCode(), DptechCLine.class),
    DPR004(VendorEnum.DPTECH.getCode(), ModelNumberEnum.DPTECHR004.getCode(), DptechCLine.class),
    TOPSEC_TOS_010_020(VendorEnum.TOPSEC.getCode(), ModelNumberEnum.TOPSEC_TOS_010_020.getCode(), TopsecTOS010020CLine.class),
    FORTINET(VendorEnum.FORTINET.getCode(), ModelNumberEnum.FORTINET.getCode(), FortinetCLine.class),
    /**
     * FORTINET310B uses a vendor code of its own together with its model code, so a lookup needs
     * both 310B values to reach FortinetCLine.
     */
    FORTINET310B(VendorEnum.FORTINET310B.getCode(), ModelNumberEnum.FORTINET310B.getCode(), FortinetCLine.class),
    SRX_NoCli(VendorEnum.JUNIPER.getCode(), ModelNumberEnum.SRX_NoCli.getCode(), JuniperSrxNoCliLine.class),

    /**
     * The lone semicolon ends the constant list; new entries go above it.
     */
    ;

    private String vendorId;
    private String modelNumber;
    /**
     * Raw Class whose instance the caller casts to AbstractCommandLine; a class that does not
     * extend it fails only at that cast, at run time, where the caller logs the error and returns
     * null.
     */
    private Class serviceClass;

    public Class getServiceClass() {
        return serviceClass;
    }

    private CommandLineEnum(String vendorId, String modelNumber, Class serviceClass) {
        this.vendorId = vendorId;
        this.modelNumber = modelNumber;
        this.serviceClass = serviceClass;
    }

    /**
     * Scans all constants in declaration order and returns the first one whose vendorId and
     * modelNumber both equal the arguments. The comparison is case-sensitive, and an unknown pair,
     * including a null argument, yields null instead of an exception; the caller reports that as
     * unsupported.
     */
    public static CommandLineEnum getCommandLine(String vendorId, String modelNumber) {
        for (CommandLineEnum commandLineEnum : CommandLineEnum.values()) {
            if (commandLineEnum.vendorId.equals(vendorId) && commandLineEnum.modelNumber.equals(modelNumber)) {
                return commandLineEnum;
            }
        }
        return null;
    }
}
