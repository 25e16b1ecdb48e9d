// Stand-in for the whale engine client library request body AccessQueryIdsDTO.
package com.valnevo.totems.whale.policy.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class AccessQueryIdsDTO {
    private List<String> ids;
}
