/*
 * Quartz job whose every firing runs one SDN data synchronisation through
 * SdnDataSyncService.tryToSyncSDNData. Any exception from that call is logged and swallowed by
 * AbstractTask.execute, so the next scheduled firing still takes place.
 */
package com.valnevo.totems.vmsdn.vmware.job.sdndatasynctask;

import com.valnevo.totems.vmsdn.vmware.dao.mongo.VmwareSdnGatherDao;
import com.valnevo.totems.vmsdn.vmware.service.SdnDataSyncService;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SDNDataSyncTask extends AbstractTask {
    private static Logger logger = LoggerFactory.getLogger(SDNDataSyncTask.class);
    @Autowired
    SdnDataSyncService sdnDataSyncService;
    @Autowired
    VmwareSdnGatherDao vmwareSdnGatherDao;

    @Override
    protected void executeInternal(JobExecutionContext context) {
        // Runs on a Quartz worker thread, so the sync runs apart from the startup thread that
        // scheduled it.
        sdnDataSyncService.tryToSyncSDNData();
    }
}
