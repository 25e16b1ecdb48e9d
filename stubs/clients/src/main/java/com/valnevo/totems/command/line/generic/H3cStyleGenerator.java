// Stand-in for the command-line generator library (com.valnevo.totems.command.line): the Comware-style
// generator (H3C SecPath, Huawei USG models).
package com.valnevo.totems.command.line.generic;

import java.util.Map;

import com.valnevo.totems.command.line.abs.OverAllGeneratorAbstractBean;
import com.valnevo.totems.command.line.dto.InterfaceParamDTO;
import com.valnevo.totems.command.line.dto.ZoneParamDTO;
import com.valnevo.totems.command.line.enums.MoveSeatEnum;
import com.valnevo.totems.command.line.enums.RuleIPTypeEnum;
import com.valnevo.totems.command.line.enums.StatusTypeEnum;

/**
 * "object-group ip address NAME / network host address A / quit", "security-policy ip / rule N
 * name X ..." command text.
 */
public class H3cStyleGenerator extends OverAllGeneratorAbstractBean {

    @Override
    public String generatePreCommandline(Boolean isVsys, String vsysName, Map<String, Object> paramMap,
                                         Map<String, Object> extendMap) {
        StringBuilder sb = new StringBuilder("system-view\n");
        if (Boolean.TRUE.equals(isVsys) && !isBlank(vsysName)) {
            sb.append("switchto context ").append(vsysName).append('\n');
        }
        return sb.toString();
    }

    private String body(StatusTypeEnum status, RuleIPTypeEnum ipType, String name, String[] single, String[] rang,
                        String[] subnetInt, String[] subnetStr, String[] members) {
        String family = ipType == RuleIPTypeEnum.IP6 ? "ipv6" : "ip";
        String undo = status == StatusTypeEnum.DELETE ? " undo" : "";
        StringBuilder sb = new StringBuilder("object-group ").append(family).append(" address ").append(name).append('\n');
        if (has(members)) {
            for (String m : members) {
                sb.append(undo).append(" network group-object ").append(m).append('\n');
            }
        }
        if (has(single)) {
            for (String ip : single) {
                if (ip.contains("/") || ip.contains("-")) {
                    // a subnet or range listed among the single IPs is written by its own branch
                    continue;
                }
                sb.append(undo).append(" network host address ").append(ip).append('\n');
            }
        }
        if (has(rang)) {
            for (String r : rang) {
                String[] se = r.split("-");
                sb.append(undo).append(" network range ").append(se[0].trim()).append(' ').append(se[se.length - 1].trim()).append('\n');
            }
        }
        if (has(subnetInt)) {
            for (String s : subnetInt) {
                String[] ipLen = s.split("/");
                String mask = ipType == RuleIPTypeEnum.IP6 ? ipLen[1] : prefixToMask(Integer.parseInt(ipLen[1].trim()));
                sb.append(undo).append(" network subnet ").append(ipLen[0]).append(' ').append(mask).append('\n');
            }
        }
        if (has(subnetStr)) {
            for (String s : subnetStr) {
                sb.append(undo).append(" network subnet ").append(s.replace('/', ' ')).append('\n');
            }
        }
        return sb.append("quit\n").toString();
    }

    @Override
    public String generateIpAddressObjectCommandLine(StatusTypeEnum statusTypeEnum, RuleIPTypeEnum ipTypeEnum, String name,
            String id, String[] singleIpArray, String[] rangIpArray, String[] subnetIntIpArray, String[] subnetStrIpArray,
            String[] interfaceArray, String[] hosts, String[] objectNameRefArray, String description, String attachStr,
            String delStr, Map<String, Object> paramMap, Map<String, Object> extendMap) {
        return body(statusTypeEnum, ipTypeEnum, name, singleIpArray, rangIpArray, subnetIntIpArray, subnetStrIpArray, null);
    }

    @Override
    public String generateIpAddressObjectGroupCommandLine(StatusTypeEnum statusTypeEnum, RuleIPTypeEnum ipTypeEnum,
            String name, String id, String[] singleIpArray, String[] rangIpArray, String[] subnetIntIpArray,
            String[] subnetStrIpArray, String[] interfaceArray, String[] hosts, String[] objectNameRefArray,
            String[] objectGroupNameRefArray, String description, String attachStr, String delStr,
            Map<String, Object> paramMap, Map<String, Object> extendMap) {
        return body(statusTypeEnum, ipTypeEnum, name, singleIpArray, rangIpArray, subnetIntIpArray, subnetStrIpArray,
                objectNameRefArray);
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
        StringBuilder sb = new StringBuilder("security-policy ip\n rule");
        if (!isBlank(id)) {
            sb.append(' ').append(id);
        }
        sb.append(" name ").append(name).append('\n');
        sb.append("  action ").append("deny".equals(action) || isBlank(action) ? "drop" : "pass").append('\n');
        if (srcZone != null) {
            sb.append("  source-zone ").append(srcZone.getName()).append('\n');
        }
        if (dstZone != null) {
            sb.append("  destination-zone ").append(dstZone.getName()).append('\n');
        }
        refs(sb, "  source-ip ", srcRefIpAddressObject);
        refs(sb, "  source-ip ", srcRefIpAddressObjectGroup);
        refs(sb, "  destination-ip ", dstRefIpAddressObject);
        refs(sb, "  destination-ip ", dstRefIpAddressObjectGroup);
        sb.append(" quit\n");
        if (moveSeatEnum == MoveSeatEnum.BEFORE && !isBlank(swapRuleNameId)) {
            sb.append(" move rule name ").append(name).append(" before name ").append(swapRuleNameId).append('\n');
        } else if (moveSeatEnum == MoveSeatEnum.AFTER && !isBlank(swapRuleNameId)) {
            sb.append(" move rule name ").append(name).append(" after name ").append(swapRuleNameId).append('\n');
        }
        return sb.append("quit\n").toString();
    }

    @Override
    public String generatePostCommandline(Map<String, Object> paramMap, Map<String, Object> extendMap) {
        return "return\n";
    }
}
