/*
 * A Spring controller bean that holds an injected NodeService, a WhaleDeviceObjectClient and a
 * logger, but declares no request handlers of its own.
 */
package com.valnevo.totems.policy.controller.report;

import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * 设备基类
 */
@Controller
public class ReportBaseController {

    /**
     * Private, so only code inside this class can use the injected service.
     */
    @Autowired
    private NodeService nodeService;

    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    private static final Logger logger = LoggerFactory.getLogger(ReportBaseController.class);
}
