/*
 * Declares the read side of push tasks: a paged task list filtered by SearchDTO, one task by id,
 * and, for one task, its networks, a paged policy list and the RT entries of one virtual network.
 */
package com.valnevo.totems.vmsdn.juniper.service;

import com.valnevo.totems.vmsdn.juniper.dto.SearchDTO;
import com.valnevo.totems.vmsdn.juniper.vo.NetworkVO;
import com.valnevo.totems.vmsdn.juniper.vo.RtInfoVO;
import com.valnevo.totems.vmsdn.juniper.vo.SdnPushTaskVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface PushService {
    PageInfo getList(SearchDTO searchDTO);

    SdnPushTaskVO selectPushTaskById(Integer id);

    List<NetworkVO> getNetworkList(Integer taskId);

    PageInfo getPushPolicyList(SearchDTO searchDTO);

    List<RtInfoVO> getPushRTList(Integer taskId, String vnId);
}
