package com.valnevo.totems.business.device.dao.mysql;

import com.valnevo.totems.business.device.dto.BranchValueDTO;
import com.valnevo.totems.business.device.entity.BranchValue;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface BranchValueMapper {

    /**
     * 根据主键删除
     * @param uuid 主键ID
     * @return 影响行数
     */
    int deleteByPrimaryKey(String uuid);

    /**
     * 插入
     * @param record 实体类
     * @return 影响行数
     */
    int insert(BranchValue record);

    /**
     * 有条件的插入
     * @param record 实体类
     * @return 影响行数
     */
    int insertSelective(BranchValue record);

    /**
     * 按id查询
     * @param uuid uuid
     * @return 实体类
     */
    BranchValue selectByPrimaryKey(String uuid);

    /**
     * 有条件更新
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKeySelective(BranchValue record);

    /**
     * 根据主键更新
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKey(BranchValue record);

    /**
     * 根据部门节点删除拓展值
     * @param branchLevel 部门节点
     * @return 影响行数
     */
    int deleteByBranchLevel(String branchLevel);

    /**
     * 查询所有部门的属性
     * @return 结果
     */
    List<BranchValueDTO> listAllBranchValue();
}
