/*
 * Fills a PolicyCmdDTO for a node by looking the device up through the device client and working
 * out its virtual-system status. prepareCmdDTO reads the first data record of that lookup. If the
 * record carries an isVsys value, it copies the flag and name. Otherwise it marks the device as
 * not virtual and calls hasVsys. hasVsys scans every stored node from the mapper and queries the
 * client for each Fortinet model, looking for one whose root device is the given uuid.
 */
package com.valnevo.totems.policy.command.service.impl;

import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;
import com.valnevo.totems.policy.command.service.PolicyCmdPrepareService;
import com.valnevo.totems.policy.dao.mysql.NodeMapper;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PolicyCmdPrepareServiceImpl implements PolicyCmdPrepareService {
    private static final Logger log = LoggerFactory.getLogger(PolicyCmdPrepareServiceImpl.class);


    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Resource
    NodeMapper nodeMapper;

    @Override
    public PolicyCmdDTO prepareCmdDTO(Node nodeEntity) {
        String uuid = nodeEntity.getUuid();
        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(uuid);
        PolicyCmdDTO policyCmdDTO = new PolicyCmdDTO();
        // A null response, null data or an empty list leaves every DTO field null, and only an
        // error is logged.
        if (deviceRO != null && deviceRO.getData() != null && deviceRO.getData().size() != 0) {
            // Only the first record is used, and any further records are ignored.
            DeviceDataRO deviceDataRO = deviceRO.getData().get(0);
            if (ObjectUtils.isNotEmpty(deviceDataRO)) {
                //判断是否虚墙
                if (deviceDataRO.getIsVsys() != null) {
                    // In this branch hasVsys stays null and no node scan is made.
                    policyCmdDTO.setIsVSys(deviceDataRO.getIsVsys());
                    policyCmdDTO.setVSysName(deviceDataRO.getVsysName());
                } else {
                    //判断该设备是否有虚墙
                    if (hasVsys(uuid)) {
                        policyCmdDTO.setHasVsys(true);
                    } else {
                        policyCmdDTO.setHasVsys(false);
                    }
                    // A record without an isVsys value counts as a physical device, so isVSys is
                    // false and hasVsys holds the scan result.
                    policyCmdDTO.setIsVSys(false);
                }
            }
        } else {
            log.error("设备信息为空，不查询是否为虚设备");
        }
        return policyCmdDTO;
    }

    //判断该设备是否有虚墙
    public boolean hasVsys(String deviceUuid) {
        log.info(String.format("查找%s是否有虚墙", deviceUuid));
        // A null or empty uuid returns false before the node table is read.
        if (StringUtils.isEmpty(deviceUuid)) return false;
        // Reads every node and may make one client call for each Fortinet node, so the cost grows
        // with the node count.
        List<Node> nodeEntityList = nodeMapper.selectAll();
        for (Node nodeEntity : nodeEntityList) {
            //遍历所有设备中的fortinet
            String supplierName  = nodeEntity.getModelNumber();
            // The match ignores case, so a model number of "fortinet-100" becomes "FORTINET-100"
            // and is scanned.
            if (supplierName != null && supplierName.toUpperCase().contains("FORTINET")) {
                String nodeEntityUuid = nodeEntity.getUuid();
                if (!StringUtils.isEmpty(nodeEntityUuid)) {
                    DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(nodeEntityUuid);
                    if (deviceRO != null && deviceRO.getData() != null && deviceRO.getData().size() > 0) {
                        DeviceDataRO deviceDataRO = deviceRO.getData().get(0);
                        // Only records with a non-null isVsys are compared, using their
                        // rootDeviceUuid.
                        if (deviceDataRO.getIsVsys() != null) {
                            String rootDeviceUuid = deviceDataRO.getRootDeviceUuid();
                            log.info(String.format("设备%s的主墙deviceUuid为%s", nodeEntityUuid, rootDeviceUuid));
                            // The first child whose root is the requested device returns true at
                            // once. If none match, the loop ends and false is returned.
                            if (deviceUuid.equals(rootDeviceUuid)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;

    }
}
