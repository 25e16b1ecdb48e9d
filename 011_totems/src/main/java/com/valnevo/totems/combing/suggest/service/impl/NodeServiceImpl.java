/*
 * Looks up the user's branch level by user id through UmsUserMapper and hands it to the NodeMapper
 * queries, so the vendor and device lists depend on that level, while the uuid lookup does not use
 * it.
 */
package com.valnevo.totems.combing.suggest.service.impl;

import com.valnevo.totems.combing.hit.dto.NodeDevConfigDto;
import com.valnevo.totems.combing.suggest.dao.mysql.NodeMapper;
import com.valnevo.totems.combing.suggest.dao.mysql.UmsUserMapper;
import com.valnevo.totems.combing.suggest.entity.mysql.NodeEntity;
import com.valnevo.totems.combing.suggest.service.NodeService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NodeServiceImpl implements NodeService {

    @Autowired
    private NodeMapper nodeMapper;

    @Autowired
    private UmsUserMapper umsUserMapper;

    @Override
    public List<String> listVendorName(String userId) {
        return nodeMapper.listVendorName(umsUserMapper.getBranchLevelById(userId));
    }

    @Override
    public PageInfo<NodeDevConfigDto> listDevNodeLogConfig(String vendorName, String name, String typeId, Integer typeStatus,
                                                           String userId, Integer page, Integer limit) {
        // Fetched before startPage because PageHelper pages only the next query it sees; fetching
        // it afterwards would page this lookup instead of the node list.
        String branchLevel = umsUserMapper.getBranchLevelById(userId);
        // With page or limit null no paging is started, and the whole list comes back in a single
        // PageInfo.
        if (page != null && limit != null) {
            PageHelper.startPage(page, limit);
        }
        PageInfo<NodeDevConfigDto> pageInfo = new PageInfo<>(nodeMapper.listDevNodeLogConfig(vendorName, name, typeId, typeStatus, branchLevel));
        // One vsys query per node on the page, run after the paged query so it is not limited
        // itself.
        for (NodeDevConfigDto node : pageInfo.getList()) {
            node.setVsysNodeList(nodeMapper.listVsysNodeByIp(node.getIp(), branchLevel));
        }
        return pageInfo;
    }

    @Override
    public NodeEntity getDevNodeByUuid(String uuid) {
        return nodeMapper.getDevNodeByUuid(uuid);
    }
}
