/*
 * Receives host inventory pushed by an external docking interface and forwards it to the risk
 * server through an OAuth2 REST client. syncDataAssetHost either deletes a host (opType "1") or
 * builds an add-or-edit payload. It reuses the stored host's IP records, merges "protocol:port"
 * strings into one port list per protocol, and parses iptables text with IptablesPlugin into INPUT
 * and WINDOWS rules. It also writes a JSON file that generateIpTablesData uploads through
 * AssetHostService. syncDataAssetHostIptables only replaces the rules of a host that is already
 * stored, and syncDataAssetGroup posts each business system as an asset group. Every risk URL is
 * riskServerPrefix with a path such as risk/api/... appended directly, so the prefix must carry
 * its own trailing slash.
 */
package com.valnevo.totems.telecom.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.http.OAuth2RestTemplateUtils;
import com.valnevo.totems.common.utils.Encodes;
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
import com.valnevo.totems.telecom.service.AssetHostService;
import com.valnevo.totems.telecom.transfar.dto.assets.CertDTO;
import com.valnevo.totems.telecom.transfar.dto.assets.DockingAssetGroupDTO;
import com.valnevo.totems.telecom.transfar.dto.assets.DockingAssetHostInfoDTO;
import com.valnevo.totems.telecom.transfar.dto.assets.DockingAssetIptablesDTO;
import com.valnevo.totems.telecom.transfar.dto.assets.EthListDTO;
import com.valnevo.totems.telecom.transfar.dto.assets.HostDTO;
import com.valnevo.totems.telecom.transfar.dto.assets.SystemInfoDTO;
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
import java.util.Date;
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
 * Endpoints return the risk server's ReturnT unchanged where one exists, so a code of -1 from that
 * server reaches the caller as-is after being logged here.
 */
@Api(tags = "资产主机信息接口同步--创发")
@RestController
@RequestMapping("${startPath}/dockingAssetHost")
public class DockingTransfarAssetHostInfoController extends BaseController {

    /**
     * Type label set on each rule that comes from the WINDOWS filter; it is also the value checked
     * to choose the parsed JSON for the upload file.
     */
    private static final String OS_WINDOWS = "Windows";

    /**
     * Type label set on each rule that comes from the INPUT filter.
     */
    private static final String OS_LINUX = "Linux";

    // iptables 中 Linux 的 filter 名称为 "INPUT"
    private static final String FILTERNAME_INPUT = "INPUT";

    // iptables 中 filter 名称为 "WINDOWS"    Windows的过滤规则信息
    private static final String FILTERNAME_WINDOWS = "WINDOWS";

    // 网卡IP类型 ipv4
    private static final String IP_TYPE_IPV4 = "ipv4";

    /**
     * Joins ports of the same protocol, e.g. "80,443".
     */
    private static final String STR_SYMBOL_1 = ",";

    /**
     * Semicolon separator; none of the methods below uses it.
     */
    private static final String STR_SYMBOL_2 = ";";

    /**
     * Splits each portList entry of the form protocol:port.
     */
    private static final String STR_SYMBOL_3 = ":";

    /**
     * Joins host name and IP in the generated file name.
     */
    private static final String STR_SYMBOL_4 = "_";

    /**
     * Path separator used to build the iptables directory and file path.
     */
    private static final String STR_SYMBOL_5 = "/";

    /**
     * Wildcard interface name; a rule carrying it gets no interface name.
     */
    private static final String STR_SYMBOL_6 = "*";

    /**
     * Subdirectory under downloadFileDir that holds the generated iptables files.
     */
    private static final String STR_IPTABLES = "IPtables";

    private static final String STR_SUFFIX_JSON = ".json";
    /**
     * Serves both as the delete opType and as the default type of a newly seen IP address.
     */
    private static final String STR_1 = "1";

    // 风险系统资产host服务前缀
    @Value("${topology.risk-server-prefix}")
    private String riskServerPrefix;

