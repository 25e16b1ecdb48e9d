/*
 * Gives the service layer MyBatis access to SdnConfig rows. @Mapper makes MyBatis build the
 * implementation, and each method runs the mapped SQL statement of the same name.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnConfig;
import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface SdnConfigMapper {

    int insert(SdnConfig sdnConfig);

    int delete(int cid);

    int update(SdnConfig sdnConfig);

    SdnConfig load(int cid);

    List<SdnConfig> pageList(int offset,int pagesize);

    int pageListCount(int offset,int pagesize);

    List<SdnConfig> findAll();
}
