/*
 * Builds Hillstone 5.5 delete commands with the same layout as HillstoneCLine. Security and ACL
 * requests remove a policy-global rule by id, and NAT requests remove an snatrule or dnatrule.
 */
package com.valnevo.totems.policy.utils.commandLine.impl;

import com.valnevo.totems.common.enums.NatFieldEnum;
import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;
import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HillstoneCLineV55 extends AbstractCommandLine {
 	 private static final Logger log = LoggerFactory.getLogger(HillstoneCLineV55.class);

     @Override
protected String getPrefix() {
        PolicyCmdDTO policyCmdDTO = this.policyCmdDTO;
        StringBuilder sb = new StringBuilder();
        // Boolean.TRUE.equals treats a null virtual-system flag as false, so only an explicit true
        // adds "enter-vsys <name>\n" before "configure\n".
        if (policyCmdDTO != null && Boolean.TRUE.equals(policyCmdDTO.getIsVSys())) {
             sb.append("enter-vsys ").append(policyCmdDTO.getVSysName()).append("\n");
        }
        sb.append("configure\n");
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
         // Both tags are five characters long, so "dnat-8" becomes "8"; other ids are kept as
         // given.
         if (policyId.startsWith("snat-") || policyId.startsWith("dnat-")) {
             policyId = policyId.substring(5);
         }
         // The field is matched ignoring case; any value other than SRC or DST is logged and
         // returns null instead of a command.
         if (natField.equalsIgnoreCase(NatFieldEnum.SRC.getCode())) {
             sb.append(String.format("no snatrule id %s \n", policyId));
         } else if (natField.equalsIgnoreCase(NatFieldEnum.DST.getCode())) {
             sb.append(String.format("no dnatrule id %s \n", policyId));
         } else {
             log.error("山石删除命令行，不支持的nat类型 " + natField);
             return null;
         }
         String command = sb.toString();
         return getCommandLine(getPrefix(), command, getSuffix(), exportExcelFlag);
     }
}
