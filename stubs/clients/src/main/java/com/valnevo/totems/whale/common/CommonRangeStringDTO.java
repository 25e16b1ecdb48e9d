// Stand-in for the whale engine client library request body CommonRangeStringDTO.
package com.valnevo.totems.whale.common;

import java.util.List;
import java.util.Map;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CommonRangeStringDTO {
    private String start;
    private String end;
}
