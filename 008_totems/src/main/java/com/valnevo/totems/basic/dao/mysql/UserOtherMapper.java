/*
 * MyBatis mapper over the user-other records, keyed by user name, exposed to Spring as a
 * repository bean.
 */
package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.entity.mysql.UserOtherEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface UserOtherMapper {
    long count();

    int deleteByUserName(String userName);

    int insert(UserOtherEntity record);

    int insertSelective(UserOtherEntity record);

    List<UserOtherEntity> findList(UserOtherEntity userOther);

    /**
     * The service calls this to load one user's record, which the index redirect reads for its
     * menu model.
     */
    UserOtherEntity getByUserName(String userName);

    int updateBySelective(UserOtherEntity record);

    int updateByUserName(UserOtherEntity record);
}
