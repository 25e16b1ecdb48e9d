package com.valnevo.totems.common.enums;

/**
 * Protocols by name, with the protocol number the command-line generator takes.
 */
public enum ProtocolTypeEnum {

    ANY(0, "any"),
    ICMP(1, "icmp"),
    TCP(6, "tcp"),
    UDP(17, "udp"),
    ICMPV6(58, "icmpv6");

    private final int code;
    private final String type;

    ProtocolTypeEnum(int code, String type) {
        this.code = code;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    /**
     * The protocol of that name (any case), or null.
     */
    public static ProtocolTypeEnum getByType(String type) {
        for (ProtocolTypeEnum protocol : values()) {
            if (protocol.type.equalsIgnoreCase(type)) {
                return protocol;
            }
        }
        return null;
    }
}
