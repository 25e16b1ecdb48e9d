/*
 * Fills policy detail rows in place with looseness percentages and hit counts fetched from a
 * remote service over an OAuth2 client-credentials RestTemplate. callLooseHit is the entry point.
 * It picks the device uuid to query and a default time window, then calls getLoosePolicy and
 * getHitCounts. Both split the rows into pages of 50, pack each page into a comma-separated query
 * parameter, POST with no body, and write the response fields back onto the same PolicyDetailVO
 * objects. That works because the pages are subList views of the caller's list.
 */
package com.valnevo.totems.policy.general;

import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Component;

/**
 * 包含调用安全平台获取命中率、使用率以及宽松度
 */
@Component
public class SafePolicyListPackGen {

    /**
     * The endpoint path is appended directly to this prefix, so the configured value must already
     * end with a path separator.
     */
    @Value("${topology.combing-prefix}")
    private  String combingServerPrefix;

    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;

    private static final Logger logger = LoggerFactory.getLogger(SafePolicyListPackGen.class);
    /**
     * 访问宽松度和命中数接口
     * @param detailList
     * @param deviceUuid
     * @param vendorId
     * @param isQueryhit
     * @param isQueryLoose
     * @param startTime
     * @param endTime
     * @param timeType
     * @throws Exception
     */
    public void callLooseHit(List<PolicyDetailVO> detailList, String deviceUuid, String vendorId,
                             boolean isQueryhit, boolean isQueryLoose, Long startTime, Long endTime, Long timeType) throws Exception {
        // Returns with no remote call when there are no rows or neither figure is requested.
        if(detailList == null || detailList.isEmpty()){
            return;
        }

        if(!isQueryhit && !isQueryLoose){
            return;
        }
        // Built in the same order as detailList. getLoosePolicy pairs the two lists by index.
        List<String> policyUuidList = new ArrayList<>();
        for (PolicyDetailVO vo : detailList) {
            policyUuidList.add(vo.getPolicyUuid());
        }
        String queryDeviceUuid = deviceUuid; //如果是虚拟防火墙，查询需要使用真实防火墙的uuid
        // The first row's root device uuid, when present, is used for the whole list. This assumes
        // every row belongs to the same device.
        PolicyDetailVO detail = detailList.get(0);
        if(StringUtils.isNotBlank(detail.getRootDeviceUuid())){
            queryDeviceUuid = detail.getRootDeviceUuid();
        }

        if(isQueryhit || isQueryLoose){
            // If any of the three is missing, all three are replaced. The window becomes the last
            // 60*60*24*30*6 = 15,552,000 seconds (180 days), measured in epoch seconds.
            if(startTime == null || endTime == null || timeType == null){
                endTime = System.currentTimeMillis()/1000;
                startTime = endTime - 60*60*24*30*6L; //6个月的时间
                timeType = 5L;
            }
        }

        //请求宽松度
        if(isQueryLoose){
            logger.info("请求宽松度开始");
            getLoosePolicy(vendorId,queryDeviceUuid,policyUuidList, detailList,endTime,startTime,timeType);
            logger.info("请求宽松度结束");
        }

        //请求命中率
        if(isQueryhit){
            logger.info("请求命中数开始");
            getHitCounts(detailList,vendorId,endTime,startTime,timeType,queryDeviceUuid);
            logger.info("请求命中数结束");
        }

    }

