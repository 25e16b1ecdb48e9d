// Stand-in for the command-line generator library (com.valnevo.totems.command.line): where a new policy goes.
package com.valnevo.totems.command.line.enums;

/** Position of a new policy in the rule list: first, last, before or after a given rule. */
public enum MoveSeatEnum {
    FIRST, LAST, BEFORE, AFTER
}
