/*
 * MyBatis mapper, also registered as a Spring repository, declaring one method, count, that
 * returns a long.
 */
package com.valnevo.totems.disposal.basic.dao.mysql;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface TestMapper {

    long count();

}
