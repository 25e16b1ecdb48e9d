package com.valnevo.totems.disposal.common.utils;

import java.util.regex.Pattern;

/**
 * Patterns read from a device's command echo after a push: the policy name (group "name"), the
 * id the device gave it (group "id") and the security-zone line, per device family.
 */
public final class DisposalEchoCmd {

    /** Topsec: "firewall policy add name xxx ..." echoes "id 12". */
    public static final Pattern RULE_NAME_MATCHING_TOP = Pattern.compile("name\\s+(?<name>\\S+)");
    public static final Pattern RULE_NAME_OWNER_TOP = Pattern.compile("\\bid\\s+(?<id>\\d+)");

    /** Huawei USG2000: "policy interzone trust untrust inbound" then "policy 5" / "description name". */
    public static final Pattern RULE_NAME_MATCHING_USG2000 = Pattern.compile("description\\s+(?<name>\\S+)");
    public static final Pattern RULE_NAME_OWNER_USG2000 = Pattern.compile("^\\s*policy\\s+(?<id>\\d+)");
    public static final Pattern RULE_ZONE_MATCHING_USG2000 = Pattern.compile("^\\s*policy\\s+interzone\\s+\\S+\\s+\\S+\\s+\\S+");

    /** H3C V5: "interzone policy ..." then "rule 3 deny" / "description name". */
    public static final Pattern RULE_NAME_MATCHING_V5 = Pattern.compile("description\\s+(?<name>\\S+)");
    public static final Pattern RULE_NAME_OWNER_V5 = Pattern.compile("^\\s*rule\\s+(?<id>\\d+)");
    public static final Pattern RULE_ZONE_MATCHING_V5 = Pattern.compile("^\\s*interzone\\s+policy\\s+\\S+\\s+\\S+");

    /** H3C V7: "rule 7 name xxx". */
    public static final Pattern RULE_NAME_MATCHING_V7 = Pattern.compile("rule\\s+\\d+\\s+name\\s+(?<name>\\S+)");
    public static final Pattern RULE_NAME_OWNER_V7 = Pattern.compile("rule\\s+(?<id>\\d+)\\s+name");

    private DisposalEchoCmd() {
    }
}
