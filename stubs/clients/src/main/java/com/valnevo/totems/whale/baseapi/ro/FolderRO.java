// Stand-in for the whale engine client library reply shape FolderRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class FolderRO {
    private String id;
    private String name;
    private String description;
    private Integer version;
}
