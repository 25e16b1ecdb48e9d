/*
 * MyBatis mapper that reads topo_engine_dict rows of one type into Engine lists, with one query
 * each for firewall, router and controller entries.
 */
package com.valnevo.totems.patrol.pc.dao;

import com.valnevo.totems.patrol.pc.entity.Engine;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Mapper
@Component("engineDAO")
public interface EngineDAO {
    /**
     * Only this query sorts by id; the router and controller rows come in database order.
     */
    @Select("select * from topo_engine_dict where type='firewall' order by id asc")
    List<Engine> getAllFireWall();

    @Select("select * from topo_engine_dict where type='router'")
    List<Engine> getAllRouter();

    @Select("select * from topo_engine_dict where type='controller'")
    List<Engine> getAllController();
}
