package com.valnevo.totems.business.device.dao.mysql;

import com.valnevo.totems.business.device.dto.BranchDTO;
import com.valnevo.totems.business.device.entity.Branch;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * MyBatis binds each method to the statement of the same name. selectBranchByCondition passes its
 * levels argument under the name "level", so the statement has to refer to level, not levels. The
 * other methods take a single unannotated argument, which reaches the statement as its only
 * parameter.
 */
@Repository
public interface BranchMapper {

    /**
     * 根据id删除
     * @param id id
     * @return 影响行数
     */
    int deleteByPrimaryKey(Integer id);

    /**
     * 插入
     * @param record 实体类
     * @return 影响行数
     */
    int insert(Branch record);

    /**
     * 有条件的插入
     * @param record 实体类
     * @return 影响行数
     */
    int insertSelective(Branch record);

    /**
     * 按id查询
     * @param id id
     * @return 实体类
     */
    Branch selectByPrimaryKey(Integer id);

    /**
     * 有条件更新
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKeySelective(Branch record);

    /**
     * 更新
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKey(Branch record);

    /**
     * 通过部门名称统计
     * @param branchName 部门名称
     * @return 统计计数
     */
    int countByBranchName(String branchName);

    /**
     * 通过部门节点获取最大部门
     * @param branchLevel 部门节点
     * @return 部门实体
     */
    Branch getMaxBranch(String branchLevel);

    /**
     * 通过部门节点查询所有子部门
     * @param branchLevel 部门节点
     * @return 部门列表
     */
    List<Branch> listBranchByLevel(String branchLevel);

    /**
     * 通过部门节点查询部门
     * @param branchLevel 部门节点
     * @return 部门
     */
    Branch getBranchByLevel(String branchLevel);

    /**
     * 查询部门列表
     * @param levels levels
     * @param branchName 部门名字
     * @return 部门列表
     */
    List<BranchDTO> selectBranchByCondition(@Param("level") String levels, @Param("branchName") String branchName);

    /**
     * id获取部门详细信息
     * @param id id
     * @return branch
     */
    BranchDTO selectById(Integer id);

    /**
     * 根据部门节点获取单个部门信息
     *
     * @param branchLevel 部门节点
     * @return 部门信息
     */
    BranchDTO getBranchDtoByLevel(String branchLevel);

}
