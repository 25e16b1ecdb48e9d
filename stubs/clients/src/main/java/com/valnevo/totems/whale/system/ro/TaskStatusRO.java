// Stand-in for the whale engine client library reply shape TaskStatusRO.
package com.valnevo.totems.whale.system.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class TaskStatusRO {
    private Boolean success;
    private String message;
    private List<TaskStatusDataRO> data;
}
