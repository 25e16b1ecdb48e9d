// Stand-in for the whale engine client library request body FolderAddDto.
package com.valnevo.totems.whale.baseapi.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class FolderAddDto {
    private String name;
    private String description;
    private String[] includeSubnetUuids;
}
