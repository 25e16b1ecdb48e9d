/*
 * Turns device change events into change-log rows and serves them back as pages, as single records
 * with the preceding history entry, and as a summary tree by user and by device type. Saving
 * resolves the device from the event's numeric IP through the topology node table. It asks the
 * remote device client for virtual system names only when several nodes share that IP. The paged
 * list and the single lookup both run the log mapper's findWithNodeInfo query with a ChangeLogDTO
 * filter.
 */
package com.valnevo.totems.legal.change.service.impl;

import com.valnevo.totems.common.idgen.TotemsIdGen;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.IPUtil;
import com.valnevo.totems.legal.change.dao.mysql.LegalChangeLogMapper;
import com.valnevo.totems.legal.change.dao.mysql.TopoNodeMapper;
import com.valnevo.totems.legal.change.dto.ChangeLogDTO;
import com.valnevo.totems.legal.change.dto.KafkaReceivedLogDTO;
import com.valnevo.totems.legal.change.entity.LegalChangeLogEntity;
import com.valnevo.totems.legal.change.service.ChangeLogService;
import com.valnevo.totems.legal.change.vo.ChangeLogExtendVO;
import com.valnevo.totems.legal.change.vo.ChangeLogGroupByVO;
import com.valnevo.totems.legal.change.vo.ChangeLogTypeVO;
import com.valnevo.totems.legal.change.vo.ChangeLogVO;
import com.valnevo.totems.whale.baseapi.dto.BatchDeviceDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 变更日志
 */
@Service
public class ChangeLogServiceImpl implements ChangeLogService {
    private static final Logger log = LoggerFactory.getLogger(ChangeLogServiceImpl.class);

    @Resource
    private LegalChangeLogMapper legalChangeLogMapper;

    @Resource
    private TopoNodeMapper topoNodeMapper;

    @Resource
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    /**
     * 接口接收并保存变更日志
     * @param kafkaReceivedLogDTO：
     * @return int
     */
    @Override
    public int saveChangeLogByKafka(KafkaReceivedLogDTO kafkaReceivedLogDTO) throws Exception {
        int i = 0;
        // 根据ip查询设备uuid
        List<String> deviceUuids = topoNodeMapper.getNodeUuidsByNodeIp(IPUtil.longToIP(Long.parseLong(kafkaReceivedLogDTO.getDev_ip())));
        String deviceUuid = "";
        // The remote lookup runs only when more than one node owns the IP and a vsys is given.
        // Example: two nodes share the IP and the vsys is "v2", so both are queried and the node
        // whose vsysName equals "v2" is taken. A failed call, or fewer than two returned devices,
        // leaves deviceUuid blank.
        if (CollectionUtils.isNotEmpty(deviceUuids) && deviceUuids.size() > 1 && StringUtils.isNotBlank(kafkaReceivedLogDTO.getVsys())) {
            // 查询设备虚墙名称
            BatchDeviceDTO batchDeviceDTO = new BatchDeviceDTO();
            batchDeviceDTO.setDeviceUuids(deviceUuids);
            ResultRO<List<DeviceDataRO>> listResultRO = whaleDeviceObjectClient.getDeviceROByUuidList(batchDeviceDTO);
            if (listResultRO.getSuccess()) {
                List<DeviceDataRO> deviceDataROS = listResultRO.getData();
                if (CollectionUtils.isNotEmpty(deviceDataROS) && deviceDataROS.size() > 1) {
                    for (DeviceDataRO deviceDataRO : deviceDataROS) {
                        if (kafkaReceivedLogDTO.getVsys().equals(deviceDataRO.getVsysName())) {
                            deviceUuid = deviceDataRO.getUuid();
                            break;
                        }
                    }
                }
            }
        }
        // With no vsys match, the first node returned for the IP is used. If the IP matched no
        // node at all, deviceUuid stays blank, nothing is saved and the method returns 0.
        if (StringUtils.isBlank(deviceUuid) && CollectionUtils.isNotEmpty(deviceUuids)) {
            deviceUuid = deviceUuids.get(0);
        }
        if (StringUtils.isNotBlank(deviceUuid)) {
            LegalChangeLogEntity changeLogEntity = new LegalChangeLogEntity();
            changeLogEntity.setUuid(TotemsIdGen.uuid());
            changeLogEntity.setDeviceIp(IPUtil.longToIP(Long.parseLong(kafkaReceivedLogDTO.getDev_ip())));
            changeLogEntity.setDeviceUuid(deviceUuid);
            changeLogEntity.setChangeUser(kafkaReceivedLogDTO.getUser_name());
            changeLogEntity.setChangeIp(kafkaReceivedLogDTO.getHost_ip());
            // The outline joins three event fields with single spaces: action "add", module type
            // "policy" and object "p1" give "add policy p1".
            changeLogEntity.setChangeOutline(kafkaReceivedLogDTO.getAction() + " " + kafkaReceivedLogDTO.getModule_type() + " " + kafkaReceivedLogDTO.getModule_object());
            // recv_time is in seconds while Date takes milliseconds, so 1700000000 becomes
            // 1700000000000 ms.
            changeLogEntity.setChangeTime(new Date(Long.parseLong(kafkaReceivedLogDTO.getRecv_time()) * 1000));
            changeLogEntity.setLogContent(kafkaReceivedLogDTO.getOriginal_log());
            i = legalChangeLogMapper.addChangeLog(changeLogEntity);
        }
        return i;
    }

