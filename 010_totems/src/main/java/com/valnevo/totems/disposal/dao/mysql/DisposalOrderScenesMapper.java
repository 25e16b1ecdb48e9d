package com.valnevo.totems.disposal.dao.mysql;

import java.util.List;

import com.valnevo.totems.disposal.dto.DisposalNodeCredentialDTO;
import com.valnevo.totems.disposal.entity.DisposalOrderScenesEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Links of disposal tasks to their scenes (disposal_order_scenes), and the push credentials of the
 * scenes' devices (topo_node joined with device_credential).
 */
@Mapper
@Repository
public interface DisposalOrderScenesMapper {

    int insert(DisposalOrderScenesEntity entity);

    List<DisposalNodeCredentialDTO> findNodeCredentialList(@Param("deviceUuids") List<String> deviceUuids);
}
