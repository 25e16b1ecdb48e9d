/*
 * Declares a MyBatis mapper, also marked as a Spring repository, whose one query count() returns a
 * long total.
 */
package com.valnevo.totems.basic.dao.mysql;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface TestMapper {

    long count();
}
