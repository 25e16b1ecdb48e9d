// Stand-in for the whale engine client library reply shape ZoneRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class ZoneRO {
    private Boolean success;
    private String message;
    private List<ZoneDataRO> data;
}
