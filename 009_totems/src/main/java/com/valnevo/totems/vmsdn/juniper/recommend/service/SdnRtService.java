/*
 * Declares two RT operations: one takes a path-info task and returns an int, the other takes an
 * RtDTO and returns an RtDTO.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service;

import com.valnevo.totems.vmsdn.juniper.recommend.dto.PathInfoTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RtDTO;


/**
 * 按路径推荐RT
 */
public interface SdnRtService {

    int addRecommendRtByPathInfo(PathInfoTaskDTO task);

    RtDTO convertRtDTOImAndEXValueToList(RtDTO rtDTO);
}
