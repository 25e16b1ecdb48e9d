// Stand-in for the push library's IssuedEntranceService (com.valnevo.totems.issued). The real library
// opens an SSH/Telnet session to the device; here the device session is the push server stand-in's
// session route (POST {topology.push-server-prefix}api/remote/session/execute), which keeps what it is
// sent and echoes it the way a device shell does. The echo is then judged here with the model's regex
// parameters. Registered only where topology.push-server-prefix is set.
package com.valnevo.totems.issued.send;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.common.enums.SendErrorEnum;
import com.valnevo.totems.issued.dto.PushCommandRegularParamDTO;
import com.valnevo.totems.push.dto.PushCmdDTO;
import com.valnevo.totems.push.dto.PushResultDTO;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
@ConditionalOnProperty(name = "topology.push-server-prefix")
public class IssuedEntranceServiceStandin implements IssuedEntranceService {

    /** Result codes: 0 done, 104 refused by the device, 105 no session. */
    private static final int OK = 0;
    private static final int CMD_FAIL = 104;
    private static final int CONNECT_FAIL = 105;

    private final RestTemplate restTemplate = new RestTemplate();

    @Value("${topology.push-server-prefix}")
    private String pushServerPrefix;

    @Override
    public PushResultDTO routeNewExecuteByRegular(PushCmdDTO pushCmdDTO, PushCommandRegularParamDTO regularParamDTO) {
        PushResultDTO result = new PushResultDTO();
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("deviceUuid", pushCmdDTO.getDeviceUuid());
        session.put("host", pushCmdDTO.getDeviceManagerIp());
        session.put("port", pushCmdDTO.getPort());
        session.put("executorType", pushCmdDTO.getExecutorType());
        session.put("username", pushCmdDTO.getUsername());
        session.put("password", pushCmdDTO.getPassword());
        session.put("enableCommand", regularParamDTO.getEnableCommand());
        session.put("commandline", pushCmdDTO.getCommandline());
        JSONObject answer;
        try {
            answer = restTemplate.postForObject(pushServerPrefix + "api/remote/session/execute", session, JSONObject.class);
        } catch (Exception e) {
            result.setResult(CONNECT_FAIL);
            result.setCmdEcho("连接设备失败：" + e.getMessage());
            result.setSendErrorEnum(SendErrorEnum.CONNECT_FAIL);
            return result;
        }
        if (answer == null || !answer.getBooleanValue("connected")) {
            result.setResult(CONNECT_FAIL);
            result.setCmdEcho(answer == null ? "连接设备失败" : answer.getString("message"));
            result.setSendErrorEnum(SendErrorEnum.CONNECT_FAIL);
            return result;
        }
        String echo = answer.getString("echo");
        result.setCmdEcho(echo);
        if (regularParamDTO.getErrorRegEx() != null && echo != null) {
            Matcher m = Pattern.compile(regularParamDTO.getErrorRegEx(), Pattern.MULTILINE).matcher(echo);
            if (m.find()) {
                result.setResult(CMD_FAIL);
                result.setSendErrorEnum(SendErrorEnum.PUSH_CMD_FAIL);
                return result;
            }
        }
        result.setResult(OK);
        return result;
    }
}
