/*
 * Sends a device command line through the push pipeline after fetching its matching
 * regular-expression parameters from a remote push service. routeNewOrOldExecuteByRegular first
 * rejects blank command lines, then calls remotePushRegularParam. That method posts the command
 * DTO over an OAuth2 client-credentials template and returns the response's content object as a
 * PushCommandRegularParamDTO. A non-null result hands the command and its parameters to
 * IssuedEntranceService. A null result, whatever its cause, becomes a failure result rather than
 * an exception.
 */
package com.valnevo.totems.disposal.service.impl;

import com.valnevo.totems.common.enums.SendErrorEnum;
import com.valnevo.totems.disposal.service.DisposalSendCommandService;
import com.valnevo.totems.issued.annotation.AfterExecuteRepair;
import com.valnevo.totems.issued.dto.PushCommandRegularParamDTO;
import com.valnevo.totems.issued.send.IssuedEntranceService;
import com.valnevo.totems.push.dto.PushCmdDTO;
import com.valnevo.totems.push.dto.PushResultDTO;
import com.alibaba.fastjson.JSONObject;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Service
public class DisposalSendCommandServiceImpl implements DisposalSendCommandService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DisposalSendCommandServiceImpl.class);

    /**
     * The prefix is joined directly to the relative API path, so the configured value must end
     * with its own separator.
     */
    @Value("${topology.push-server-prefix}")
    private String pushServicePrefix;

    @Autowired
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;

    @Resource
    IssuedEntranceService issuedEntranceService;

    public PushCommandRegularParamDTO remotePushRegularParam(PushCmdDTO pushCmdDTO) {

        String path = pushServicePrefix + "api/remote/regular/getParam";

        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();

        // The DTO is serialized and parsed back into a JSONObject, and that object becomes the
        // POST body.
        JSONObject postData = JSONObject.parseObject(JSONObject.toJSONString(pushCmdDTO));

        JSONObject regularObj = null;
        try {
            // Transport or server errors are logged and turned into null, the same as a missing
            // body or a missing content field, so callers cannot tell these cases apart.
            regularObj = clientCredentialsOAuth2RestTemplate.postForEntity(path, postData, JSONObject.class).getBody();
        } catch (Exception e) {
            LOGGER.error("获取PUSH下发正则表达式参数异常！", e);
            return null;
        }
        if (regularObj == null) {
            LOGGER.error("获取PUSH下发正则表达式参数失败！");
            return null;
        }
        JSONObject paramDTOObj = regularObj.getJSONObject("content");

        if (paramDTOObj != null) {
            return JSONObject.parseObject(JSONObject.toJSONString(paramDTOObj), PushCommandRegularParamDTO.class);
        }

        return null;
    }

    @Override
    @AfterExecuteRepair
    public PushResultDTO routeNewOrOldExecuteByRegular(PushCmdDTO pushCmdDTO) {
        PushResultDTO pushResultDTO = null;
        // Blank means null, empty or whitespace only. Such commands stop here without contacting
        // the push service and get result 104 with PUSH_CMD_FAIL.
        if (StringUtils.isBlank(pushCmdDTO.getCommandline())) {
            // 命令行为空
            pushResultDTO = new PushResultDTO();
            pushResultDTO.setResult(104);
            String msg = String.format("[%s] 命令行为空", pushCmdDTO.getDeviceModelNumberEnum().getKey());
            pushResultDTO.setCmdEcho(msg);
            pushResultDTO.setSendErrorEnum(SendErrorEnum.PUSH_CMD_FAIL);
            LOGGER.error(msg);
            return pushResultDTO;
        }

        PushCommandRegularParamDTO pushCommandRegularParamDTO = remotePushRegularParam(pushCmdDTO);

        if (pushCommandRegularParamDTO != null) {
            // For this one model key the executor type is forced to ssh on the caller's own DTO
            // before routing, so the change stays on the passed object after the call.
            if ("Firewall af v8.0.25".equals(pushCmdDTO.getDeviceModelNumberEnum().getKey())) {
                pushCmdDTO.setExecutorType("ssh");
            }
            pushResultDTO = issuedEntranceService.routeNewExecuteByRegular(pushCmdDTO, pushCommandRegularParamDTO);
            return pushResultDTO;
        }

        // When no parameters are found the result is again 104, but tagged UN_FILL_REG so it
        // differs from the blank-command case.
        pushResultDTO = new PushResultDTO();
        pushResultDTO.setResult(104);
        pushResultDTO.setCmdEcho(String.format("[%s]:未找到下发正则匹配", pushCmdDTO.getDeviceModelNumberEnum().getKey()));
        pushResultDTO.setSendErrorEnum(SendErrorEnum.UN_FILL_REG);

        LOGGER.error(String.format("[%s]该设备暂不支持下发命令行", pushCmdDTO.getDeviceModelNumberEnum().getKey()));
        return pushResultDTO;
    }

}
