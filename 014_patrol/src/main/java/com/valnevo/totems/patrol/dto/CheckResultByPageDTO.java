/*
 * Query input: a check-status filter with a page number and page size.
 */
package com.valnevo.totems.patrol.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class CheckResultByPageDTO {
    private Integer checkStatus;
    private Integer currentPage;
    private Integer pageSize;
}
