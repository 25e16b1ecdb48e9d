/*
 * Serves POST endpoints under the assetHost path that look up, page, create, edit, delete, export
 * and import asset host records, passing storage work to AssetHostService and answering with
 * ReturnT. The add/edit and Excel import paths check input here first, collect every problem into
 * one message joined with a <br/> marker, and call the service only when that message is blank.
 * After a successful edit or batch delete, each changed or removed IP record uuid is sent as a
 * small map to the layerChangeQueue JMS destination. Batch delete and Excel import outcomes are
 * also written to the business log client. Most endpoints catch their exceptions, log them and
 * answer ReturnT.FAIL or a code -1 message.
 */
package com.valnevo.totems.basic.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.basic.dto.AssetHostDto;
import com.valnevo.totems.basic.dto.SubnetDto;
import com.valnevo.totems.basic.entity.mysql.AssetEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIpEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIpSubnetEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIptablesEntity;
import com.valnevo.totems.basic.entity.mysql.HostComputerSoftwareEntity;
import com.valnevo.totems.basic.request.AssetHostDtoImportRequest;
import com.valnevo.totems.basic.request.AssetHostImportRequest;
import com.valnevo.totems.basic.request.AssetHostQueryRequest;
import com.valnevo.totems.basic.request.IPtablesQueryRequest;
import com.valnevo.totems.basic.request.ListUUIDQueryRequest;
import com.valnevo.totems.basic.service.AssetHostService;
import com.valnevo.totems.basic.vo.AssetHostVO;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.tools.excel.ExportExcelWrapper;
import com.valnevo.totems.common.tools.excel.ImportExcel;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.security.core.Authentication;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Description: 资产主机管理配置
 */
@Api(tags = "资产主机管理配置")
@RestController
@RequestMapping("${startPath}/${dangerPath}/assetHost")
public class AssetHostController extends BaseController {

    /**
     * Appended after each validation message so that several messages joined into one failure
     * string show on separate lines where the text is rendered as HTML.
     */
    private static final String STR_BR = " <br/>";

    /**
     * Separates the port entries inside one service's port string, as in "80,443".
     */
    private static final String STR_SYMBOL_1 = ",";

    /**
     * Marks a port range inside one port entry, as in "8080-8081"; both sides are parsed as
     * integers.
     */
    private static final String STR_SYMBOL_2 = "-";

    /**
     * Joins protocol and port into the keys that detect overlapping service ports, as in "2:443".
     */
    private static final String STR_SYMBOL_3 = ":";

    private static final String FILTERNAME_INPUT = "INPUT";
    private static final String FILTERNAME_WINDOWS = "WINDOWS";


    /**
     * Sends the change maps built after successful edits and batch deletes to the layerChangeQueue
     * destination.
     */
    @Autowired
    private JmsTemplate jmsTemplate;

    /**
     * Receives the business log entries written for batch delete and Excel import outcomes.
     */
    @Autowired
    private LogClientSimple logClientSimple;

    @Autowired
    private AssetHostService assetHostService;


    /**
     * Name of the import template; the download endpoint returns it appended to the public
     * resource prefix.
     */
    @Value("${importHostExcelFileName}")
    private String importHostExcelFileName;

    /**
     * Directory that export files are written into; it is joined to the file name by plain
     * concatenation, so any path separator has to be part of this value.
     */
    @Value("${resourceExcelFileDir}")
    private String resourceExcelFileDir;

    /**
     * Base name of export files; each export puts a random UUID and an underscore in front of it,
     * so parallel exports write distinct files.
     */
    @Value("${resourceExcelFileName}")
    private String resourceExcelFileName;

    @Value("${resourceHandler}")
    private String resourceHandler;

    /**
     * Copies parsed Excel rows into import request objects, and each import request into a new
     * AssetHostDto.
     */
    @Autowired
    private Mapper dozerMapper;

