// Stand-in for the whale engine client library reply shape ObjectDetailRO (an object's name and content).
package com.valnevo.totems.whale.baseapi.ro;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ObjectDetailRO {
    private String name;
    private String value;
    private String type;
    private Integer number;

    public ObjectDetailRO(String name, String value, String type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }
}
