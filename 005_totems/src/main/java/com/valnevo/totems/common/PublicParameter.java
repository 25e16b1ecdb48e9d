/*
 * Lombok @Data paging parameters: page number and page size limit.
 */
package com.valnevo.totems.common;

import lombok.Data;

import java.util.*;

@Data
public class PublicParameter {
    private Integer page;
    private Integer limit;
}
