/*
 * Builds Hillstone delete commands, optionally inside a virtual system. Security and ACL requests
 * remove a policy-global rule by id. NAT requests strip an "snat-" or "dnat-" tag from the id,
 * then issue snatrule or dnatrule removal according to the NAT field.
 */
package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.common.enums.NatFieldEnum;
import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;
import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HillstoneCLine extends AbstractCommandLine {
    private static final Logger log = LoggerFactory.getLogger(HillstoneCLine.class);

    @Override
    protected String getPrefix() {
        // "enter-vsys <name>\n" is added only when the DTO marks a virtual system; "configure\n"
        // always follows, with or without a DTO.
        PolicyCmdDTO policyCmdDTO = this.policyCmdDTO;
        StringBuilder sb = new StringBuilder();
        if (policyCmdDTO != null) {
            if (policyCmdDTO.getIsVSys()) {
                sb.append("enter-vsys " + policyCmdDTO.getVSysName()+"\n");
            }
            sb.append("configure\n");
        }else {
            sb.append("configure\n");
        }
        return sb.toString();
    }

    @Override
    protected String getSuffix() {
        return "end\n";
    }

    @Override
    public String getSecurit() {
        StringBuilder sb = new StringBuilder();
        sb.append("policy-global\n");
        // E.g. id 12 wraps to "configure\npolicy-global\nno rule id 12 \nend\n".
        sb.append(String.format("no rule id %s \n", detailVO.getPolicyId()));
        String command = sb.toString();
        return getCommandLine(getPrefix(), command, getSuffix(), exportExcelFlag);

    }

    @Override
    public String getAcl() {
        return getSecurit();
    }

    @Override
    public String getNat() {
        StringBuilder sb = new StringBuilder();
        sb.append("nat\n");
        String natField = detailVO.getNatField();
        String policyId = detailVO.getPolicyId();
        // Both tags are five characters long, so substring(5) leaves the bare number, e.g.
        // "snat-12" becomes "12"; ids without a tag pass unchanged.
        if (policyId.startsWith("snat-")) {
            policyId = policyId.substring(5);
        } else if (policyId.startsWith("dnat-")) {
            policyId =  policyId.substring(5);
        }
        // Matched ignoring case; SRC gives "no snatrule id 12 \n" and DST gives "no dnatrule id 12
        // \n".
        if (natField.equalsIgnoreCase(NatFieldEnum.SRC.getCode())) {
            sb.append(String.format("no snatrule id %s \n", policyId));
        } else if (natField.equalsIgnoreCase(NatFieldEnum.DST.getCode())) {
            sb.append(String.format("no dnatrule id %s \n", policyId));
        } else {
            log.error("山石删除命令行，不支持的nat类型 " + natField);
            // Returns null, not "", for an unsupported field, and the caller passes that null on
            // as the command.
            return null;
        }
        String command = sb.toString();
        return getCommandLine(getPrefix(), command, getSuffix(), exportExcelFlag);
    }
}
