/*
 * Builds URLs for an NSX-T manager's REST API and sends authenticated JSON requests to it. The
 * host and Basic credentials live in static fields that refreshApiAuthentication sets, so every
 * instance shares them, and the request methods depend on that call having run. checkApiConfig
 * instead takes the host and credentials as arguments so it can test them. The URL builders join a
 * DataType's prefix chain with ids taken from a Properties map. The send methods create a fresh
 * RestTemplate over TrustAllRequestFactory on each call and parse replies with fastjson;
 * afterPropertiesSet prepares the connection settings that factory applies.
 */
package com.valnevo.totems.vmsdn.vmware.dao.sdnRestApi;

import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.JsonTemplate;
import com.valnevo.totems.vmsdn.vmware.enums.DataType;
import com.valnevo.totems.vmsdn.vmware.enums.OperateType;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnGatherPo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

import java.util.Base64;

@Component
public class NSXTManagerRestAPI implements InitializingBean {

    /**
     * Shared by every instance and set only through refreshApiAuthentication; the no-host
     * getRequestUrl overload and getRequestUrlByObjectPath build URLs from it.
     */
    private static String sdnServerIp = null;
    /**
     * Base path for policy objects: getRequestUrl appends /infra after it, while
     * getRequestUrlByObjectPath puts object paths, which already start with /infra, directly after
     * it.
     */
    @Value("${sdn.ApiBasePath:/policy/api/v1}")
    private String sdnApiBasePath;
    /**
     * When the type is VMACHINE this path replaces the policy base path, and no /infra follows it;
     * sdnVIFSPath does the same for VIFS.
     */
    @Value("${sdn.VMApiBasePath:/api/v1/fabric/virtual-machines}")
    private String sdnVMApiBasePath;
    @Value("${sdn.VIFSPath:/api/v1/fabric/vifs}")
    private String sdnVIFSPath;
    /**
     * Plain credential text that each Basic header Base64-encodes; because it is static,
     * refreshApiAuthentication changes it for every instance at once.
     */
    private static String authString;
    /**
     * Public flag that refreshApiAuthentication sets to true; no method of this class sets it back
     * to false.
     */
    public static boolean apiEnable = false;
    private static Logger logger = LoggerFactory.getLogger(NSXTManagerRestAPI.class);
    /** The all-trusting checks disableSslVerification makes for the manager's connections (TrustAllRequestFactory). */
    private SSLSocketFactory trustAllSocketFactory;
    /**
     * Like trustAllSocketFactory, this is filled by afterPropertiesSet and read by
     * TrustAllRequestFactory for each HTTPS connection.
     */
    private HostnameVerifier trustAllHostnameVerifier;

    /**
     * 校验sdn host 配置
     *
     * @param host
     * @param authentication
     * @return
     */
    public boolean checkApiConfig(String host, String authentication) {
        // Builds its own factory with 10-second connect and read timeouts, so an unreachable host
        // fails within about that time; the send methods' factories set no timeouts.
        SimpleClientHttpRequestFactory factory = new TrustAllRequestFactory();
        factory.setConnectTimeout(10 * 1000);
        factory.setReadTimeout(10 * 1000);
        RestTemplate restTemplate = new RestTemplate(factory);
        // Uses the host argument rather than the stored one. Properties are null, which works only
        // if DOMAIN has no prefix types, because otherwise getAndCheckProp throws here, outside
        // the try.
        String requestUrl = this.getRequestUrl(host, DataType.DOMAIN, OperateType.QUERY, null);
        HttpEntity<String> getReq = new HttpEntity<String>("", this.getAuthenticationHeader(authentication));
        try {
            // Any failure, whether a connection error, rejected credentials or an error status, is
            // logged and reported as false; the response body is ignored.
            restTemplate.exchange(requestUrl, HttpMethod.GET, getReq, String.class);
            return true;
        } catch (Exception e) {
            logger.error("", e);
            return false;
        }
    }

