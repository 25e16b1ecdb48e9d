/*
 * Checks the RTs and the policies of one path task; each check returns an int.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service;

import com.valnevo.totems.vmsdn.juniper.recommend.dto.PathInfoTaskDTO;

/**
 * 路径的RT与策略校验
 */
public interface SdnCheckService {

    int checkRtByPathInfo(PathInfoTaskDTO task);

    int checkPolicyByPathInfo(PathInfoTaskDTO task);
}
