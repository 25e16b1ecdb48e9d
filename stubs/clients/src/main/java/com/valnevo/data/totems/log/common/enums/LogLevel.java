// Stand-in for the log service client's log level constants.
package com.valnevo.data.totems.log.common.enums;

public enum LogLevel {
    INFO("1"),
    WARN("2"),
    ERROR("3");

    private final String id;

    LogLevel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static LogLevel fromId(String id) {
        for (LogLevel l : values()) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }
}
