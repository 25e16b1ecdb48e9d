// Stand-in for the whale engine's iptables plugin: parses iptables-save text into chains and rules.
package com.valnevo.totems.whale.plugin.unix;

import com.valnevo.totems.whale.plugin.unix.entity.FilterInfoEntity;
import com.valnevo.totems.whale.plugin.unix.entity.IptablesEntity;
import com.valnevo.totems.whale.plugin.unix.entity.IptablesFilterEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IptablesPlugin {

    private static final String ANY_ADDRESS = "0.0.0.0/0";
    private static final String ANY = "*";

    /**
     * Parses iptables-save output. Only the rules of the given table are read (null: "filter"); each
     * chain (":NAME POLICY" or first "-A NAME") becomes one IptablesFilterEntity holding its "-A"
     * rules in order. Lines outside any table header count as the filter table.
     */
    public IptablesEntity getIptablesFilters(String text, String tableName) {
        String table = tableName == null ? "filter" : tableName;
        Map<String, IptablesFilterEntity> chains = new LinkedHashMap<>();
        String currentTable = "filter";
        if (text != null) {
            for (String raw : text.split("\\r?\\n")) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#") || "COMMIT".equals(line)) {
                    continue;
                }
                if (line.startsWith("*")) {
                    currentTable = line.substring(1).trim();
                    continue;
                }
                if (!currentTable.equals(table)) {
                    continue;
                }
                if (line.startsWith(":")) {
                    String name = line.substring(1).split("\\s+")[0];
                    chain(chains, name);
                } else if (line.startsWith("-A ") || line.startsWith("-I ")) {
                    List<String> tokens = tokenize(line);
                    if (tokens.size() < 2) {
                        continue;
                    }
                    IptablesFilterEntity chain = chain(chains, tokens.get(1));
                    chain.getFilterInfoEntities().add(parseRule(tokens, line, chain.getFilterInfoEntities().size() + 1));
                }
            }
        }
        IptablesEntity entity = new IptablesEntity();
        entity.setIptablesFilterEntities(new ArrayList<>(chains.values()));
        return entity;
    }

    private static IptablesFilterEntity chain(Map<String, IptablesFilterEntity> chains, String name) {
        return chains.computeIfAbsent(name, n -> {
            IptablesFilterEntity chain = new IptablesFilterEntity();
            chain.setFilterName(n);
            chain.setFilterInfoEntities(new ArrayList<>());
            return chain;
        });
    }

    private static FilterInfoEntity parseRule(List<String> t, String line, int index) {
        FilterInfoEntity rule = new FilterInfoEntity();
        rule.setRuleName(t.get(1) + "-" + index);
        rule.setProtocol("all");
        rule.setSrcIp(ANY_ADDRESS);
        rule.setDstIp(ANY_ADDRESS);
        rule.setSrcPort(ANY);
        rule.setDstPort(ANY);
        rule.setInInterfaceName(ANY);
        rule.setEnable("true");
        rule.setOriginalInfo(line);
        boolean negate = false;
        for (int i = 2; i < t.size(); i++) {
            String opt = t.get(i);
            String val = i + 1 < t.size() ? t.get(i + 1) : null;
            String prefix = negate ? "!" : "";
            switch (opt) {
                case "!":
                    negate = true;
                    continue;
                case "-p":
                case "--protocol":
                    rule.setProtocol(prefix + val);
                    i++;
                    break;
                case "-s":
                case "--source":
                case "--src-range":
                    rule.setSrcIp(prefix + val);
                    i++;
                    break;
                case "-d":
                case "--destination":
                case "--dst-range":
                    rule.setDstIp(prefix + val);
                    i++;
                    break;
                case "--sport":
                case "--source-port":
                case "--sports":
                    rule.setSrcPort(prefix + ports(val));
                    i++;
                    break;
                case "--dport":
                case "--destination-port":
                case "--dports":
                    rule.setDstPort(prefix + ports(val));
                    i++;
                    break;
                case "-i":
                case "--in-interface":
                    rule.setInInterfaceName(prefix + val);
                    i++;
                    break;
                case "-j":
                case "--jump":
                case "-g":
                    rule.setAction(val);
                    i++;
                    break;
                case "--comment":
                    rule.setRemarks(val);
                    i++;
                    break;
                default:
                    break;
            }
            negate = false;
        }
        return rule;
    }

    /** iptables writes port ranges as a:b; callers read a-b. */
    private static String ports(String val) {
        return val == null ? ANY : val.replace(':', '-');
    }

    /** Splits on blanks, keeping double-quoted parts (comments) together without the quotes. */
    private static List<String> tokenize(String line) {
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (cur.length() > 0) {
                    tokens.add(cur.toString());
                    cur.setLength(0);
                }
            } else {
                cur.append(c);
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }
}
