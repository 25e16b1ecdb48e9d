/*
 * Builds device command text that deletes a named address, address-group, service, service-group
 * or time object, by asking a remote command-line service over HTTP. Each public delete method
 * fills a request object for its own endpoint. It then makes three POSTs through doPost: the pre
 * command built from the PolicyCmdDTO vsys fields, the delete itself, and the post command. The
 * three results are joined in that fixed order and any blank or null result is skipped, so the
 * returned string can be empty. All calls share pushPrefix and the injected OAuth2 template.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.enums.ModelNumberEnum;
import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;
import com.valnevo.totems.policy.service.ObjectMgrService;
import com.valnevo.totems.policy.vo.BaseCommandLineParamVO;
import com.valnevo.totems.policy.vo.DeleteIpAddressObjectParamVO;
import com.valnevo.totems.policy.vo.DeleteServiceObjectParamVO;
import com.valnevo.totems.policy.vo.DeleteTimeCommandLineParamVO;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;

@Service
public class ObjectMgrServiceImpl implements ObjectMgrService {


    private static final Logger log = LoggerFactory.getLogger(ObjectMgrServiceImpl.class);

    /**
     * Every endpoint path is appended to this prefix with no separator, so the configured value
     * must end with a slash for the URLs to form correctly.
     */
    @Value("${topology.push-prefix}")
    private String pushPrefix;

    /**
     * Client-credentials template used by doPost for every remote call, so each request carries a
     * token obtained by this client.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    OAuth2RestTemplate oAuth2RestTemplate;
    /**
     * 获取删除网络对象的命令行
     * @param modelNUmber
     * @param objectName
     * @return
     */
    @Override
    public String deleteIpAddressObjectCommandLine(String modelNUmber, String objectName, PolicyCmdDTO policyCmdDTO, Map<String,Object> extend) {
        // Extra request map; it only ever carries the "from" marker set below.
        Map<String,Object> map = new HashMap<>();
        DeleteIpAddressObjectParamVO deleteIpAddressObjectParamVO = new DeleteIpAddressObjectParamVO();
        // The SRX_NoCli model code is swapped for the plain SRX code before the request is built.
        // The swapped value is also what the pre and post command calls receive.
        if(ModelNumberEnum.SRX_NoCli.getCode().equals(modelNUmber)){
            modelNUmber =  ModelNumberEnum.SRX.getCode();
        }
        deleteIpAddressObjectParamVO.setModelNumber(modelNUmber);
        deleteIpAddressObjectParamVO.setName(objectName);
        // With a null or empty extend, neither delStr nor the IP type is set on the request.
        // Otherwise a non-blank delStr is copied over.
        if(ObjectUtils.isNotEmpty(extend)){
            String delStr = (String) extend.get("delStr");
            if(StringUtils.isNotBlank(delStr)){
                deleteIpAddressObjectParamVO.setDelStr(delStr);
            }
            // ipType must be an Integer when present, or the cast throws. When it is absent it
            // defaults to 1.
            Integer typeCode = (Integer)extend.get("ipType");
            if(ObjectUtils.isEmpty(typeCode)){
                typeCode = 1;
            }
            deleteIpAddressObjectParamVO.setRuleIpTypeEnumCode(typeCode);
        }
        deleteIpAddressObjectParamVO.setMap(map);
        map.put("from","objectCheck");
        StringBuffer sb = new StringBuffer();
        // Three separate remote calls are made in order: pre, delete, post. A failure in one only
        // makes its part null and does not stop the others.
        String preCommandLine = generatePreCommandLine(modelNUmber,policyCmdDTO,extend);
        String path = pushPrefix + "api/commandLine/object/deleteIpAddressObjectCommandLine";
        String requestParam = JSONObject.toJSONString(deleteIpAddressObjectParamVO);
        String commanline = doPost(path, requestParam);
        String postCommandLine = generatePostCommandLine(modelNUmber,extend);

        // Each part is appended only when it is not blank, with no separator between parts. For
        // example, pre null, delete "X" and post "Y" give "XY".
        if(StringUtils.isNotBlank(preCommandLine)){
            sb.append(preCommandLine);
        }
        if(StringUtils.isNotBlank(commanline)){
            sb.append(commanline);
        }
        if(StringUtils.isNotBlank(postCommandLine)){
            sb.append(postCommandLine);
        }
        return sb.toString();
    }

    /**
     * 获取删除网路对象分组的命令行
     * @param modelNUmber
     * @param objectName
     * @return
     */
    @Override
    public String deleteIpAddressObjectGroupCommandLine(String modelNUmber, String objectName, PolicyCmdDTO policyCmdDTO, Map<String,Object> extend) {
        // Same flow as the address-object method, including the SRX_NoCli swap and the ipType
        // default of 1; only the endpoint path differs.
        Map<String,Object> map = new HashMap<>();
        DeleteIpAddressObjectParamVO deleteIpAddressObjectParamVO = new DeleteIpAddressObjectParamVO();
        if(ModelNumberEnum.SRX_NoCli.getCode().equals(modelNUmber)){
            modelNUmber =  ModelNumberEnum.SRX.getCode();
        }
        deleteIpAddressObjectParamVO.setModelNumber(modelNUmber);
        deleteIpAddressObjectParamVO.setName(objectName);
        if(ObjectUtils.isNotEmpty(extend)){
            String delStr = (String) extend.get("delStr");
            if(StringUtils.isNotBlank(delStr)){
                deleteIpAddressObjectParamVO.setDelStr(delStr);
            }
            Integer typeCode = (Integer)extend.get("ipType");
            if(ObjectUtils.isEmpty(typeCode)){
                typeCode = 1;
            }
            deleteIpAddressObjectParamVO.setRuleIpTypeEnumCode(typeCode);
        }
        deleteIpAddressObjectParamVO.setMap(map);
        map.put("from","objectCheck");
        StringBuffer sb = new StringBuffer();
        String preCommandLine = generatePreCommandLine(modelNUmber,policyCmdDTO,extend);
        String path = pushPrefix + "api/commandLine/object/deleteIpAddressObjectGroupCommandLine";
        String requestParam = JSONObject.toJSONString(deleteIpAddressObjectParamVO);
        String commanline = doPost(path, requestParam);
        String postCommandLine = generatePostCommandLine(modelNUmber,extend);

        if(StringUtils.isNotBlank(preCommandLine)){
            sb.append(preCommandLine);
        }
        if(StringUtils.isNotBlank(commanline)){
            sb.append(commanline);
        }
        if(StringUtils.isNotBlank(postCommandLine)){
            sb.append(postCommandLine);
        }
        return sb.toString();
    }

    @Override
    public String deleteServiceObjectCommandLine(String modelNUmber, String objectName, PolicyCmdDTO policyCmdDTO, Map<String,Object> extend) {
        // Unlike the address methods, there is no SRX_NoCli swap here, and the caller's extend map
        // is passed whole as the request map.
        DeleteServiceObjectParamVO deleteServiceObjectParamVO = new DeleteServiceObjectParamVO();
        deleteServiceObjectParamVO.setModelNumber(modelNUmber);
        deleteServiceObjectParamVO.setName(objectName);
        deleteServiceObjectParamVO.setMap(extend);
        StringBuffer sb = new StringBuffer();
        String preCommandLine = generatePreCommandLine(modelNUmber,policyCmdDTO,extend);
        String path = pushPrefix + "api/commandLine/object/deleteServiceObjectCommandLine";
        String requestParam = JSONObject.toJSONString(deleteServiceObjectParamVO);
        String commanline = doPost(path, requestParam);
        String postCommandLine = generatePostCommandLine(modelNUmber,extend);
        if(StringUtils.isNotBlank(preCommandLine)){
            sb.append(preCommandLine);
        }
        if(StringUtils.isNotBlank(commanline)){
            sb.append(commanline);
        }
        if(StringUtils.isNotBlank(postCommandLine)){
            sb.append(postCommandLine);
        }
        return sb.toString();
    }

    @Override
    public String deleteServiceObjectGroupCommandLine(String modelNUmber, String objectName, PolicyCmdDTO policyCmdDTO, Map<String,Object> extend) {
        // Same as the service-object method except for the group endpoint path.
        DeleteServiceObjectParamVO deleteServiceObjectParamVO = new DeleteServiceObjectParamVO();
        deleteServiceObjectParamVO.setModelNumber(modelNUmber);
        deleteServiceObjectParamVO.setName(objectName);
        deleteServiceObjectParamVO.setMap(extend);
        StringBuffer sb = new StringBuffer();
        String preCommandLine = generatePreCommandLine(modelNUmber,policyCmdDTO,extend);
        String path = pushPrefix + "api/commandLine/object/deleteServiceObjectGroupCommandLine";
        String requestParam = JSONObject.toJSONString(deleteServiceObjectParamVO);
        String commanline = doPost(path, requestParam);
        String postCommandLine = generatePostCommandLine(modelNUmber,extend);

        if(StringUtils.isNotBlank(preCommandLine)){
            sb.append(preCommandLine);
        }
        if(StringUtils.isNotBlank(commanline)){
            sb.append(commanline);
        }
        if(StringUtils.isNotBlank(postCommandLine)){
            sb.append(postCommandLine);
        }
        return sb.toString();
    }

    @Override
    public String deleteTimeObjectCommandLine(String modelNUmber, String objectName, PolicyCmdDTO policyCmdDTO, Map<String,Object> extend) {
        // Built like the service request, with the extend map passed whole, plus a time-object
        // type derived from delStr below.
        DeleteTimeCommandLineParamVO deleteServiceObjectParamVO = new DeleteTimeCommandLineParamVO();
        deleteServiceObjectParamVO.setModelNumber(modelNUmber);
        deleteServiceObjectParamVO.setName(objectName);
        deleteServiceObjectParamVO.setMap(extend);
        StringBuffer sb = new StringBuffer();
        String preCommandLine = generatePreCommandLine(modelNUmber,policyCmdDTO,extend);
        // When extend is non-empty it must hold a non-null delStr string, because delStr is used
        // directly. An empty delStr or the first prefix gives type 1, the second prefix gives type
        // 0, and any other text leaves the type unset.
        if(ObjectUtils.isNotEmpty(extend)){
            String delStr = (String) extend.get("delStr");
            if(delStr.startsWith("周期") || "".equals(delStr)){
                deleteServiceObjectParamVO.setTimeObjectType(1);
            }else if(delStr.startsWith("单次")){
                deleteServiceObjectParamVO.setTimeObjectType(0);
            }
        }
        String path = pushPrefix + "api/commandLine/object/deleteTimeObjectCommandLine";
        String requestParam = JSONObject.toJSONString(deleteServiceObjectParamVO);
        String commanline = doPost(path, requestParam);
        String postCommandLine = generatePostCommandLine(modelNUmber,extend);

        if(StringUtils.isNotBlank(preCommandLine)){
            sb.append(preCommandLine);
        }
        if(StringUtils.isNotBlank(commanline)){
            sb.append(commanline);
        }
        if(StringUtils.isNotBlank(postCommandLine)){
            sb.append(postCommandLine);
        }
        return sb.toString();
    }


    /**
     * 获取前置的vsys切换的命令行
     * @param modelNumber
     * @return
     */
    public String generatePreCommandLine(String modelNumber, PolicyCmdDTO policyCmdDTO, Map extndMap) {
        // Requires a non-null policyCmdDTO, whose vsys flag, vsys name and hasVsys value all go
        // into the request. The extndMap argument is not read.
        BaseCommandLineParamVO baseCommandLineParamVO = new BaseCommandLineParamVO();
        baseCommandLineParamVO.setModelNumber(modelNumber);
        baseCommandLineParamVO.setIsVsys(policyCmdDTO.getIsVSys());
        // The vsys name is sent only when it is not blank; otherwise the request leaves it unset.
        if(StringUtils.isNotBlank(policyCmdDTO.getVSysName())){
            baseCommandLineParamVO.setVsysName(policyCmdDTO.getVSysName());
        }
        Map<String,Object> map = new HashMap<>();
        // hasVsys travels in the request's extra map rather than as a field of its own.
        map.put("hasVsys",policyCmdDTO.getHasVsys());
        baseCommandLineParamVO.setMap(map);
        String requestParam = JSONObject.toJSONString(baseCommandLineParamVO);
        String path = pushPrefix + "api/commandLine/base/generatePreCommandline";
        return doPost(path, requestParam);
    }


    /**
     * 获取后置的命令行切换的命令行
     * @param modelNumber
     * @return
     */
    public String generatePostCommandLine(String modelNumber,Map extndMap) {
        // The post-command request carries only the model number; extndMap is not read.
        BaseCommandLineParamVO baseCommandLineParamVO = new BaseCommandLineParamVO();
        baseCommandLineParamVO.setModelNumber(modelNumber);
        String requestParam = JSONObject.toJSONString(baseCommandLineParamVO);
        String path = pushPrefix + "api/commandLine/base/generatePostCommandline";
        return doPost(path, requestParam);
    }

    /**
     * 调用接口
     * @param url
     * @param requestParam
     * @return
     */
    public String doPost(String url, String requestParam) {
        // Sends the JSON string with a UTF-8 JSON content type and returns the response's "data"
        // as a string. It returns null whenever the status or the body code does not mark success.
        log.info("请求的url:{},request:{}", url, requestParam);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        HttpEntity<String> request = new HttpEntity(requestParam, headers);
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(url, request, JSONObject.class);
        String data = null;
        // A status other than 200 is only logged, and the method returns null.
        if(200 != responseEntity.getStatusCodeValue()) {
            log.error("远程调用接口:{}返回为状态非200,http调用状态码异常", url);
        }else{
            JSONObject jsonObject = responseEntity.getBody();
            log.info("响应的json数据：{}",jsonObject);
            // Only a body code of 0 counts as success. Any other code leaves data null, and
            // callers then drop this part from the joined command.
            if(jsonObject.getInteger("code") == 0){
                data = jsonObject.getString("data");
            }
        }
        return data;
    }

}
