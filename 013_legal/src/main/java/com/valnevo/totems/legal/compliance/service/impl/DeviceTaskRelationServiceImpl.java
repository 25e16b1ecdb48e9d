/*
 * Turns a DTO of task uuids and device uuids into relation rows, one per task-device pair. The
 * rows go to the mapper as one batch upsert inside a transaction.
 */
package com.valnevo.totems.legal.compliance.service.impl;

import com.valnevo.totems.legal.compliance.dao.mysql.LegalTaskDeviceRelationMapper;
import com.valnevo.totems.legal.compliance.dto.relation.DeviceTaskRelationDTO;
import com.valnevo.totems.legal.compliance.entity.LegalTaskDeviceRelationEntity;
import com.valnevo.totems.legal.compliance.service.DeviceTaskRelationService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeviceTaskRelationServiceImpl implements DeviceTaskRelationService {

    @Resource
    LegalTaskDeviceRelationMapper legalTaskDeviceRelationMapper;

    /**
     * rollbackFor Exception rolls the batch back on any thrown exception, checked ones included;
     * the method returns whatever count the mapper reports.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int saveDeviceRelationTask(DeviceTaskRelationDTO deviceTaskRelationDTO) {
        List<String> deviceUuidList =  deviceTaskRelationDTO.getDeviceUuidList();
        List<String> taskUuidList =  deviceTaskRelationDTO.getTaskUuidList();
        List<LegalTaskDeviceRelationEntity> list = new ArrayList<>();
        // Both lists must be non-empty to build pairs; if either is null or empty, the list stays
        // empty and that empty batch still goes to the mapper. Example: 2 tasks and 3 devices give
        // 6 rows.
        if (CollectionUtils.isNotEmpty(deviceUuidList) && CollectionUtils.isNotEmpty(taskUuidList)){
            // Tasks form the outer loop, so rows are grouped by task in input order; a repeated
            // uuid in either list yields repeated pairs.
            for (String taskUuid:taskUuidList){
                for (String deviceUuid:deviceUuidList){
                    LegalTaskDeviceRelationEntity legalTaskDeviceRelationEntity = new LegalTaskDeviceRelationEntity();
                    legalTaskDeviceRelationEntity.setDeviceUuid(deviceUuid);
                    legalTaskDeviceRelationEntity.setTaskUuid(taskUuid);
                    list.add(legalTaskDeviceRelationEntity);
                }
            }
        }
        return legalTaskDeviceRelationMapper.updateOrInsertBatch(list);
    }
}
