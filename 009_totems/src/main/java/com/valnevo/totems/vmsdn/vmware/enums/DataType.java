/*
 * Kinds of REST data, each with its own path segment and the ordered parent kinds that come before
 * it, so RULE lists DOMAIN then POLICY. Kinds declared without parents get an empty varargs array,
 * not null.
 */
package com.valnevo.totems.vmsdn.vmware.enums;

public enum DataType {
    DOMAIN("domains"),
    POLICY("security-policies", DOMAIN),
    RULE("rules", DOMAIN, POLICY),
    SERVICE("services"),
    VMACHINE(""),
    VIFS(""),
    GROUP("groups", DOMAIN),
    VMOFGROUP("members/virtual-machines", DOMAIN, GROUP),
    IPOFGROUP("members/ip-addresses",DOMAIN,GROUP);

    ;
    String pathName;
    DataType[] prePathList;

    public String getSelfPath() {
        return pathName;
    }

    public DataType[] getPrePathList() {
        return prePathList;
    }

    DataType(String pathName, DataType ... prePathList) {
        this.pathName = pathName;
        this.prePathList = prePathList;
    }
}