    /**
     * 此方法是用于通过查询安全平台接口，获取策略数据的宽松度的方法
     * @param vender
     * @param deviceUuid
     * @param policyUuidList
     * @param safeDetailList
     * @param endTime
     * @param startTime
     * @param timeType
     * @throws Exception
     */
    public void getLoosePolicy(String vender,String deviceUuid,List<String> policyUuidList,List<PolicyDetailVO> safeDetailList,
                               long endTime,long startTime, long timeType) throws Exception {
        // policyUuidList must be at least as long as safeDetailList. Both are sliced with the same
        // page bounds.
        if(policyUuidList == null || policyUuidList.size() == 0 || safeDetailList == null || safeDetailList.size() == 0){
            return;
        }
        // Paging example: size 120 gives part=2 with remainder 20, so partEnd=20 and part=3. Size
        // 100 gives part=2 and partEnd=0, so every page stays at 50. Size 30 gives part=1 and
        // partEnd=30.
        Integer size = policyUuidList.size();
        int partEnd = 0; //最后一页的记录条数
        int pointDataLimit = 50; //每页请求的条数限制
        int part = 0; //总请求次数
        if(size < pointDataLimit){
            part = 1;
            partEnd = size;
        }else{
            part = size/pointDataLimit;
            if(size%pointDataLimit > 0){//最后一页
                partEnd = size-pointDataLimit*part;
                part++;
            }
        }
        int start = 0; //每页的起始条数
        logger.info("总记录条数size:"+size+"总页数part:"+part+"最后一页的记录条数partEnd:"+partEnd);
        for (int i = 0; i<part; i++){//循环请求
            // Only the last page shrinks to the remainder. The limit stays 50 for every earlier
            // page, so the start offsets remain correct.
            if(i == part -1 && partEnd > 0){ //是否最后一页
                pointDataLimit = partEnd;
            }
            logger.info("宽松度请求，当前请求页"+i);
            // subList returns views, so setters called on listPage change the caller's own
            // objects.
            List<PolicyDetailVO> listPage =  safeDetailList.subList(start, start+pointDataLimit);//当前页的子集
            List<String> policyUuidPage = policyUuidList.subList(start, start+pointDataLimit);//当前页的子集

            String policyIds = "";
            String uuids = "";
            //循环拼接参数编号
            StringBuffer uuidSb = new StringBuffer();
            StringBuffer policyIdSb = new StringBuffer();
            for (int j=0;j<listPage.size(); j++){
                PolicyDetailVO policy = listPage.get(j);
                // Each policy is encoded as vendor@@policyId@@name@@vsys. A blank name or vsys
                // becomes the literal text "null".
                String paramStr = vender+"@@"+policy.getPolicyId()+"@@"+returnNull(policy.getPolicyName())+"@@"+returnNull(policy.getVsysName());
                if(j != listPage.size()-1){//不是最后一个
                    //拼混入参
                    policyIdSb.append(paramStr+",");
                    uuidSb.append(policyUuidPage.get(j)+",");
                }else{
                    policyIdSb.append(paramStr);
                    uuidSb.append(policyUuidPage.get(j));
                }
            } //循环结束
            uuids = uuidSb.toString();
            policyIds = policyIdSb.toString();
            //计算后的条件
            String fomatUrl = combingServerPrefix+"api/hit/count/histogram2?devId="+deviceUuid+"&policyId="+URLEncoder.encode(policyIds, "UTF-8")+"&policyUuid="+URLEncoder.encode(uuids, "UTF-8")
                    +"&startTime="+startTime+"&endTime="+endTime+"&timeType="+timeType;
            logger.info("宽松度当前请求url:{}",fomatUrl);
            // 请求宽松度相关的json数据
            JSONObject hitRateJSON = clientCredentialsOAuth2RestTemplate.postForObject(URI.create(fomatUrl), null, JSONObject.class);
            //开始解析其中的json数据
            String convergentRate = ""; //宽松度
            logger.debug("-宽松度百分比请求接口URL -: "+fomatUrl);
            logger.info("-宽松度百分比响应结果JSON-: "+hitRateJSON);

            if(hitRateJSON == null){
                logger.error("宽松度百分比响应JSONObject为空");
            }else{
                JSONObject hitRateData = hitRateJSON.getJSONObject("data");
                if(hitRateData == null || hitRateData.size() == 0){
                    logger.error("宽松度百分比响应data为空");
                }else{
                    // data --> 策略UUID对应
                    for(int j = 0; j<policyUuidPage.size(); j++){
                        String uuid = policyUuidPage.get(j);
                        if(!hitRateData.containsKey(uuid)){
                            logger.warn("宽松度响应，没有包含该策略，uuid:{}",uuid);
                            convergentRate = "源IP:0;目的IP:0;端口:0";
                            listPage.get(j).setPolicyLoose(convergentRate);
                        }else{
                            JSONObject policyUuid = hitRateData.getJSONObject(uuid);
                            // Each figure must be present and numeric. A null value makes
                            // Double.parseDouble in calcRate throw a NullPointerException.
                            String srcIp = policyUuid.getString("srcIp");
                            String srcIpRate = calcRate(srcIp);
                            String dstIp = policyUuid.getString("dstIp");
                            String dstIpRate = calcRate(dstIp);
                            String dstPort = policyUuid.getString("dstPort");
                            String portRate = calcRate(dstPort);
                            convergentRate = "源IP:"+srcIpRate+";目的IP:"+dstIpRate+";端口:"+portRate;
                            listPage.get(j).setPolicyLoose(convergentRate);
                        }
                    }
                }
            }
            // Trace for size 120: the pages cover 0–50, 50–100 and 100–120. The next start is
            // computed from the 50-row step before the last page shrinks its limit.
            start = pointDataLimit * (i+1); //每页都从0+步长计算起始条数
        }
    }

    /**
     * 宽松度比率计算
     * @param num
     * @return
     */
    private static String calcRate(String num){
        // Values of 1 or more show as "100%". Smaller values are formatted to two decimals, for
        // example 0.1234 shows as "12.34%".
        String portRate = "";
        double reDsPort = Double.parseDouble(num);
        if(reDsPort > 1 || reDsPort == 1){
            portRate = "100%";
        }else{
            DecimalFormat dfDstPort  = new DecimalFormat("0.00%");//按百分比格式，精确到0.00%
            portRate = dfDstPort.format(reDsPort);
        }
        return portRate;
    }

