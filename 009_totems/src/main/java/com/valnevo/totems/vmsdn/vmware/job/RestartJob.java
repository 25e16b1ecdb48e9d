/*
 * Spring Boot calls run once the application context is ready. It first authenticates the REST API
 * from the stored sync configuration, then creates the Quartz scheduler, and then asks the sync
 * service to start its job.
 */
package com.valnevo.totems.vmsdn.vmware.job;

import com.valnevo.totems.vmsdn.vmware.dao.mongo.VmwareSdnGatherDao;
import com.valnevo.totems.vmsdn.vmware.dao.sdnRestApi.NSXTManagerRestAPI;
import com.valnevo.totems.vmsdn.vmware.job.sdndatasynctask.QuartzManager;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnGatherPo;
import com.valnevo.totems.vmsdn.vmware.service.SdnDataSyncService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class RestartJob implements CommandLineRunner {
    private static Logger logger = LoggerFactory.getLogger(RestartJob.class);
    @Autowired
    QuartzManager quartzManager;
    @Autowired
    SdnDataSyncService sdnDataSyncService;
    @Autowired
    VmwareSdnGatherDao vmwareSdnGatherDao;

    public void run(String... args) throws Exception {
        // The early return inside sdnApiInitialize only skips authentication; quartzManager.start
        // and startSDNDataSyncJob still run afterwards.
        sdnApiInitialize();
        // QuartzManager keeps its scheduler null until start(), so this call must come before any
        // job is registered through it.
        quartzManager.start();
        sdnDataSyncService.startSDNDataSyncJob();
    }

    void sdnApiInitialize() {
        String name = "SDN_SYNC_CONFIG_KEY";
        List<VmwareSdnGatherPo> configList = vmwareSdnGatherDao.findByConfigName(name);
        if (configList == null || configList.isEmpty()) {
            logger.warn("SDN数据同步配置为空，不执行数据同步任务.");
            return;
        }
        // When several records share the key, only the first one returned is used.
        VmwareSdnGatherPo config = configList.get(0);
        NSXTManagerRestAPI.refreshApiAuthentication(config);
    }
}
