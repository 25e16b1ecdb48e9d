package com.valnevo.totems.combing.suggest.service;

import com.valnevo.totems.combing.hit.dto.NodeDevConfigDto;
import com.valnevo.totems.combing.suggest.entity.mysql.NodeEntity;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * Device nodes as the signed-in user may see them (by the user's branch level).
 */
public interface NodeService {

    /**
     * Vendor names of the nodes the user may see.
     */
    List<String> listVendorName(String userId);

    /**
     * One page of the nodes with their log-receive config of the given type, each with its
     * virtual systems.
     */
    PageInfo<NodeDevConfigDto> listDevNodeLogConfig(String vendorName, String name, String typeId, Integer typeStatus,
                                                    String userId, Integer page, Integer limit);

    NodeEntity getDevNodeByUuid(String uuid);
}
