/*
 * Pulls tenants, virtual networks and network policies from an SDN controller's REST API and
 * stores them in MongoDB, after getting a token from a Keystone v2.0 endpoint. getAllApiBaseData
 * drives a full run: it obtains the token with getAccessToken, clears the tenant, network and
 * policy collections, then fetches and stores tenants and the linked networks and policies. Each
 * fetch goes through getContent, then a parse step that turns the JSON into response entities,
 * then a build step that reshapes them into the Mongo entities. Networks and policies point at
 * each other, so insertVirtualNetworkRefNetworkPolicy stores networks first and reads them back to
 * fill each policy's network list one level deep.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.common.config.RestTemplateUtils;
import com.valnevo.totems.common.utils.HttpsUtil;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.vmsdn.juniper.api.entity.Auth;
import com.valnevo.totems.vmsdn.juniper.api.entity.Credential;
import com.valnevo.totems.vmsdn.juniper.api.entity.resp.NetworkPolicy;
import com.valnevo.totems.vmsdn.juniper.api.entity.resp.Tenant;
import com.valnevo.totems.vmsdn.juniper.api.entity.resp.VirtualNetwork;
import com.valnevo.totems.vmsdn.juniper.dao.mongo.SdnJuniperNetworkRepository;
import com.valnevo.totems.vmsdn.juniper.dao.mongo.SdnJuniperPolicyRepository;
import com.valnevo.totems.vmsdn.juniper.dao.mongo.SdnJuniperTenantRepository;
import com.valnevo.totems.vmsdn.juniper.entity.SdnConfig;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperNetwork;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperRule;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperSubnet;
import com.valnevo.totems.vmsdn.juniper.service.SdnConfigService;
import com.valnevo.totems.vmsdn.juniper.service.SdnJuniperApiService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;

@Service
public class SdnJuniperApiServiceImpl implements SdnJuniperApiService {

    private static final Logger log = LoggerFactory.getLogger(SdnJuniperApiServiceImpl.class);

    /**
     * Defaults to true when the property is not set, so the stored-config shortcut in
     * getAccessToken is on unless it is turned off.
     */
    @Value("${skip-get-accessToken:true}")
    private Boolean skipGetAccessToken;

    @Autowired
    private SdnConfigService sdnConfigService;
    @Autowired
    private SdnJuniperTenantRepository tenantRepository;
    @Autowired
    private SdnJuniperNetworkRepository networkRepository;
    @Autowired
    private SdnJuniperPolicyRepository policyRepository;
    /**
     * Used only for the read-back query that finds stored networks by embedded policy uuid.
     */
    @Autowired
    MongoTemplate mongoTemplate;

    @Autowired
    RestTemplateUtils restTemplateUtils;



    /**
     * Returns either a stored config or the passed config with a fresh token, so callers must use
     * the returned object, as getAllApiBaseData does.
     */
    @Override
    public SdnConfig getAccessToken(SdnConfig sdnConfig) {
        // 开启 skip-get-accessToken 时，若已有accessToken则直接返回数据库中的采集配置
        log.info("是否跳过获取accessToken的标志:{}", skipGetAccessToken);
        log.info("程序入口请求参数sdnConfig keystone:{}", sdnConfig.getKeystone());
        String token = "";
        // The shortcut only checks that the incoming config carries some token. It does not check
        // that token or compare configs, and it returns the first row from findAll in place of the
        // argument.
        if(skipGetAccessToken){
            List<SdnConfig> sdnConfigs = sdnConfigService.findAll();
            String accessToken = sdnConfig.getAccessToken();
            if(ObjectUtils.isNotEmpty(sdnConfigs) && ObjectUtils.isNotEmpty(accessToken)){
                SdnConfig config = sdnConfigs.get(0);
                log.info("获取数据库中采集配置keystone:{}", config.getKeystone());
                return config;
            }
        }

        // The request body is an Auth holding the tenant name and a Credential with username and
        // password, serialized by fastjson under the key "auth".
        String keystone = sdnConfig.getKeystone();
        String url = keystone + "/v2.0/tokens";
        HttpHeaders headers = new HttpHeaders();
        headers.add("Accept", "application/json");
        headers.add("Content-Type", "application/json");
        Auth auth = new Auth();
        auth.setTenantName(sdnConfig.getTenantName());

        Credential credential = new Credential();
        credential.setUsername(sdnConfig.getUsername());
        credential.setPassword(sdnConfig.getPass());
        auth.setPasswordCredentials(credential);
        Map map = new HashMap<>();
        map.put("auth", auth);
        String requestParm = JSONObject.toJSONString(map);
        log.info("请求的URL:{},请求头header:{}", url, JSONObject.toJSONString(headers));
        ResponseEntity<String> resp = restTemplateUtils.post(url, new HttpEntity(requestParm, (MultiValueMap) headers), String.class);
        log.info("响应juniper的获取token的code:{}", resp.getStatusCode());
        // Only a 200 response is read, and the token is taken from access.token.id in the body. On
        // any other status the token stays the empty string, and that empty token is still written
        // to the config and saved below.
        if (resp.getStatusCode() == HttpStatus.OK) {
            String respBody = resp.getBody();
            JSONObject parse = (JSONObject)JSONObject.parse(respBody);
            JSONObject access = parse.getJSONObject("access");
            JSONObject access_token = access.getJSONObject("token");
            token = access_token.getString("id");
            log.info("响应juniper的获取access_token成功");
        }
        // addOrUpdate persists the token, so a later call with the skip flag on can return this
        // stored config.
        sdnConfig.setAccessToken(token);
        sdnConfigService.addOrUpdate(sdnConfig);
        return sdnConfig;
    }


    /**
     * Fetches all projects with detail and parses them only when the body is non-blank. The parsed
     * list is ignored here because parseTenantList has already inserted it.
     */
    @Override
    public void getTenantList(SdnConfig sdnConfig) {
        String accessToken = sdnConfig.getAccessToken();
        log.info("获取租户列表的accessToken是否存在:{}", StringUtils.isNotBlank(accessToken));
        String url = sdnConfig.getContrail() + "/projects?detail=True";
        log.info("获取租户列表请求的URL:{}", url);
        String content = getContent(url, accessToken);
        log.info("获取租户列表响应的结果:{}", content);
        if(StringUtils.isNotBlank(content)){
            parseTenantList(content);
        }

    }

    /**
     * Expects a top-level "projects" array whose items each wrap a "project" object, and copies
     * its name, uuid and fq_name into a Tenant. Parsing and storage happen together: the whole
     * list is passed to the tenant repository's insert before it is returned.
     */
    @Override
    public List<Tenant> parseTenantList(String body) {
        JSONObject jsonObject = (JSONObject)JSONObject.parse(body);
        String projects = jsonObject.getString("projects");
        List<Map> maps = JSONArray.parseArray(projects,Map.class);
        List<Tenant> tenants = new ArrayList<>();
        for (Map map : maps) {
            Tenant tenant = new Tenant();
            Map<String,Object> project = (Map<String, Object>) map.get("project");
            String name = (String) project.get("name");
            String uuid = (String) project.get("uuid");
            List<String> fqName = (List<String>) project.get("fq_name");
            tenant.setFqName(fqName);
            tenant.setTenantUuid(uuid);
            tenant.setTenantName(name);
            tenants.add(tenant);
        }
        log.info("parse tenants:{}", JSONObject.toJSONString(tenants));
        log.info("tenants mongo入库开始");
        tenantRepository.insert(tenants);
        log.info("tenants mongo入库结束");
        return tenants;
    }

    /**
     * Returns an empty list when the request fails or the body is blank, so callers never get
     * null.
     */
    @Override
    public List<SdnJuniperNetwork> getVirtualNetworkList(SdnConfig sdnConfig) {
        List<SdnJuniperNetwork> networks = new ArrayList<>();
        String accessToken = sdnConfig.getAccessToken();
        log.info("获取网络列表的accessToken是否存在:{}", StringUtils.isNotBlank(accessToken));
        String url = sdnConfig.getContrail() + "/virtual-networks?detail=True";
        log.info("获取网络列表请求的URL:{}", url);
        String content = getContent(url, accessToken);
        if(StringUtils.isNotBlank(content)) {
            List<VirtualNetwork> virtualNetworks = parseVirtualNetworkList(content);
            log.info("构建网络列表参数开始");
            networks = buildVirtualNetworkParam(virtualNetworks);
            log.info("构建网络列表参数结束:{}", JSONObject.toJSONString(networks));
        }
        return networks;
    }

    /**
     * Reads the "virtual-networks" array, each item wrapping a "virtual-network" object.
     * Route-target maps, network_ipam_refs and network_policy_refs are kept as raw maps and lists
     * here, and they are reshaped only later in buildVirtualNetworkParam.
     */
    @Override
    public List<VirtualNetwork> parseVirtualNetworkList(String body) {
        JSONObject jsonObject = (JSONObject)JSONObject.parse(body);
        String virtualNetworks = jsonObject.getString("virtual-networks");
        List<Map> maps = JSONArray.parseArray(virtualNetworks,Map.class);
        List<VirtualNetwork> virtualNetworkList = new ArrayList<>();
        for (Map map : maps) {
            VirtualNetwork network = new VirtualNetwork();
            Map<String,Object> virtualNetwork = (Map<String, Object>) map.get("virtual-network");
            String name = (String) virtualNetwork.get("name");
            String tenantUuid = (String) virtualNetwork.get("parent_uuid");
            List<String> fqName = (List<String>) virtualNetwork.get("fq_name");
            // virtual_network_network_id is unboxed from Integer into an int, so each network
            // object must carry it as a JSON integer.
            int id = (Integer) virtualNetwork.get("virtual_network_network_id");
            String uuid = (String) virtualNetwork.get("uuid");
            Map<String,Object> importRouteTargetList = (Map<String, Object>) virtualNetwork.get("import_route_target_list");
            Map<String,Object> exportRouteTargetList = (Map<String, Object>) virtualNetwork.get("export_route_target_list");

            // Each IPAM ref is expected to hold attr.ipam_subnets, which buildVirtualNetworkParam
            // reads.
            List<Map<String, Object>> subnets =(List<Map<String, Object>>)virtualNetwork.get("network_ipam_refs");

            List<Map<String, Object>> policyRefs =(List<Map<String, Object>>)virtualNetwork.get("network_policy_refs");
            network.setFqName(fqName);
            network.setTenantUuid(tenantUuid);
            network.setNetworkName(name);
            network.setId(id);
            network.setUuid(uuid);
            network.setExportRt(exportRouteTargetList);
            network.setImportRt(importRouteTargetList);
            network.setSubnets(subnets);
            network.setNetworkPolicys(policyRefs);
            virtualNetworkList.add(network);
        }
        log.info("parse virtualNetworkList:{}", JSONObject.toJSONString(virtualNetworkList));
        return virtualNetworkList;
    }


    /**
     * Follows the same pattern as the network fetch: an empty list on failure or a blank body,
     * otherwise the body is parsed and then built into Mongo entities.
     */
    @Override
    public List<SdnJuniperPolicy> getNetworkPolicyList(SdnConfig sdnConfig) {
        List<SdnJuniperPolicy> sdnJuniperPolicyList = new ArrayList<>();
        String accessToken = sdnConfig.getAccessToken();
        log.info("获取策略列表的accessToken是否存在:{}", StringUtils.isNotBlank(accessToken));
        String url = sdnConfig.getContrail() + "/network-policys?detail=True";
        log.info("获取策略列表请求的URL:{}", url);
        String content = getContent(url, accessToken);
        log.info("获取策略列表响应的结果:{}", content);
        if(StringUtils.isNotBlank(content)) {
            // 解析获取的策略列表的json
            List<NetworkPolicy> networkPolicys = parseNetworkPolicy(content);
            log.info("构建策略列表参数开始");
            // 构建mongo中存储的策略参数
            sdnJuniperPolicyList = buildNetworkPolicyParam(networkPolicys);
            log.info("构建策略列表参数结束:{}", JSONObject.toJSONString(sdnJuniperPolicyList));
        }
        return sdnJuniperPolicyList;
    }

    /**
     * Reads the "network-policys" array of "network-policy" wrappers. network_policy_entries is
     * kept as a raw map and set only when it is non-empty, so a policy without entries is left
     * unset and later gets an empty rule list in buildNetworkPolicyParam.
     */
    @Override
    public List<NetworkPolicy> parseNetworkPolicy(String body) {
        JSONObject jsonObject = (JSONObject)JSONObject.parse(body);
        String networkPolicys = jsonObject.getString("network-policys");
        List<Map> maps = JSONArray.parseArray(networkPolicys,Map.class);
        List<NetworkPolicy> networkPolicyList = new ArrayList<>();
        for (Map map : maps) {
            NetworkPolicy policy = new NetworkPolicy();
            Map<String,Object> networkPolicy = (Map<String, Object>) map.get("network-policy");
            String name = (String) networkPolicy.get("name");
            String tenantUuid = (String) networkPolicy.get("parent_uuid");
            List<String> fqName = (List<String>) networkPolicy.get("fq_name");
            String uuid = (String) networkPolicy.get("uuid");
            Map<String,Object> prop = (Map<String,Object>)networkPolicy.get("network_policy_entries");
            policy.setUuid(uuid);
            policy.setFqName(fqName);
            policy.setTenantUuid(tenantUuid);
            policy.setPolicyName(name);
            if(ObjectUtils.isNotEmpty(prop)) {
                policy.setPolicyRules(prop);
            }
            networkPolicyList.add(policy);
        }
        log.info("parse networkPolicyList:{}", JSONObject.toJSONString(networkPolicyList));
        return networkPolicyList;
    }

    /**
     * Policies are fetched before networks. The two lists are built independently and linked by
     * uuid only in insertVirtualNetworkRefNetworkPolicy, and either list is empty if its request
     * failed.
     */
    public void getVirtualNetworkRefNetworkPolicy(SdnConfig sdnConfig){
        List<SdnJuniperPolicy> networkPolicyList = getNetworkPolicyList(sdnConfig);
        List<SdnJuniperNetwork> virtualNetworkList = getVirtualNetworkList(sdnConfig);
        insertVirtualNetworkRefNetworkPolicy(virtualNetworkList, networkPolicyList);
    }

    /**
     * Resolves the two-way link between networks and policies and stores both. On entry each
     * network holds placeholder policies that carry only a uuid, from buildVirtualNetworkParam.
     * The first loop swaps these for the fetched policy objects with the same uuid, so a
     * referenced uuid missing from the fetched policies is dropped. The second loop gives each
     * policy the list of networks pointing at it.
     */
    @Override
    public void insertVirtualNetworkRefNetworkPolicy(List<SdnJuniperNetwork> sdnJuniperNetworks, List<SdnJuniperPolicy> sdnJuniperPolicies) {
        log.info("sdnJuniperNetworks:{},sdnJuniperPolicies:{}", JSONObject.toJSONString(sdnJuniperNetworks), JSONObject.toJSONString(sdnJuniperPolicies));
        /**
         * 1) 构建网络-策略 关系
         * 1.1）循环当前网络数据
         * 1.2）取出当前网络-策略关系数组，抽取策略id数组
         * 1.3）循环具体策略数据，if(（该策略id列表中包含该策略id） {构建这个集合，组合这个关系}
         */
        for (SdnJuniperNetwork sdnJuniperNetwork : sdnJuniperNetworks) {
            // 这里要查出该网络的关联策略
            List<SdnJuniperPolicy> policys = sdnJuniperNetwork.getSdnPolicys();
            if (policys == null) {
                policys = new ArrayList<>();
            }
            // 抽取策略id数组
            List<String> policyIds = policys.stream().map(o -> o.getUuid()).collect(Collectors.toList());
            List<SdnJuniperPolicy> sdnJuniperPolicyList = new ArrayList<>();
            for (SdnJuniperPolicy policy : sdnJuniperPolicies) {
                // Matching is by uuid, and the matched objects themselves are added, so networks
                // share the same policy instances as sdnJuniperPolicies. For example, a policy
                // referenced by three networks is one object held by all three.
                if(policyIds.contains(policy.getUuid())){
                    sdnJuniperPolicyList.add(policy);
                }
            }
            sdnJuniperNetwork.setSdnPolicys(sdnJuniperPolicyList);
        }


        /**
         * 2) 构建 策略-网络 关系
         * 2.1）循环当前策略数据
         * 2.2）循环网络数据，抽取该网络关联的策略id数组
         * 2.3）if(该策略id数组包含当前策略uuid) {将该网络加入当前策略的网络集合}
         */
        for (SdnJuniperPolicy sdnJuniperPolicy : sdnJuniperPolicies) {
            String uuid = sdnJuniperPolicy.getUuid();
            List<SdnJuniperNetwork> sdnJuniperNetworkList = new ArrayList<>();
            for (SdnJuniperNetwork network : sdnJuniperNetworks) {
                // getSdnPolicys cannot be null here, because the first loop set a list on every
                // network.
                List<String> policyIds = network.getSdnPolicys().stream().map(o -> o.getUuid()).collect(Collectors.toList());
                if(policyIds.contains(uuid)){
                    sdnJuniperNetworkList.add(network);
                }
            }
            sdnJuniperPolicy.setSdnJuniperNetworks(sdnJuniperNetworkList);
        }

        // The policies inside each network are the same instances as those in sdnJuniperPolicies,
        // so this clears the network lists just built in the second loop for every referenced
        // policy. That breaks the network→policy→network cycle, so networks are inserted with flat
        // embedded policies. Policies that no network references keep their empty list.
        setSdnJuniperNetworkNull(sdnJuniperNetworks);
        log.info("去重后sdnJuniperNetwork:{}", JSONObject.toJSONString(sdnJuniperNetworks));
        networkRepository.insert(sdnJuniperNetworks);

        // Rebuilds each policy's network list from what was just stored. The query matches every
        // stored network whose embedded policies include this uuid, not only this batch, so
        // clearing the collection in getAllApiBaseData is what keeps older networks out.
        for (SdnJuniperPolicy sdnJuniperPolicy : sdnJuniperPolicies) {
            List<SdnJuniperNetwork> sdnJuniperNetworkRefs = new ArrayList<>();
            Query query=new Query();
            query.addCriteria(Criteria.where("sdnPolicys.uuid").is(sdnJuniperPolicy.getUuid()));
            sdnJuniperNetworkRefs = mongoTemplate.find(query,SdnJuniperNetwork.class);
            // When nothing matches, the policy keeps its current value: an empty list if no
            // network referenced it.
            if(ObjectUtils.isNotEmpty(sdnJuniperNetworkRefs)){
                // The read-back networks have their embedded policies removed, so a stored policy
                // holds networks only one level deep.
                setSdnPolicyNull(sdnJuniperNetworkRefs);
                sdnJuniperPolicy.setSdnJuniperNetworks(sdnJuniperNetworkRefs);
            }
        }

        // Policies are inserted last, after every network lookup above has run.
        policyRepository.insert(sdnJuniperPolicies);
    }

    /**
     * Drops the embedded policy list from each given network; it is applied to networks read back
     * from Mongo before they are attached to a policy.
     */
    private void setSdnPolicyNull(List<SdnJuniperNetwork> sdnJuniperNetworkRefs) {
        if(ObjectUtils.isNotEmpty(sdnJuniperNetworkRefs) && ObjectUtils.isNotEmpty(sdnJuniperNetworkRefs)){
            for (SdnJuniperNetwork sdnJuniperNetwork : sdnJuniperNetworkRefs) {
                sdnJuniperNetwork.setSdnPolicys(null);
            }
        }
    }

    /**
     * Clears the network list of every policy embedded in each network, in place. Those objects
     * are shared with the caller's policy list, so the caller's policies change too.
     */
    private void setSdnJuniperNetworkNull(List<SdnJuniperNetwork> sdnJuniperNetworks) {
        if(ObjectUtils.isNotEmpty(sdnJuniperNetworks)){
            for (SdnJuniperNetwork sdnJuniperwork : sdnJuniperNetworks) {
                List<SdnJuniperPolicy> sdnPolicys = sdnJuniperwork.getSdnPolicys();
                if(ObjectUtils.isNotEmpty(sdnPolicys)){
                    for (SdnJuniperPolicy sdnJuniperPolicy : sdnPolicys) {
                        sdnJuniperPolicy.setSdnJuniperNetworks(null);
                    }
                }
            }
        }
    }


    /**
     * Flattens each policy's policy_rule entries into SdnJuniperRule rows, joining addresses and
     * ports into comma-separated strings. A policy with no rule map gets an empty rule list. Each
     * rule must carry action_list, dst_addresses, src_addresses, dst_ports and src_ports, because
     * they are read and iterated directly.
     */
    @Override
    public List<SdnJuniperPolicy> buildNetworkPolicyParam(List<NetworkPolicy> networkPolicys) {
        List<SdnJuniperPolicy> sdnJuniperPolicys =  new ArrayList<>();
        if(ObjectUtils.isNotEmpty(networkPolicys)){
            for (NetworkPolicy policy : networkPolicys) {
                SdnJuniperPolicy sdnJuniperPolicy = new SdnJuniperPolicy();
                sdnJuniperPolicy.setUuid(policy.getUuid());
                sdnJuniperPolicy.setPolicyName(policy.getPolicyName());
                sdnJuniperPolicy.setFqName(policy.getFqName());
                Map<String, Object> policyRules = policy.getPolicyRules();
                List<SdnJuniperRule> sdnJuniperRules = new ArrayList<>();
                String ruleUuid;
                String direction;
                String protocol;
                String action;
                String srcIp;
                String dstIp;
                String srcPort;
                String dstPort;
                if(ObjectUtils.isNotEmpty(policyRules)){
                    List<Map<String,Object>> policyRule = (List<Map<String,Object>>) policyRules.get("policy_rule");
                    SdnJuniperRule sdnJuniperRule;
                    for (Map<String, Object> ruleMap : policyRule) {
                        sdnJuniperRule = new SdnJuniperRule();
                        direction = (String) ruleMap.get("direction");
                        protocol = (String) ruleMap.get("protocol");
                        ruleUuid = (String) ruleMap.get("rule_uuid");
                        Map<String, Object> actionMap = (Map<String, Object>) ruleMap.get("action_list");
                        action = (String) actionMap.get("simple_action");
                        //获取目的ip
                        List<Map<String,Object>> dstIpMap = (List<Map<String,Object>>) ruleMap.get("dst_addresses");
                        dstIp = "";
                        for (Map<String, Object> dstMap : dstIpMap) {
                            Map<String, Object> subnetMap = (Map<String, Object>) dstMap.get("subnet");
                            if(ObjectUtils.isNotEmpty(subnetMap)){
                                dstIp += subnetMap.get("ip_prefix");
                            }
                            if(ObjectUtils.isNotEmpty(subnetMap)){
                                dstIp += "/" + subnetMap.get("ip_prefix_len") + ",";
                            }
                        }
                        if(StringUtils.isNotBlank(dstIp)){
                            dstIp = dstIp.substring(0, dstIp.length()-1);
                        }

                        //获取源ip
                        List<Map<String,Object>> srcIpMap = (List<Map<String,Object>>) ruleMap.get("src_addresses");
                        // Source addresses are joined by the same rules as destination addresses.
                        srcIp = "";
                        for (Map<String, Object> srcMap : srcIpMap) {
                            Map<String, Object> subnetMap = (Map<String, Object>) srcMap.get("subnet");
                            if(ObjectUtils.isNotEmpty(subnetMap)){
                                srcIp += subnetMap.get("ip_prefix");
                            }
                            if(ObjectUtils.isNotEmpty(subnetMap)){
                                srcIp += "/" + subnetMap.get("ip_prefix_len") + ",";
                            }
                        }
                        if(StringUtils.isNotBlank(srcIp)){
                            srcIp = srcIp.substring(0, srcIp.length()-1);
                        }

                        //获取目的端口
                        List<Map<String,Object>> dstPortMap = (List<Map<String,Object>>) ruleMap.get("dst_ports");
                        // A port entry with start and end both -1 means any port: the string
                        // becomes "any" and the loop stops, replacing anything gathered from
                        // earlier entries. Otherwise a single port is written once and a range as
                        // start-end, so entries 80..80 and 8000..8080 give "80,8000-8080" once the
                        // trailing comma is cut. An empty port list gives "".
                        dstPort = "";
                        for (Map<String, Object> dstPorts : dstPortMap) {
                            int endPort = (Integer) dstPorts.get("end_port");
                            int startPort = (Integer) dstPorts.get("start_port");
                            if(startPort == -1 && endPort == -1){
                                dstPort = "any";
                                break;
                            }
                            if(startPort == endPort){
                                dstPort += startPort + ",";
                            }else{
                                dstPort += startPort + "-" + endPort + ",";
                            }

                        }
                        // "any" has no comma and is left as is; only a comma-joined list is
                        // trimmed.
                        if(dstPort.contains(",")){
                            dstPort = dstPort.substring(0, dstPort.length()-1);
                        }

                        //获取源端口
                        List<Map<String,Object>> srcPortMap = (List<Map<String,Object>>) ruleMap.get("src_ports");
                        // Source ports follow the same rules as destination ports, including the
                        // "any" case.
                        srcPort = "";
                        for (Map<String, Object> srcPorts : srcPortMap) {
                            int endPort = (Integer) srcPorts.get("end_port");
                            int startPort = (Integer) srcPorts.get("start_port");
                            if(startPort == -1 && endPort == -1){
                                srcPort = "any";
                                break;
                            }
                            if(startPort == endPort){
                                srcPort += startPort + ",";
                            }else{
                                srcPort += startPort + "-" + endPort + ",";
                            }

                        }
                        if(srcPort.contains(",")){
                            srcPort = srcPort.substring(0, srcPort.length()-1);
                        }

                        sdnJuniperRule.setUuid(ruleUuid);
                        sdnJuniperRule.setAction(action);
                        sdnJuniperRule.setSrcPort(srcPort);
                        sdnJuniperRule.setDstPort(dstPort);
                        sdnJuniperRule.setSrcIp(srcIp);
                        sdnJuniperRule.setDstIp(dstIp);
                        sdnJuniperRule.setProtocol(protocol);
                        sdnJuniperRule.setDirection(direction);
                        sdnJuniperRules.add(sdnJuniperRule);
                    }
                }
                sdnJuniperPolicy.setSdnJuniperRules(sdnJuniperRules);
                sdnJuniperPolicys.add(sdnJuniperPolicy);
            }
        }
        return sdnJuniperPolicys;
    }

    /**
     * Reshapes parsed networks into Mongo entities. Route targets lose their "target:" text, IPAM
     * subnets become SdnJuniperSubnet rows with a numeric start and end, and policy refs become
     * placeholder policies that hold only a uuid. The subnet and policy lists are set only when
     * their source lists are non-empty.
     */
    @Override
    public List<SdnJuniperNetwork> buildVirtualNetworkParam(List<VirtualNetwork> virtualNetworks) {
        List<SdnJuniperNetwork> sdnJuniperNetworks = new ArrayList<>();
        List<Map<String, Object>> networkRefPolicys = new ArrayList<>();
        if(ObjectUtils.isNotEmpty(virtualNetworks)){
            for (VirtualNetwork virtualNetwork : virtualNetworks) {
                SdnJuniperNetwork sdnJuniperNetwork = new SdnJuniperNetwork();
                sdnJuniperNetwork.setUuid(virtualNetwork.getUuid());
                sdnJuniperNetwork.setNetworkName(virtualNetwork.getNetworkName());
                sdnJuniperNetwork.setId(virtualNetwork.getId());
                sdnJuniperNetwork.setFqName(virtualNetwork.getFqName());
                Map<String, Object> importRtMap = virtualNetwork.getImportRt();
                if(ObjectUtils.isNotEmpty(importRtMap)){
                    List<String> importList = (List<String>) importRtMap.get("route_target");
                    if(ObjectUtils.isNotEmpty(importList)){
                        // For example, "target:64512:100" is stored as "64512:100".
                        importList = replaceAll(importList);
                        sdnJuniperNetwork.setImportRt(importList);
                    }
                }
                Map<String, Object> exportRtMap = virtualNetwork.getExportRt();
                if(ObjectUtils.isNotEmpty(exportRtMap)){
                    List<String> exportList = (List<String>) exportRtMap.get("route_target");
                    if(ObjectUtils.isNotEmpty(exportList)){
                        exportList = replaceAll(exportList);
                        sdnJuniperNetwork.setExportRt(exportList);
                    }
                }

                List<Map<String, Object>> subnets = virtualNetwork.getSubnets();
                List<SdnJuniperSubnet> subnetList = new ArrayList<>();
                if(ObjectUtils.isNotEmpty(subnets)){
                    for (Map<String, Object> map : subnets) {
                        Map<String, Object> attr = (Map<String, Object>) map.get("attr");
                        if(ObjectUtils.isNotEmpty(attr)){
                            List<Map<String, Object>> ipamSubnets = (List<Map<String, Object>>) attr.get("ipam_subnets");
                            SdnJuniperSubnet sdnJuniperSubnet;
                            String ip4;
                            String subnet_name;
                            String subnet_uuid;
                            Integer ip4Mask;
                            // ipam_subnets is iterated directly, so every non-empty attr must
                            // contain it. Each IPAM subnet yields one row even without a subnet
                            // block; in that case only its name and uuid are filled.
                            for (Map<String, Object> ipamSubnetMap : ipamSubnets) {
                                sdnJuniperSubnet = new SdnJuniperSubnet();
                                Map<String, Object> subnet = (Map<String, Object>) ipamSubnetMap.get("subnet");
                                subnet_uuid = (String) ipamSubnetMap.get("subnet_uuid");
                                subnet_name = (String) ipamSubnetMap.get("subnet_name");
                                sdnJuniperSubnet.setNetName(subnet_name);
                                sdnJuniperSubnet.setUuid(subnet_uuid);
                                if(ObjectUtils.isNotEmpty(subnet)){
                                    ip4 = (String) subnet.get("ip_prefix");
                                    ip4Mask = (Integer) subnet.get("ip_prefix_len");
                                    if(StringUtils.isNotBlank(ip4)){
                                        sdnJuniperSubnet.setIp4(ip4);
                                        // Without a prefix length, the address is checked and
                                        // converted as given, with no "/len" suffix.
                                        if(ip4Mask != null){
                                            sdnJuniperSubnet.setIp4Mask(ip4Mask);
                                            ip4 += "/" + ip4Mask;
                                        }
                                        log.info("ip4:{}",ip4);
                                        // The range comes back from IpUtils as a string split on
                                        // "-". Both halves are parsed with Long.parseLong, so each
                                        // must be a decimal number, and they are stored as the
                                        // start and end.
                                        if(IpUtils.isIPV4Strs(ip4)){
                                            String startToEnd = IpUtils.getStartToEndByIp(ip4);
                                            String[] ipToLongArray = startToEnd.split("-");
                                            String ipStart = ipToLongArray[0];
                                            String ipEnd = ipToLongArray[1];
                                            if(StringUtils.isNotBlank(ipStart) && StringUtils.isNotBlank(ipEnd)){
                                                long start = Long.parseLong(ipStart);
                                                long end = Long.parseLong(ipEnd);
                                                sdnJuniperSubnet.setIp4Start(start);
                                                sdnJuniperSubnet.setIp4End(end);
                                            }
                                        }
                                    }
                                }
                                subnetList.add(sdnJuniperSubnet);
                            }
                            log.info("子网构建:{}", JSONObject.toJSONString(subnetList));
                        }
                    }
                    // subnetList collects subnets across all IPAM refs of this network, so several
                    // refs end up in one list.
                    sdnJuniperNetwork.setSubNetworks(subnetList);
                }
                networkRefPolicys = virtualNetwork.getNetworkPolicys();
                log.info("networkRefPolicys:{}", JSONObject.toJSONString(networkRefPolicys));
                List<SdnJuniperPolicy> virtualNetworkRefPolicys = new ArrayList<>();
                if(ObjectUtils.isNotEmpty(networkRefPolicys)){
                    SdnJuniperPolicy policy;
                    String policyUuid;
                    // Each ref becomes a policy with only its uuid, which
                    // insertVirtualNetworkRefNetworkPolicy later swaps for the fetched policy.
                    for (Map<String, Object> map : networkRefPolicys) {
                        policy = new SdnJuniperPolicy();
                        policyUuid = (String) map.get("uuid");
                        log.info("policyUuid:{}", policyUuid);
                        policy.setUuid(policyUuid);
                        policy.setSdnJuniperNetworks(null);
                        virtualNetworkRefPolicys.add(policy);
                    }
                    sdnJuniperNetwork.setSdnPolicys(virtualNetworkRefPolicys);
                }
                sdnJuniperNetworks.add(sdnJuniperNetwork);
            }
        }
        log.info("网络列表响应的api结果解析到对应mongo实体的对象：{}", JSONObject.toJSONString(sdnJuniperNetworks));
        return sdnJuniperNetworks;
    }

    /**
     * Runs a full collection in a fixed order. The config returned by getAccessToken replaces the
     * argument, so when the skip shortcut applies, the stored config and not the caller's supplies
     * the URLs and token for every request below.
     */
    @Override
    public void getAllApiBaseData(SdnConfig config) {
        config = getAccessToken(config);
        // 每次采集前先清空集合
        tenantRepository.deleteAll();
        getTenantList(config);
        // Networks and policies are cleared before the combined fetch because
        // insertVirtualNetworkRefNetworkPolicy inserts into both collections and reads networks
        // back by policy uuid across the whole collection.
        networkRepository.deleteAll();
        policyRepository.deleteAll();
        getVirtualNetworkRefNetworkPolicy(config);
    }

    /**
     * String.replace removes every occurrence of "target:", not only a leading one. The result is
     * a new list, and the input list is left unchanged.
     */
    private List<String> replaceAll(List<String> importList) {
        List<String> target = new ArrayList<>();
        String res1;
        for (String res : importList) {
            res1 = res.replace("target:", "");
            target.add(res1);
        }
        return target;
    }


    /**
     * Any exception from the HTTPS call is logged and turned into "", so callers treat a failed
     * request like an empty response and skip parsing through their isNotBlank checks.
     */
    String getContent(String url, String token) {
        String content = "";
        try {
            log.info("-----------调用接口开始-----------");
            content = HttpsUtil.httpsGet(url, token);
            log.info("-----------调用接口结束-----------");
        } catch (Exception e) {
            log.error("调用url:{}失败，失败以及异常的原因:{}", url, e);
        }
        return content;
    }
}
