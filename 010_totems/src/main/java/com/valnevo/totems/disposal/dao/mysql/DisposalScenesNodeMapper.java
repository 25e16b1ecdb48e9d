package com.valnevo.totems.disposal.dao.mysql;

import java.util.List;

import com.valnevo.totems.disposal.dto.DisposalScenesNodeDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Devices of disposal scenes (disposal_scenes_node joined with topo_node).
 */
@Mapper
@Repository
public interface DisposalScenesNodeMapper {

    /** The devices of the scene(s) named by the comma-separated uuid list. */
    List<DisposalScenesNodeDTO> findScenesAndNodeBySceneUuidList(@Param("uuid") String uuid);
}
