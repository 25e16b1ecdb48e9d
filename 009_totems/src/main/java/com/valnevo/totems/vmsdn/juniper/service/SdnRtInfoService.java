/*
 * Returns open RT entries for a source virtual network within one task.
 */
package com.valnevo.totems.vmsdn.juniper.service;

import com.valnevo.totems.vmsdn.juniper.vo.RtInfoVO;

import java.util.List;

public interface SdnRtInfoService {
    List<RtInfoVO> getOpenRTList(String srcVnId, Integer taskId);
}
