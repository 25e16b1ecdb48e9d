// Stand-in for the command-line generator library (com.valnevo.totems.command.line): the Huawei USG
// generator. USG address sets number their entries ("address 0 8.8.8.8 mask 32"); the callers hand
// every entry as "index address" in the single-IP list, and an entry to delete as its index alone.
package com.valnevo.totems.command.line.generic;

import java.util.Map;

import com.valnevo.totems.command.line.enums.RuleIPTypeEnum;
import com.valnevo.totems.command.line.enums.StatusTypeEnum;

/**
 * "ip address-set NAME type object / address N A mask M / undo address N / quit"; policies as the
 * Comware-style generator writes them.
 */
public class UsgStyleGenerator extends H3cStyleGenerator {

    @Override
    public String generatePreCommandline(Boolean isVsys, String vsysName, Map<String, Object> paramMap,
                                         Map<String, Object> extendMap) {
        StringBuilder sb = new StringBuilder("system-view\n");
        if (Boolean.TRUE.equals(isVsys) && !isBlank(vsysName)) {
            sb.append("switch vsys ").append(vsysName).append('\n');
        }
        return sb.toString();
    }

    private String addressSet(StatusTypeEnum status, RuleIPTypeEnum ipType, String name, String[] entries, String[] members) {
        String family = ipType == RuleIPTypeEnum.IP6 ? "ipv6 " : "ip ";
        StringBuilder sb = new StringBuilder(family).append("address-set ").append(name)
                .append(members != null && members.length > 0 ? " type group\n" : " type object\n");
        if (has(members)) {
            for (String m : members) {
                sb.append(status == StatusTypeEnum.DELETE ? " undo" : "").append(" address address-set ").append(m).append('\n');
            }
        }
        if (has(entries)) {
            int next = 0;
            for (String raw : entries) {
                String entry = raw.trim();
                if (entry.isEmpty()) {
                    continue;
                }
                String index;
                String address;
                if (entry.matches("\\d+")) {
                    // an index alone: the entry to remove
                    sb.append(" undo address ").append(entry).append('\n');
                    continue;
                } else if (entry.matches("\\d+\\s+\\S.*")) {
                    index = entry.substring(0, entry.indexOf(' '));
                    address = entry.substring(entry.indexOf(' ') + 1).trim();
                } else {
                    index = String.valueOf(next);
                    address = entry;
                }
                next = Integer.parseInt(index) + 1;
                String undo = status == StatusTypeEnum.DELETE ? " undo" : "";
                if (address.contains("-")) {
                    String[] se = address.split("-");
                    sb.append(undo).append(" address ").append(index).append(" range ").append(se[0].trim()).append(' ')
                            .append(se[se.length - 1].trim()).append('\n');
                } else if (address.contains("/")) {
                    String[] ipLen = address.split("/");
                    sb.append(undo).append(" address ").append(index).append(' ').append(ipLen[0]).append(" mask ")
                            .append(ipLen[1]).append('\n');
                } else {
                    sb.append(undo).append(" address ").append(index).append(' ').append(address).append(" mask ")
                            .append(ipType == RuleIPTypeEnum.IP6 ? "128" : "32").append('\n');
                }
            }
        }
        return sb.append("quit\n").toString();
    }

    @Override
    public String generateIpAddressObjectCommandLine(StatusTypeEnum statusTypeEnum, RuleIPTypeEnum ipTypeEnum, String name,
            String id, String[] singleIpArray, String[] rangIpArray, String[] subnetIntIpArray, String[] subnetStrIpArray,
            String[] interfaceArray, String[] hosts, String[] objectNameRefArray, String description, String attachStr,
            String delStr, Map<String, Object> paramMap, Map<String, Object> extendMap) {
        return addressSet(statusTypeEnum, ipTypeEnum, name, singleIpArray, null);
    }

    @Override
    public String generateIpAddressObjectGroupCommandLine(StatusTypeEnum statusTypeEnum, RuleIPTypeEnum ipTypeEnum,
            String name, String id, String[] singleIpArray, String[] rangIpArray, String[] subnetIntIpArray,
            String[] subnetStrIpArray, String[] interfaceArray, String[] hosts, String[] objectNameRefArray,
            String[] objectGroupNameRefArray, String description, String attachStr, String delStr,
            Map<String, Object> paramMap, Map<String, Object> extendMap) {
        return addressSet(statusTypeEnum, ipTypeEnum, name, singleIpArray, objectNameRefArray);
    }
}
