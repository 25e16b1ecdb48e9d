// Stand-in for the whale engine client library reply shape NetWorkGroupObjectRO.
package com.valnevo.totems.whale.baseapi.ro;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class NetWorkGroupObjectRO extends ObjectItemRO {
    private String deviceIp;
    private String deviceType;
    private String vendor;
}
