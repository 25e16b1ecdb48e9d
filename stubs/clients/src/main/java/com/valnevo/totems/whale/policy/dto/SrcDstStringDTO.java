// Stand-in for the whale engine client library request body SrcDstStringDTO.
package com.valnevo.totems.whale.policy.dto;

import java.util.List;
import java.util.Map;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SrcDstStringDTO {
    private String start;
    private String end;
}
