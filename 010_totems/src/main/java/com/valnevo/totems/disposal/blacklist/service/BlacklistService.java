/*
 * Declares the blacklist operations: create and dispatch a task, page through tasks, list one
 * task's per-device detail rows, and delete tasks by uuid.
 */
package com.valnevo.totems.disposal.blacklist.service;

import com.valnevo.totems.disposal.blacklist.entity.BlacklistTaskEntity;
import com.valnevo.totems.disposal.blacklist.vo.BlacklistTaskVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface BlacklistService {
    BlacklistTaskEntity allBlacklist(BlacklistTaskEntity blacklistTaskEntity);

    PageInfo<BlacklistTaskVO> searchBlacklist(BlacklistTaskEntity entity);

    List<BlacklistTaskVO> searchBlacklistDetail(String taskUuid);

    void deleteBlacklist(List<String> uuidList);
}
