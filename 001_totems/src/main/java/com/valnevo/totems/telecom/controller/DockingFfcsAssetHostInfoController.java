/*
 * Receives asset host records and business group records pushed by an outside system, and forwards
 * them to the risk server over REST. Each host record is either deleted through a batch delete
 * call (opType "1") or rebuilt into an AssetHostDto from its addresses, ports and firewall rules,
 * then posted to addOrEdit. For that rebuild, the stored host is loaded through AssetHostService
 * so that known IP records keep their identifiers, and createAssetIpEntity picks the IPv4
 * addresses. When raw iptables text is present, generateIpTablesData writes a per-host JSON file
 * and uploads it to whale. A failure in one record is logged, and where the code reports it, its
 * message goes into the reply; the rest of the batch still runs.
 */
package com.valnevo.totems.telecom.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.http.OAuth2RestTemplateUtils;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.telecom.basic.iptables.HostsDTO;
import com.valnevo.totems.telecom.basic.iptables.InterfaceDTO;
import com.valnevo.totems.telecom.basic.iptables.IpTablesDTO;
import com.valnevo.totems.telecom.basic.iptables.OsDTO;
import com.valnevo.totems.telecom.basic.risk.AssetGroupEntity;
import com.valnevo.totems.telecom.basic.risk.AssetHostDto;
import com.valnevo.totems.telecom.basic.risk.AssetIpEntity;
import com.valnevo.totems.telecom.basic.risk.AssetIptablesEntity;
import com.valnevo.totems.telecom.basic.risk.HostComputerSoftwareEntity;
import com.valnevo.totems.telecom.ffcs.dto.assets.AssetInfosDTO;
import com.valnevo.totems.telecom.ffcs.dto.assets.BusinessInfosDTO;
import com.valnevo.totems.telecom.ffcs.dto.assets.DockingAssetGroupDTO;
import com.valnevo.totems.telecom.ffcs.dto.assets.DockingAssetHostInfoDTO;
import com.valnevo.totems.telecom.ffcs.dto.assets.EthBeansDTO;
import com.valnevo.totems.telecom.ffcs.dto.assets.HostPortBeansDTO;
import com.valnevo.totems.telecom.service.AssetHostService;
import com.valnevo.totems.whale.plugin.unix.IptablesPlugin;
import com.valnevo.totems.whale.plugin.unix.entity.FilterInfoEntity;
import com.valnevo.totems.whale.plugin.unix.entity.IptablesEntity;
import com.valnevo.totems.whale.plugin.unix.entity.IptablesFilterEntity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc:    资产主机信息接口同步
 */
@Api(tags = "资产主机信息接口同步--示例科技")
@RestController
@RequestMapping("${startPath}/ffcs/dockingAssetHost")
public class DockingFfcsAssetHostInfoController extends BaseController {

    /**
     * Rule type labels set on each AssetIptablesEntity, chosen by which parsed chain the rule came
     * from.
     */
    private static final String OS_WINDOWS = "Windows";
    private static final String OS_LINUX = "Linux";
    /**
     * Only parsed chains with exactly these names are turned into asset rules; all other chains
     * from the parser are ignored.
     */
    private static final String FILTERNAME_INPUT = "INPUT";
    private static final String FILTERNAME_WINDOWS = "WINDOWS";

    /**
     * Every interface sent to whale gets this type, because createAssetIpEntity only extracts IPv4
     * addresses.
     */
    private static final String IP_TYPE_IPV4 = "ipv4";

    /**
     * STR_SYMBOL_1 joins merged port lists, STR_SYMBOL_4 and STR_SYMBOL_5 build rule file names
     * and paths, and STR_SYMBOL_6 marks a wildcard interface.
     */
    private static final String STR_SYMBOL_1 = ",";
    private static final String STR_SYMBOL_2 = ";";
    private static final String STR_SYMBOL_3 = ":";
    private static final String STR_SYMBOL_4 = "_";
    private static final String STR_SYMBOL_5 = "/";
    private static final String STR_SYMBOL_6 = "*";
    
    /**
     * Subdirectory under downloadFileDir, and the suffix of the per-host rule files written by
     * generateIpTablesData.
     */
    private static final String STR_IPTABLES = "IPtables";
    private static final String STR_SUFFIX_JSON = ".json";

    /**
     * The opType value that turns a host record into a delete request instead of an add or edit.
     */
    private static final String STR_1 = "1";
    private static final String STR_IP_VALUE = "ipv4-";


