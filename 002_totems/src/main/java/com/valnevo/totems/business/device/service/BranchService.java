package com.valnevo.totems.business.device.service;

import com.valnevo.totems.business.device.dto.BranchDTO;
import com.valnevo.totems.business.device.dto.BranchValueDTO;
import com.valnevo.totems.business.device.entity.Role;
import com.valnevo.totems.business.device.entity.User;
import com.valnevo.totems.common.ReturnResult;

import java.util.List;

/**
 * BranchService
 */
public interface BranchService {

    /**
     * 增加分组
     * @param branchDTO
     * @param userName
     * @return
     */
    ReturnResult addBranch(BranchDTO branchDTO, String userName);

    /**
     * 更新分组
     * @param branchDTO
     * @return
     */
    ReturnResult updateBranch(BranchDTO branchDTO);

    /**
     * 删除分组
     * @param branchId
     * @return
     */
    ReturnResult deleteBranch(Integer branchId);

    /**
     * 查找分组树
     * @param userName
     * @param includeDevices 是否需要返回子节点下的设备列表
     * @return
     */
    ReturnResult findBranchTree(String userName, boolean includeDevices);

    /**
     * 查询分组项目
     * @param branchName 分组名称
     * @return
     */
    ReturnResult listBranch(String userName, String branchName, Integer pageNum, Integer pageSize);

    /**
     * Takes the branch id as an Integer, as deleteBranch does.
     */
    ReturnResult getBranch(Integer branchId);

    /**
     * Returns the DTO directly rather than a ReturnResult, so there is no status wrapper to check.
     */
    BranchDTO getBranchByLevel(String branchLevel);

    /**
     * 查询用户
     * @param id
     * @return
     */
    User getUser(String id);

    /**
     * 获取所有分组
     */
    List<BranchDTO> listBranch();

    /**
     * Lists BranchValueDTO entries, beside listBranch() which lists full BranchDTO entries.
     */
    List<BranchValueDTO> listBranchValue();

    /**
     * Wraps the Role in a ReturnResult, unlike getUser which returns the User directly.
     */
    ReturnResult<Role> getUserRole (String userName);
}
