/*
 * Refreshes a node's check state from the rule-check run status that whale reports for its device
 * uuid. The node must exist locally first; then the status is fetched through
 * WhalePolicyCheckClientCommonService, mapped to a state code, written by node id and returned.
 */
package com.valnevo.totems.patrol.pc.service.device.impl;

import com.valnevo.totems.patrol.dao.NodeMapper;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.pc.service.device.NodeService;
import com.valnevo.totems.patrol.pc.service.device.NodeStatusCallBackService;
import com.valnevo.totems.patrol.pc.vo.RuleCheckStatusVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("nodeStatusCallBackService")
public class NodeStatusCallBackServiceImpl implements NodeStatusCallBackService {
    private static final Logger LOGGER = LoggerFactory.getLogger(NodeStatusCallBackServiceImpl.class);

    @Value("${topology.dir-path}")
    protected String dirPath;

    @Value("${topology.whale-server-prefix}")
    protected String whaleServerPrefix;

    @Autowired
    NodeMapper nodeDAO;

    @Autowired
    NodeService nodeService;

    @Autowired
    WhalePolicyCheckClientCommonService whalePolicyCheckClientCommonService;


    /**
     * Status ERROR maps to 3, FINISHED to 5, and any other value to 4, compared
     * case-insensitively; for example "finished" stores and returns 5. A missing node or a null
     * status object raises RuntimeException before any update.
     */
    @Override
    public int updateNodeStateCheckByWhale(String uuid) {
        NodeEntity nodeEntity = nodeService.getNodeEntityByUuid(uuid);
        if(nodeEntity == null){
            LOGGER.error("节点信息为空，检查设备是否正常");
            throw new RuntimeException("节点信息为空，检查设备是否正常");
        }
        // The lookup happens after the node check, so an unknown uuid never reaches whale.
        RuleCheckStatusVO ruleCheckStatusVO = whalePolicyCheckClientCommonService.getPolicyCheckStatusByDeviceUuid(uuid);
        int id = nodeEntity.getId();
        if(ruleCheckStatusVO != null){
            String statue = ruleCheckStatusVO.getStatus();
            if("ERROR".equalsIgnoreCase(statue)){
                //执行错误
                nodeDAO.updateNodeStateById(id, 3);
                return 3;
            }else if("FINISHED".equalsIgnoreCase(statue)){
                //执行完毕
                nodeDAO.updateNodeStateById(id, 5);
                return 5;
            }else{
                //执行中
                nodeDAO.updateNodeStateById(id, 4);
                return 4;
            }
        }else{
            LOGGER.error("调用至赛返回数据为空ruleCheckStatusVO");
            throw new RuntimeException("调用至赛返回数据为空");
        }
    }
}
