// Stand-in for the whale engine client library reply shape NodeChangeExcelRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class NodeChangeExcelRO {
    private String objectName;
    private String objectType;
    private String changeType;
    private String[] configText;
    private String[] preConfigText;
    private String revisionTime;
}