    /**
     * Joined directly to paths such as "risk/api/danger/assetHost/addOrEdit", so the configured
     * prefix must end with a slash.
     */
    @Value("${topology.risk-server-prefix}")
    private String riskServerPrefix;

    /**
     * iptable文稿生成的路径
     */
    @Value("${push.download-file}")
    private String downloadFileDir;

    /**
     * Client for all risk server calls: postJSONForT for deletes, and its restTemplate() for host
     * add or edit and for group upserts.
     */
    @Autowired
    private OAuth2RestTemplateUtils oAuth2RestTemplateUtils;

    /**
     * Maps upper-cased protocol names to protocol codes for software entries; each code must parse
     * as an integer where the entry's protocol is set.
     */
    @Autowired
    private ProtocolMapConfig protocolMapConfig;

    /**
     * Loads the stored host so its IP records can be reused, and uploads generated rule files to
     * whale.
     */
    @Autowired
    private AssetHostService assetHostService;

    /**
     * 创建AssetIpEntity，保证历史数据不被修改
     */
    private AssetIpEntity createAssetIpEntity(Map<String, AssetIpEntity> historyIpMap, String assetId, String type, String originIp, Map<String, EthBeansDTO> ethMap) {
        String[] array = StringUtils.split(originIp, ",");
        String ip = null;
        for (String item : array) {
            if (item.contains(STR_IP_VALUE)) {
                ip = item.replace(STR_IP_VALUE, "");
                break;
            }
        }
        // A field with no "ipv4-" item gives null, and the caller then skips that address type.
        if(StringUtils.isBlank(ip)){
            return null;
        }
        // NIC data is optional; if no ethBean has this address, an empty DTO gives the interface
        // name "default_" and null remarks.
        EthBeansDTO eth = ethMap.get(ip);
        if(eth == null){
            eth = new EthBeansDTO();
        }

        AssetIpEntity assetIpEntity = new AssetIpEntity();
        assetIpEntity.setAssetUuid(assetId);
        assetIpEntity.setIp(ip);
        assetIpEntity.setInterfaceName(StringUtils.isBlank(eth.getName()) ? "default_" : eth.getName());
        assetIpEntity.setRemarks(eth.getDescription());
        assetIpEntity.setType(type);
        // For an address already stored on this asset, the stored uuid, type and subnet list
        // replace the new values, so the type passed in (for example "4") only applies to
        // addresses seen for the first time.
        if (historyIpMap.containsKey(ip)) {
            assetIpEntity.setUuid(historyIpMap.get(ip).getUuid());
            assetIpEntity.setType(historyIpMap.get(ip).getType());
            assetIpEntity.setAssetIpSubnetEntityList(historyIpMap.get(ip).getAssetIpSubnetEntityList());
        }
        return assetIpEntity;
    }


