/*
 * Defines two shared public string constants used by compliance code.
 */
package com.valnevo.totems.legal.common.constants;

public class ComplianceConstants {

    public static final String PLACEHOLDER = "PLACEHOLDER";

    public static final String HIGH_CUSTOM_REGEX_MARK = "criteria-high-custom-regex";
}
