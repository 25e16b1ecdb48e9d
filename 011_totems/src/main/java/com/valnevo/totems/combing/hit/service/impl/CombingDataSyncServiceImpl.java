/*
 * Handles one node data-sync message, given as a map of strings. It reads the type, uuid and
 * status entries and logs them. For a device whose status is delete, it removes that device's
 * policy configuration by its uuid through PolicyDevConfigService. Any other type is logged as an
 * error, and any exception inside the handler is caught and logged, so nothing reaches the caller.
 */
package com.valnevo.totems.combing.hit.service.impl;

import com.valnevo.totems.combing.hit.service.CombingDataSyncService;
import com.valnevo.totems.combing.hit.service.PolicyDevConfigService;

import java.util.Map;

import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("combingDataSyncService")
@Aspect
public class CombingDataSyncServiceImpl implements CombingDataSyncService {
    private static Logger log = LoggerFactory.getLogger(CombingDataSyncServiceImpl.class);

    private static final String DELETE = "delete";

    private static final String UPDATE = "update";

    private static final String CREATE = "create";

    private static final String TYPE = "type";

    private static final String UUID = "uuid";

    private static final String STATUS = "status";

    @Autowired
    private PolicyDevConfigService policyDevConfigService;


    @Override
    public void combingBasicConsumer(Map<String, String> map) throws Exception {
        try {
            String type = map.get(TYPE);
            String uuid = map.get(UUID);
            String status = map.get(STATUS);
            log.info("数据的同步更新处理，处理类型：{}、uuid:{}、处理状态：{}", type, uuid, status);
            switch (type) {
                case "device":
                    if (DELETE.equals(status)) {
                        // The uuid from the message is used directly as the device id, and the
                        // returned count is not checked.
                        policyDevConfigService.deleteByDevId(uuid);
                    }
                    break;
                default:
                    log.error("type类型错误：{}", type);
                    break;
            }
        } catch (Exception e) {
            log.error("节点数据同步异常", e);
        }
    }

}