    /**
     * 刷新属性
     *
     * @param vmwareSdnGatherPo
     */
    public static void refreshApiAuthentication(VmwareSdnGatherPo vmwareSdnGatherPo) {
        // The values are not validated: whatever the gather object holds becomes the host and
        // credentials for all later requests.
        sdnServerIp = vmwareSdnGatherPo.getIps();
        authString = vmwareSdnGatherPo.getAuthentication();
        apiEnable = true;
    }


    /**
     * NSX-T平台中URL的组成规则：
     * [协议]://[ip]:[port] + [api基础路径] + [infra路径(如果有)][url路径] + [p1对应的路径] + [p1对应的变量] + [p2对应的路径] + [p2对应的变量] + ...[最终路径的变量]
     *
     * @param sdnServerIp   平台访问地址
     * @param dataType      类型
     * @param operateType   操作类型
     * @param prop          包含一些URL路径中已经变量的值。大部分情况下里面放类型名称即可，像vm/vif等则需要放一些对象特有的数据
     * @return
     */
    public String getRequestUrl(String sdnServerIp, DataType dataType, OperateType operateType, Properties prop) {
        StringBuffer url = new StringBuffer("https://");
        url.append(sdnServerIp);
        // vm/vif 比较特殊，直接用现成URL操作即可
        if(dataType == DataType.VMACHINE) {
            url.append(sdnVMApiBasePath);
        }else if(dataType == DataType.VIFS) {
            url.append(sdnVIFSPath);
        }else {
            url.append(sdnApiBasePath);
            url.append("/infra");
        }

        /*
         * 处理前置路径(eg: domain/services)
         */
        DataType[] prePathList = dataType.getPrePathList();
        String selfPath = dataType.getSelfPath();
        // Each prefix adds its own path segment and then its id; a missing or empty id throws
        // IllegalArgumentException.
        for(DataType prePath : prePathList) {
            url.append("/").append(prePath.getSelfPath());
            url.append("/").append(getAndCheckProp(prop, prePath.toString()));
        }

        /*
         * 当前类型路径
         */
        url.append("/").append(selfPath);

        /*
         * 如果是更新操作，针对具体对象进行操作（如果需要）
         *      如vifs这种只能拉取列表、不能创建的，直接放整个URL在Properties中。
         */
        if(prop != null && !StringUtils.isEmpty((String)prop.get(dataType.toString()))) {
            url.append("/").append((String)prop.get(dataType.toString()));
        }else if(operateType == OperateType.MODIFY) {
            throw new IllegalArgumentException("the necessary properties <" + dataType + "> is missing.");
        }
        return url.toString();
    }

    /**
     * Reads the static host, so the URL is usable only after refreshApiAuthentication has run.
     */
    public String getRequestUrl(DataType dataType, OperateType operateType, Properties prop) {
        return this.getRequestUrl(sdnServerIp, dataType, operateType, prop);
    }


    /**
     * 针对于vm/vif等类型，不能像普通对象一样直接<br>
     * 用 类型/类型的具体对象 的方式来操作，需要根据objectPath操作的。<br>
     * 如segment-port.portPath、segment.segmentPath等<br>
     *
     * @param dataType
     * @param prop
     * @return
     */
    public String getObjectPath(DataType dataType, Properties prop) {
        // Returns a path without a host that starts with /infra. Unlike getRequestUrl, the
        // object's own id is required here and the VM and VIF base paths are never used;
        // getRequestUrlByObjectPath turns the result into a full URL.
        StringBuffer url = new StringBuffer("/infra");
        /*
         * 处理前置路径(eg: domain/services)
         */
        DataType[] prePathList = dataType.getPrePathList();
        String selfPath = dataType.getSelfPath();
        for(DataType prePath : prePathList) {
            url.append("/").append(prePath.getSelfPath());
            url.append("/").append(getAndCheckProp(prop, prePath.toString()));
        }

        url.append("/").append(selfPath);
        //针对每一个具体对象
        url.append("/").append(getAndCheckProp(prop, dataType.toString()));
        return url.toString();
    }

