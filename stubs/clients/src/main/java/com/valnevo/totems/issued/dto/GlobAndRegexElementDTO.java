// Stand-in for the push library (com.valnevo.totems.issued): a glob and the regex made from it.
package com.valnevo.totems.issued.dto;

import lombok.Data;

@Data
public class GlobAndRegexElementDTO {
    private String glob;
    private String regex;
}
