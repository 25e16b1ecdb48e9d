/*
 * Queries path information: a paged list from SearchDTO, one path by id, per-task statistics as a
 * raw Map, and policy advice for one virtual network in a task.
 */
package com.valnevo.totems.vmsdn.juniper.service;

import com.valnevo.totems.vmsdn.juniper.dto.SearchDTO;
import com.valnevo.totems.vmsdn.juniper.vo.NetworkPathInfoVO;
import com.valnevo.totems.vmsdn.juniper.vo.PathPolicyVO;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

public interface SdnPathInfoService {
    PageInfo getList(SearchDTO searchDTO);

    NetworkPathInfoVO getPathInfoById(Integer pathId);

    Map getPathStatic(Integer taskId);

    List<PathPolicyVO> getPolicyAdvice(String vnId, Integer taskId);
}