    /**
     *
     * 拿某一个对象的 parentPath，用于串联生成IPSet路径 <br>
     *
     * @param dataType
     * @param prop
     * @return
     */
    public String getParentPath(DataType dataType, Properties prop) {
        // Walks the prefixes as getObjectPath does, but only DOMAIN and SERVICE also append their
        // own segment and id. For example, if DOMAIN has no prefixes, prop {DOMAIN: "d1"} gives
        // /infra/<DOMAIN self path>/d1; for any other type the own id is not read.
        StringBuffer url = new StringBuffer("/infra");
        /*
         * 处理前置路径(eg: domain/services)
         */
        DataType[] prePathList = dataType.getPrePathList();
        String selfPath = dataType.getSelfPath();
        for(DataType prePath : prePathList) {
            url.append("/").append(prePath.getSelfPath());
            url.append("/").append(getAndCheckProp(prop, prePath.toString()));
        }
        //domain只需要追加到domain这里作为parentPath，即可串联起下面的ipset
        if(dataType==DataType.DOMAIN || dataType==DataType.SERVICE){
            url.append("/").append(selfPath);
            url.append("/").append(getAndCheckProp(prop, dataType.toString()));
        }
        return url.toString();
    }

    public String getRequestUrlByObjectPath(String objectPath) {
        StringBuffer url = new StringBuffer("https://");
        url.append(sdnServerIp);
        url.append(sdnApiBasePath);
        url.append(objectPath);
        return url.toString();
    }

    /**
     * A null map makes prop.get throw NullPointerException, which is turned into
     * IllegalArgumentException here; a missing, null or empty value also throws, and the message
     * names the key.
     */
    private String getAndCheckProp(Properties prop, String key) {
        String val;
        try {
            val = (String)prop.get(key);
        }catch(NullPointerException e) {
            throw new IllegalArgumentException("the properties can not be null.");
        }
        if(StringUtils.isEmpty(val)) {
            throw new IllegalArgumentException("the necessary properties <" + key + "> is missing.");
        }
        return val;
    }