    @ApiOperation(value = "同步接口发送的资产主机信息")
    @PostMapping("/syncDataAssetHost")
    public ReturnT syncDataAssetHost(@RequestBody DockingAssetHostInfoDTO infoDTO) {
        // A null body, a null array or an empty array fails the whole call with code -1 before any
        // record is handled.
        if (infoDTO == null || infoDTO.getAssetInfos() == null || infoDTO.getAssetInfos().length == 0) {
            return new ReturnT(-1, "同步资产数据为空！");
        }

        // Collects per-record messages for deletes, skipped hosts and failed saves, and becomes
        // the reply text; exceptions caught below only go to the log.
        StringBuilder sbMsg = new StringBuilder();
        for (AssetInfosDTO dto : infoDTO.getAssetInfos()) {
            // Each record has its own try, so an exception ends only that record and the loop
            // moves on to the next.
            try {
                String uuid = dto.getAssetId();
                // Delete path: the one asset id is wrapped as {"uuids":[id]} for the batch delete
                // endpoint, and the response is logged and reported whatever its code.
                if (StringUtils.isNotBlank(dto.getOpType()) && STR_1.equals(dto.getOpType())) {
                    JSONObject json = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(uuid);
                    json.put("uuids", jsonArray);
                    String url = riskServerPrefix + "risk/api/danger/assetHost/batchDelete";
                    ReturnT returnT = oAuth2RestTemplateUtils.postJSONForT(url, json, ReturnT.class);
                    String logMsg = "同步删除资产主机：" + returnT.toString() + " json：>>>>" + JSONObject.toJSONString(dto) + "<<<<";
                    logger.warn(logMsg);
                    sbMsg.append("\n").append(logMsg);
                } else {
                    // Indexes the stored IP records by address so createAssetIpEntity can keep
                    // their identifiers; a new asset gives an empty map.
                    AssetHostDto history = assetHostService.getByAssetUuid(uuid);
                    Map<String, AssetIpEntity> historyIpMap = new HashMap<>();
                    if (history != null) {
                        for (AssetIpEntity assetIpEntity : history.getAssetIpList()) {
                            historyIpMap.put(assetIpEntity.getIp(), assetIpEntity);
                        }
                    }

                    String userName = "示例科技--接口对接同步";
                    String iptables = dto.getIptables();
                    String hostName = dto.getAssetName();
                    List<AssetIpEntity> assetIpList = new ArrayList<>();

                    //网卡信息按地址建立映射；ip获取顺序：外网ip、集团ip、业务ip、内网ip
                    Map<String, EthBeansDTO> ethMap = new HashMap<>();
                    // Keyed by address; if two NICs report the same address, the later one
                    // replaces the earlier.
                    if (dto.getEthBeans() != null) {
                        for (EthBeansDTO ethBean : dto.getEthBeans()) {
                            ethMap.put(ethBean.getAddress(), ethBean);
                        }
                    }

                    // These four blocks set the list order, and the first entry's address becomes
                    // the primary IP and part of the file name in generateIpTablesData. The same
                    // address in two fields gives two entries.
                    if (StringUtils.isNotBlank(dto.getOutIp())) {
                        //外部IP对应资产IP类型为 4
                        AssetIpEntity entity = createAssetIpEntity(historyIpMap, uuid, "4", dto.getOutIp(), ethMap);
                        if (entity != null) {
                            assetIpList.add(entity);
                        }
                    }
                    if (StringUtils.isNotBlank(dto.getDcnIp())) {
                        //集团IP对应资产IP类型为 1
                        AssetIpEntity entity = createAssetIpEntity(historyIpMap, uuid, "1", dto.getDcnIp(), ethMap);
                        if (entity != null) {
                            assetIpList.add(entity);
                        }
                    }
                    if (StringUtils.isNotBlank(dto.getCn2Ip())) {
                        //业务IP对应资产IP类型为 2
                        AssetIpEntity entity = createAssetIpEntity(historyIpMap, uuid, "2", dto.getCn2Ip(), ethMap);
                        if (entity != null) {
                            assetIpList.add(entity);
                        }
                    }
                    if (StringUtils.isNotBlank(dto.getInnerIp())) {
                        //内部IP对应资产IP类型为 3
                        AssetIpEntity entity = createAssetIpEntity(historyIpMap, uuid, "3", dto.getInnerIp(), ethMap);
                        if (entity != null) {
                            assetIpList.add(entity);
                        }
                    }
                    // A host with no usable IPv4 address is reported in the reply and skipped;
                    // nothing is posted for it.
                    if (assetIpList == null || assetIpList.size() == 0) { //ip地址为空，不同步资产信息
                        sbMsg.append("\n").append(String.format("%s 的ipV4地址获取为空，同步失败！", dto.getAssetName()));
                        continue;
                    }

                    List<HostComputerSoftwareEntity> softwareEntityList = new ArrayList<>();
                    if (dto.getHostPortBeans() != null && dto.getHostPortBeans().length != 0) {
                        HostPortBeansDTO[] array = dto.getHostPortBeans();
                        Map<String, String> protocolMap = protocolMapConfig.getStrMap();
                        Map<String, String> protocolAndPortMap = new HashMap<>();

                        //相同协议的端口合并
                        for (HostPortBeansDTO beansDTO : array) {
                            String protocol = beansDTO.getProtocol();
                            String port = String.valueOf(beansDTO.getPort());
                            // Example: TCP 80, tcp 443 and TCP 80 all reach the upper-cased key
                            // "TCP" and one code, giving "80,443"; the second 80 is dropped by the
                            // split-and-contains check. Protocols missing from the map are dropped
                            // without a log, while non-numeric port text is logged.
                            if (StringUtils.isNotBlank(protocol) && StringUtils.isNumeric(port)) {
                                String longProtocol = protocolMap.get(protocol.toUpperCase());
                                if (StringUtils.isNotBlank(longProtocol)) {
                                    if (protocolAndPortMap.containsKey(longProtocol)) {
                                        if (!Arrays.asList(protocolAndPortMap.get(longProtocol).split(STR_SYMBOL_1)).contains(port)) {
                                            protocolAndPortMap.put(longProtocol, (protocolAndPortMap.get(longProtocol) + STR_SYMBOL_1 + port));
                                        }
                                    } else {
                                        protocolAndPortMap.put(longProtocol, port);
                                    }
                                }
                            } else {
                                logger.error("解析端口异常：端口不是整数 port= " + port);
                            }
                        }
                        // Makes one software entry per protocol code, carrying its merged port
                        // list; Integer.valueOf throws on a non-numeric configured code, which
                        // ends this record in the outer catch.
                        protocolAndPortMap.forEach((k, v) -> {
                            HostComputerSoftwareEntity softwareEntity = new HostComputerSoftwareEntity();
                            softwareEntity.setAssetId(uuid);
                            softwareEntity.setName("未定义");
                            softwareEntity.setPort(v);
                            softwareEntity.setProtocol(Integer.valueOf(k));
                            softwareEntity.setImportanceLevel(1);
                            softwareEntityList.add(softwareEntity);
                        });
                    }

                    AssetHostDto assetHostDto = new AssetHostDto();
                    // Fixed defaults fill the fields the pushed record does not carry, such as
                    // type, manufacturer, model and importance level.
                    assetHostDto.setThirdPartyDocking(true);
                    assetHostDto.setThirdPartyName("CF");
                    assetHostDto.setAssetDesc("数据来源：示例科技--同步资产信息接口");
                    assetHostDto.setCreatedUser(userName);
                    assetHostDto.setUuid(uuid);
                    assetHostDto.setTypeId(1);
                    assetHostDto.setName(hostName);
                    assetHostDto.setOs(dto.getOstype());
                    assetHostDto.setManufacturerId(1);
                    assetHostDto.setProductModel("不指定");
                    // Hosts without a business id are put in group "-1".
                    if (StringUtils.isNotBlank(dto.getBusinessId())) {
                        assetHostDto.setAssetGroup(dto.getBusinessId()); //业务id
                    } else {
                        assetHostDto.setAssetGroup("-1");
                    }
                    assetHostDto.setImportanceLevel(1); //资产重要级别，默认一般
                    assetHostDto.setAssetIpList(assetIpList);
                    assetHostDto.setHostComputerSoftwareList(softwareEntityList);

                    // Rules are handled only when raw iptables text is present; otherwise the host
                    // is posted with no rule entries.
                    if (StringUtils.isNotBlank(iptables)) {
                        String iptablesForWindows = "";
                        try {
                            IptablesPlugin iptablesPlugin = new IptablesPlugin();
                            // A parse failure goes to the catch below, leaving the rule list unset
                            // and iptablesForWindows empty, so the raw text is still sent to
                            // whale.
                            IptablesEntity iptablesEntity = iptablesPlugin.getIptablesFilters(iptables, null);
                            List<AssetIptablesEntity> iptablesEntityList = new ArrayList<>();
                            if (iptablesEntity != null && iptablesEntity.getIptablesFilterEntities() != null && iptablesEntity.getIptablesFilterEntities().size() != 0) {
                                int sortNumber = 0;
                                // sortNumber counts from 1 across all kept chains in parser order;
                                // for example, three INPUT rules and then two WINDOWS rules are
                                // numbered 1 to 5.
                                for (IptablesFilterEntity filterEntity : iptablesEntity.getIptablesFilterEntities()) {
                                    if (FILTERNAME_INPUT.equals(filterEntity.getFilterName()) || FILTERNAME_WINDOWS.equals(filterEntity.getFilterName())) {
                                        for (FilterInfoEntity filterInfo : filterEntity.getFilterInfoEntities()) {
                                            sortNumber++;
                                            AssetIptablesEntity entity = new AssetIptablesEntity();
                                            entity.setUuid(IdGen.uuid());
                                            entity.setAssetUuid(uuid);
                                            if (FILTERNAME_WINDOWS.equals(filterEntity.getFilterName())) {
                                                entity.setType(OS_WINDOWS);
                                            } else if (FILTERNAME_INPUT.equals(filterEntity.getFilterName())) {
                                                entity.setType(OS_LINUX);
                                            }
                                            // A "*" interface means any interface, so the
                                            // interface name is left unset.
                                            if (!STR_SYMBOL_6.equals(filterInfo.getInInterfaceName())) {
                                                entity.setInterfaceName(filterInfo.getInInterfaceName());
                                            }
                                            entity.setSrcIp(filterInfo.getSrcIp());
                                            entity.setSrcPort(filterInfo.getSrcPort());
                                            entity.setDstIp(filterInfo.getDstIp());
                                            entity.setDstPort(filterInfo.getDstPort());
                                            entity.setProtocol(filterInfo.getProtocol());
                                            entity.setAction(filterInfo.getAction());
                                            entity.setOriginalIptables(filterInfo.getOriginalInfo());
                                            entity.setUpdateUser(userName);
                                            entity.setRemarks(filterInfo.getRemarks());
                                            entity.setSortNumber(sortNumber);
                                            entity.setRuleName(filterInfo.getRuleName());
                                            entity.setEnable(filterInfo.getEnable());
                                            iptablesEntityList.add(entity);
                                        }
                                    }
                                }
                                // Decided by the first kept rule only: if it is a Windows rule,
                                // the whole parsed chain list is turned into JSON and sent in
                                // place of the raw text.
                                if (iptablesEntityList.size() > 0
                                        && OS_WINDOWS.equals(iptablesEntityList.get(0).getType())) {
                                    iptablesForWindows = JSONObject.toJSONString(iptablesEntity.getIptablesFilterEntities());
                                }
                            }
                            logger.info("资产主机：" + hostName + "，解析IPtables数量：" + iptablesEntityList.size());
                            assetHostDto.setAssetIptablesList(iptablesEntityList);
                        } catch (Exception e) {
                            logger.error("资产主机：" + hostName + "，使用IptablesPlugin解析IPtables失败，" +
                                    " iptables：" + iptables + "，异常信息：", e);
                        }

                        // A separate try, so a failed whale upload does not stop the host from
                        // being posted to the risk server below.
                        try {
                            if (StringUtils.isNotBlank(iptablesForWindows)) {
                                //使用解析后的IPtables同步到whale
                                generateIpTablesData(uuid, iptablesForWindows, assetIpList.get(0).getIp(), hostName, dto, assetIpList, ethMap);
                            } else {
                                //使用原始的IPtables同步到whale
                                generateIpTablesData(uuid, iptables, assetIpList.get(0).getIp(), hostName, dto, assetIpList, ethMap);
                            }
                        } catch (Exception e) {
                            logger.error("资产主机：" + hostName + "，同步IPtables数据到 whale 失败", e);
                        }
                    }
                    // Runs for every non-delete host that got this far, whether or not rule
                    // parsing or the upload succeeded.
                    String url = riskServerPrefix + "risk/api/danger/assetHost/addOrEdit";
                    ReturnT returnT = oAuth2RestTemplateUtils.restTemplate().postForObject(url, assetHostDto, ReturnT.class);
                    // Only code -1 counts as a failure here and is added to the reply text.
                    if (-1 == returnT.getCode()) {
                        String errMsg = "同步资产主机：" + dto.getAssetName() + "失败，error 信息：" + returnT.toString() + " json：>>>>" + JSONObject.toJSONString(dto) + "<<<<";
                        logger.error(errMsg);
                        sbMsg.append("\n").append(errMsg);
                    }
                }
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        return new ReturnT(sbMsg.toString());
    }

    @ApiOperation(value = "同步接口发送的业务系统（资产分组）信息")
    @PostMapping("/syncDataAssetGroup")
    public ReturnT syncDataAssetGroup(@RequestBody DockingAssetGroupDTO dto) {
        // Only a null body is rejected; a body without business infos returns SUCCESS and makes no
        // call.
        if (dto == null) {
            return new ReturnT(-1, "业务系统信息数据为空！");
        }
        try {
            if (dto.getBusinessInfos() != null && dto.getBusinessInfos().length > 0) {
                String url = riskServerPrefix + "risk/api/danger/hostComputerSoftware/replaceInto";
                // Each business becomes a group entity posted one at a time; the first exception
                // stops the loop and returns FAIL, and the earlier posts stay sent.
                for (BusinessInfosDTO businessInfo : dto.getBusinessInfos()) {
                    AssetGroupEntity entity = new AssetGroupEntity();
                    entity.setId(businessInfo.getBusinessId()); //id
                    entity.setName(businessInfo.getBusinessName()); //名称
                    entity.setDescription("数据来源：示例科技资产信息接口"); //描述
                    ReturnT returnT = oAuth2RestTemplateUtils.restTemplate().postForObject(url, entity, ReturnT.class);
                    logger.debug(returnT.toString());
                }
            }
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }

    /**
     * Writes a sample string to a fixed file path, creates a fixed directory, and prints whether
     * the directory was created along with the file path.
     */
    public static void main(String[] args) throws Exception {
        String path = "F:\\aaa.txt";
        File file = new File(path);
        FileUtils.writeStringToFile(file, "是的发放", "UTF-8");

        Boolean dirCreated = FileUtils.createDir("F:\\FF");

        System.out.println(dirCreated);
        System.out.println(file.getPath());

    }

    /**
     * Builds a one-host rule document from the host record, its IP list and NIC data, writes it as
     * a JSON file, and uploads that file to whale; write errors surface as IOException to the
     * caller.
     */
    public void generateIpTablesData(String uuid, String iptables, String ip, String name, AssetInfosDTO host,
                                     List<AssetIpEntity> assetIpList, Map<String, EthBeansDTO> ethMap) throws IOException {
        HostsDTO hostsDTO = new HostsDTO();
        hostsDTO.setUuid(uuid);
        // ip is the address of the first assetIpList entry, as passed in by syncDataAssetHost.
        hostsDTO.setPrimaryId(ip);
        hostsDTO.setHostName(name);
        hostsDTO.setIptables(iptables);

        OsDTO osDTO = new OsDTO();
        osDTO.setName(host.getOstype());
        osDTO.setVersion(host.getOsversion());
        // The release version is always sent empty; name and version come from the pushed record.
        osDTO.setReleaseVersion("");
        hostsDTO.setOs(osDTO);

        if (assetIpList != null && assetIpList.size() > 0) {
            InterfaceDTO interfaceDTO;
            InterfaceDTO[] interfaceArray = new InterfaceDTO[assetIpList.size()];
            // One interface per asset IP, in list order; type and netmask are added only when the
            // NIC map has that address.
            for (int i = 0; i < assetIpList.size(); i++) {

                AssetIpEntity ipEntity = assetIpList.get(i);

                interfaceDTO = new InterfaceDTO();
                interfaceDTO.setIpType(IP_TYPE_IPV4);
                interfaceDTO.setAddress(ipEntity.getIp());
                interfaceDTO.setDescription(ipEntity.getRemarks());
                interfaceDTO.setName(ipEntity.getInterfaceName());
                if (ethMap.get(ipEntity.getIp()) != null) {
                    interfaceDTO.setType(ethMap.get(ipEntity.getIp()).getType());
                    interfaceDTO.setNetmask(ethMap.get(ipEntity.getIp()).getNetmask());
                }

                interfaceArray[i] = interfaceDTO;
            }
            hostsDTO.setInterfaceList(interfaceArray);
        }

        HostsDTO[] hostsArray = {hostsDTO};

        IpTablesDTO dto = new IpTablesDTO();
        dto.setHosts(hostsArray);

        // Pretty-printed JSON; escaped "\r\n" pairs inside string values, such as raw iptables
        // lines, become real line breaks in the file text.
        String content = JSONObject.toJSONString(dto, SerializerFeature.PrettyFormat).replace("\\r\\n", "\n");
        logger.debug("资产名称：" + name + "，IPtable文件content：" + content);


        // The directory is created on each call before the file is written.
        String fileDirectory = downloadFileDir + STR_SYMBOL_5 + STR_IPTABLES;
        FileUtils.createDir(fileDirectory);
        //文件名中的路径分隔符替换掉，保证文件只写在该目录下
        String filePath = fileDirectory + STR_SYMBOL_5 + (name + STR_SYMBOL_4 + ip).replaceAll("[\\\\/]", STR_SYMBOL_4) + STR_SUFFIX_JSON;
        File file = new File(filePath);

        // A file left by an earlier sync of the same host and IP is removed first, so the file
        // holds only this run's content.
        if(file.exists()){
            logger.warn("业务操作之前，文件在服务器中已存在，即将进行删除操作");
            file.delete();
            logger.warn("文件，删除成功, path:{}",filePath);
        }

        FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);

        //同步数据到whale
        JSONObject result = assetHostService.uploadHostIptables(file, ip, name);
        JSONObject data = null;
        // resultCode starts as true, so a null response or a missing "result" flag logs nothing;
        // only an explicit false is logged as a failure.
        Boolean resultCode = true;
        String resultMsg = "";
        if (result != null) {
            resultCode = result.getBoolean("result");
            resultMsg = result.getString("msg");
            if (result.containsKey("data")) {
                data = result.getJSONObject("data");
            }
        }
        if (Boolean.FALSE.equals(resultCode)) {
            logger.error("资产主机：" + name + "，同步IPtables数据到 whale 失败：" + resultMsg);
        }
    }

}
