/*
 * Contract for branch queries: a user's info by id, a String derived from a branch value, and the
 * branches at a level.
 */
package com.valnevo.totems.branch.service;

import com.valnevo.totems.branch.dto.Branch;
import com.valnevo.totems.branch.dto.UserInfoDTO;

import java.util.List;

public interface RemoteBranchService {
    UserInfoDTO findOne(String userId);
    String likeBranch(String branch);
    List<Branch> getBranchListByLevel(String level);
}