    private void disableSslVerification(){
        try{
            // Create a trust manager that does not validate certificate chains
            TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager(){
                        public java.security.cert.X509Certificate[] getAcceptedIssuers(){
                            return null;
                        }
                        public void checkClientTrusted(X509Certificate[] certs, String authType){
                        }
                        public void checkServerTrusted(X509Certificate[] certs, String authType){
                        }
                    }};

            // Keep the all-trusting trust manager for this class's own connections
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            trustAllSocketFactory = sc.getSocketFactory();

            // Create all-trusting host name verifier
            HostnameVerifier allHostsValid = new HostnameVerifier(){
                public boolean verify(String hostname, SSLSession session){
                    return true;
                }
            };

            // Keep the all-trusting host verifier for this class's own connections
            trustAllHostnameVerifier = allHostsValid;
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }catch(KeyManagementException e){
            e.printStackTrace();
        }
    }

    /**
     * 将我们的登录名和密码结合在一起，并用Base64进行编码
     * 使用Basic Auth认证的API需要有该请求头
     * @return
     */
    public HttpHeaders getAuthenticationHeader(){
        // Reads the static authString, so refreshApiAuthentication must have run first. The text
        // becomes bytes in the platform default charset before encoding, and the headers also set
        // a JSON content type.
        String plainCredentials = authString;
        String base64Creds = Base64.getEncoder().encodeToString(plainCredentials.getBytes());
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add("Authorization", "Basic " + base64Creds);
        return headers;
    }

    /**
     * Builds the same header from the argument, which lets checkApiConfig test credentials that
     * are not yet stored.
     */
    public HttpHeaders getAuthenticationHeader(String authentication){
        String base64Creds = Base64.getEncoder().encodeToString(authentication.getBytes());
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add("Authorization", "Basic " + base64Creds);
        return headers;
    }

    /**
     * 处理发送GET请求
     * @param url 远程请求url
     * @param ResponseClass 请求响应的class类型
     * @return 返回远程请求的响应对象
     */
    public <T> T sendGetRequest(String url, Class<T> ResponseClass){
        String response = null;
        RestTemplate restTemplate = new RestTemplate(new TrustAllRequestFactory());
        HttpEntity<String> getReq = new HttpEntity<String>("", this.getAuthenticationHeader());
        ResponseEntity<String> responseEntity = null;
        try {
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, getReq, String.class);
        }catch(HttpClientErrorException e) {
            // A 404 returns null instead of throwing, and other 4xx errors are rethrown; 5xx
            // errors are a different exception type and pass through uncaught.
            if(e.getStatusCode().value() == 404) {
                return null;
            }else {
                throw e;
            }
        }
        response = responseEntity.getBody();
        return JSON.parseObject(response, ResponseClass);
    }

    /**
     * 将所有的数据进行分页查询，返回所有的数据
     * @param url
     * @param cursor
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> List<T> getTotalDataList(String url,String cursor, Class clazz){
        // Fetches one page, then recurses with the next cursor until a page has none, joining the
        // results in order, so the recursion depth equals the page count. Example: pages [a] with
        // cursor c1, [b] with c2 and [c] with none return [c], then [b, c], then [a, b, c].
        String response = null;
        RestTemplate restTemplate = new RestTemplate(new TrustAllRequestFactory());
        String reqUrl = url;
        if(!StringUtils.isEmpty(cursor)){
            // The cursor is added after a ?, so url must not already carry a query string;
            // recursive calls pass the original url rather than reqUrl, so each new cursor
            // replaces the last one instead of piling up.
            reqUrl = url + "?cursor=" + cursor;
        }
        ResponseEntity<String> responseEntity = null;
        HttpEntity<String> getReq = new HttpEntity<String>("", this.getAuthenticationHeader());
        try {
            responseEntity = restTemplate.exchange(reqUrl, HttpMethod.GET, getReq, String.class);
        }catch(HttpClientErrorException e) {
            // A 429 response gets one retry after a 30-second sleep; a second failure of any kind
            // propagates, as do all other client errors.
            if(HttpStatus.TOO_MANY_REQUESTS.equals(e.getStatusCode())) {
                logger.warn("NSX平台压力太大，等它休息30秒。。。requestUrl={}", url);
                try {
                    TimeUnit.SECONDS.sleep(30);
                } catch (InterruptedException interruptedException) {
                    // An interruption restores the thread's interrupt flag and rethrows the
                    // original 429 error without retrying.
                    Thread.currentThread().interrupt();
                    throw e;
                }
                responseEntity = restTemplate.exchange(reqUrl, HttpMethod.GET, getReq, String.class);
            }else {
                throw e;
            }
        }
        response = responseEntity.getBody();
        JsonTemplate<T> JT = JSON.parseObject(response, new TypeReference<JsonTemplate<T>>(){});
        // T is erased inside the TypeReference, so the results arrive as generic JSON values;
        // writing them back to text and parsing them as clazz produces real instances.
        List<T> list = JSON.parseArray(JSON.toJSONString(JT.getResults()),clazz);
        String nexCursor =  JT.getCursor();
        if(!StringUtils.isEmpty(nexCursor)){
            list.addAll(getTotalDataList(url,nexCursor,clazz));
            return list;
        }
        return JSON.parseArray(JSON.toJSONString(list),clazz);
    }

    /**
     * 处理发送GET请求
     * @param url
     * @param type
     * @return
     */
    public <T> T sendGetRequest(String url, TypeReference<T> type){
        // Unlike the Class overload, no status is handled here: a 404 and every other error
        // propagate as exceptions.
        String response = null;
        RestTemplate restTemplate = new RestTemplate(new TrustAllRequestFactory());
        HttpEntity<String> getReq = new HttpEntity<String>("", this.getAuthenticationHeader());

        ResponseEntity<String> responseEntity =
                restTemplate.exchange(url, HttpMethod.GET, getReq, String.class);
        response = responseEntity.getBody();

        return JSON.parseObject(response, type);
    }

    /**
     * Chosen when the body's static type is String; the text is sent unchanged in a PUT and the
     * reply is parsed into a JSONObject.
     */
    public JSONObject sendPutRequest(String url, String body){
        JSONObject jsonObject = null;
        String response = null;
        RestTemplate restTemplate = new RestTemplate(new TrustAllRequestFactory());

        HttpEntity<String> getReq = new HttpEntity<String>(body, this.getAuthenticationHeader());

        ResponseEntity<String> responseEntity =
                restTemplate.exchange(url, HttpMethod.PUT, getReq, String.class);
        response = responseEntity.getBody();

        jsonObject = JSON.parseObject(response);

        return jsonObject;
    }

    /**
     * Chosen for any other static body type: fastjson serializes the object, and it is passed with
     * a Basic header to HttpUtil.httpPatch instead of going through RestTemplate.
     */
    public String sendPutRequest(String url, Object body) throws Exception {
        String json=JSONObject.toJSONString(body);
        String plainCredentials = authString;
        String base64Creds = Base64.getEncoder().encodeToString(plainCredentials.getBytes());
        return HttpUtil.httpPatch(url,json,"Basic "+base64Creds);
    }

    /**
     * 处理发送Delete请求
     * @param url
     */
    public String sendDeleteRequest(String url){
        // Returns the raw response body; error statuses propagate as RestTemplate exceptions.
        String response = null;
        RestTemplate restTemplate = new RestTemplate(new TrustAllRequestFactory());
        HttpEntity<String> getReq = new HttpEntity<String>("", this.getAuthenticationHeader());
        ResponseEntity<String> responseEntity =
                restTemplate.exchange(url, HttpMethod.DELETE, getReq, String.class);
        response = responseEntity.getBody();
        return response;
    }

    /**
     * 处理发送Delete请求
     * @param url
     */
    public void sendDeleteRequestByHttpUtil(String url) throws Exception{
        // Uses the same credentials as getAuthenticationHeader, but the request goes through
        // HttpUtil.httpDelete and nothing is returned.
        String plainCredentials = authString;
        String base64Creds = Base64.getEncoder().encodeToString(plainCredentials.getBytes());
        HttpUtil.httpDelete(url, "Basic "+base64Creds);
    }

    @Override
    public void afterPropertiesSet(){
        // Spring calls this after injection, so the connection settings exist before any request;
        // an instance created with new skips this step.
        this.disableSslVerification();
    }

    /**
     * Opens the manager's HTTPS connections with the all-trusting checks of disableSslVerification;
     * the HttpsURLConnection defaults, which every other connection of the process uses, stay unchanged.
     */
    private class TrustAllRequestFactory extends SimpleClientHttpRequestFactory {
        @Override
        protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
            // Only HTTPS connections are changed; plain HTTP connections go straight to the
            // parent's preparation.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(trustAllSocketFactory);
                ((HttpsURLConnection) connection).setHostnameVerifier(trustAllHostnameVerifier);
            }
            super.prepareConnection(connection, httpMethod);
        }
    }

    /**
     * These setters replace the injected paths, and the URL builders read the fields on every
     * call, so a change applies to the next URL built.
     */
    public void setSdnApiBasePath(final String sdnApiBasePath) {
        this.sdnApiBasePath = sdnApiBasePath;
    }

    public void setSdnVMApiBasePath(final String sdnVMApiBasePath) {
        this.sdnVMApiBasePath = sdnVMApiBasePath;
    }

    public void setSdnVIFSPath(final String sdnVIFSPath) {
        this.sdnVIFSPath = sdnVIFSPath;
    }
}
