// Stand-in for the whale engine client library reply shape NextHopRO.
package com.valnevo.totems.whale.policybasic.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class NextHopRO {
    private String ip;
    private String interfaceName;
}
