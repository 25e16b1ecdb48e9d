/*
 * Holds shared constants for compliance checks: wildcard words, whole-range strings for IPv4
 * addresses, ports and protocols, and a case-insensitive pattern that finds "/0".
 */
package com.valnevo.totems.common.constant;

import java.util.regex.Pattern;

public class ComplianceConstants {
    public static final String ANY_OBJ = "any";
    public static final String ALL_OBJ = "all";
    public static final int BEFORE_100 = 100;
    public static final String GLO_RULE="全局规则";
    public static final Pattern PATTERN = Pattern.compile("/0", Pattern.CASE_INSENSITIVE);
    public static final String IP4_ANY = "0.0.0.0-255.255.255.255";
    public static final String PORT_ANY = "0-65535";
    public static final String PROTOCOL_ANY = "0-255";
}
