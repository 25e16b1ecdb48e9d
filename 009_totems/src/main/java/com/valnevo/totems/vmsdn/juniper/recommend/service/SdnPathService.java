/*
 * Finds the paths for a ticket's rules, returning one task per path, the type the recommend and
 * check services take.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service;

import com.valnevo.totems.vmsdn.juniper.recommend.dto.PathInfoTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendTaskDTO;

import java.util.List;

/**
 * 按工单规则查找路径
 */
public interface SdnPathService {

    List<PathInfoTaskDTO> findPath(RecommendTaskDTO task);
}
