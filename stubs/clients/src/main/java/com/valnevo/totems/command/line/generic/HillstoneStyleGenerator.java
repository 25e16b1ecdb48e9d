// Stand-in for the command-line generator library (com.valnevo.totems.command.line): the StoneOS-style
// generator (Hillstone, Topsec, Venustech models).
package com.valnevo.totems.command.line.generic;

import java.util.Map;

import com.valnevo.totems.command.line.abs.OverAllGeneratorAbstractBean;
import com.valnevo.totems.command.line.dto.InterfaceParamDTO;
import com.valnevo.totems.command.line.dto.ZoneParamDTO;
import com.valnevo.totems.command.line.enums.MoveSeatEnum;
import com.valnevo.totems.command.line.enums.RuleIPTypeEnum;
import com.valnevo.totems.command.line.enums.StatusTypeEnum;

/**
 * "address NAME / ip A/32 / range A B / exit", "rule id N ... exit" command text.
 */
public class HillstoneStyleGenerator extends OverAllGeneratorAbstractBean {

    @Override
    public String generatePreCommandline(Boolean isVsys, String vsysName, Map<String, Object> paramMap,
                                         Map<String, Object> extendMap) {
        StringBuilder sb = new StringBuilder();
        if (Boolean.TRUE.equals(isVsys) && !isBlank(vsysName)) {
            sb.append("enter-vsys ").append(vsysName).append('\n');
        }
        return sb.append("configure\n").toString();
    }

    private void addresses(StringBuilder sb, String prefix, RuleIPTypeEnum ipType, String[] single, String[] rang,
                           String[] subnetInt, String[] subnetStr) {
        String host = ipType == RuleIPTypeEnum.IP6 ? "/128" : "/32";
        if (has(single)) {
            for (String ip : single) {
                if (ip.contains("/") || ip.contains("-")) {
                    // a subnet or range listed among the single IPs is written by its own branch
                    continue;
                }
                sb.append(prefix).append("ip ").append(ip).append(host).append('\n');
            }
        }
        if (has(rang)) {
            for (String r : rang) {
                String[] se = r.split("-");
                sb.append(prefix).append("range ").append(se[0].trim()).append(' ').append(se[se.length - 1].trim()).append('\n');
            }
        }
        if (has(subnetInt)) {
            for (String s : subnetInt) {
                sb.append(prefix).append("ip ").append(s).append('\n');
            }
        }
        if (has(subnetStr)) {
            for (String s : subnetStr) {
                sb.append(prefix).append("ip ").append(s.replace('/', ' ')).append('\n');
            }
        }
    }

    @Override
    public String generateIpAddressObjectCommandLine(StatusTypeEnum statusTypeEnum, RuleIPTypeEnum ipTypeEnum, String name,
            String id, String[] singleIpArray, String[] rangIpArray, String[] subnetIntIpArray, String[] subnetStrIpArray,
            String[] interfaceArray, String[] hosts, String[] objectNameRefArray, String description, String attachStr,
            String delStr, Map<String, Object> paramMap, Map<String, Object> extendMap) {
        StringBuilder sb = new StringBuilder("address ").append(name).append('\n');
        String prefix = statusTypeEnum == StatusTypeEnum.DELETE ? " no " : " ";
        addresses(sb, prefix, ipTypeEnum, singleIpArray, rangIpArray, subnetIntIpArray, subnetStrIpArray);
        return sb.append("exit\n").toString();
    }

    @Override
    public String generateIpAddressObjectGroupCommandLine(StatusTypeEnum statusTypeEnum, RuleIPTypeEnum ipTypeEnum,
            String name, String id, String[] singleIpArray, String[] rangIpArray, String[] subnetIntIpArray,
            String[] subnetStrIpArray, String[] interfaceArray, String[] hosts, String[] objectNameRefArray,
            String[] objectGroupNameRefArray, String description, String attachStr, String delStr,
            Map<String, Object> paramMap, Map<String, Object> extendMap) {
        StringBuilder sb = new StringBuilder("address ").append(name).append('\n');
        String prefix = statusTypeEnum == StatusTypeEnum.DELETE ? " no " : " ";
        if (has(objectNameRefArray)) {
            for (String member : objectNameRefArray) {
                sb.append(prefix).append("member ").append(member).append('\n');
            }
        }
        addresses(sb, prefix, ipTypeEnum, singleIpArray, rangIpArray, subnetIntIpArray, subnetStrIpArray);
        return sb.append("exit\n").toString();
    }

    @Override
    public String generateSecurityPolicyCommandLine(StatusTypeEnum statusTypeEnum, String groupName, String name,
            String id, String action, String description, String logFlag, String ageingTime, String refVirusLibrary,
            MoveSeatEnum moveSeatEnum, String swapRuleNameId, String[] srcIp, String[] dstIp, String[] serviceArray,
            String startTime, String endTime, ZoneParamDTO srcZone, ZoneParamDTO dstZone, InterfaceParamDTO inInterface,
            InterfaceParamDTO outInterface, String[] srcRefIpAddressObject, String[] srcRefIpAddressObjectGroup,
            String[] dstRefIpAddressObject, String[] dstRefIpAddressObjectGroup, String[] refServiceObject,
            String[] refServiceObjectGroup, String[] refTimeObject, Map<String, Object> paramMap,
            Map<String, Object> extendMap) {
        StringBuilder sb = new StringBuilder("rule");
        if (!isBlank(id)) {
            sb.append(" id ").append(id);
        }
        if (moveSeatEnum == MoveSeatEnum.FIRST) {
            sb.append(" top");
        } else if (moveSeatEnum == MoveSeatEnum.BEFORE && !isBlank(swapRuleNameId)) {
            sb.append(" before ").append(swapRuleNameId);
        } else if (moveSeatEnum == MoveSeatEnum.AFTER && !isBlank(swapRuleNameId)) {
            sb.append(" after ").append(swapRuleNameId);
        }
        sb.append('\n');
        if (!isBlank(name)) {
            sb.append(" name ").append(name).append('\n');
        }
        sb.append(" action ").append(isBlank(action) ? "deny" : action).append('\n');
        if (srcZone != null) {
            sb.append(" src-zone ").append(srcZone.getName()).append('\n');
        }
        if (dstZone != null) {
            sb.append(" dst-zone ").append(dstZone.getName()).append('\n');
        }
        refs(sb, " src-addr ", srcRefIpAddressObject);
        refs(sb, " src-addr ", srcRefIpAddressObjectGroup);
        refs(sb, " dst-addr ", dstRefIpAddressObject);
        refs(sb, " dst-addr ", dstRefIpAddressObjectGroup);
        sb.append(" service any\n");
        return sb.append("exit\n").toString();
    }

    @Override
    public String generatePostCommandline(Map<String, Object> paramMap, Map<String, Object> extendMap) {
        return "end\n";
    }
}