    /**
     * Blank and missing values both become the literal "null", so the remote service sees one
     * placeholder for either case.
     */
    private static String returnNull(String param){
        String returnStr = "null";
        if(StringUtils.isNotBlank(param)){
            returnStr = param;
        }
        return returnStr;
    }

    /**
     * 命中数
     * @param detailList
     * @param vender
     * @param endTime
     * @param startTime
     * @param timeType
     * @param deviceUuid
     * @throws Exception
     */
    public void getHitCounts(List<PolicyDetailVO> detailList ,String vender, long endTime,long startTime, long timeType, String deviceUuid) throws Exception {
        // Only detailList is used to build the page parameters here. No uuid list is sent to the
        // hit-count endpoint.
        if(detailList == null || detailList.size() == 0){
            return;
        }

        // policyIds is the last parameter, so each page's encoded list can be appended straight
        // onto this shared prefix.
        String urlPre = combingServerPrefix+"api/hit/count/hitCountList?timeType="+timeType+"&startTime="+startTime+"&endTime="+endTime+"&devId="+deviceUuid+"&policyIds=";
        Integer size = detailList.size();
        int partEnd = 0; //最后一页的记录条数
        int pointDataLimit = 50; //每页请求的条数限制
        int part = 0; //总请求次数
        if(size < pointDataLimit){
            part = 1;
            partEnd = size;
        }else{
            part = size/pointDataLimit;
            if(size%pointDataLimit > 0){//最后一页
                partEnd = size-pointDataLimit*part;
                part++;
            }
        }
        int start = 0;//每页的起始条数
        logger.info("总记录条数size:"+size+"总页数part:"+part+"最后一页的记录条数partEnd:"+partEnd);
        for(int i = 0 ; i < part; i++){
            if(i == part -1 && partEnd > 0){ //是否最后一页
                pointDataLimit = partEnd;
            }
            logger.info("命中率请求，当前请求页"+i);
            List<PolicyDetailVO> listPage =  detailList.subList(start, start+pointDataLimit);//当前页的子集

            String postStr = "";
            StringBuffer paramSb = new StringBuffer();
            for (int j=0;j<listPage.size(); j++){
                PolicyDetailVO policy = listPage.get(j);
                // Unlike the looseness request, the vendor and policy id also go through
                // returnNull here.
                String _strUrl = returnNull(vender)+"@@"
                        +returnNull(policy.getPolicyId())+"@@"
                        + returnNull(policy.getPolicyName())+"@@"
                        + returnNull(policy.getVsysName());
                if(j != listPage.size()-1){//不是最后一个
                    //拼混入参
                    paramSb.append(_strUrl+",");
                }else{
                    paramSb.append(_strUrl);
                }
            }
            postStr = paramSb.toString();
            String fomatUrl = urlPre+URLEncoder.encode(postStr, "UTF-8");
            logger.debug("请求策略命中数的url："+"=========》》》"+fomatUrl);
            JSONObject combingData = clientCredentialsOAuth2RestTemplate.postForObject(URI.create(fomatUrl), null, JSONObject.class);
            logger.info("-命中数请求响应结果JSON-: "+combingData);

            if(combingData == null){
                logger.error("命中数请求响应JSONObject为空");
            }else{
                JSONObject jsonObject = combingData.getJSONObject("data");
                if (jsonObject == null){
                    logger.error("命中数请求响应data为空");
                }else{
                    if(!jsonObject.containsKey("hitCountList")){
                        logger.error("命中数请求响应data中 hitCountList 为空");
                    }else{
                        // Counts are matched to rows by position. The response must list them in
                        // request order with at least one entry per row. A shorter array throws
                        // when read by index.
                        JSONArray hitCountList = jsonObject.getJSONArray("hitCountList");
                        for(int j = 0; j< listPage.size(); j++){
                            JSONObject hitCount = hitCountList.getJSONObject(j);
                            String countCombing = hitCount.getString("count");
                            hitCount.getString("policyId");
                            PolicyDetailVO detailVO = listPage.get(j);
                            detailVO.setPolicyHit(countCombing);
                            // Hit count and usage label are set together from the same count
                            // string.
                            String userRate = calcUserRate(countCombing);
                            detailVO.setPolicyUseRate(userRate);
                        }
                    }
                }
            }
            start = pointDataLimit * (i+1); //每页都从0+步长计算起始条数
        }
    }

    /**
     * Maps a hit count to a usage label. Blank, 0 and negative counts give 从未使用, 1 to 999 give
     * 偶尔使用, and 1000 or more give 经常使用. For example, "250" gives 偶尔使用. A non-numeric count throws
     * a NumberFormatException.
     */
    private static String calcUserRate(String countCombing) {
        String desc = "从未使用";
        if(StringUtils.isBlank(countCombing)){
            return desc;
        }
        Long userRate = Long.parseLong(countCombing);

        if(userRate > 0 && userRate <1000){
            desc = "偶尔使用";
        }else if(userRate > 1000 || userRate==1000){
            desc = "经常使用";
        }else{
            desc = "从未使用";
        }

        return desc;
    }

}
