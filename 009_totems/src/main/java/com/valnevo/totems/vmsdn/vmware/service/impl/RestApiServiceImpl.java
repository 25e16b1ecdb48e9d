/*
 * Calls a remote push server to add, start, push and query recommendation tasks, using an OAuth2
 * client-credentials REST template. Every call builds its URL by joining the configured server
 * prefix to a relative path that can be overridden by property. It then POSTs, logs and rethrows
 * transport exceptions, and throws RuntimeException for any HTTP status other than 200. It then
 * reads the body's "status" field, where 0 is the only success value. Adding a task writes the
 * returned taskId onto the request entity, and that id is what the start, push and query calls
 * take as their argument.
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.common.utils.TrafficElementFactory;
import com.valnevo.totems.vmsdn.vmware.dao.mysql.EWSNRecommentMapper;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.AddRecommendTaskEntity;
import com.valnevo.totems.vmsdn.vmware.service.RestApiService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareRecommendTaskService;
import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Component;

@Component
public class RestApiServiceImpl implements RestApiService {

    /**
     * Shared by all four calls; OAuth2RestTemplate obtains an access token and attaches it to each
     * request it sends.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    OAuth2RestTemplate oAuth2RestTemplate;

    /**
     * No default value, so the property must be set for the bean to start. Paths are appended
     * without a separator, so the prefix must end with a slash to form, for example, prefix +
     * "push/recommend/task/add".
     */
    @Value("${topology.push-server-prefix}")
    private String pushServerPrefix;

    /**
     * The value after the colon is used only when the property is absent; the other three path
     * fields follow the same rule.
     */
    @Value("${topology.restpath.recommend-task-add:push/recommend/task/add}")
    private String restPath_recommendTaskAdd;

    @Value("${topology.restpath.recommend-task-start:push/recommend/recommend/start}")
    private String restPath_recommendTaskStart;

    @Value("${topology.restpath.recommend-task-push:push/task/startpushtasks}")
    private String restPath_recommendTaskPush;


    @Value("${topology.restpath.recommend-task-query:push/recommend/task/gettaskbyid}")
    private String restPath_recommendTaskQuery;

    @Autowired
    EWSNRecommentMapper mapper;

    @Autowired
    private VmwareRecommendTaskService recommendTaskService;

    @Autowired
    private TrafficElementFactory trafficElementFactory;

    private static Logger logger = LoggerFactory.getLogger(RestApiServiceImpl.class);

    /**
     * add vmwareRecommendTask
     *
     * @param vmwareSdnBusiness
     */
    @Override
    public JSONObject generateNSTask(AddRecommendTaskEntity vmwareSdnBusiness) {

        // The result is inverted from a typical getter. It returns null on success, after storing
        // the new task id on the passed entity, and returns the response body when the server
        // reports a non-zero status, so callers test for null.
        String path = pushServerPrefix + restPath_recommendTaskAdd;
        JSONObject jsonObject = null;
        ResponseEntity<JSONObject> responseEntity = null;

        try {
            responseEntity = oAuth2RestTemplate.postForEntity(path, vmwareSdnBusiness, JSONObject.class);
        } catch (Exception e) {

            logger.error("远程调用push/recommend/task/add接口服务端异常", e);
            // Rethrows the original exception after logging, so the caller sees the transport
            // failure unchanged.
            throw e;
        }
        // Only exactly 200 passes; any other status that reaches here, such as 201, throws with
        // the code in the message.
        if (200 != responseEntity.getStatusCodeValue()) {

            logger.error("远程调用push/recommend/task/add接口返回为状态非200，请求参数{}", JSONObject.toJSONString(vmwareSdnBusiness));

            throw new RuntimeException("远程调用push/recommend/task/add接口响应状态码：" + responseEntity.getStatusCodeValue());
        }
        jsonObject = responseEntity.getBody();

        logger.info("远程调用push/recommend/task/add接口返回参数{}", jsonObject);

        // The status is converted via toString before parsing, so both a JSON number 0 and a
        // string "0" count as success.
        Integer status = Integer.parseInt(jsonObject.get("status").toString());
        // 任务状态
        if (status != null && (status == 0)) {
            // Mutating the caller's entity is how the remote task id is handed back, since the
            // success path returns null.
            Integer nsTaskId = jsonObject.getInteger("taskId");
            vmwareSdnBusiness.setNsTaskId(nsTaskId);
        } else {
            logger.error("远程调用push/recommend/task/add接口失败,errorCode" + jsonObject.get("errcode") + ";errmsg:" + jsonObject.get("errmsg"));
            // The body is returned so the caller can read errcode and errmsg itself; no exception
            // is thrown here.
            return jsonObject;
        }

        return null;
    }

    @Override
    public void startNSTask(int nsTaskid) {
        // The id travels as the "ids" query parameter with an empty-string body. For example, id
        // 12 yields prefix + "push/recommend/recommend/start?ids=12".
        String path = pushServerPrefix + restPath_recommendTaskStart + "?ids=" + nsTaskid;
        ResponseEntity<JSONObject> responseEntity = null;
        try {
            responseEntity = oAuth2RestTemplate.postForEntity(path, "", JSONObject.class);
        } catch (Exception e) {
            logger.error("远程调用" + restPath_recommendTaskStart + "接口服务端异常", e);
            throw e;
        }
        if (200 != responseEntity.getStatusCodeValue()) {
            logger.error("远程调用" + restPath_recommendTaskStart + "接口返回为状态非200，请求参数{}", JSONObject.toJSONString(nsTaskid));
            throw new RuntimeException("远程调用" + restPath_recommendTaskStart + "接口响应状态码：" + responseEntity.getStatusCodeValue());
        }
        JSONObject jsonObject = responseEntity.getBody();

        logger.info("远程调用" + restPath_recommendTaskStart + "接口返回参数{}", jsonObject);

        // The success branch is empty, so status 0 simply returns. Any other value throws an
        // unchecked exception carrying errcode and errmsg.
        Integer status = Integer.parseInt(jsonObject.get("status").toString());
        // 任务状态
        if (status != null && (status == 0)) {

        } else {
            throw new RuntimeException("远程调用" + restPath_recommendTaskStart + "接口失败,errorCode" + jsonObject.get("errcode") + ";errmsg:" + jsonObject.get("errmsg"));
        }
    }

    @Override
    public void pushNSRecommendTask(int nsTaskid) throws Exception {
        // Same request shape as startNSTask, but a non-zero status raises a checked Exception,
        // which the caller must declare or handle.
        String path = pushServerPrefix + restPath_recommendTaskPush + "?ids=" + nsTaskid;
        ResponseEntity<JSONObject> responseEntity = null;
        try {
            responseEntity = oAuth2RestTemplate.postForEntity(path, "", JSONObject.class);
        } catch (Exception e) {
            logger.error("远程调用" + restPath_recommendTaskPush + "接口服务端异常", e);
            throw e;
        }
        if (200 != responseEntity.getStatusCodeValue()) {
            logger.error("远程调用" + restPath_recommendTaskPush + "接口返回为状态非200，请求参数{}", JSONObject.toJSONString(nsTaskid));
            throw new RuntimeException("远程调用" + restPath_recommendTaskPush + "接口响应状态码：" + responseEntity.getStatusCodeValue());
        }
        JSONObject jsonObject = responseEntity.getBody();

        logger.info("远程调用" + restPath_recommendTaskPush + "接口返回参数{}", jsonObject);

        Integer status = Integer.parseInt(jsonObject.get("status").toString());
        // 任务状态
        if (status != null && (status == 0)) {

        } else {
            throw new Exception("远程调用" + restPath_recommendTaskPush + "接口失败,errorCode" + jsonObject.get("errcode") + ";errmsg:" + jsonObject.get("errmsg"));
        }
    }

    @Override
    public JSONObject queryNSTaskById(int nsTaskid) throws Exception {
        // The task id is sent twice, as the "taskId" query parameter and as the request body.
        String path = pushServerPrefix + restPath_recommendTaskQuery + "?taskId=" + nsTaskid;
        ResponseEntity<JSONObject> responseEntity = null;
        JSONObject jsonObject = null;
        try {
            responseEntity = oAuth2RestTemplate.postForEntity(path, nsTaskid, JSONObject.class);
        } catch (Exception e) {
            logger.error("远程调用" + restPath_recommendTaskQuery + "接口服务端异常", e);
            throw e;
        }
        if (200 != responseEntity.getStatusCodeValue()) {
            logger.error("远程调用" + restPath_recommendTaskQuery + "接口返回为状态非200，请求参数{}", JSONObject.toJSONString(nsTaskid));
            throw new RuntimeException("远程调用" + restPath_recommendTaskQuery + "接口响应状态码：" + responseEntity.getStatusCodeValue());
        }
        jsonObject = responseEntity.getBody();

        logger.info("远程调用" + restPath_recommendTaskQuery + "接口返回参数{}", jsonObject);

        Integer status = Integer.parseInt(jsonObject.get("status").toString());
        // 任务状态
        if (status != null && (status == 0)) {
            // Returns the whole response body; callers extract the task fields themselves.
            return jsonObject;

        } else {
            throw new Exception("远程调用" + restPath_recommendTaskQuery + "接口失败,errorCode" + jsonObject.get("errcode") + ";errmsg:" + jsonObject.get("errmsg"));
        }

    }

}
