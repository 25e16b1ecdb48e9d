// Stand-in for the whale engine client library request body AccessQueryDTO.
package com.valnevo.totems.whale.policy.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class AccessQueryDTO {
    private String ipType;
    private ItemDTO srcItem;
    private ItemDTO dstItem;
    private FilterDTO filter;
    private Integer page;
    private Integer size;
}
