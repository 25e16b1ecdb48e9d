// Stand-in for the command-line generator library (com.valnevo.totems.command.line): what a generated command does.
package com.valnevo.totems.command.line.enums;

/** Whether a command line adds, modifies or deletes the object. */
public enum StatusTypeEnum {
    ADD, MODIFY, DELETE
}