    @Override
    public PageInfo<ChangeLogVO> findWithNodeInfo(ChangeLogDTO changeLogDTO) {
        // PageHelper applies the page only to the next query run on this thread, so the mapper
        // call must follow directly. The PageInfo built from its result carries the total count.
        PageHelper.startPage(changeLogDTO.getPageNum(), changeLogDTO.getPageSize());
        List<ChangeLogVO> changeLogVOList = legalChangeLogMapper.findWithNodeInfo(changeLogDTO);
        return new PageInfo<>(changeLogVOList);
    }

    @Override
    public ChangeLogExtendVO findByUuid(String uuid) {
        // Only the uuid is set and no page is started, so the shared query returns every matching
        // row unpaged and the first one is used.
        ChangeLogDTO changeLogDTO = new ChangeLogDTO();
        changeLogDTO.setUuid(uuid);
        List<ChangeLogVO> changeLogVOList = legalChangeLogMapper.findWithNodeInfo(changeLogDTO);
        // A uuid that matches no log row yields null.
        if (CollectionUtils.isEmpty(changeLogVOList)) {
            return null;
        }
        ChangeLogVO changeLogVO = changeLogVOList.get(0);
        // The previous history entry is looked up for the same device from this log's history id.
        // When there is none, the pre fields of the result stay unset.
        ChangeLogVO preChangeLogVO = legalChangeLogMapper.getPreChangeHistory(changeLogVO.getDeviceUuid(),changeLogVO.getHistoryId());
        ChangeLogExtendVO changeLogExtendVO = new ChangeLogExtendVO();
        BeanUtils.copyProperties(changeLogVO,changeLogExtendVO);
        if (preChangeLogVO != null) {
            changeLogExtendVO.setPreHistoryId(preChangeLogVO.getHistoryId());
            changeLogExtendVO.setPreCreatedTime(preChangeLogVO.getCreatedTime());
        }
        return changeLogExtendVO;
    }

    @Override
    public List<ChangeLogTypeVO> changeLogGrouping(Date timeFrom, Date timeTo) {
        // Builds a two-node tree: "changeUser" with one child per user, and "changeDevice" with
        // one child per device type, each type holding one child per vendor.
        List<ChangeLogTypeVO> changeLogTypeVOList = new ArrayList<>();
        ChangeLogTypeVO changeUserType = new ChangeLogTypeVO();
        changeUserType.setCategory("changeUser");
        int total = 0;
        //变更人分组查询
        log.debug("变更人分组查询");
        List<ChangeLogGroupByVO> changeUserList = legalChangeLogMapper.findGroupByChangeUser(timeFrom,timeTo);
        if (changeUserList.size() > 0) {
            changeUserType.setIsExpand(true);
            // Example: users u1 with 3 changes and u2 with 2 give a total of 5, which both
            // top-level nodes show.
            total = changeUserList.stream().mapToInt(ChangeLogGroupByVO::getCount).sum();
            changeUserType.setValue(total);
            changeUserType.setChild(changeUserList.stream().map(changeLogGroupByVO -> {
                ChangeLogTypeVO changeUserTypeVO = new ChangeLogTypeVO();
                changeUserTypeVO.setCategory(changeLogGroupByVO.getChangeUser());
                changeUserTypeVO.setValue(changeLogGroupByVO.getCount());
                return changeUserTypeVO;
            }).collect(Collectors.toList()));
        }else {
            changeUserType.setValue(0);
        }
        changeLogTypeVOList.add(changeUserType);

        ChangeLogTypeVO changeDevice = new ChangeLogTypeVO();
        changeDevice.setCategory("changeDevice");
        // The device branch reuses the user total as its own value. When that total is 0, the
        // type-and-vendor query is skipped and the node gets no children.
        if (total == 0) {
            changeDevice.setValue(total);
        }else {
            //设备类型-厂商分组查询
            log.debug("设备类型和厂商分组查询");
            List<ChangeLogGroupByVO> typeAndVendorList = legalChangeLogMapper.findGroupByTypeAndVendor(timeFrom,timeTo);
            changeDevice.setValue(total);
            changeDevice.setIsExpand(true);
            // groupingBy collects into a map whose iteration order does not follow the query, so
            // type children can come out in any order. Vendor children keep the order of the query
            // rows.
            Map<String, List<ChangeLogGroupByVO>> typeListMap = typeAndVendorList.stream().collect(Collectors.groupingBy(ChangeLogGroupByVO::getType));
            List<ChangeLogTypeVO> changeDeviceChildList = new ArrayList<>();
            typeListMap.forEach((type,list) -> {
                ChangeLogTypeVO changeDeviceType = new ChangeLogTypeVO();
                changeDeviceType.setCategory(type);
                changeDeviceType.setIsExpand(true);
                // A type's value is the sum of its vendor counts: vendors with 2 and 1 changes
                // give 3.
                changeDeviceType.setValue(list.stream().mapToInt(ChangeLogGroupByVO::getCount).sum());
                changeDeviceType.setChild(list.stream().map(changeLogGroupByVO -> {
                    ChangeLogTypeVO changeDeviceVendor = new ChangeLogTypeVO();
                    changeDeviceVendor.setCategory(changeLogGroupByVO.getVendorName());
                    changeDeviceVendor.setValue(changeLogGroupByVO.getCount());
                    return changeDeviceVendor;
                }).collect(Collectors.toList()));
                changeDeviceChildList.add(changeDeviceType);
            });
            changeDevice.setChild(changeDeviceChildList);
        }
        changeLogTypeVOList.add(changeDevice);
        return changeLogTypeVOList;
    }
}
