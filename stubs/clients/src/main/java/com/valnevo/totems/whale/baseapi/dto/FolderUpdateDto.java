// Stand-in for the whale engine client library request body FolderUpdateDto.
package com.valnevo.totems.whale.baseapi.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class FolderUpdateDto {
    private String id;
    private String name;
    private String description;
    private Integer version;
    private String[] includeSubnetUuids;
}