    /**
     * 根据UUID查询资产主机详细信息
     *
     * @param assetUuid
     * @return
     */
    @ApiOperation(value = "查询资产主机详细信息")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "assetUuid", value = "资产主机UUID", required = true, dataType = "String")
    })
    @PostMapping("/getByAssetUuid")
    public ReturnT getByAssetUuid(String assetUuid) {
        try {
            // A blank uuid is answered with code -1 before any lookup; a uuid with no stored host
            // gives ReturnT.FAIL, the same reply a thrown exception produces.
            if (StringUtils.isBlank(assetUuid)) {
                return new ReturnT<>(-1, "assetUuid参数缺失！");
            }
            AssetHostDto assetHostDto = assetHostService.getByUUID(assetUuid);
            if (assetHostDto == null) {
                return ReturnT.FAIL;
            }
            return new ReturnT(assetHostDto);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "根据ip获取资产详情")
    @PostMapping("/getByIp")
    public ReturnT getByIp(String ip) {
        try {
            if (StringUtils.isBlank(ip)) {
                return new ReturnT<>(-1, "ip参数缺失！");
            }
            // The ip must match exactly one stored IP record. One match loads that record's host
            // by its asset uuid, passing the queried ip along; a null list answers that the ip was
            // deleted; more than one match answers that it is duplicated.
            List<AssetIpEntity> assetIpByIp = assetHostService.findAssetIpByIp(ip);
            AssetHostDto assetHostDto = null;
            if (assetIpByIp != null && assetIpByIp.size() == 1) {
                assetHostDto = assetHostService.getAndConnectNetworkTypeByUUID(assetIpByIp.get(0).getAssetUuid(), ip);
            } else if (assetIpByIp == null) {
                return new ReturnT<>("ip:" + ip + "已被删除", "ip:" + ip + "已被删除");
            } else if (assetIpByIp.size() > 1) {
                return new ReturnT<>("ip:" + ip + "重复", "ip:" + ip + "重复");
            }
            // An empty match list takes none of the branches above, leaves assetHostDto null and
            // so also ends here in ReturnT.FAIL.
            if (assetHostDto == null) {
                return ReturnT.FAIL;
            }
            return new ReturnT(assetHostDto);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "根据资产组查询子网信息")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "assertGroup", value = "资产组id", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ipAddress", value = "ipAddress模糊匹配", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "int"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "int")
    })
    @PostMapping("/getSubnetByAssetGroup")
    public ReturnT getSubnetByAssetGroup(@NotNull String assertGroup, String ipAddress, Integer page, Integer limit) {
        try {
            // assertGroup and ipAddress are passed unchanged and the service builds the page; page
            // and limit are not checked here, so null values reach the service as they are.
            PageInfo<SubnetDto> subnetDtos = assetHostService.getSubnetByAssetGroup(assertGroup, ipAddress, page, limit);
            return new ReturnT(subnetDtos);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }


    /**
     * 根据UUID查询资产主机IPtables详细信息
     *
     * @param assetUuid
     * @return
     */
    @ApiOperation(value = "查询资产主机IPtables详细信息")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "assetUuid", value = "资产主机UUID", required = true, dataType = "String")
    })
    @PostMapping("/findIptablesByAssetUuid")
    public ReturnT findIptablesByAssetUuid(String assetUuid) {
        try {
            if (StringUtils.isBlank(assetUuid)) {
                return new ReturnT<>(-1, "assetUuid参数缺失！");
            }
            // An unknown uuid is not treated as an error: whatever list the service returns, an
            // empty one included, goes back as a successful reply.
            List<AssetIptablesEntity> list = assetHostService.findIptablesEntityByAssetUuid(assetUuid);
            return new ReturnT<>(list);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    /**
     * 分页查询资产主机IPtables详细信息
     *
     * @param br
     * @return
     */
    @ApiOperation(value = "分页查询资产主机IPtables详细信息")
    @PostMapping("/findPageIptables")
    public ReturnT findPageIptables(@ApiParam(name = "br", value = "查询资产主机条件", required = true) @RequestBody BaseRequest<IPtablesQueryRequest> br) {
        try {
            // At least one of ip and assetUuid must be non-blank. A body without a val object
            // throws here, and the catch turns that into ReturnT.FAIL.
            if (StringUtils.isAllBlank(br.getVal().getIp(), br.getVal().getAssetUuid())) {
                return new ReturnT<>(-1, "ip、assetUuid参数不能同时为空！");
            }
            // The whole query object is passed on, so when both ip and assetUuid are given both
            // reach the service.
            PageInfo<AssetIptablesEntity> pageInfo = assetHostService.findPageIptablesEntityByAssetUuid(br.getVal(), br.getPage(), br.getLimit());
            return new ReturnT<>(pageInfo);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    @PostMapping("/updateIPtables")
    @Transactional(rollbackFor = Exception.class)
    public ReturnT updateIPtables(Authentication authentication, @RequestBody AssetHostDto dto) {
        // A missing or empty rule list is refused before the delete runs, so this endpoint cannot
        // be used to clear every rule of a host.
        if (dto == null || dto.getAssetIptablesList() == null || dto.getAssetIptablesList().size() == 0) {
            return new ReturnT<>(-1, "资产主机的IPtables不能为空！");
        }
        try {
            logger.info("IPtables解析数量为：" + dto.getAssetIptablesList().size());
            // All stored rows for the asset are deleted first, so the posted list replaces the
            // whole set rather than merging into it. Delete and insert run in one transaction, so
            // a failed insert keeps the stored rows.
            assetHostService.deleteAssetIptablesByAssetUuid(dto.getUuid());
            assetHostService.bulkInsertAssetIptablesEntity(dto.getAssetIptablesList());
            return ReturnT.SUCCESS;
        } catch (Exception e) {
            logger.error("IPtables 入库异常", e);
            // The exception is caught to return ReturnT.FAIL, so the transaction proxy sees a
            // normal return and would commit; marking the transaction rollback-only undoes the
            // delete as well.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ReturnT.FAIL;
        }
    }

    /**
     * 分页查询资产主机信息列表
     *
     * @param br
     * @return
     */
    @ApiOperation(value = "资产主机信息List列表，传参JSON格式")
    @PostMapping("/pageList")
    @CrossOrigin
    public ReturnT pageList(@RequestBody BaseRequest<AssetHostQueryRequest> br) {
        try {
            // Query object, page and limit are forwarded unchanged; filtering and paging happen in
            // the service.
            PageInfo<AssetHostVO> pageInfoList = assetHostService.findVOList(br.getVal(), br.getPage(), br.getLimit());
            return new ReturnT<>(pageInfoList);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    /**
     * 分页查询主机组下的所有资产主机
     *
     * @param br
     * @return
     */
    @ApiOperation(value = "资产主机信息List列表，传参JSON格式,主机组下的所有资产主机")
    @PostMapping("/pageTreeList")
    @CrossOrigin
    public ReturnT pageTreeList(@RequestBody BaseRequest<AssetHostQueryRequest> br) {
        try {
            // Same request and reply shape as pageList, but the hosts are selected by the
            // service's tree lookup.
            PageInfo<AssetHostVO> pageInfoList = assetHostService.findVOListByTree(br.getVal(), br.getPage(), br.getLimit());
            return new ReturnT<>(pageInfoList);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    /**
     * 新增或编辑资产主机信息
     *
     * @param dto
     * @param authentication
     * @return
     */
    @ApiOperation(value = "资产主机新建、编辑，传参为JSON格式")
    @PostMapping("/addOrEdit")
    public ReturnT<String> saveOrUpdate(@RequestBody AssetHostDto dto, Authentication authentication) {
        try {
            // Requests without IP entries are refused first; names must be non-blank and at most
            // 50 characters, the same limit the Excel import applies.
            if (dto == null || dto.getAssetIpList() == null || dto.getAssetIpList().size() == 0) {
                return new ReturnT<>(-1, "资产IP数据参数缺失");
            }
            if (StringUtils.isBlank(dto.getName()) || dto.getName().length() > 50) {
                return new ReturnT<>(-1, "名称不能为空或长度过长，请修改！");
            }

            // add starts true and a non-blank uuid switches it to edit; the flag then selects the
            // IP conflict rules below and whether insert or update is called at the end.
            boolean add = true;
            if (StringUtils.isNotBlank(dto.getUuid())) {
                add = false;
                // 第三方对接且资产不存在时，按新增处理
                if (dto.getThirdPartyDocking() != null && dto.getThirdPartyDocking()) {
                    AssetEntity assetEntity = assetHostService.getAssetEntityByUUID(dto.getUuid());
                    if (assetEntity == null) {
                        add = true;
                    }
                }
            }
            // The checks below append to this builder instead of returning, so one reply lists
            // every problem found; only the five-service limit returns at once.
            StringBuilder failureMsg = new StringBuilder();



            if (dto.getAssetIpList() == null || dto.getAssetIpList().size() <= 0) {
                return new ReturnT<>(-1, "资产ip为必填项，请修改！");
            }

            // Each extra occurrence of an address in the posted list adds one message; the first
            // occurrence is what goes into ipSet.
            Set<String> ipSet = new HashSet<>();
            //判断配置的IP，是否有重复的
            for (AssetIpEntity assetIpEntity : dto.getAssetIpList()) {
                if (ipSet.contains(assetIpEntity.getIp())) {
                    failureMsg.append("IP地址：" + assetIpEntity.getIp() + "；重复配置，请修改！" + STR_BR);
                } else {
                    ipSet.add(assetIpEntity.getIp());
                }
            }



            // Entries need type, ip and interface name all non-blank. On add, any stored record
            // with the address is a conflict. On edit, a stored match is allowed only when it is
            // the one record whose uuid equals this entry's uuid, that is, the host keeping its
            // own address.
            for (AssetIpEntity assetIpEntity : dto.getAssetIpList()) {
                if (StringUtils.isNoneBlank(assetIpEntity.getType(), assetIpEntity.getIp(), assetIpEntity.getInterfaceName())) {
                    if (add) {
                        Boolean ret = assetHostService.getIpValidStatus(assetIpEntity.getIp());
                        if (ret) {
                            failureMsg.append("IP地址：" + assetIpEntity.getIp() + "；已存在，请修改！" + STR_BR);
                        }
                    } else {
                        List<AssetIpEntity> ipList = assetHostService.findAssetIpByIp(assetIpEntity.getIp());
                        if (ipList != null && ipList.size() != 0) {
                            if (ipList.size() == 1) {
                                String tmpIpUuid = assetIpEntity.getUuid() == null ? "" : assetIpEntity.getUuid();
                                if (!tmpIpUuid.equals(ipList.get(0).getUuid())) {
                                    failureMsg.append("IP地址：" + assetIpEntity.getIp() + "；已存在，请修改！" + STR_BR);
                                }
                            } else {
                                failureMsg.append("IP地址：" + assetIpEntity.getIp() + "；已存在，请修改！" + STR_BR);
                            }
                        }
                    }
                } else {
                    failureMsg.append("IP类型、IP地址、接口名称不能为空，请修改！" + STR_BR);
                }
            }

            for (AssetIpEntity assetIpEntity : dto.getAssetIpList()) {
                // Subnet links are optional; when present, an add may carry at most one per IP,
                // and every link must give the subnet and the device by both uuid and name.
                if (assetIpEntity.getAssetIpSubnetEntityList() == null || assetIpEntity.getAssetIpSubnetEntityList().size() == 0) {
                    continue;
                }
                if (add && assetIpEntity.getAssetIpSubnetEntityList().size() > 1) {
                    failureMsg.append(assetIpEntity.getIp() + "：只能关联一个子网，请修改！" + STR_BR);
                    // Skips the field checks for an IP that already failed the count rule, so it
                    // gets one message for that rule.
                    continue;
                }
                for (AssetIpSubnetEntity ipSubnetEntity : assetIpEntity.getAssetIpSubnetEntityList()) {
                    if (StringUtils.isAnyBlank(ipSubnetEntity.getSubnetUuid(), ipSubnetEntity.getSubnetName(), ipSubnetEntity.getDeviceUuid(), ipSubnetEntity.getDeviceName())) {
                        failureMsg.append("子网信息不完整，请修改！" + STR_BR);
                    }

                }
            }

            // For each posted iptables row only the action is required here; other fields are not
            // checked by this endpoint.
            if (dto.getAssetIptablesList() != null && dto.getAssetIptablesList().size() > 0) {
                for (AssetIptablesEntity iptablesEntity : dto.getAssetIptablesList()) {
                    if (!StringUtils.isNoneBlank(iptablesEntity.getAction())) {
                        failureMsg.append("Iptables 动作不能为空，请修改！" + STR_BR);
                    }

                }
            }

            if (dto.getHostComputerSoftwareList() != null && dto.getHostComputerSoftwareList().size() > 0) {
                // More than five services fail immediately, before any per-service message is
                // collected.
                if (dto.getHostComputerSoftwareList().size() > 5) {
                    return new ReturnT<>(-1, "配置服务最多只能5个，请修改！");
                }
                for (HostComputerSoftwareEntity softwareEntity : dto.getHostComputerSoftwareList()) {
                    // Protocol value 1 must come without a port and every other protocol value
                    // must have one; an entry missing name, protocol or importance level gets one
                    // general message instead.
                    if (StringUtils.isNotBlank(softwareEntity.getName()) && softwareEntity.getProtocol() != null && softwareEntity.getImportanceLevel() != null) {
                        if (softwareEntity.getProtocol() == 1) {
                            if (StringUtils.isNotBlank(softwareEntity.getPort())) {
                                failureMsg.append("ICMP协议，不能填写端口，请修改！" + STR_BR);
                            }
                        } else {
                            if (StringUtils.isBlank(softwareEntity.getPort())) {
                                failureMsg.append("TCP，UDP协议，端口不能为空，请修改！" + STR_BR);
                            }
                        }
                    } else {
                        failureMsg.append("配置服务的名称，协议，端口，重要性级别不能为空，请修改！" + STR_BR);
                    }

                }

                // Each port is expanded into a "protocol:port" key so that services with the same
                // protocol cannot overlap. Example: protocol 6 with "80,8080-8081" gives "6:80",
                // "6:8080" and "6:8081", and a later "8081" under protocol 6 is reported. Blank
                // port strings are skipped.
                Set<String> protocolPortSet = new HashSet<>();
                for (HostComputerSoftwareEntity softwareEntity : dto.getHostComputerSoftwareList()) {

                    String strPort = softwareEntity.getPort();
                    // String.valueOf turns a null protocol into "null", so such entries still join
                    // the overlap check under that text.
                    String protocol = String.valueOf(softwareEntity.getProtocol());
                    if (StringUtils.isNotBlank(strPort)) {
                        String[] arrPort = strPort.split(STR_SYMBOL_1);
                        for (String port : arrPort) {
                            if (port.contains(STR_SYMBOL_2)) {
                                String[] rangePort = port.split(STR_SYMBOL_2);
                                // A missing or non-numeric bound throws, and the outer catch
                                // answers ReturnT.FAIL for the whole request. A reversed range is
                                // swapped first, so "90-80" is scanned as 80 to 90.
                                int s_port = Integer.parseInt(rangePort[0]);
                                int e_port = Integer.parseInt(rangePort[1]);
                                if (s_port > e_port) {
                                    e_port = Integer.parseInt(rangePort[0]);
                                    s_port = Integer.parseInt(rangePort[1]);
                                }
                                // A range reaching below 0 or above 65535 is reported and skipped
                                // without adding any key. Single entries skip this bound check and
                                // form their key from the raw text, so "80" and " 80" give
                                // different keys.
                                if (s_port < 0 || e_port > 65535) {
                                    failureMsg.append("服务端口：" + port + "超出范围(0-65535)，请修改！" + STR_BR);
                                    continue;
                                }
                                // Every port of the range gets its own key, so a range overlapping
                                // an earlier entry is reported once for each shared port.
                                for (int i = s_port; i <= e_port; i++) {
                                    String tmpProtocolPort = protocol + STR_SYMBOL_3 + i;
                                    if (protocolPortSet.contains(tmpProtocolPort)) {
                                        failureMsg.append("服务协议端口：" + tmpProtocolPort + "在配置服务中已经存在或者包含，请修改！" + STR_BR);
                                    } else {
                                        protocolPortSet.add(tmpProtocolPort);
                                    }
                                }
                            } else {
                                String tmpProtocolPort = protocol + STR_SYMBOL_3 + port;
                                if (protocolPortSet.contains(tmpProtocolPort)) {
                                    failureMsg.append("服务协议端口：" + tmpProtocolPort + "在配置服务中已经存在或者包含，请修改！" + STR_BR);
                                } else {
                                    protocolPortSet.add(tmpProtocolPort);
                                }
                            }
                        }
                    }
                }
            }

            String errorMsg = failureMsg.toString();
            // Any collected message ends the request here, before the user name is read or
            // anything is written.
            if (StringUtils.isNotBlank(errorMsg)) {
                return new ReturnT<>(-1, errorMsg);
            }
            // 获取用户凭证
            String userName = "未知用户";
            if (authentication != null && authentication.getName() != null) {
                userName = authentication.getName();
            }

            ReturnT ret;
            if (add) {
                ret = assetHostService.insert(dto, userName);
            } else {
                // For an edit, the posted IP list is compared with the stored list, which is read
                // before update is called.
                Set<String> delete = new HashSet<>();
                Set<String> update = new HashSet<>();

                Map<String, String> historyUUIDIpMap = new HashMap<>();
                List<AssetIpEntity> historyIpList = assetHostService.findAssetIpListByAssetUuid(dto.getUuid());
                for (AssetIpEntity assetIp : historyIpList) {
                    historyUUIDIpMap.put(assetIp.getUuid(), assetIp.getIp());
                }

                Map<String, String> newUUIDIpMap = new HashMap<>();
                for (AssetIpEntity assetIp : dto.getAssetIpList()) {
                    newUUIDIpMap.put(assetIp.getUuid(), assetIp.getIp());
                    if (historyUUIDIpMap.containsKey(assetIp.getUuid()) && !assetIp.getIp().equals(historyUUIDIpMap.get(assetIp.getUuid()))) {
                        update.add(assetIp.getUuid());
                    }
                }
                for (AssetIpEntity assetIp : historyIpList) {
                    if (!newUUIDIpMap.containsKey(assetIp.getUuid())) {
                        delete.add(assetIp.getUuid());
                    }
                }

                ret = assetHostService.update(dto, userName);
                // Messages go out only when the service result's msg is exactly "Success"; each is
                // a three-entry map holding the IP record uuid, a status of update or delete, and
                // the type hostComputer.
                if ("Success".equals(ret.getMsg())) {
                    for (String uuid : update) {
                        Map<String, String> tmpMap = new HashMap<>(3);
                        tmpMap.put("uuid", uuid);
                        tmpMap.put("status", "update");
                        tmpMap.put("type", "hostComputer");
                        jmsTemplate.convertAndSend("layerChangeQueue", tmpMap);
                    }
                    for (String uuid : delete) {
                        Map<String, String> tmpMap = new HashMap<>(3);
                        tmpMap.put("uuid", uuid);
                        tmpMap.put("status", "delete");
                        tmpMap.put("type", "hostComputer");
                        jmsTemplate.convertAndSend("layerChangeQueue", tmpMap);
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            logger.error("资产主机新建、编辑", e);
            return ReturnT.FAIL;
        }
    }
    /**
     * @param authentication
     * @param queryRequest
     * @return
     */
    @ApiOperation(value = "资产主机信息批量删除")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "uuids", value = "资产UUID集合", required = true, dataType = "String"),
    })
    @PostMapping("/batchDelete")
    public ReturnT batchDelete(Authentication authentication, @RequestBody ListUUIDQueryRequest queryRequest) {
        if (queryRequest == null || queryRequest.getUuids() == null || queryRequest.getUuids().size() == 0) {
            return new ReturnT<>(-1, "资产主机UUID参数缺失！");
        }
        // The business log text starts with the user name when authenticated; otherwise the
        // missing credentials are logged as an error and the text carries no name.
        String logInfo = " 批量删除资产主机信息：";
        if (authentication != null) {
            logInfo = authentication.getName() + logInfo;
        } else {
            logger.error("资产主机信息-批量删除，获取用户凭证异常！");
        }
        try {
            String[] uuidArray = queryRequest.getUuids().toArray(new String[0]);
            if (uuidArray == null || uuidArray.length == 0) {
                return new ReturnT<>(-1, "资产主机UUID参数异常！");
            }
            // IP lists are read for every host before batchDelete runs, because the delete
            // messages below are built from these lists after the service call. A uuid given twice
            // is looked up twice and kept once in the map.
            Map<String, List<AssetIpEntity>> listMap = new HashMap<>();
            for (String uuid : uuidArray) {
                List<AssetIpEntity> historyIpList = assetHostService.findAssetIpListByAssetUuid(uuid);
                listMap.put(uuid, historyIpList);
            }

            ReturnT ret = assetHostService.batchDelete(uuidArray);
            // On "Success" every IP record of every listed host gets a delete message and a
            // success entry is logged; any other msg logs a failure entry and the service result
            // is returned as it is.
            if ("Success".equals(ret.getMsg())) {
                listMap.forEach((uuid, list) -> {
                    for (AssetIpEntity assetIp : list) {
                        Map<String, String> tmpMap = new HashMap<>(3);
                        tmpMap.put("uuid", assetIp.getUuid());
                        tmpMap.put("status", "delete");
                        tmpMap.put("type", "hostComputer");
                        jmsTemplate.convertAndSend("layerChangeQueue", tmpMap);
                    }
                });

                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), logInfo + "，成功");
                return ret;
            } else {
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), logInfo + "失败");
                return ret;
            }

        } catch (Exception e) {
            // Exceptions are written both to the application log and as an exception entry in the
            // business log.
            logger.error("资产主机信息批量删除", e);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), logInfo + "异常");
            return ReturnT.FAIL;
        }

    }


    /**
     * 下载资产主机Excel的导入模板
     */
    @ApiOperation(value = "下载导入资产主机Excel模板")
    @PostMapping("/downloadAssetHostImportTemplate")
    public ReturnT downloadAssetHostImportTemplate() {
        try {
            Map<String, String> map = new HashMap<>();
            // No file is sent here: the reply only holds the public path made of resourceHandler
            // without "**" and the template file name.
            map.put("fileName", resourceHandler.replace("**", "") + importHostExcelFileName);
            return new ReturnT(map);
        } catch (Exception e) {
            logger.error("下载导入资产主机Excel模板：" + e);
            return ReturnT.FAIL;
        }
    }

    /**
     * 导出资产主机信息Excel
     */
    @ApiOperation(value = "导出资产主机Excel信息列表")
    @PostMapping("/exportAssetHostList")
    public ReturnT exportAssetHostList(@RequestBody BaseRequest<AssetHostQueryRequest> br,
                                       HttpServletRequest request, HttpServletResponse response) {
        try {
            List<String> titleList = new ArrayList<String>();
            // Excel的表头
            Map<Integer, String[]> headerMap = new HashMap<Integer, String[]>();
            // Javabean中的属性名
            Map<Integer, String[]> contentMap = new HashMap<Integer, String[]>();
            // 行数据
            Map<Integer, List> dataMap = new HashMap<Integer, List>();
            // 判断某字段是否要转换为字符串
            Map<Integer, Boolean> whetherStrMap = new HashMap<Integer, Boolean>();
            // The limit is fixed at 100000 whatever the request says, while the requested page
            // number is kept, so one export holds at most 100000 hosts.
            PageInfo<AssetHostVO> exportList = assetHostService.findVOList(br.getVal(), br.getPage(), 100000);
            // With no matching hosts no sheet definition is added, and ExportExcelWrapper is still
            // called with the empty maps.
            if (!Collections3.isEmpty(exportList.getList())) {
                titleList.add("主机信息");
                // headers and contents pair by position: the n-th header labels the AssetHostVO
                // property named by the n-th content entry.
                String[] headers = {"主机名称", "主机IP", "厂商", "类型", "重要性", "描述", "所属组", "包含服务", "所属设备(子网)"};
                String[] contents = {"name", "assetIpInfo", "manufacturerName", "productModel", "importanceLevel", "assetDesc", "assetGroupName", "hostComputerSoftware", "subnetNameAndDeviceName"};
                // Key 0 links headers, property names, rows and the string flag to the same sheet;
                // every map uses that one key.
                headerMap.put(0, headers);
                contentMap.put(0, contents);
                dataMap.put(0, exportList.getList());
                whetherStrMap.put(0, false);
            }
            // The file is written under resourceExcelFileDir with a per-request name, while the
            // client receives a path built from resourceHandler.
            String exportFileName = UUID.randomUUID().toString() + "_" + resourceExcelFileName;
            ExportExcelWrapper.exportExcel("主机信息列表", titleList.toArray(new String[0]), headerMap, contentMap, dataMap, false, whetherStrMap, response, resourceExcelFileDir + exportFileName);
            Map<String, String> map = new HashMap<>();
            map.put("fileName", resourceHandler.replace("**", "") + exportFileName);
            return new ReturnT(map);
        } catch (Exception e) {
            logger.error("导出资产主机Excel信息列表：" + e);
            return ReturnT.FAIL;
        }
    }


    /**
     * 导入主机信息Excel
     */
    @ApiOperation(value = "导入主机Excel", httpMethod = "POST")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "file", value = "上传的Excel文件", required = false, dataType = "String"),
    })
    @PostMapping("/batchAssetHostImport")
    public ReturnT batchAssetHostImport(MultipartFile file, Authentication authentication) {
        // Without authentication the name stays empty and the log entries start with it as is.
        String userName = "";
        if (authentication != null) {
            userName = authentication.getName();
        }
        ReturnT returnT = batchExcelDataImport(file, userName);
        // Code 0 counts as success; every other code, the -1 validation replies included, logs a
        // failure entry.
        if (returnT.getCode() == 0) {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.PUSH_DISPOSAL.getId(), userName + "导入主机Excel：导入成功");
        } else {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.PUSH_DISPOSAL.getId(), userName + " 导入主机Excel：导入失败");
        }
        return returnT;
    }

    /**
     * 资产及主机信息的excel文件上传，需文件参数
     *
     * @param file
     * @return
     */
    public ReturnT batchExcelDataImport(MultipartFile file, String userName) {
        logger.info("----------------------------导入主机Excel开始------------------------------");
        String errorMsg = "";
        try {
            // A null file returns at once; the closing log line below is reached only through the
            // two catch blocks.
            if (file == null) {
                return new ReturnT<>(-1, "文件不能为空");
            }
            String fileName = file.getOriginalFilename();
            logger.info("导入上传的文件名称: " + fileName);
            // The suffix runs from the last dot and is lowercased, so only .xls in any letter case
            // passes. A name without a dot makes substring(-1) throw, and a null name throws too;
            // the RuntimeException catch turns both into the general import message.
            String suffix = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
            logger.info("导入的文件后缀,suffix:{}", suffix);
            if (!".xls".equals(suffix)) {
                return new ReturnT<>(-1, "文件格式错误，请使用下载的标准模板上传，文件类型后缀为.xls");
            }

            StringBuilder failureMsg = new StringBuilder();
            List<AssetHostImportRequest> assetHostImportRequestList = new ArrayList<>();

            //1.从第二行开始，0为第一个表格；从0开始
            ImportExcel excelData = new ImportExcel(file, 1, 0);
            //2.获取数据
            List<AssetHostDtoImportRequest> assetHostDtoImportRequestList = excelData.getDataList(AssetHostDtoImportRequest.class);

            //3.遍历对象
            dozerMapper.map(assetHostDtoImportRequestList, assetHostImportRequestList);
            if ((assetHostImportRequestList != null && !assetHostImportRequestList.isEmpty())) {
                // checkListData writes every problem into failureMsg and returns null when there
                // are any, so the message, not the return value, decides between the error reply
                // and batchInsert.
                List<AssetHostDto> assetHostDtoList = checkListData(assetHostImportRequestList, failureMsg, userName);
                errorMsg = failureMsg.toString();
                if (StringUtils.isNotBlank(errorMsg)) {
                    return new ReturnT<String>(-1, errorMsg);
                } else {
                    return assetHostService.batchInsert(assetHostDtoList, userName);
                }
            } else {
                return new ReturnT<>(-1, "文件无数据");
            }
        } catch (RuntimeException e) {
            // Runtime errors from reading, mapping, checking or inserting get this message; any
            // other exception gets the file format message below, and both return code -1.
            errorMsg = "导入失败，请确保主机名称正确，IP地址格式正确!";
            logger.error("导入任务列表失败：", e);
        } catch (Exception e) {
            errorMsg = "文件格式错误或资产数据错误，请使用标准模板上传!";
            logger.error("导入任务列表失败：", e);
        }
        logger.info("----------------------------导入主机Excel结束------------------------------");
        return new ReturnT<>(-1, errorMsg);
    }

    /**
     * 校验导入数据并转换为资产主机对象，有错误时返回null
     *
     * @param batchList
     * @param userName
     * @return
     */
    private List<AssetHostDto> checkListData(List<AssetHostImportRequest> batchList, StringBuilder failureMsg, String userName) {
        // Empty input gives an empty list and adds no messages.
        if (batchList == null || batchList.isEmpty()) {
            return Collections.emptyList();
        }


        //从第三行开始提示错误（包括标题）
        int rowIndex = 3;

        // One map of raw cell text per row, kept in row order so that list index i maps back to
        // spreadsheet row i + 3 in the duplicate scans below.
        List<Map<String, String>> allIpAddressList = new ArrayList<>();
        for (AssetHostImportRequest assetHostImportRequest : batchList) {
            //校验名称
            if (StringUtils.isBlank(assetHostImportRequest.getName())) {
                failureMsg.append("第" + rowIndex + "行，名称不能为空，请修改！" + STR_BR);
            }
            if (StringUtils.isNotBlank(assetHostImportRequest.getName()) && assetHostImportRequest.getName().length() > 50) {
                failureMsg.append("第" + rowIndex + "行，名称长度不能超过50，请修改！" + STR_BR);
            }

            // Each of the four IP columns may hold several addresses, one per line; trim2 is
            // applied to the whole cell before it is split.
            String ipAddress1 = StringUtils.trim2(assetHostImportRequest.getIpAddress1());/*去除首尾空白*/
            String ipAddress2 = StringUtils.trim2(assetHostImportRequest.getIpAddress2());
            String ipAddress3 = StringUtils.trim2(assetHostImportRequest.getIpAddress3());
            String ipAddress4 = StringUtils.trim2(assetHostImportRequest.getIpAddress4());
            if (StringUtils.isAllBlank(ipAddress1, ipAddress2, ipAddress3, ipAddress4)) {
                failureMsg.append("第" + rowIndex + "行，资产IP数据参数缺失" + STR_BR);
            }

            Map<String, String> ipAddressStrMap = new HashMap<>();
            Map<String, List<String>> ipAddressMap = new HashMap<>();
            // ipAddressMap holds the split addresses for the format and existence checks,
            // ipAddressStrMap the unsplit text for the duplicate scans. Blank columns go into
            // neither map, so their lookups later return null.
            if (StringUtils.isNoneBlank(ipAddress1)) {
                ipAddressMap.put("公网ip地址", Arrays.asList(ipAddress1.split("\\r?\\n")));
                ipAddressStrMap.put("公网ip地址", ipAddress1);
            }
            if (StringUtils.isNoneBlank(ipAddress2)) {
                ipAddressMap.put("电信内网ip地址", Arrays.asList(ipAddress2.split("\\r?\\n")));
                ipAddressStrMap.put("电信内网ip地址", ipAddress2);
            }
            if (StringUtils.isNoneBlank(ipAddress3)) {
                ipAddressMap.put("政企专线ip地址", Arrays.asList(ipAddress3.split("\\r?\\n")));
                ipAddressStrMap.put("政企专线ip地址", ipAddress3);
            }
            if (StringUtils.isNoneBlank(ipAddress4)) {
                ipAddressMap.put("私网ip地址", Arrays.asList(ipAddress4.split("\\r?\\n")));
                ipAddressStrMap.put("私网ip地址", ipAddress4);
            }
            //记录每行的ip字符串，用于后续重复校验
            allIpAddressList.add(ipAddressStrMap);


            if (ipAddressMap != null && ipAddressMap.size() > 0) {
                for (Map.Entry<String, List<String>> entry : ipAddressMap.entrySet()) {
                    List<String> ipAddressList = entry.getValue();
                    for (String ipAddress : ipAddressList) {
                        // Each address must pass IpUtils.isIP; only well-formed ones are looked
                        // up, and getIpValidStatus returning true is reported as an address that
                        // already exists.
                        if (!IpUtils.isIP(ipAddress)) {
                            failureMsg.append("第" + rowIndex + "行" + entry.getKey() + "：" + ipAddress + "格式错误，请修改！" + STR_BR);
                        } else {
                            Boolean ret = assetHostService.getIpValidStatus(ipAddress);
                            if (ret) {
                                failureMsg.append("第" + rowIndex + "行" + entry.getKey() + "：" + ipAddress + "；已存在，请修改！" + STR_BR);
                            }
                        }
                    }
                }
            }
            // Advanced once per request, so the first request reports as row 3, the second as row
            // 4.
            rowIndex++;
        }


        //公网ip地址+电信内网ip地址+政企专线ip地址+私网ip地址；两两之间重复记录
        if (!allIpAddressList.isEmpty()) {
            //同一行内对比提示
            for (int i = 0; i < allIpAddressList.size(); i++) {
                Map<String, String> ipAddressMap = allIpAddressList.get(i);
                String ipAddress1 = ipAddressMap.get("公网ip地址");
                String ipAddress2 = ipAddressMap.get("电信内网ip地址");
                String ipAddress3 = ipAddressMap.get("政企专线ip地址");
                String ipAddress4 = ipAddressMap.get("私网ip地址");
                int curRowIndex = i + 3;
                failureMsg.append(containRepeatChar(ipAddress1, ipAddress2, "\\r?\\n", "公网ip地址", "电信内网ip地址", curRowIndex, 0));
                failureMsg.append(containRepeatChar(ipAddress1, ipAddress3, "\\r?\\n", "公网ip地址", "政企专线ip地址", curRowIndex, 0));
                failureMsg.append(containRepeatChar(ipAddress1, ipAddress4, "\\r?\\n", "公网ip地址", "私网ip地址", curRowIndex, 0));
                failureMsg.append(containRepeatChar(ipAddress2, ipAddress3, "\\r?\\n", "电信内网ip地址", "政企专线ip地址", curRowIndex, 0));
                failureMsg.append(containRepeatChar(ipAddress2, ipAddress4, "\\r?\\n", "电信内网ip地址", "私网ip地址", curRowIndex, 0));
                failureMsg.append(containRepeatChar(ipAddress3, ipAddress4, "\\r?\\n", "政企专线ip地址", "私网ip地址", curRowIndex, 0));
            }

            //跨行对比提示
            for (int i = 0; i < allIpAddressList.size() - 1; i++) {
                // Row i is compared with every later row j across all 16 column combinations, so
                // each pair of rows is checked once and the work grows with the square of the row
                // count.
                Map<String, String> ipAddressMap = allIpAddressList.get(i);
                String ipAddress1 = ipAddressMap.get("公网ip地址");
                String ipAddress2 = ipAddressMap.get("电信内网ip地址");
                String ipAddress3 = ipAddressMap.get("政企专线ip地址");
                String ipAddress4 = ipAddressMap.get("私网ip地址");
                int curRowIndex = i + 3;
                for (int j = i + 1; j < allIpAddressList.size(); j++) {
                    Map<String, String> nextIpAddressMap = allIpAddressList.get(j);
                    String nextIpAddress1 = nextIpAddressMap.get("公网ip地址");
                    String nextIpAddress2 = nextIpAddressMap.get("电信内网ip地址");
                    String nextIpAddress3 = nextIpAddressMap.get("政企专线ip地址");
                    String nextIpAddress4 = nextIpAddressMap.get("私网ip地址");
                    int nextRowIndex = j + 3;
                    failureMsg.append(containRepeatChar(ipAddress1, nextIpAddress1, "\\r?\\n", "公网ip地址", "公网ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress1, nextIpAddress2, "\\r?\\n", "公网ip地址", "电信内网ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress1, nextIpAddress3, "\\r?\\n", "公网ip地址", "政企专线ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress1, nextIpAddress4, "\\r?\\n", "公网ip地址", "私网ip地址", curRowIndex, nextRowIndex));

                    failureMsg.append(containRepeatChar(ipAddress2, nextIpAddress1, "\\r?\\n", "电信内网ip地址", "公网ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress2, nextIpAddress2, "\\r?\\n", "电信内网ip地址", "电信内网ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress2, nextIpAddress3, "\\r?\\n", "电信内网ip地址", "政企专线ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress2, nextIpAddress4, "\\r?\\n", "电信内网ip地址", "私网ip地址", curRowIndex, nextRowIndex));

                    failureMsg.append(containRepeatChar(ipAddress3, nextIpAddress1, "\\r?\\n", "政企专线ip地址", "公网ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress3, nextIpAddress2, "\\r?\\n", "政企专线ip地址", "电信内网ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress3, nextIpAddress3, "\\r?\\n", "政企专线ip地址", "政企专线ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress3, nextIpAddress4, "\\r?\\n", "政企专线ip地址", "私网ip地址", curRowIndex, nextRowIndex));

                    failureMsg.append(containRepeatChar(ipAddress4, nextIpAddress1, "\\r?\\n", "私网ip地址", "公网ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress4, nextIpAddress2, "\\r?\\n", "私网ip地址", "电信内网ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress4, nextIpAddress3, "\\r?\\n", "私网ip地址", "政企专线ip地址", curRowIndex, nextRowIndex));
                    failureMsg.append(containRepeatChar(ipAddress4, nextIpAddress4, "\\r?\\n", "私网ip地址", "私网ip地址", curRowIndex, nextRowIndex));
                }
            }
        }

        //返回错误提示
        if (StringUtils.isNotBlank(failureMsg)) {
            // Any message in failureMsg, whichever step added it, makes the result null and stops
            // the conversion below.
            return null;
        }

        //最后数据处理
        List<AssetHostDto> dataList = new ArrayList<>();
        for (AssetHostImportRequest assetHostImportRequest : batchList) {
            AssetHostDto assetHostDto = new AssetHostDto();
            dozerMapper.map(assetHostImportRequest, assetHostDto);

            // These defaults replace whatever the mapper copied, so every imported host gets type
            // 1, importance 1, group "-1", manufacturer 1 and model "不指定".
            assetHostDto.setTypeId(1);//默认类型
            assetHostDto.setImportanceLevel(1); //默认重要性
            assetHostDto.setAssetGroup("-1"); //默认 不隶属于任何组
            assetHostDto.setManufacturerId(1); //默认厂商

            assetHostDto.setProductModel("不指定");

            String ipAddress1 = StringUtils.trim2(assetHostImportRequest.getIpAddress1());/*去除首尾空白*/
            String ipAddress2 = StringUtils.trim2(assetHostImportRequest.getIpAddress2());
            String ipAddress3 = StringUtils.trim2(assetHostImportRequest.getIpAddress3());
            String ipAddress4 = StringUtils.trim2(assetHostImportRequest.getIpAddress4());


            // Each column's lines pass through a HashSet, so an address repeated inside one cell
            // becomes a single IP record, and record order follows the set rather than the cell.
            // Column one gives type "4", column two "1", column three "2" and column four "3"; no
            // uuid or interface name is set here.
            List<AssetIpEntity> assetIpList = new ArrayList<>();
            if (StringUtils.isNoneBlank(ipAddress1)) {
                List<String> ipList = Arrays.asList(ipAddress1.split("\\r?\\n"));
                Set<String> set = new HashSet<>(ipList);
                for (String ip : set) {
                    AssetIpEntity assetIpEntity = new AssetIpEntity();
                    assetIpEntity.setType("4");
                    assetIpEntity.setIp(ip);
                    assetIpList.add(assetIpEntity);
                }
            }

            if (StringUtils.isNoneBlank(ipAddress2)) {
                List<String> ipList = Arrays.asList(ipAddress2.split("\\r?\\n"));
                Set<String> set = new HashSet<>(ipList);
                for (String ip : set) {
                    AssetIpEntity assetIpEntity = new AssetIpEntity();
                    assetIpEntity.setType("1");
                    assetIpEntity.setIp(ip);
                    assetIpList.add(assetIpEntity);
                }
            }
            if (StringUtils.isNoneBlank(ipAddress3)) {
                List<String> ipList = Arrays.asList(ipAddress3.split("\\r?\\n"));
                Set<String> set = new HashSet<>(ipList);
                for (String ip : set) {
                    AssetIpEntity assetIpEntity = new AssetIpEntity();
                    assetIpEntity.setType("2");
                    assetIpEntity.setIp(ip);
                    assetIpList.add(assetIpEntity);
                }
            }

            if (StringUtils.isNoneBlank(ipAddress4)) {
                List<String> ipList = Arrays.asList(ipAddress4.split("\\r?\\n"));
                Set<String> set = new HashSet<>(ipList);
                for (String ip : set) {
                    AssetIpEntity assetIpEntity = new AssetIpEntity();
                    assetIpEntity.setType("3");
                    assetIpEntity.setIp(ip);
                    assetIpList.add(assetIpEntity);
                }
            }


            assetHostDto.setAssetIpList(assetIpList);
            dataList.add(assetHostDto);
        }

        if (dataList != null && !dataList.isEmpty()) {
            return dataList;
        }
        return Collections.emptyList();
    }

    /**
     * Function: 找出两组ip字符串中重复的ip，返回提示信息
     */
    private static String containRepeatChar(String str, String str1, String regex, String strType, String str1Type, int strIndex, int str1Index) {
        try {
            // A null argument makes split throw, and a run with no matches makes substring(0, -1)
            // throw; both reach the catch and return "", which is how blank columns and rows
            // without shared addresses add nothing to the message.
            String[] arr1 = str.split(regex);
            String[] arr2 = str1.split(regex);
            StringBuffer sb = new StringBuffer();
            // Each address of the second string is compared with every address of the first and
            // appended with a comma per match, so an address present twice on one side is listed
            // twice. Example: "a\nb" against "b\nc" collects "b," and the trailing comma is then
            // cut.
            for(int i =0;i<arr2.length;i++){
                for(int j =0;j<arr1.length;j++){
                    if (arr1[j].equals(arr2[i])) {
                        sb.append(arr1[j] + ",");
                    }
                }
            }
            String contain = sb.toString().substring(0, sb.toString().length()-1);
            // A second row index of 0 selects the same-row wording; real rows start at 3, so 0
            // never names an actual row.
            if (str1Index == 0) {
                return "第" + strIndex + "行" + strType + "与" + str1Type + "有重复ip:" + contain + " <br/>";

            }
            return "第" + strIndex + "行" + strType + "与第" + str1Index + "行" + str1Type + "有重复ip:" + contain + " <br/>";
        } catch (Exception e) {
            //无重复ip或参数为空
            return "";
        }
    }


}