    /**
     * Base directory for generated iptables files; the IPtables subfolder is created beneath it on
     * each upload.
     */
    @Value("${push.download-file}")
    private String downloadFileDir;

    /**
     * postJSONForT is used for the delete call; the other calls go through
     * restTemplate().postForObject.
     */
    @Autowired
    private OAuth2RestTemplateUtils oAuth2RestTemplateUtils;

    /**
     * Supplies a map from upper-case protocol name to a protocol code string, which is later
     * parsed with Integer.valueOf.
     */
    @Autowired
    private ProtocolMapConfig protocolMapConfig;

    /**
     * Reads the stored host by asset uuid and uploads the generated iptables file.
     */
    @Autowired
    private AssetHostService assetHostService;

    /**
     * 同步接口发送的资产主机信息
     */
    @ApiOperation("同步接口发送的资产主机信息")
    @PostMapping("/syncDataAssetHost")
    public ReturnT syncDataAssetHost(@RequestBody DockingAssetHostInfoDTO dto) {
        // A missing body is rejected before any remote call.
        if (dto == null) {
            return new ReturnT<>(-1, "同步资产数据为空！");
        }
        try {
            // The asset id is both the local lookup key and the uuid sent to the risk server, so
            // it must stay stable across syncs.
            String uuid = dto.getAssetid();
            // Only the exact value "1" means delete; blank or any other value falls through to
            // add-or-edit. The rest of the body, including host, is ignored on delete.
            if (StringUtils.isNotBlank(dto.getOpType()) && STR_1.equals(dto.getOpType())) {
                // 删除
                JSONObject json = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(uuid);
                // The body takes the form {"uuids":["<assetid>"]}, with the single asset as a
                // one-element array.
                json.put("uuids", jsonArray);
                String url = riskServerPrefix + "risk/api/danger/assetHost/batchDelete";
                // The server's reply is returned without checking its code; the reply and the
                // whole payload are logged at warn level.
                ReturnT returnT = oAuth2RestTemplateUtils.postJSONForT(url, json, ReturnT.class);
                logger.warn("同步删除资产主机：" + returnT.toString() + " json：>>>>" + JSONObject.toJSONString(dto) + "<<<<");
                return returnT;
            }
            // history is null on a host's first sync, which leaves historyIpMap empty and makes
            // every address new.
            AssetHostDto history = assetHostService.getByAssetUuid(uuid);
            // 获取历史所有ip
            Map<String, AssetIpEntity> historyIpMap = new HashMap<>();
            if (history != null) {
                // Keyed by IP string; if the stored list repeats an address, the later entry wins.
                for (AssetIpEntity assetIpEntity : history.getAssetIpList()) {
                    historyIpMap.put(assetIpEntity.getIp(), assetIpEntity);
                }
            }
            // 添加用户
            String userName = "创发--接口对接同步";
            // 业务系统，为底层传输的cert数据，Base64 编码
            CertDTO certDTO = new CertDTO();
            // cert holds Base64 of a JSON object that is decoded and bound to CertDTO. When cert
            // is blank, the empty CertDTO leaves the business system blank, so the group becomes
            // "-1".
            if (StringUtils.isNotBlank(dto.getCert())) {
                String cert = Encodes.decodeBase64String(dto.getCert());
                certDTO = JSONObject.toJavaObject(JSONObject.parseObject(cert), CertDTO.class);
            }
            // host is dereferenced without a null check; a body with no host, or later one with no
            // eth list, throws and ends in the outer catch with ReturnT.FAIL.
            HostDTO host = dto.getHost();
            // iptables 内容信息
            String iptables = host.getIptables();
            // 主机名称
            String hostName = host.getHostName();
            // ip地址 以及 网卡名称
            List<AssetIpEntity> assetIpList = new ArrayList<>();
            // Only entries whose ipType is exactly "ipv4" become asset IPs; IPv6 and other types
            // are dropped here but still reach the upload file.
            for (EthListDTO ethDTO : host.getEthList()) {
                if (IP_TYPE_IPV4.equals(ethDTO.getIpType())) {
                    AssetIpEntity assetIpEntity = new AssetIpEntity();
                    assetIpEntity.setAssetUuid(uuid);
                    assetIpEntity.setIp(ethDTO.getAddress());
                    assetIpEntity.setType(STR_1);
                    // For an address already stored, the stored uuid, type and subnet list are
                    // reused so the existing IP record is updated rather than replaced; new
                    // addresses get type "1" and no uuid.
                    if (historyIpMap.containsKey(ethDTO.getAddress())) {
                        assetIpEntity.setUuid(historyIpMap.get(ethDTO.getAddress()).getUuid());
                        assetIpEntity.setType(historyIpMap.get(ethDTO.getAddress()).getType());
                        assetIpEntity.setAssetIpSubnetEntityList(historyIpMap.get(ethDTO.getAddress()).getAssetIpSubnetEntityList());
                    }
                    assetIpEntity.setInterfaceName(ethDTO.getName());
                    assetIpList.add(assetIpEntity);
                }
            }
            // ipV4为必须项
            if (assetIpList == null || assetIpList.size() == 0) {
                // A host with no ipv4 address is rejected before anything is posted or uploaded.
                return new ReturnT<>(-1, "ipV4地址获取为空！");
            }
            // 获取端口服务
            List<HostComputerSoftwareEntity> softwareEntityList = new ArrayList<>();
            // The port list is optional; without it the software list is sent empty.
            if (dto.getHost() != null && dto.getHost().getAttrs() != null && dto.getHost().getAttrs().getPortList() != null && dto.getHost().getAttrs().getPortList().length > 0) {
                String[] portArray = dto.getHost().getAttrs().getPortList();
                // 风险库协议端口映射表
                Map<String, String> protocolMap = protocolMapConfig.getStrMap();
                // 相同协议的端口合并
                Map<String, String> protocolAndPortMap = new HashMap<>();
                for (String protocolAndPort : portArray) { // 格式 协议:端口，如 tcp:80
                    // An entry that does not split into exactly two parts, e.g. "tcp" or "a:b:c",
                    // is skipped without logging.
                    String[] tmpArray = StringUtils.split(protocolAndPort, STR_SYMBOL_3);

                    if (tmpArray == null || tmpArray.length != 2) {
                        continue;
                    }

                    String protocol = tmpArray[0];
                    String port = tmpArray[1];

                    // A blank protocol or non-numeric port is logged and skipped, e.g. "tcp:http".
                    if (!(StringUtils.isNotBlank(protocol) && StringUtils.isNumeric(port))) {
                        logger.error("解析端口异常：端口不是整数 port= " + port);
                        continue;
                    }

                    // Lookup uses the upper-cased protocol, so "tcp" and "TCP" match the same key;
                    // protocols missing from the map are dropped silently.
                    String longProtocol = protocolMap.get(protocol.toUpperCase());
                    if (StringUtils.isNotBlank(longProtocol)) {
                        // Ports are appended in input order, e.g. "tcp:80","tcp:443" with TCP
                        // mapped to code c give c → "80,443". Duplicate ports are not removed.
                        if (protocolAndPortMap.containsKey(longProtocol)) {
                            protocolAndPortMap.put(longProtocol, protocolAndPortMap.get(longProtocol) + STR_SYMBOL_1 + port);
                        } else {
                            protocolAndPortMap.put(longProtocol, port);
                        }
                    }
                }
                // 协议和端口 封装端口列表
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

            // Fields not taken from the input get fixed values: type, manufacturer and importance
            // level 1, and the third-party flag set to true.
            AssetHostDto assetHostDto = new AssetHostDto();
            assetHostDto.setThirdPartyDocking(true);
            assetHostDto.setThirdPartyName("CF");
            assetHostDto.setAssetDesc("数据来源：创发--同步资产信息接口");
            assetHostDto.setCreatedUser(userName);
            assetHostDto.setUuid(uuid);
            assetHostDto.setTypeId(1);
            assetHostDto.setName(hostName);
            // OS is optional; without it the name is sent as null.
            assetHostDto.setOs(host.getOs() != null ? host.getOs().getName() : null);
            assetHostDto.setManufacturerId(1);
            assetHostDto.setProductModel("不指定");
            // 资产分组从cert中获取，为空时设为 -1
            if (StringUtils.isNotBlank(certDTO.getBussnesSystem())) {
                assetHostDto.setAssetGroup(certDTO.getBussnesSystem());
            } else {
                assetHostDto.setAssetGroup("-1");
            }
            assetHostDto.setImportanceLevel(1);
            assetHostDto.setAssetIpList(assetIpList);
            assetHostDto.setHostComputerSoftwareList(softwareEntityList);

            // Rules are parsed and uploaded only when iptables text is present; otherwise the
            // asset iptables list is never set on the payload.
            if (StringUtils.isNotBlank(iptables)) {
                // Stays empty unless the parsed rules are Windows rules, in which case the upload
                // file carries the parsed JSON instead of the raw text.
                String iptablesForWindows = "";
                //添加iptables解析
                try {
                    IptablesPlugin iptablesPlugin = new IptablesPlugin();
                    //调用解析插件解析iptables
                    IptablesEntity iptablesEntity = iptablesPlugin.getIptablesFilters(iptables, null);
                    List<AssetIptablesEntity> iptablesEntityList = new ArrayList<>();
                    if (null != iptablesEntity && iptablesEntity.getIptablesFilterEntities() != null && iptablesEntity.getIptablesFilterEntities().size() != 0) {
                        //防火墙对象同步 ipTables 策略信息
                        int sortNumber = 0;
                        for (IptablesFilterEntity filterEntity : iptablesEntity.getIptablesFilterEntities()) {
                            // Only the INPUT and WINDOWS filters are kept; rules in other chains
                            // such as OUTPUT or FORWARD are not synced.
                            if (FILTERNAME_INPUT.equals(filterEntity.getFilterName()) || FILTERNAME_WINDOWS.equals(filterEntity.getFilterName())) {
                                for (FilterInfoEntity filterInfo : filterEntity.getFilterInfoEntities()) {
                                    sortNumber++;
                                    AssetIptablesEntity entity = new AssetIptablesEntity();
                                    entity.setUuid(IdGen.uuid());
                                    entity.setAssetUuid(uuid);
                                    // Windows 或  Linux
                                    if (FILTERNAME_WINDOWS.equals(filterEntity.getFilterName())) {
                                        entity.setType(OS_WINDOWS);
                                    } else if (FILTERNAME_INPUT.equals(filterEntity.getFilterName())) {
                                        entity.setType(OS_LINUX);
                                    }
                                    //*忽略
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
                        // 操作系统类型为windows时，使用解析后的策略信息
                        if (iptablesEntityList.size() > 0 && OS_WINDOWS.equals(iptablesEntityList.get(0).getType())) {
                            iptablesForWindows = JSONObject.toJSONString(iptablesEntity.getIptablesFilterEntities());
                        }
                    }
                    logger.info("资产主机：" + hostName + "，解析IPtables数量：" + iptablesEntityList.size());
                    // The list is set only when parsing succeeds; a parse failure leaves it unset,
                    // and the host is still posted.
                    assetHostDto.setAssetIptablesList(iptablesEntityList);
                } catch (Exception e) {
                    // 解析IPtables失败
                    logger.error("资产主机：" + hostName + "，使用IptablesPlugin解析IPtables失败， iptables：" + iptables + "，异常信息：", e);
                }
                //同步ipTables数据
                try {
                    // The first ipv4 address, in eth list order, is used as the host's primary id
                    // and in the file name.
                    if (StringUtils.isNotBlank(iptablesForWindows)) {
                        // 操作系统类型为windows时，拼接后的iptables
                        generateIpTablesData(uuid, iptablesForWindows, assetIpList.get(0).getIp(), hostName, host);
                    } else {
                        generateIpTablesData(uuid, iptables, assetIpList.get(0).getIp(), hostName, host);
                    }
                } catch (Exception e) {
                    // An upload failure is only logged, so the add-or-edit call still runs.
                    logger.error("资产主机：" + hostName + "，同步IPtables数据到 whale 失败", e);
                }
            }

            String url = riskServerPrefix + "risk/api/danger/assetHost/addOrEdit";

            // The DTO is posted as the request body. The reply is returned whether or not its code
            // is -1; only -1 is logged with the payload.
            ReturnT returnT = oAuth2RestTemplateUtils.restTemplate().postForObject(url, assetHostDto, ReturnT.class);
            if (-1 == returnT.getCode()) {
                logger.error("同步资产主机：" + dto.getAssetid() + " 失败，error：" + returnT.toString() + " json：>>>>" + JSONObject.toJSONString(dto) + "<<<<");
            }
            return returnT;
        } catch (Exception e) {
            logger.error("", e);
            // Any other exception in the flow, such as a bad cert, a missing host or a bad
            // protocol code, returns the generic failure.
            return ReturnT.FAIL;
        }
    }

    /**
     * 同步接口发送的资产主机iptables信息
     */
    @ApiOperation("同步接口发送的资产主机iptables信息")
    @PostMapping("/syncDataAssetHostIptables")
    public ReturnT syncDataAssetHostIptables(@RequestBody DockingAssetIptablesDTO dto) {
        if (dto == null) {
            return new ReturnT<>(-1, "同步iptables数据为空！");
        }

        try {
            String uuid = dto.getAssetid();
            // The host must already be stored. The parsed rules replace its whole iptables list,
            // and the stored host object itself is posted back.
            AssetHostDto history = assetHostService.getByAssetUuid(uuid);
            // 该资产未同步
            if (history == null) {
                return new ReturnT<>(-1, "资产还未同步请先同步资产！");
            }

            // iptables 内容信息
            String iptables = dto.getIptables();
            // 添加用户
            String userName = "创发--接口对接同步";
            // Blank iptables text falls through to ReturnT.FAIL at the end.
            if (StringUtils.isNotBlank(iptables)) {
                String iptablesForWindows = "";
                //添加iptables解析
                try {
                    IptablesPlugin iptablesPlugin = new IptablesPlugin();
                    //调用解析插件解析iptables
                    IptablesEntity iptablesEntity = iptablesPlugin.getIptablesFilters(iptables, null);
                    List<AssetIptablesEntity> iptablesEntityList = new ArrayList<>();
                    if (null != iptablesEntity && iptablesEntity.getIptablesFilterEntities() != null && iptablesEntity.getIptablesFilterEntities().size() != 0) {
                        //防火墙对象同步 ipTables 策略信息
                        int sortNumber = 0;
                        for (IptablesFilterEntity filterEntity : iptablesEntity.getIptablesFilterEntities()) {
                            if (FILTERNAME_INPUT.equals(filterEntity.getFilterName()) || FILTERNAME_WINDOWS.equals(filterEntity.getFilterName())) {
                                for (FilterInfoEntity filterInfo : filterEntity.getFilterInfoEntities()) {
                                    sortNumber++;
                                    AssetIptablesEntity entity = new AssetIptablesEntity();
                                    entity.setUuid(IdGen.uuid());
                                    entity.setAssetUuid(uuid);
                                    // Windows 或  Linux
                                    if (FILTERNAME_WINDOWS.equals(filterEntity.getFilterName())) {
                                        entity.setType(OS_WINDOWS);
                                    } else if (FILTERNAME_INPUT.equals(filterEntity.getFilterName())) {
                                        entity.setType(OS_LINUX);
                                    }
                                    //*忽略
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
                                    // Remarks get a "-接口同步" suffix, and a creation time is set for
                                    // each rule, neither of which the host sync does.
                                    entity.setRemarks(filterInfo.getRemarks() + "-接口同步");
                                    entity.setSortNumber(sortNumber);
                                    entity.setRuleName(filterInfo.getRuleName());
                                    entity.setEnable(filterInfo.getEnable());
                                    entity.setCreateTime(new Date());
                                    iptablesEntityList.add(entity);
                                }
                            }
                        }

                        // Only a non-empty rule list is posted; unlike the host sync, no file is
                        // written or uploaded here.
                        if (iptablesEntityList.size() > 0) {
                            history.setAssetIptablesList(iptablesEntityList);
                            // 更新资产主机的iptabbles
                            String url = riskServerPrefix + "risk/api/danger/assetHost/updateIPtables";

                            // updateIPtables receives the full stored host with its rule list
                            // replaced.
                            ReturnT returnT = oAuth2RestTemplateUtils.restTemplate().postForObject(url,
                                    history, ReturnT.class);
                            if (-1 == returnT.getCode()) {
                                logger.error("同步资产主机：" + dto.getAssetid() + " 失败，error：" + returnT.toString() + " json：>>>>" + JSONObject.toJSONString(dto) + "<<<<");
                            }
                            return returnT;
                        }
                    }
                    logger.info("资产主机：" + history.getName() + "，解析IPtables数量：" + iptablesEntityList.size());

                } catch (Exception e) {
                    // 解析IPtables失败
                    logger.error("资产主机：" + history.getName() + "，使用IptablesPlugin解析IPtables失败， iptables：" + iptables + "，异常信息：", e);
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
        // Reached for blank text, zero kept rules, a parse error or any other exception; all of
        // these return the same failure.
        return ReturnT.FAIL;
    }


    @ApiOperation("同步接口发送的业务系统（资产分组）信息")
    @PostMapping("/syncDataAssetGroup")
    public ReturnT syncDataAssetGroup(@RequestBody DockingAssetGroupDTO dto) {
        if (dto == null) {
            return new ReturnT<>(-1, "业务系统信息数据为空！");
        }

        try {
            // 业务系统
            if (dto.getSysteminfo() != null && dto.getSysteminfo().length > 0) {
                // Each business system is posted separately to the same replaceInto URL.
                String url = riskServerPrefix + "risk/api/danger/hostComputerSoftware/replaceInto";
                for (SystemInfoDTO systemInfoDTO : dto.getSysteminfo()) {
                    AssetGroupEntity entity = new AssetGroupEntity();
                    // systemid must be an integer string. A bad one throws, which stops the loop
                    // while earlier systems stay posted and returns FAIL.
                    entity.setId(Integer.valueOf(systemInfoDTO.getSystemid()));
                    entity.setName(systemInfoDTO.getSystemname());
                    entity.setDescription("数据来源：同步创发资产信息接口");
                    ReturnT returnT = oAuth2RestTemplateUtils.restTemplate().postForObject(url, entity, ReturnT.class);
                    // Each reply is only logged at debug level; a -1 from the server does not
                    // change the SUCCESS returned below.
                    logger.debug(returnT.toString());
                }
            }
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
        // Also returned when systeminfo is null or empty, with no calls made.
        return ReturnT.SUCCESS;
    }


    public static void main(String[] args) throws Exception {

        String path ="F:\\aaa.txt";

        File file = new File(path);
        FileUtils.writeStringToFile(file, "是的发放", "UTF-8");

        Boolean dirCreated = FileUtils.createDir("F:\\FF");
        System.out.println(dirCreated);
        System.out.println(file.getPath());
    }


    /**
     *  生成 ipTables 数据文件并上传到 whale
     */
    public void generateIpTablesData(String uuid, String iptables, String ip, String name, HostDTO host) throws IOException {
        // Builds a one-host IpTablesDTO whose primary id is the host's first ipv4 address.
        HostsDTO hostsDTO = new HostsDTO();
        hostsDTO.setUuid(uuid);
        hostsDTO.setPrimaryId(ip);
        hostsDTO.setHostName(name);
        hostsDTO.setIptables(iptables);
        // 设置操作系统版本相关信息
        OsDTO osDTO = new OsDTO();
        // Without OS data an empty OsDTO is still attached; issueVersion is copied into
        // releaseVersion.
        if (host.getOs() != null) {
            osDTO.setName(host.getOs().getName());
            osDTO.setVersion(host.getOs().getVersion());
            osDTO.setReleaseVersion(host.getOs().getIssueVersion());
        }
        hostsDTO.setOs(osDTO);
        // 设置网络端口相关信息
        if (host.getEthList() != null && host.getEthList().length > 0) {
            InterfaceDTO[] interfaceArray = new InterfaceDTO[host.getEthList().length];

            for (int i = 0; i < host.getEthList().length; i++) {
                InterfaceDTO interfaceDTO = new InterfaceDTO();
                EthListDTO ethListDTO = host.getEthList()[i];
                interfaceDTO.setIpType(ethListDTO.getIpType());
                interfaceDTO.setAddress(ethListDTO.getAddress());
                interfaceDTO.setDescription(ethListDTO.getDescription());
                interfaceDTO.setName(ethListDTO.getName());
                interfaceDTO.setType(ethListDTO.getType());
                interfaceDTO.setNetmask(ethListDTO.getNetmask());
                interfaceArray[i] = interfaceDTO;
            }
            hostsDTO.setInterfaceList(interfaceArray);
        }

        HostsDTO[] hostsArray = {hostsDTO};

        IpTablesDTO dto = new IpTablesDTO();
        dto.setHosts(hostsArray);

        // PrettyFormat escapes line breaks inside string values as backslash-r-backslash-n. The
        // replace turns each such sequence into a real newline, so raw iptables text reads line by
        // line in the file.
        String content = JSONObject.toJSONString(dto, SerializerFeature.PrettyFormat).replace("\\r\\n", "\n");
        logger.debug("资产名称：" + name + "，IPtable文件content：" + content);
        // The directory is created on every call so the first upload works on a fresh install.
        String fileDirectory = downloadFileDir + STR_SYMBOL_5 + STR_IPTABLES;
        com.valnevo.totems.common.utils.FileUtils.createDir(fileDirectory);
        String filePath = fileDirectory + STR_SYMBOL_5 + name + STR_SYMBOL_4 + ip + STR_SUFFIX_JSON;

        File file = new File(filePath);
        // Both paths are resolved canonically. If a host name or IP containing ".." or separators
        // would place the file outside the directory, an IOException is thrown and logged by the
        // caller.
        File directory = new File(fileDirectory).getCanonicalFile();
        if (!file.getCanonicalFile().toPath().startsWith(directory.toPath())) {
            throw new IOException("IPtables文件路径不在目录 " + fileDirectory + " 内: " + filePath);
        }
        // 上传文件到其他服务器之前，确认一下文件是否已经存在
        if (file.exists()) {
            logger.warn("业务操作之前，文件在服务器中已存在，即将进行删除操作");
            file.delete();
            logger.warn("文件，删除成功, path:{}", filePath);
        }
        com.valnevo.totems.common.utils.FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
        // The upload reply is expected to carry a boolean "result" and a "msg" text.
        JSONObject result = assetHostService.uploadHostIptables(file, ip, name);
        JSONObject data = null;
        Boolean resultCode = true;
        String resultMsg = "";
        if (result != null) {
            resultCode = result.getBoolean("result");
            resultMsg = result.getString("msg");
            if (result.containsKey("data")) {
                data = result.getJSONObject("data");
            }
        }
        // Only an explicit false logs an error; a null reply or a missing result counts as
        // success, and nothing is thrown to the caller.
        if (Boolean.FALSE.equals(resultCode)) {
            logger.error("资产名称：" + name + "，上传IPtables文件失败，msg：" + resultMsg);
        }
    }

}
