/*
 * MyBatis mapper that loads mail server settings into MailServerConfDTO from the system parameters
 * of one named group.
 */
package com.valnevo.totems.legal.change.dao.mysql;

import com.valnevo.totems.legal.change.dto.MailServerConfDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SystemParamMapper {
    /**
     * 获取邮箱配置
     * @param groupName
     * @return
     */
    MailServerConfDTO findEmailParam(@Param("groupName") String groupName);
}
