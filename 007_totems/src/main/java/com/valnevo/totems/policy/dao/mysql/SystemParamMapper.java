package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.dto.MailServerConfDTO;

import org.apache.ibatis.annotations.Param;

/**
 * 系统参数 Mapper
 **/
public interface SystemParamMapper {


    /**
     * 获取邮箱配置参数
     * @param groupName 参数组名称
     * @return  邮箱配置参数
     */
    MailServerConfDTO findEmailParam(@Param("groupName") String groupName);
}
