/*
 * Pages through virtual networks, taking page number and size from PageDTO.
 */
package com.valnevo.totems.vmsdn.juniper.service;

import com.valnevo.totems.vmsdn.juniper.dto.PageDTO;
import com.github.pagehelper.PageInfo;

public interface SdnNetworkService {
    PageInfo getList(PageDTO pageDTO);
}
