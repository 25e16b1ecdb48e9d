// Stand-in for the whale engine client library reply shape AccessQueryAllRO.
package com.valnevo.totems.whale.policy.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class AccessQueryAllRO {
    private Boolean success;
    private String message;
    private Integer total;
    private List<AccessQueryAllDataRO> data;
}
