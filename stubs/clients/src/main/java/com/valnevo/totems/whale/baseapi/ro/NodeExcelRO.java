// Stand-in for the whale engine client library reply shape NodeExcelRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class NodeExcelRO {
    private String deviceName;
    private String ip;
    private String vendorName;
    private String typeStr;
    private String branchName;
    private String changeType;
    private String changeTime;
    private String originStr;
}
