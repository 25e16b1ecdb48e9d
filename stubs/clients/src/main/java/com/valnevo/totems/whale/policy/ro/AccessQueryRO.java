// Stand-in for the whale engine client library reply shape AccessQueryRO.
package com.valnevo.totems.whale.policy.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class AccessQueryRO {
    private Boolean success;
    private String message;
    private Integer total;
    private List<AccessQueryDataRO> data;
}
