/*
 * Maps IP protocol numbers to their names in both directions, using two lookup maps built from the
 * four constants when the enum class is initialized.
 */
package com.valnevo.totems.policy.enums;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public enum ProtocolEnum {
    ANY(0, "ANY"),
    ICMP(1, "ICMP"),
    TCP(6, "TCP"),
    UDP(17, "UDP")
    ;

    private int code;
    private String desc;

    /**
     * 构造类型
     *
     */
    ProtocolEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private static final Map<Integer, String> map = new HashMap();
    private static final Map<String, Integer> m = new HashMap();

    static {

        for (ProtocolEnum p : ProtocolEnum.values()) {
            map.put(p.getCode(),p.getDesc());
        }
        for (ProtocolEnum p : ProtocolEnum.values()) {
            m.put(p.getDesc(),p.getCode());
        }
    }

    /**
     * Exact, case-sensitive match on the name: "TCP" gives 6, while "tcp" or any unlisted name
     * gives null.
     */
    public static Integer getCodeByDesc(String desc) {
        return m.get(desc);
    }
    /**
     * Unlisted protocols fall back to the number as text, e.g. 47 finds no name and returns "47";
     * protocol must be non-null, since the fallback calls toString on it.
     */
    public static String getProtocolDesc(Integer protocol) {

        String desc = map.get(protocol);
        if(StringUtils.isBlank(desc)){

            return protocol.toString();
        }
        return desc;
    }

}
