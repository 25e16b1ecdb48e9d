/*
 * Computes policy hit statistics from the ClickHouse count mappers and compares them with the
 * address, port and protocol ranges that the whale server reports for the policy's rule.
 * getHistogramData turns distinct hit counts into hit ratios over those ranges. notHitList lists
 * the addresses and ports that the rule allows but that were never hit. newPolicyPush uses the
 * ratios to choose, for each dimension, between reusing the original objects and narrowing to the
 * hit values. It then has the push server render the command line, which downloadCommand can write
 * to a file under a public resource path.
 */
package com.valnevo.totems.combing.hit.service.impl;

import com.valnevo.totems.combing.hit.dao.clickhouse.PolicyDstipCountMapper;
import com.valnevo.totems.combing.hit.dao.clickhouse.PolicyDstportCountMapper;
import com.valnevo.totems.combing.hit.dao.clickhouse.PolicyHitCountMapper;
import com.valnevo.totems.combing.hit.dao.clickhouse.PolicySrcipCountMapper;
import com.valnevo.totems.combing.hit.dto.DownloadCommandDTO;
import com.valnevo.totems.combing.hit.dto.PolicyAddDTO;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyDstipEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyDstportEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyHitEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicySrcipEntity;
import com.valnevo.totems.combing.hit.service.HitService;
import com.valnevo.totems.combing.hit.vo.CommandVO;
import com.valnevo.totems.combing.hit.vo.IpAddressObjectParamVO;
import com.valnevo.totems.combing.hit.vo.IpAddressSubnetIntVO;
import com.valnevo.totems.combing.hit.vo.SecurityPolicyParamVO;
import com.valnevo.totems.combing.hit.vo.ServiceParamVO;
import com.valnevo.totems.combing.suggest.entity.mysql.NodeEntity;
import com.valnevo.totems.combing.suggest.service.NodeService;
import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.lang.TotemsStringUtils;
import com.valnevo.totems.common.utils.HttpClientUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;

@Service
public class HitServiceImpl implements HitService{

    protected Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private PolicyHitCountMapper policyHitCountDao;
    @Autowired
    private PolicySrcipCountMapper policySrcipCountDao;
    @Autowired
    private PolicyDstipCountMapper policyDstipCountDao;
    @Autowired
    private PolicyDstportCountMapper policyDstportCountDao;
    @Autowired
    private ProtocolMapConfig protocolMapConfig;


    /**
     * Base URL of the whale server; "filterlists/ruleMatch/" plus the policy UUID is appended to
     * it, so it must end with a slash.
     */
    @Value("${topology.whale-server-prefix}")
    private String whaleServerPrefix;
    /**
     * Base URL of the push server; the command-line generation path is appended directly, so it
     * must end with a slash.
     */
    @Value("${topology.push-server-prefix}")
    private String pushServerPrefix;


    /**
     * Client-credentials OAuth2 template, used only for the POST to the push server; the whale
     * calls go through HttpClientUtils instead.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    OAuth2RestTemplate oAuth2RestTemplate;
    /**
     * Directory for generated command files; the file name is appended by plain string
     * concatenation, so the value must end with a path separator.
     */
    @Value("${resourceExcelFileDir}")
    private String dirPath;
    @Autowired
    private NodeService nodeService;
    /**
     * Resource mapping pattern whose "**" is stripped to build the download path returned to the
     * caller.
     */
    @Value("${resourceHandler}")
    private String resourceHandler;

    @Override
    public Long getPolicyIdHitCount(PolicyHitEntity policyHitEntity) {
        return policyHitCountDao.getPolicyIdHitCount(policyHitEntity);
    }

    @Override
    public List<Map<String, String>> findPolicyIdHitCountList (PolicyHitEntity policyHitEntity) {
        return policyHitCountDao.findPolicyIdHitCountList(policyHitEntity);
    }

    @Override
    public List<PolicyHitEntity> findPolicyIdHitList (PolicyHitEntity policyHitEntity) {
        return policyHitCountDao.findPolicyIdHitList(policyHitEntity);
    }

