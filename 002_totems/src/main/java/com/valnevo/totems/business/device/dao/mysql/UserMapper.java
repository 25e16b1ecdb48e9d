package com.valnevo.totems.business.device.dao.mysql;

import com.valnevo.totems.business.device.entity.Role;
import com.valnevo.totems.business.device.entity.User;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface UserMapper {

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
    int insert(User record);

    /**
     * 有条件的插入
     * @param record 实体类
     * @return 影响行数
     */
    int insertSelective(User record);

    /**
     * 通过uuid查询
     * @param uuid uuid
     * @return 实体类
     */
    User selectByPrimaryKey(String uuid);

    /**
     * 有条件更新
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKeySelective(User record);

    /**
     * 更新
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKey(User record);

    /**
     * 通过部门节点查询部门下的人员
     * @param branchLevel 部门节点
     * @return 用户列表
     */
    List<User> findByBranchLevel(String branchLevel);

    /**
     * 查询用户角色
     * @param uuid uuid
     * @return 角色
     */
    Role getUserRole(String uuid);
}
