/*
 * Builds Juniper SRX delete commands as "delete security ..." lines. Security and ACL requests
 * address the policy by source zone, destination zone and name. NAT requests choose the source,
 * destination or static rule set from the NAT field, then address the rule by rule list name and
 * policy name.
 */
package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.common.enums.NatFieldEnum;
import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JuniperSrxCLine extends AbstractCommandLine {
    private static final Logger log = LoggerFactory.getLogger(JuniperSrxCLine.class);

    @Override
    protected String getPrefix() {
        return "configure\n";
    }

    @Override
    protected String getSuffix() {
        // Starts with a newline because the commands carry none, giving
        // "configure\n<command>\ncommit\n".
        return "\ncommit\n";
    }

    @Override
    public String getSecurit() {
        // E.g. zones trust and untrust with policy p1 give "delete security policies from-zone
        // trust to-zone untrust policy p1".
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
        // Exact, case-sensitive match; both bidirectional values map to "nat static", and any
        // other value is logged and returns "".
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
        // E.g. SRC with rule list rs1 and name r1 gives "delete security nat source rule-set rs1
        // rule r1".
        command = command + "rule-set " + detailVO.getRuleListName() + " rule " + detailVO.getPolicyName();
        return getCommandLine(getPrefix(), command, getSuffix(), exportExcelFlag);
    }
}
