// Stand-in for the whale engine client library reply shape TaskStatusDataRO.
package com.valnevo.totems.whale.system.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class TaskStatusDataRO {
    private String taskId;
    private String status;
}
