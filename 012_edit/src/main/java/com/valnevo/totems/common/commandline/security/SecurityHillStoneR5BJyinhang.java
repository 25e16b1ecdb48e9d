/*
 * Builds one security rule's command text from a CommandlineDTO. generatePreCommandline writes the
 * optional virtual-system entry and "configure". createMergeCommandLine writes the rule block,
 * either whole or with only a merged property's lines, then an optional move line. address and
 * service turn comma-separated addresses and the service list into lines.
 */
package com.valnevo.totems.common.commandline.security;

import com.valnevo.totems.common.dto.commandline.CommandlineDTO;
import com.valnevo.totems.common.dto.commandline.ServiceDTO;
import com.valnevo.totems.common.enums.ActionEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * Security-policy command lines of HillStone StoneOS R5.
 */
public class SecurityHillStoneR5BJyinhang {

    public String generatePreCommandline(CommandlineDTO dto) {
        StringBuilder sb = new StringBuilder();
        // The vsys entry is written only when the flag is set and the name is not blank; otherwise
        // the text starts with configure.
        if (dto.isVsys() && StringUtils.isNotBlank(dto.getVsysName())) {
            sb.append("enter-vsys ").append(dto.getVsysName()).append("\n");
        }
        return sb.append("configure\n").toString();
    }

    /**
     * The policy's rule; with a merge property ("src", "dst" or "service") only that property's lines are written
     * into the rule.
     */
    public String createMergeCommandLine(CommandlineDTO dto, String mergeProperty) {
        StringBuilder sb = new StringBuilder();
        sb.append("rule name \"").append(dto.getName()).append("\"\n");
        // Only a whole rule gets action and zones; a null action defaults to permit.
        if (mergeProperty == null) {
            sb.append("action ").append((dto.getAction() == null ? ActionEnum.PERMIT : dto.getAction()).getKey()).append("\n");
            sb.append("src-zone any\ndst-zone any\n");
        }
        // A merge property other than the three known ones leaves just the name and exit lines;
        // with "dst" the block is name, dst lines, exit.
        if (mergeProperty == null || "src".equals(mergeProperty)) {
            sb.append(address("src", dto.getSrcIp()));
        }
        if (mergeProperty == null || "dst".equals(mergeProperty)) {
            sb.append(address("dst", dto.getDstIp()));
        }
        if (mergeProperty == null || "service".equals(mergeProperty)) {
            sb.append(service(dto));
        }
        if (mergeProperty == null && StringUtils.isNotBlank(dto.getDescription())) {
            sb.append("description \"").append(dto.getDescription()).append("\"\n");
        }
        sb.append("exit\n");
        // The move line comes after exit, outside the rule block; a blank target id leaves
        // "before" or "after" with no rule named.
        if (dto.getMoveSeatEnum() != null) {
            String to = StringUtils.isBlank(dto.getSwapRuleNameId()) ? "" : " " + dto.getSwapRuleNameId();
            switch (dto.getMoveSeatEnum()) {
                case FIRST: sb.append("rule move \"").append(dto.getName()).append("\" top\n"); break;
                case LAST: sb.append("rule move \"").append(dto.getName()).append("\" bottom\n"); break;
                case BEFORE: sb.append("rule move \"").append(dto.getName()).append("\" before").append(to).append("\n"); break;
                // Covers AFTER and any other position not matched above.
                default: sb.append("rule move \"").append(dto.getName()).append("\" after").append(to).append("\n");
            }
        }
        return sb.toString();
    }

    /** A single address as host, a CIDR as it is, "a-b" as a range; none is any. */
    private String address(String side, String ips) {
        if (StringUtils.isBlank(ips)) {
            return side + "-addr any\n";
        }
        StringBuilder sb = new StringBuilder();
        for (String ip : ips.split(",")) {
            ip = ip.trim();
            if (ip.contains("-")) {
                sb.append(side).append("-range ").append(ip.replace("-", " ")).append("\n");
            } else {
                sb.append(side).append("-ip ").append(ip.contains("/") ? ip : ip + "/32").append("\n");
            }
        }
        return sb.toString();
    }

    /** Protocol 6 is tcp, 17 udp, 1 icmp; none, or protocol "0", is any. */
    private String service(CommandlineDTO dto) {
        if (dto.getServiceList() == null || dto.getServiceList().isEmpty()) {
            return "service any\n";
        }
        StringBuilder sb = new StringBuilder();
        for (ServiceDTO service : dto.getServiceList()) {
            String protocol = service.getProtocol();
            // Any single entry with no protocol or "0" discards lines already built and makes the
            // whole list "service any".
            if (protocol == null || "0".equals(protocol)) {
                return "service any\n";
            }
            // Protocol numbers other than 6, 17 and 1 are written as they stand.
            String name = "6".equals(protocol) ? "tcp" : "17".equals(protocol) ? "udp" : "1".equals(protocol) ? "icmp" : protocol;
            sb.append("service ").append(name);
            // The port is left out for icmp, a blank port and "any"; "8000-8080" becomes "dst-port
            // 8000 8080".
            if (!"icmp".equals(name) && StringUtils.isNotBlank(service.getDstPorts()) && !"any".equalsIgnoreCase(service.getDstPorts())) {
                sb.append(" dst-port ").append(service.getDstPorts().replace("-", " "));
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}
