/*
 * Listens on the xxl_job_scheduling_message Kafka topic and turns each message text into one
 * analysis run. The texts select host attack-surface analysis, the inter-zone whitelist check, the
 * risk rule check or the whole data-flow analysis. Each run is started on the controller or client
 * that performs it. After each start, a business log entry is written at INFO level under the
 * policy-analysis type. The text attackSurfaceBySoftware is accepted but starts nothing, and any
 * other text is only logged.
 */
package com.valnevo.totems.basic.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.risk.alarm.controller.AccessWhiteListController;
import com.valnevo.totems.risk.alarm.controller.RiskRuleAlarmController;
import com.valnevo.totems.risk.danger.controller.AttackSurfaceController;
import com.valnevo.totems.whale.policy.service.WhaleAnalysisClient;

import io.swagger.annotations.Api;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@Api(value = "接收xxl-job定时攻击面分析控制器")
@RestController
@RequestMapping("${startPath}/forward")
public class RequestForwardingController extends BaseController {

    @Autowired
    private RestTemplate restTemplate;
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;
    @Autowired
    private AttackSurfaceController attackSurfaceController;
    @Autowired
    private AccessWhiteListController accessWhiteListController;
    @Autowired
    private RiskRuleAlarmController ruleAlarmController;
    @Autowired
    private WhaleAnalysisClient whaleAnalysisClient;
    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * 接收
     * 类比 xxl-job 定时攻击面分析
     * @param content
     */
    @KafkaListener(topics = "xxl_job_scheduling_message")
    public void xxlJobCallback(String content){
        logger.info("xxl_job_message：" + content);
        // Matching uses exact, case-sensitive equals, so text with a different case or extra
        // whitespace falls through to the final debug branch.
        if (content.equals("attackSurfaceByHost")){
            //按主机进行攻击面分析
            attackSurfaceController.start("xxl-job每周", false);
            // The log entry is written only after start returns normally; if start throws, the log
            // is skipped and the exception leaves the listener.
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.POLICY_ANALYSE.getId(),"开始主机攻击面分析。");
        } else if (content.equals("attackSurfaceBySoftware")){
            //按组件进行攻击面分析
            //暂不实现
        } else if (content.equals("accessCheck")){
            //域间访问禁止检查
            accessWhiteListController.check(0, false, 2);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.POLICY_ANALYSE.getId(),"开始域间白名单分析。");
        } else if (content.equals("ruleCheck")){
            //风险规则检查
            ruleAlarmController.check(0, false);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.POLICY_ANALYSE.getId(),"开始风险告警分析。");
        } else if (content.equals("accessStart")){
            // Unlike the other branches, this one passes no arguments and goes through
            // WhaleAnalysisClient instead of a controller.
            whaleAnalysisClient.analysisAccessStart();
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.POLICY_ANALYSE.getId(),"数据流整体分析。");
        } else {
            // Unknown texts end up here, including the startup text sent from main, so they appear
            // only when debug logging is on.
            logger.debug("xxl_job_message error 调用参数无效，参数内容为：" + content);
        }
    }
}
