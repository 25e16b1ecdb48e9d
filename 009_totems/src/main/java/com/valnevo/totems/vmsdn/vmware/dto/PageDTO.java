package com.valnevo.totems.vmsdn.vmware.dto;

import lombok.Data;

/**
 * Paging of a search: page number from 1 and page size.
 */
@Data
public class PageDTO {

    private Integer currentPage = 1;

    private Integer pageSize = 20;
}
