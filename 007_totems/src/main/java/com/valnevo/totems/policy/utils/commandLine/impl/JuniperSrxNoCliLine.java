/*
 * Builds delete commands for the SRX no-cli model, producing the same text as JuniperSrxCLine.
 * Security and ACL requests delete a policy by zone pair and name, and NAT requests delete a
 * rule-set rule, with the NAT kind picked from the NAT field.
 */
package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.common.enums.NatFieldEnum;
import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * srx-nocli
 */
public class JuniperSrxNoCliLine extends AbstractCommandLine {
    private static final Logger log = LoggerFactory.getLogger(JuniperSrxNoCliLine.class);

    @Override
    protected String getPrefix() {
        return "configure\n";
    }

    @Override
    protected String getSuffix() {
        // The leading newline ends the command line, which has none of its own, before "commit".
        return "\ncommit\n";
    }

    @Override
    public String getSecurit() {
        // E.g. zones a and b with policy p wrap to "configure\ndelete security policies from-zone
        // a to-zone b policy p\ncommit\n".
        String command = "delete security policies from-zone " + detailVO.getSrcDomain() + " to-zone " + detailVO.getDstDomain() + " policy " + detailVO.getPolicyName();
        return getCommandLine(getPrefix(), command, getSuffix(), exportExcelFlag);
    }

    @Override
    public String getAcl() {
        return getSecurit();
    }

    @Override
    public String getNat() {
        String command = "delete security";
        // Case-sensitive comparison; BI_DIR_DST and BI_DIR_SRC both produce " nat static ", and an
        // unmatched field is logged and returns "" with no wrapping.
        if (detailVO.getNatField().equals(NatFieldEnum.SRC.getCode())) {
            command = command + " nat source ";
        } else if (detailVO.getNatField().equals(NatFieldEnum.DST.getCode())) {
            command = command + " nat destination ";
        } else if (detailVO.getNatField().equals(NatFieldEnum.BI_DIR_DST.getCode()) || detailVO.getNatField().equals(NatFieldEnum.BI_DIR_SRC.getCode())) {
            command = command + " nat static ";
        } else {
            log.error("未处理的natField类型" + detailVO.getNatField());
            return "";
        }
        // E.g. DST with rule list rs2 and rule d1 gives "delete security nat destination rule-set
        // rs2 rule d1".
        command = command + "rule-set " + detailVO.getRuleListName() + " rule " + detailVO.getPolicyName();
        return getCommandLine(getPrefix(), command, getSuffix(), exportExcelFlag);
    }
}
