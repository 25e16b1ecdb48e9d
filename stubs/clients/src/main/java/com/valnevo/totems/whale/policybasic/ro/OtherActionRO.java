// Stand-in for the whale engine client library reply shape OtherActionRO.
package com.valnevo.totems.whale.policybasic.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class OtherActionRO {
    private String name;
    private String value;
}
