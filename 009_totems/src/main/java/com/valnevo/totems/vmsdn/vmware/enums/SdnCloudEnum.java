/*
 * Cloud environments, each with a numeric code and a label that toString returns. The static block
 * copies every code into scopeList in declaration order, which gives [1, 2, 3].
 */
package com.valnevo.totems.vmsdn.vmware.enums;

import java.util.ArrayList;
import java.util.List;

public enum SdnCloudEnum {
    DEV(1,"开发云"),
    TEST(2, "测试云"),
    PROD(3, "生产云");

    public int code;
    public String desc;
    public static List<Integer> scopeList = new ArrayList<>();

    SdnCloudEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }

    static {
        for (SdnCloudEnum sdnCloudEnum : SdnCloudEnum.values()) {
            scopeList.add(sdnCloudEnum.code);
        }
    }
}
