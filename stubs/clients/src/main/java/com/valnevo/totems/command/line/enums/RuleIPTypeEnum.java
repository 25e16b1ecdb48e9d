// Stand-in for the command-line generator library (com.valnevo.totems.command.line): address family of an object.
package com.valnevo.totems.command.line.enums;

/** IPv4 or IPv6 object. */
public enum RuleIPTypeEnum {
    IP4, IP6
}
