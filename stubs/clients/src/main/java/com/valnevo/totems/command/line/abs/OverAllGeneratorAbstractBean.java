// Stand-in for the command-line generator library (com.valnevo.totems.command.line): the base of the
// per-model security generators (made by reflection from DeviceModelNumberEnumExtended.getSecurityClass()).
package com.valnevo.totems.command.line.abs;

import java.util.Map;

import com.valnevo.totems.command.line.dto.InterfaceParamDTO;
import com.valnevo.totems.command.line.dto.ZoneParamDTO;
import com.valnevo.totems.command.line.enums.MoveSeatEnum;
import com.valnevo.totems.command.line.enums.RuleIPTypeEnum;
import com.valnevo.totems.command.line.enums.StatusTypeEnum;

/**
 * Generates the command text of a device family: the opening lines, address objects, address
 * groups, security policies and the closing lines. Only the parameters the callers fill are used;
 * the others (kept for the call form) may be null. Every method returns "" for nothing to say.
 */
public abstract class OverAllGeneratorAbstractBean {

    public abstract String generatePreCommandline(Boolean isVsys, String vsysName,
                                                  Map<String, Object> paramMap, Map<String, Object> extendMap);

    public abstract String generateIpAddressObjectCommandLine(StatusTypeEnum statusTypeEnum, RuleIPTypeEnum ipTypeEnum,
            String name, String id, String[] singleIpArray, String[] rangIpArray, String[] subnetIntIpArray,
            String[] subnetStrIpArray, String[] interfaceArray, String[] hosts, String[] objectNameRefArray,
            String description, String attachStr, String delStr,
            Map<String, Object> paramMap, Map<String, Object> extendMap);

    public abstract String generateIpAddressObjectGroupCommandLine(StatusTypeEnum statusTypeEnum, RuleIPTypeEnum ipTypeEnum,
            String name, String id, String[] singleIpArray, String[] rangIpArray, String[] subnetIntIpArray,
            String[] subnetStrIpArray, String[] interfaceArray, String[] hosts, String[] objectNameRefArray,
            String[] objectGroupNameRefArray, String description, String attachStr, String delStr,
            Map<String, Object> paramMap, Map<String, Object> extendMap);

    public abstract String generateSecurityPolicyCommandLine(StatusTypeEnum statusTypeEnum, String groupName,
            String name, String id, String action, String description, String logFlag, String ageingTime,
            String refVirusLibrary, MoveSeatEnum moveSeatEnum, String swapRuleNameId, String[] srcIp, String[] dstIp,
            String[] serviceArray, String startTime, String endTime, ZoneParamDTO srcZone, ZoneParamDTO dstZone,
            InterfaceParamDTO inInterface, InterfaceParamDTO outInterface, String[] srcRefIpAddressObject,
            String[] srcRefIpAddressObjectGroup, String[] dstRefIpAddressObject, String[] dstRefIpAddressObjectGroup,
            String[] refServiceObject, String[] refServiceObjectGroup, String[] refTimeObject,
            Map<String, Object> paramMap, Map<String, Object> extendMap);

    public abstract String generatePostCommandline(Map<String, Object> paramMap, Map<String, Object> extendMap);

    protected static boolean has(String[] array) {
        return array != null && array.length > 0;
    }

    /** One line "head name" for each of the names. */
    protected static void refs(StringBuilder sb, String head, String[] names) {
        if (has(names)) {
            for (String n : names) {
                sb.append(head).append(n).append('\n');
            }
        }
    }

    protected static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** "24" -> "255.255.255.0" (IPv4 prefix lengths). */
    protected static String prefixToMask(int prefix) {
        long bits = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
        return ((bits >> 24) & 255) + "." + ((bits >> 16) & 255) + "." + ((bits >> 8) & 255) + "." + (bits & 255);
    }
}
