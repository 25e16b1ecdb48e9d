/*
 * Lists policies page by page from PageDTO, and their rules from a SearchDTO filter, both as
 * PageInfo.
 */
package com.valnevo.totems.vmsdn.juniper.service;

import com.valnevo.totems.vmsdn.juniper.dto.PageDTO;
import com.valnevo.totems.vmsdn.juniper.dto.SearchDTO;
import com.github.pagehelper.PageInfo;

public interface SdnPolicyService {
    PageInfo getList(PageDTO pageDTO);

    PageInfo getRuleList(SearchDTO searchDTO);
}