    /**
     * Returns "srcIp", "dstIp" and "dstPort" as decimal strings: the distinct hit count divided by
     * the size of the range the rule allows. The rule ranges come from the whale ruleMatch call,
     * so each result depends on that remote answer. A value starting with "1" means every allowed
     * value was hit, which is what newPolicyPush checks through getComplete.
     */
    @Override
    public Map<String, String> getHistogramData(PolicyHitEntity policyHitEntity){
        Map<String, String> map = new HashMap<>();
        Long srcIp = policySrcipCountDao.getDistinctSrcIpCount(policyHitEntity);
        Long dstIp = policyDstipCountDao.getDistinctDstIpCount(policyHitEntity);
        Long dstPort = policyDstportCountDao.getDistinctDstPortCount(policyHitEntity);
        // The remote call is skipped entirely when all three counts are null or zero, and every
        // ratio is then "0".
        if (((srcIp != null && srcIp !=0) || (dstIp != null && dstIp != 0) || (dstPort != null && dstPort != 0))) {
            long srcIpDenominator = 0;
            long dstIpDenominator = 0;
            long dstPortDenominator = 0;
            String devicesURL = whaleServerPrefix + "filterlists/ruleMatch/" + policyHitEntity.getPolicyUuid();
            JSONObject jsonObject = HttpClientUtils.httpGet(devicesURL);
            // Denominators start at zero, so when the call reports failure they stay zero and any
            // non-zero count is reported as "1" further down.
            if(jsonObject.getBoolean("success")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // 没有匹配数据时，分母置为全范围
                if(jsonArray == null || 0 == jsonArray.size()) {
                    // 4294967296 is 2^32, the whole IPv4 space, and 131070 is 2 × 65535, one full
                    // port space each for TCP and UDP.
                    srcIpDenominator = 4294967296L;
                    dstIpDenominator = 4294967296L;
                    dstPortDenominator = 131070L;
                }
                for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                    JSONObject tmpJson = jsonArray.getJSONObject(i);
                    // Source and destination address ranges are read only from the first rule
                    // entry, while port ranges are summed over every entry.
                    if(i == 0) {
                        if(tmpJson.containsKey("ip4SrcAddresses")) {
                            JSONArray srcIpJSONArray = tmpJson.getJSONArray("ip4SrcAddresses");
                            for (int num = 0; num < srcIpJSONArray.size(); num++) {
                                JSONObject tmpEachJson = srcIpJSONArray.getJSONObject(num);
                                long srcIpRange = IpUtils.IPv4StringToNum(tmpEachJson.getString("end")) - IpUtils.IPv4StringToNum(tmpEachJson.getString("start")) + 1L;
                                srcIpDenominator += srcIpRange;
                            }
                        } else {
                            srcIpDenominator = 4294967296L;
                        }
                        if(tmpJson.containsKey("ip4DstAddresses")) {
                            JSONArray srcIpJSONArray = tmpJson.getJSONArray("ip4DstAddresses");
                            for (int num = 0; num < srcIpJSONArray.size(); num++) {
                                JSONObject tmpEachJson = srcIpJSONArray.getJSONObject(num);
                                long dstIpRange = IpUtils.IPv4StringToNum(tmpEachJson.getString("end")) - IpUtils.IPv4StringToNum(tmpEachJson.getString("start")) + 1L;
                                dstIpDenominator += dstIpRange;
                            }
                        } else {
                            dstIpDenominator = 4294967296L;
                        }
                    }
                    // For example, dstPorts [80-80, 443-445] gives 1 + 3 = 4 ports. With a
                    // "protocols" array of two entries this becomes 4 × 2 = 8, because the
                    // multiplier is the number of protocol entries and not the protocols they
                    // span.
                    if(tmpJson.containsKey("dstPorts")) {
                        JSONArray srcIpJSONArray = tmpJson.getJSONArray("dstPorts");
                        long dstPortRange = 0;
                        for (int num = 0; num < srcIpJSONArray.size(); num++) {
                            JSONObject tmpEachJson = srcIpJSONArray.getJSONObject(num);
                            dstPortRange += tmpEachJson.getLong("end") - tmpEachJson.getLong("start") + 1L;
                        }
                        if(tmpJson.containsKey("protocols")) {
                            JSONArray dstPortJSONArray = tmpJson.getJSONArray("protocols");
                            dstPortRange *= dstPortJSONArray.size();
                        }
                        dstPortDenominator += dstPortRange;
                    } else {
                        // With no port list, only protocol ranges that cover 6 or 17 add to the
                        // denominator; other protocols add nothing.
                        if(tmpJson.containsKey("protocols")) {
                            int start = 0;
                            int end = 0;
                            JSONArray dstPortJSONArray = tmpJson.getJSONArray("protocols");
                            for (int num = 0; num < dstPortJSONArray.size(); num++) {
                                JSONObject tmpEachJson = dstPortJSONArray.getJSONObject(num);
                                start = tmpEachJson.getInteger("start");
                                end = tmpEachJson.getInteger("end");
                                // A protocol range adds one full port space of 65535 for each of
                                // 6 (TCP) and 17 (UDP) that it covers.
                                if (start <= 6 && end >= 6) {
                                    dstPortDenominator += 65535L;
                                }
                                if (start <= 17 && end >= 17) {
                                    dstPortDenominator += 65535L;
                                }
                            }
                        } else {
                            // This is an assignment, not an addition, so an entry with neither
                            // ports nor protocols replaces whatever earlier entries accumulated
                            // with 131070.
                            dstPortDenominator = 131070L;
                        }
                    }
                }
            } else {
                logger.error("命中收敛：whale接口，调用失败：" + devicesURL);
            }
            //进行双精度浮点计算，值太小，保留11位小数
            DecimalFormat df = new DecimalFormat("0.00000000000");
            // For example, 64 distinct source IPs over a 256-address denominator gives 0.25, which
            // is formatted as "0.25000000000".
            if (srcIp == null || srcIp == 0) {
                map.put("srcIp", "0");
            } else {
                if(srcIpDenominator != 0) {
                    map.put("srcIp", df.format((double) srcIp / srcIpDenominator));
                } else {
                    map.put("srcIp", "1");
                }
            }
            if (dstIp == null || dstIp == 0) {
                map.put("dstIp", "0");
            } else {
                if(dstIpDenominator != 0) {
                    map.put("dstIp", df.format((double) dstIp / dstIpDenominator));
                } else {
                    map.put("dstIp", "1");
                }
            }
            if (dstPort == null || dstPort == 0) {
                map.put("dstPort", "0");
            } else {
                if(dstPortDenominator != 0) {
                    map.put("dstPort", df.format((double) dstPort / dstPortDenominator));
                } else {
                    map.put("dstPort", "1");
                }
            }
            logger.info("命中收敛-策略【"+policyHitEntity.getPolicyId() + "】分母计算：源ip：" + srcIpDenominator  + "；目的ip：" +
            dstIpDenominator + "；端口：" + dstPortDenominator);
        } else {
            map.put("srcIp", "0");
            map.put("dstIp", "0");
            map.put("dstPort", "0");
        }
        return map;
    }

    @Override
    public PageInfo<PolicySrcipEntity> findSrcIpHitCountList (PolicyHitEntity policyHitEntity, int pageNum, int pageSize) {
        // PageHelper pages the next mapper query run on this thread, so startPage must come right
        // before findSrcIpHitCountList with no other query in between.
        PageHelper.startPage(pageNum, pageSize);
        List<PolicySrcipEntity> list = policySrcipCountDao.findSrcIpHitCountList(policyHitEntity);
        return new PageInfo(list);
    }

    @Override
    public TotemsReturnT findSrcIpHitCountTree (PolicyHitEntity policyHitEntity) {
        List<PolicySrcipEntity> srcIpHitTree = Lists.newArrayList();
        if (TotemsStringUtils.equals(policyHitEntity.getIpLengthes(),"24")) {
            srcIpHitTree = policySrcipCountDao.findSrcIpHitList24(policyHitEntity);
        } else if (TotemsStringUtils.equals(policyHitEntity.getIpLengthes(),"-1")) {
            PolicySrcipEntity policySrcipEntity =new PolicySrcipEntity();
            srcIpHitTree.add(policySrcipEntity);
            long sumCount = policySrcipCountDao.getSumCount(policyHitEntity);
            // The root can only be expanded when the total count is non-zero, so an empty policy
            // shows a leafless root.
            if(sumCount != 0) {
                policySrcipEntity.setHaveLeaf(true);
            }
            policySrcipEntity.setIpStr("0.0.0.0/0");
            policySrcipEntity.setCount(sumCount);
        } else {
            srcIpHitTree = policySrcipCountDao.findSrcIpHitTree(policyHitEntity);
        }
        // Any entry written as a prefix ("/") is marked expandable. The "-1" root is excluded so
        // that its count-based flag set above stays in force.
        for (PolicySrcipEntity entity : srcIpHitTree) {
            if (entity.getIpStr().contains("/") && !TotemsStringUtils.equals(policyHitEntity.getIpLengthes(), "-1")) {
                entity.setHaveLeaf(true);
            }
        }
        return new TotemsReturnT(srcIpHitTree);
    }

    @Override
    public PageInfo<PolicyDstipEntity> findDstIpHitCountList (PolicyHitEntity policyHitEntity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        List<PolicyDstipEntity> list = policyDstipCountDao.findDstIpHitCountList(policyHitEntity);
        return new PageInfo(list);
    }
    @Override
    public TotemsReturnT findDstIpHitCountTree (PolicyHitEntity policyHitEntity) {
        List<PolicyDstipEntity> dstIpHitTree = Lists.newArrayList();
        if (TotemsStringUtils.equals(policyHitEntity.getIpLengthes(),"24")) {
            dstIpHitTree = policyDstipCountDao.findDstIpHitList24(policyHitEntity);
        } else if (TotemsStringUtils.equals(policyHitEntity.getIpLengthes(),"-1")) {
            PolicyDstipEntity policyDstipEntity =new PolicyDstipEntity();
            dstIpHitTree.add(policyDstipEntity);
            long sumCount = policyDstipCountDao.getSumCount(policyHitEntity);
            if(sumCount != 0) {
                policyDstipEntity.setHaveLeaf(true);
            }
            policyDstipEntity.setIpStr("0.0.0.0/0");
            policyDstipEntity.setCount(sumCount);
        } else {
            dstIpHitTree = policyDstipCountDao.findDstIpHitTree(policyHitEntity);
        }
        for (PolicyDstipEntity entity : dstIpHitTree) {
            if (entity.getIpStr().contains("/") && !TotemsStringUtils.equals(policyHitEntity.getIpLengthes(), "-1")) {
                entity.setHaveLeaf(true);
            }
        }
        return new TotemsReturnT(dstIpHitTree);
    }

    /**
     * Unpaged variant of findDstPortHitCountList; newPolicyPush uses it to turn every hit
     * protocol/port pair into a service.
     */
    public List<PolicyDstportEntity> findDstPortHitCountAllList (PolicyHitEntity policyHitEntity) {
        return policyDstportCountDao.findDstPortHitCountList(policyHitEntity);
    }
    @Override
    public PageInfo<PolicyDstportEntity> findDstPortHitCountList (PolicyHitEntity policyHitEntity, int pageNum, int pageSize) {
        // startPage must directly precede the mapper call so that the thread-local paging applies
        // to this query.
        PageHelper.startPage(pageNum, pageSize);
        List<PolicyDstportEntity> list = policyDstportCountDao.findDstPortHitCountList(policyHitEntity);
        return new PageInfo(list);
    }
    @Override
    public Map<String, Object> notHitList(PolicyHitEntity policyHitEntity){
        List<Long> srcIpList = policySrcipCountDao.findSrcIpList(policyHitEntity);
        List<Long> dstIpList = policyDstipCountDao.findDstIpList(policyHitEntity);
        List<String> dstPortList = policyDstportCountDao.findDstPortList(policyHitEntity);

        Map<String,List<Long>> notSrcIpListMap = new HashMap<>();
        Map<String,List<String>> mergeNotSrcIpListMap = new HashMap<>();
        Map<String,List<Long>> notDstIpListMap = new HashMap<>();
        Map<String,List<String>> mergeNotDstIpListMap = new HashMap<>();
        List<Map<String,List<Long>>> notDstPortList = new ArrayList<>();
        Map<String,List<String>> mergeNotDstPortListMap = new HashMap<>();
        String devicesURL = whaleServerPrefix + "filterlists/ruleMatch/" + policyHitEntity.getPolicyUuid();
        JSONObject jsonObject = HttpClientUtils.httpGet(devicesURL);
        // On failure all maps stay empty except through the merge steps below, so the result holds
        // three empty maps.
        if(jsonObject.getBoolean("success")) {
            HashSet<Long> srcIpHashSet = new HashSet<>();
            srcIpHashSet.addAll(srcIpList);
            HashSet<Long> dstIpHashSet = new HashSet<>();
            dstIpHashSet.addAll(dstIpList);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                JSONObject tmpJson = jsonArray.getJSONObject(i);
                // Addresses come only from the first rule entry, matching getHistogramData.
                if(i == 0) {
                    if(tmpJson.containsKey("ip4SrcAddresses")) {
                        JSONArray srcIpJSONArray = tmpJson.getJSONArray("ip4SrcAddresses");
                        for (int num = 0; num < srcIpJSONArray.size(); num++) {
                            JSONObject tmpEachJson = srcIpJSONArray.getJSONObject(num);
                            Long sIp = IpUtils.IPv4StringToNum(tmpEachJson.getString("start"));
                            Long eIp = IpUtils.IPv4StringToNum(tmpEachJson.getString("end"));
                            Long count = eIp - sIp ;
                            // Ranges spanning more than 65535 addresses are not expanded; they get
                            // the fixed label "其他地址" under their "start-end" key.
                            if (count > 65535L){
                                List<String> tmpList = new ArrayList<>();
                                tmpList.add("其他地址");
                                mergeNotSrcIpListMap.put(tmpEachJson.getString("start") + "-" + tmpEachJson.getString("end"), tmpList);
                            } else {
                                List<Long> notSrcIpList = new ArrayList<>();
                                Long tmp_l1;
                                Long tmp_l2;
                                // The first and last elements are taken as the lowest and highest
                                // hit, so the code relies on the mapper returning the hit list in
                                // ascending order.
                                Long first_ip = srcIpList.isEmpty() ? null : srcIpList.get(0);
                                Long last_ip = srcIpList.isEmpty() ? null : srcIpList.get(srcIpList.size() - 1);
                                // Every address below the first hit is unhit by definition, so it
                                // is added without set lookups and the scan start moves up to that
                                // hit.
                                if (first_ip != null && sIp <= first_ip && first_ip <= eIp) {
                                    tmp_l1 = srcIpList.get(0) - sIp;
                                    for ( int p = 0; p < tmp_l1; p++ ) {
                                        notSrcIpList.add(sIp + p);
                                    }
                                    sIp = first_ip;
                                }
                                // Likewise, addresses above the last hit are added directly and
                                // the scan end moves down to the last hit.
                                if (last_ip != null && last_ip <= eIp && last_ip >= sIp) {
                                    tmp_l2 = eIp - last_ip;
                                    for ( int t = 1; t <= tmp_l2; t++ ) {
                                        notSrcIpList.add(last_ip + t);
                                    }
                                    eIp = srcIpList.get(srcIpList.size() - 1);
                                }
                                // For example, range 1..10 with hits [3,5,7]: the prefix adds 1,2,
                                // the suffix adds 8,9,10, and the scan of 3..7 adds 4,6. That
                                // yields [1,2,8,9,10,4,6], which mergeListStr later sorts and
                                // compacts to "1-2","4","6","8-10" in dotted form.
                                while (sIp <= eIp) {
                                    if (!srcIpHashSet.contains(sIp)) {
                                        notSrcIpList.add(sIp);
                                    }
                                    sIp ++ ;
                                }
                                notSrcIpListMap.put(tmpEachJson.getString("start") + "-" + tmpEachJson.getString("end"), notSrcIpList);
                            }
                        }
                    } else {
                        // A rule entry without source addresses allows any source, which is
                        // reported under key "any" with the same fixed label.
                        List<String> tmpList = new ArrayList<>();
                        tmpList.add("其他地址");
                        mergeNotSrcIpListMap.put("any",tmpList);
                    }
                    // Destination addresses follow exactly the source procedure, using the
                    // destination hit list and hit set.
                    if(tmpJson.containsKey("ip4DstAddresses")) {
                        JSONArray dstIpJSONArray = tmpJson.getJSONArray("ip4DstAddresses");
                        for (int num = 0; num < dstIpJSONArray.size(); num++) {
                            JSONObject tmpEachJson = dstIpJSONArray.getJSONObject(num);
                            Long sIp = IpUtils.IPv4StringToNum(tmpEachJson.getString("start"));
                            Long eIp = IpUtils.IPv4StringToNum(tmpEachJson.getString("end"));
                            Long count = eIp - sIp ;
                            if (count > 65535L){
                                List<String> tmpList = new ArrayList<>();
                                tmpList.add("其他地址");
                                mergeNotDstIpListMap.put(tmpEachJson.getString("start") + "-" + tmpEachJson.getString("end"), tmpList);
                            } else {
                                List<Long> notDstIpList = new ArrayList<>();
                                Long first_ip = dstIpList.isEmpty() ? null : dstIpList.get(0);
                                Long last_ip = dstIpList.isEmpty() ? null : dstIpList.get(dstIpList.size() - 1);
                                Long tmp_l1;
                                Long tmp_l2;
                                if (first_ip != null && sIp <= first_ip && first_ip <= eIp) {
                                    tmp_l1 = dstIpList.get(0) - sIp;
                                    for ( int p = 0; p < tmp_l1; p++ ) {
                                        notDstIpList.add(sIp + p);
                                    }
                                    sIp = first_ip;
                                }
                                if (last_ip != null && last_ip <= eIp && last_ip >= sIp) {
                                    tmp_l2 = eIp - last_ip;
                                    for ( int t = 1; t <= tmp_l2; t++ ) {
                                        notDstIpList.add(last_ip + t);
                                    }
                                    eIp = dstIpList.get(dstIpList.size() - 1);
                                }
                                while (sIp <= eIp) {
                                    if (!dstIpHashSet.contains(sIp)) {
                                        notDstIpList.add(sIp);
                                    }
                                    sIp ++ ;
                                }
                                notDstIpListMap.put(tmpEachJson.getString("start") + "-" + tmpEachJson.getString("end"), notDstIpList);
                            }
                        }

                    } else {
                        List<String> tmpList = new ArrayList<>();
                        tmpList.add("其他地址");
                        mergeNotDstIpListMap.put("any",tmpList);
                    }
                }
                // Each rule entry contributes one protocol-to-ports map. Keys look like
                // "6(80-90)", which the loop after the whale call splits back into protocol and
                // range.
                if(tmpJson.containsKey("dstPorts") && tmpJson.containsKey("protocols")) {
                    JSONArray dstPortJSONArray = tmpJson.getJSONArray("dstPorts");
                    Map<String, List<Long>> longPortList = getLongPortList(dstPortJSONArray);
                    JSONArray protocolJSONArray = tmpJson.getJSONArray("protocols");
                    Map<String, List<Long>> tmpNotDstPortMapList = getNotDstPortList(protocolJSONArray, longPortList, dstPortList);
                    notDstPortList.add(tmpNotDstPortMapList);
                } else if(!tmpJson.containsKey("dstPorts") && tmpJson.containsKey("protocols")) {
                    Map<String,List<Long>> longPortList = new HashMap<>();
                    JSONArray protocolJSONArray = tmpJson.getJSONArray("protocols");
                    Map<String, List<Long>> tmpNotDstPortMapList = getNotDstPortList(protocolJSONArray, longPortList, dstPortList);
                    notDstPortList.add(tmpNotDstPortMapList);
                } else if(tmpJson.containsKey("dstPorts") && !tmpJson.containsKey("protocols")) {
                    JSONArray dstPortJSONArray = tmpJson.getJSONArray("dstPorts");
                    Map<String, List<Long>> longPortList = getLongPortList(dstPortJSONArray);
                    // A port list without protocols is checked against protocols 6, 17 and 1. The
                    // string values are parsed by getLong in getNotDstPortList.
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("start", "6");
                    jsonObject1.put("end", "6");
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("start", "17");
                    jsonObject2.put("end", "17");
                    JSONObject jsonObject3 = new JSONObject();
                    jsonObject3.put("start", "1");
                    jsonObject3.put("end", "1");
                    JSONArray protocolJSONArray = new JSONArray();
                    protocolJSONArray.add(jsonObject1);
                    protocolJSONArray.add(jsonObject2);
                    protocolJSONArray.add(jsonObject3);
                    Map<String, List<Long>> tmpNotDstPortMapList = getNotDstPortList(protocolJSONArray, longPortList, dstPortList);
                    notDstPortList.add(tmpNotDstPortMapList);
                } else {
                    // The same list instance is shared by all three keys, so changing one entry's
                    // list changes all of them.
                    List<String> tmpList = new ArrayList<>();
                    tmpList.add("其他端口");
                    mergeNotDstPortListMap.put("TCP", tmpList);
                    mergeNotDstPortListMap.put("UDP", tmpList);
                    mergeNotDstPortListMap.put("Other", tmpList);
                }
            }
        } else {
            logger.error("命中收敛：whale接口，调用失败：" + devicesURL);
        }
        // Expanded address lists are compacted into ranges of dotted IPs and join the labelled
        // entries already in the merge maps.
        notSrcIpListMap.forEach((strK, listV) -> {
            mergeNotSrcIpListMap.put(strK,mergeListStr(listV, true));
        });
        notDstIpListMap.forEach((strK, listV) -> {
            mergeNotDstIpListMap.put(strK,mergeListStr(listV, true));
        });
        for (Map<String, List<Long>> longListMap : notDstPortList){
            longListMap.forEach((strK, listV) -> {
                // A key such as "17(53-53)" splits into protocol "17" and suffix "(53-53)", which
                // is stored under "UDP(53-53)".
                String tmpKey = strK.substring(0,strK.indexOf("("));
                String tmpStrK = strK.substring(strK.indexOf("("),strK.length());
                if (tmpKey.equals("6")){
                    mergeNotDstPortListMap.put("TCP" + tmpStrK,mergeListStr(listV, false));
                } else if (tmpKey.equals("17")){
                    mergeNotDstPortListMap.put("UDP" + tmpStrK,mergeListStr(listV, false));
                } else if (tmpKey.equals("1")) {
                    // Protocol 1 entries are collapsed to a single "ICMP" key holding "无",
                    // whatever the port range was.
                    mergeNotDstPortListMap.put("ICMP", Arrays.asList("无"));
                } else {
                    // Every protocol other than 6, 17 and 1 writes to the same "Other(range)" key,
                    // so the last one processed replaces the earlier ones. The same overwrite
                    // applies across rule entries with the same key.
                    mergeNotDstPortListMap.put("Other" + tmpStrK,mergeListStr(listV, false));
                }
            });
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mergeNotSrcIpListMap", mergeNotSrcIpListMap);
        map.put("mergeNotDstIpListMap", mergeNotDstIpListMap);
        map.put("mergeNotDstPortListMap", mergeNotDstPortListMap);
        return map;
    }

    /**
     * Treats a ratio string from getHistogramData as complete when it begins with "1"; "1" and
     * "1.00000000000" both qualify, "0.5…" does not.
     */
    public Boolean getComplete(String str) {
        if (str.startsWith("1")) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public TotemsReturnT newPolicyPush(PolicyAddDTO policyAddDTO) {
        PolicyDetailVO pVO = policyAddDTO.getPolicyDetailVO();
        PolicyHitEntity poHit = policyAddDTO.getPolicyHitEntity();
        SecurityPolicyParamVO addVo = new SecurityPolicyParamVO();
        // The ratios are computed before any mask field is set on poHit, so the histogram queries
        // see the entity as the caller sent it.
        Map<String, String> histogramData = getHistogramData(poHit);
        String srcIp = histogramData.get("srcIp");
        String dstIp = histogramData.get("dstIp");
        String dstPort = histogramData.get("dstPort");
        NodeEntity node = nodeService.getDevNodeByUuid(poHit.getDevId());
        addVo.setModelNumber(node.getModelNumber());
        addVo.setStatusTypeEnumCode(4);
        addVo.setGroupName(pVO.getRuleListName());
        addVo.setName(pVO.getPolicyName());
        addVo.setId(pVO.getPolicyId());
        addVo.setAction(pVO.getAction());
        addVo.setDescription(pVO.getDescription());
        addVo.setAgeingTime(pVO.getIdleTimeout());
        //srcIp 命中比例为1时引用原地址对象，否则按掩码聚合命中的地址
        if (getComplete(srcIp)) {
            // Object names are stored as a ";"-separated string; "()" markers are removed before
            // splitting into the reference array.
            String srcIpObject = pVO.getSrcIp().replace("()", "");
            String [] srcRefIpAddressObject = srcIpObject.split(";");
            addVo.setSrcRefIpAddressObject(srcRefIpAddressObject);
        } else {
            // The chosen mask is copied into the matching srcIp8/16/24 field of poHit, which the
            // following findScrByMark query reads. Any other value leaves all three unset.
            switch (policyAddDTO.getSrcMask()) {
                case "8":
                    poHit.setSrcIp8(policyAddDTO.getSrcMask());
                    break;
                case "16":
                    poHit.setSrcIp16(policyAddDTO.getSrcMask());
                    break;
                case "24":
                    poHit.setSrcIp24(policyAddDTO.getSrcMask());
                    break;
                default:
                    break;
            }
            IpAddressObjectParamVO src = new IpAddressObjectParamVO();
            src.setModelNumber(node.getModelNumber());
            src.setStatusTypeEnumCode(4);
            src.setRuleIpTypeEnumCode(1);
            List<String> srcMarkList = policySrcipCountDao.findScrByMark(poHit);
            IpAddressSubnetIntVO[] srcIPs = new IpAddressSubnetIntVO[srcMarkList.size()];
            for (int i = 0; i < srcMarkList.size(); i++) {
                // A blank mapper row leaves its array slot null, because the array is sized to the
                // whole list.
                if (TotemsStringUtils.isNotBlank(srcMarkList.get(i))) {
                    IpAddressSubnetIntVO vo = new IpAddressSubnetIntVO();
                    String[] split = srcMarkList.get(i).split("/");
                    vo.setIp(split[0]);
                    vo.setMask(Integer.parseInt(split[1]));
                    srcIPs[i] = vo;
                }
            }
            src.setSubnetIntIpArray(srcIPs);
            addVo.setSrcIp(src);
        }

        //dstIp
        if (getComplete(dstIp)) {
            String dstIpObject = pVO.getDstIp().replace("()", "");
            String [] dstRefIpAddressObject = dstIpObject.split(";");
            addVo.setDstRefIpAddressObject(dstRefIpAddressObject);
        } else {
            //dst
            switch (policyAddDTO.getDstMask()) {
                case "8":
                    poHit.setDstIp8(policyAddDTO.getDstMask());
                    break;
                case "16":
                    poHit.setDstIp16(policyAddDTO.getDstMask());
                    break;
                case "24":
                    poHit.setDstIp24(policyAddDTO.getDstMask());
                    break;
                default:
                    break;
            }
            IpAddressObjectParamVO dst = new IpAddressObjectParamVO();
            dst.setModelNumber(node.getModelNumber());
            dst.setStatusTypeEnumCode(4);
            dst.setRuleIpTypeEnumCode(1);
            List<String> dstMarkList = policyDstipCountDao.findDstByMark(poHit);
            // For a 32 mask the mapper rows are numeric IPv4 values, converted to dotted strings
            // and sent as single IPs rather than subnets.
            if (TotemsStringUtils.equals(policyAddDTO.getDstMask(), "32")) {
                List<String> dstMkList = Lists.newArrayList();
                dstMarkList.forEach((dstIP) -> {
                    dstMkList.add(IpUtils.IPv4NumToString(Long.parseLong(dstIP)));
                });
                dstMarkList = dstMkList;
                String[] dstIPs = dstMarkList.toArray(new String[dstMarkList.size()]);
                dst.setSingleIpArray(dstIPs);
            } else {
                IpAddressSubnetIntVO[] dstIPs = new IpAddressSubnetIntVO[dstMarkList.size()];
                for (int i = 0; i < dstMarkList.size(); i++) {
                    if (TotemsStringUtils.isNotBlank(dstMarkList.get(i))) {
                        IpAddressSubnetIntVO vo = new IpAddressSubnetIntVO();
                        String[] split = dstMarkList.get(i).split("/");
                        vo.setIp(split[0]);
                        vo.setMask(Integer.parseInt(split[1]));
                        dstIPs[i] = vo;
                    }
                }
                dst.setSubnetIntIpArray(dstIPs);
            }
            addVo.setDstIp(dst);
        }
        //將dstPort 加入到Service中
        if (getComplete(dstPort)) {
            String service = pVO.getService().replace("()", "");
            String[] refServiceObject = service.split(";");
            addVo.setRefServiceObject(refServiceObject);
        } else {
            // Every hit protocol/port row becomes its own service holding a single destination
            // port.
            List<PolicyDstportEntity> serviceList = findDstPortHitCountAllList(poHit);
            ServiceParamVO[] serviceArr = new ServiceParamVO[serviceList.size()];
            for (int i = 0; i < serviceList.size(); i++) {
                ServiceParamVO vo = new ServiceParamVO();
                Integer protocol = serviceList.get(i).getProtocol();
                Integer dPort = serviceList.get(i).getDstPort();
                Integer[] dstSinglePortArray = {dPort};
                vo.setProtocolTypeEnumCode(protocol);
                vo.setDstSinglePortArray(dstSinglePortArray);
                serviceArr[i] = vo;
            }
            addVo.setService(serviceArr);

        }

        // Zones and time objects use the same ";" list format; when the string is blank after
        // removing "()", nothing is set.
        String srcDomain = pVO.getSrcDomain().replace("()", "");
        if (TotemsStringUtils.isNotBlank(srcDomain)) {
            String[] split = srcDomain.split(";");
            addVo.setSrcZoneArray(split);
        }
        String dstDomain = pVO.getDstDomain().replace("()", "");
        if (TotemsStringUtils.isNotBlank(dstDomain)) {
            String[] split = dstDomain.split(";");
            addVo.setDstZoneArray(split);
        }
        String time = pVO.getTime().replace("()", "");
        if (TotemsStringUtils.isNotBlank(time)) {
            String[] refTimeObject = time.split(";");
            addVo.setRefTimeObject(refTimeObject);
        }
        // The command text is the "data" field of the push server's response body.
        JSONObject jsonObject = remoteGenerateSafeCommandByTerms(addVo);
        String data = jsonObject.getString("data");
        CommandVO commandVO = new CommandVO();
        commandVO.setCommand(data);
        commandVO.setDeviceName(node.getDeviceName());
        return new TotemsReturnT(commandVO);
    }

    @Override
    public TotemsReturnT downloadCommand(DownloadCommandDTO downloadCommandDTO, HttpServletResponse response) {
        String deviceName = downloadCommandDTO.getDeviceName();
        String time = new SimpleDateFormat("_yyyyMMddHHmmss").format(new Date());
        // 设备名中的路径分隔符替换掉，防止写到目录之外
        String fileName = String.valueOf(deviceName).replaceAll("[\\\\/]", "_") + time + ".txt";
        File dirFile = new File(dirPath);
        // The directory is created on demand, including missing parents.
        if (!dirFile.exists() && !dirFile.isDirectory()) {
            new File(dirPath).mkdirs();
        }
        String path = dirPath + fileName;
        File file = new File(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            String command = downloadCommandDTO.getCommand();
            // getBytes uses the platform default charset, so the file encoding follows the
            // server's JVM settings.
            byte[] bytes = command.getBytes();
            out.write(bytes);
        } catch (IOException e) {
            logger.error("写入文件报错{}：",e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // 关闭失败忽略
                }
            }
        }
        return new TotemsReturnT(resourceHandler.replace("**","") + fileName);
    }

    @Override
    public TotemsReturnT getDeviceROByUuid(String deviceUuid) {
        NodeEntity node = nodeService.getDevNodeByUuid(deviceUuid);
        return new TotemsReturnT(node);
    }
    @Override
    public Map<String,Long> getIPNum(PolicyHitEntity policyHitEntity){
        Long distinctDstIpCount = policyDstipCountDao.getDistinctDstIpNum(policyHitEntity);
        Long distinctSrcIpCount = policySrcipCountDao.getDistinctSrcIpNum(policyHitEntity);
        Long distinctdstPortCount = policyDstportCountDao.getDistinctDstportNum(policyHitEntity);
        Map<String,Long> map = Maps.newHashMap();
        map.put("dstIp",distinctDstIpCount);
        map.put("srcIp",distinctSrcIpCount);
        map.put("dstPort",distinctdstPortCount);
        return map;
    }

    @Override
    public JSONObject remoteGenerateSafeCommandByTerms(SecurityPolicyParamVO newPolicyPushVO) {
        String path = pushServerPrefix + "api/commandLine/policy/generateSecurityPolicyCommandLine";
        // The fastjson round trip turns the VO into a JSONObject, so the request body and the
        // debug log carry the same field set.
        JSONObject jsonObjectPushVO = JSONObject.parseObject(JSONObject.toJSONString(newPolicyPushVO));
        logger.debug("生成安全策略入参{}", jsonObjectPushVO);
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(path, jsonObjectPushVO, JSONObject.class);
        if (null == responseEntity) {
            logger.error("远程调用push/api/commandLine/policy/generateSecurityPolicyCommandLine接口返回为null，异常失败设备id{}", JSONObject.toJSONString(newPolicyPushVO));
        } else if (200 == responseEntity.getStatusCodeValue()) {
            return responseEntity.getBody();
        } else {
            logger.error("远程调用push/api/commandLine/policy/generateSecurityPolicyCommandLine接口返回为状态非200，检查异常失败设备id{}", JSONObject.toJSONString(newPolicyPushVO));
        }
        return null;
    }

    /**
     * Expands each port range into a list of every port, keyed "start-end"; for example, 80-82
     * becomes "80-82" → [80,81,82]. Ranges covering the whole space (start at most 1 and end
     * 65535) are left out, so a rule allowing all ports yields an empty map.
     */
    public static Map<String,List<Long>> getLongPortList(JSONArray dstPortJSONArray) {
        Map<String,List<Long>> map = new HashMap<>();
        String tmpStr = null;
        List<Long> longPortList = new ArrayList<>();
        for (int num = 0; num < dstPortJSONArray.size(); num++) {
            JSONObject tmpEachJson = dstPortJSONArray.getJSONObject(num);
            longPortList = new ArrayList<>();
            Long sPort = tmpEachJson.getLong("start");
            Long ePort = tmpEachJson.getLong("end");
            tmpStr = sPort + "-" + ePort;
            if(sPort > 1 || ePort != 65535) {
                while (sPort <= ePort) {
                    longPortList.add(sPort);
                    sPort++;
                }
                map.put(tmpStr, longPortList);
            }
        }
        return map;
    }

    /**
     * For each protocol in each "start"–"end" protocol range and each port range, keeps the ports
     * whose "protocol-port" string is missing from the hit list. For example, protocol 6, range
     * "80-82" and hits {"6-81"} give "6(80-82)" → [80,82]. A range whose ports were all hit maps
     * to an empty list.
     */
    public static Map<String,List<Long>> getNotDstPortList(JSONArray protocolJSONArray, Map<String,List<Long>> longPortMapList,
                                                           List<String> dstPortList) {
        HashSet<String> hashSet = new HashSet<>();
        hashSet.addAll(dstPortList);
        Map<String,List<Long>> map = new HashMap<>();
        String tmpStr = null;
        for (int num = 0; num < protocolJSONArray.size(); num++) {
            JSONObject tmpEachJson = protocolJSONArray.getJSONObject(num);
            Long sProtocol = tmpEachJson.getLong("start");
            Long eProtocol = tmpEachJson.getLong("end");
            while (sProtocol <= eProtocol ) {
                for (Map.Entry<String,List<Long>> entry : longPortMapList.entrySet()) {
                    List<Long> notDstPortList = new ArrayList<>();
                    for (Long l_d_port : entry.getValue()) {
                        tmpStr = sProtocol + "-" + l_d_port;
                        if (!hashSet.contains(tmpStr)) {
                            notDstPortList.add(l_d_port);
                        }
                    }
                    // Each protocol gets its own key, so a protocol range 6–17 yields twelve
                    // entries per port range.
                    map.put(sProtocol + "(" + entry.getKey() + ")", notDstPortList);
                }
                sProtocol ++;
            }
        }
        return map;
    }

    /**
     * Sorts the values and compacts consecutive runs into "a-b" strings, writing single values
     * alone, as dotted IPv4 when the flag is true. For example, [1,2,4,6,8,9,10] becomes
     * ["1-2","4","6","8-10"]. An empty list gives ["无"]. The caller's list is sorted and extended
     * in place.
     */
    public static List<String> mergeListStr(List<Long> longList, Boolean whetherLongToStrIp) {
        List<String> list = new ArrayList<>();
        if(longList.size() > 0) {
            Collections.sort(longList);
            // The Long.MAX_VALUE sentinel never continues a run, so the last real run is always
            // flushed inside the loop.
            longList.add(Long.MAX_VALUE);
            int countSize = longList.size();
            int i = 0, j = 0;
            Long start_l = longList.get(i);
            Long tmp_l = null, end_l = null;
            while (i < countSize) {
                tmp_l = start_l + j;
                end_l = longList.get(i);
                // start_l + j is the value the run would need at position i; a mismatch closes the
                // run at the previous element. A duplicate also breaks the run, so [5,5] yields
                // "5" twice.
                if (!tmp_l.equals(end_l)) {
                    if (whetherLongToStrIp) {
                        if (start_l.equals(longList.get(i - 1))) {
                            list.add(IpUtils.IPv4NumToString(start_l));
                        } else {
                            list.add(IpUtils.IPv4NumToString(start_l) + "-" + IpUtils.IPv4NumToString(longList.get(i - 1)));
                        }
                    } else {
                        if (start_l.equals(longList.get(i - 1))) {
                            list.add(String.valueOf(start_l));
                        } else {
                            list.add(start_l + "-" + longList.get(i- 1));
                        }
                    }
                    start_l = end_l;
                    j = 0;
                }
                i++;
                j++;
            }
        } else {
            list.add("无");
        }
        return list;
    }

    /**
     * Same run compaction as mergeListStr, but each run is returned as a {start, end} pair. The
     * sentinel is appended before the size check, so an empty input produces the list [MAX_VALUE]
     * and returns no pairs.
     */
    public static List<Long[]> mergeListArray(List<Long> longList) {
        Collections.sort(longList);
        longList.add(Long.MAX_VALUE);
        List<Long[]> list = new ArrayList<>();
        if(longList.size() > 0) {
            int countSize = longList.size();
            int i = 0, j = 0;
            Long start_l = longList.get(i);
            while (i < countSize) {
                Long tmp_l = start_l + j;
                Long end_l = longList.get(i);
                if (!tmp_l.equals(end_l)) {
                    Long[] tmpArray = {start_l, longList.get(i - 1)};
                    list.add(tmpArray);
                    start_l = end_l;
                    j = 0;
                }
                i++;
                j++;
            }
        }
        return list;
    }
}
