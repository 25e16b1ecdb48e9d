package com.valnevo.totems.vmsdn.juniper.dto;

import lombok.Data;

/**
 * Paging of a list: page number from 1 and page size.
 */
@Data
public class PageDTO {

    private Integer currentPage;

    private Integer pageSize;
}
