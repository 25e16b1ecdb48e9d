/*
 * Handles HTTP requests and Kafka messages for access rules between zones. Rules are kept as a
 * white list (type 0) or a black list (type 1), either for one source/destination zone pair or as
 * global rules with no zone pair; the same code also runs the checks that compare traffic against
 * those lists. Handlers validate and normalize request values, pass them to the injected services,
 * and wrap the result with returnJSON(status, data, errcode, errmsg) or a ReturnT. After a rule is
 * saved, deleted or toggled, they call updateRiskAlarmRecordByWhiteListChange with the affected
 * list type and write a business log. Check progress is one shared string,
 * Global.ZONE_ACCESS_LIST_PERCENTAGE: check resets it, the Kafka callback advances it and
 * percentage reads it. Exports treat the export directory as a handshake: a .tmp file means
 * generation is running, an existing output file is answered with its download URL, and otherwise
 * generation is started and the client is told to ask again.
 */
package com.valnevo.totems.risk.alarm.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.basic.dto.LogicZoneSubnetDto;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.request.LogicZoneModifyRequest;
import com.valnevo.totems.basic.service.LogicZoneService;
import com.valnevo.totems.basic.service.LogicZoneSubnetService;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.PublicParameter;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskZoneAccessListAllMapper;
import com.valnevo.totems.risk.alarm.dto.BeforeCheckBackDTO;
import com.valnevo.totems.risk.alarm.dto.BeforeCheckDTO;
import com.valnevo.totems.risk.alarm.dto.RiskZoneAccessListAllAddDTO;
import com.valnevo.totems.risk.alarm.dto.RiskZoneAccessListAllDelDTO;
import com.valnevo.totems.risk.alarm.dto.RiskZoneAccessListAllSearchDTO;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessExportDTO;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessListSaveDto;
import com.valnevo.totems.risk.alarm.dto.ZoneInputDTO;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskAlarmRecordEntity;
import com.valnevo.totems.risk.alarm.entity.mysql.ZoneAccessConfigEntity;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordCallbackService;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordService;
import com.valnevo.totems.risk.alarm.service.RiskZoneAccessListAllService;
import com.valnevo.totems.risk.alarm.service.ZoneAccessAlarmService;
import com.valnevo.totems.risk.alarm.service.ZoneAccessConfigService;
import com.valnevo.totems.risk.alarm.service.ZoneAccessListService;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 访问关系白名单 前端控制器
 * </p>
 */
@Api(tags = "访问关系")
@RestController
@RequestMapping("${startPath}/${alarmPath}/access")
public class AccessWhiteListController extends BaseController {

    /**
     * Service for zone-pair rules: listing, saving and deleting them, the matrix and list views of
     * a check record, zone imports and pre-checks.
     */
    @Autowired
    private ZoneAccessListService zoneAccessListService;
    @Autowired
    private LogClientSimple logClientSimple;
    @Autowired
    private RiskAlarmRecordService riskAlarmRecordService;
    @Autowired
    private RiskAlarmRecordCallbackService riskAlarmRecordCallbackService;
    /**
     * Service that lists the unknown paths found by a check and writes the per-pair, all-record
     * and batch export files.
     */
    @Autowired
    private ZoneAccessAlarmService zoneAccessAlarmService;
    /**
     * Holds the enable switch and access configuration of each zone pair per list type.
     */
    @Autowired
    private ZoneAccessConfigService zoneAccessConfigService;
    @Autowired
    private ProtocolMapConfig protocolMapConfig;
    @Autowired
    private LogicZoneSubnetService logicZoneSubnetService;
    @Autowired
    private LogicZoneService logicZoneService;
    @Resource
    private RiskZoneAccessListAllService riskZoneAccessListAllService;
    @Resource
    private RiskZoneAccessListAllMapper riskZoneAccessListAllMapper;

    @Value("${max_list_ip_count}")
    private int maxListIpCount;

    /**
     * Export directory prefix. File names are joined to it by plain string concatenation, so it
     * must end with a path separator for files to land inside the directory rather than beside it.
     */
    @Value("${access-alarm-directory.fileDir}")
    private String dirPath;

    /**
     * Prefix for download URLs. The client receives it joined with the same file name that was
     * found under dirPath.
     */
    @Value("${access-alarm-directory.handler}")
    private String downloadPath;

    /**
     * Resource handler pattern. downLoad removes every "**" from it to form the URL prefix of the
     * import template.
     */
    @Value("${resourceHandler}")
    private String resourceHandler;

    @Value("${importZoneExcelFileName}")
    private String importZoneExcelFileName;

    /**
     * Record id that the Kafka callback ignores, even when the message marks the end of a run.
     */
    private static final String STR_TMP_ID = "----";

    /**
     * Returns the newest check record the service finds for the first argument 0, the same value
     * that check, stopCheck and both callbacks pass. Status stays empty here rather than "0".
     */
    @ApiOperation("最新记录")
    @PostMapping("/newestRecord")
    public JSONObject newestRecord() {
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        jsonObject.put("record", riskAlarmRecordService.getAlarmRecordByNew(0));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Like newestRecord, but limited to one list type: 0 for the white list and 1 for the black
     * list.
     */
    @ApiOperation("最新记录-区分黑白")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "listType", value = "列表类型（0白名单，1黑名单）", required = true, dataType = "int"),})
    @PostMapping("/newestRecordAndDistinguish")
    public JSONObject newestRecordAndDistinguish(int listType) {
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        jsonObject.put("record", riskAlarmRecordService.getAlarmRecordByNewAndListType(0, listType));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Returns the service's matrix view of one check record. As in the other read-only lookups,
     * status is left empty.
     */
    @ApiOperation("矩阵结果展示")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录ID", required = true, dataType = "String"),
    })
    @PostMapping("/resultToMatrix")
    public JSONObject resultToMatrix(String recordId) {
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        jsonObject.put("matrixResult", zoneAccessListService.resultToMatrix(recordId));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * page and limit are bound from the query into PublicParameter and passed through unchanged.
     */
    @ApiOperation("列表结果展示")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录ID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer"),
    })
    @PostMapping("/resultToList")
    public JSONObject resultToList(String recordId, PublicParameter param) {
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        jsonObject.put("listResult", zoneAccessListService.resultToList(recordId, param.getPage(), param.getLimit()));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Lists the rules of one source/destination zone pair and list type, together with that pair's
     * access configuration. The protocol filter is first converted from a name into the numeric
     * form the service expects.
     */
    @ApiOperation("域间访问关系列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "srcZoneUuid", value = "源域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstZoneUuid", value = "目的域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcIp", value = "源地址", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstIp", value = "目的地址", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "protocol", value = "协议", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstPort", value = "目的端口", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "remark", value = "备注", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "int"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "int"),
            @ApiImplicitParam(paramType = "query", name = "ruleType", value = "规则类型（0白名单，1黑名单)", required = true, dataType = "int")
    })
    @PostMapping("/listAccessWhiteList")
    public JSONObject listAccessWhiteList(String srcZoneUuid, String dstZoneUuid, String srcIp, String dstIp,
                                          String protocol, String dstPort, String remark, Integer page, Integer limit, int ruleType) {
        JSONObject jsonObject = new JSONObject();
        // Stays "-1" only on the early return for an unknown protocol; the normal path ends with
        // "0".
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        // 协议名转换为协议号
        if (!AliStringUtils.isEmpty(protocol)) {
            // Names are looked up upper-cased, so "tcp" and "TCP" hit the same key. A name that
            // maps to a value is replaced by that value.
            Map<String, String> protocolMap = protocolMapConfig.getStrMap();
            if(AliStringUtils.isEmpty(protocolMap.get(protocol.toUpperCase()))) {
                // 特殊符号
                if("any".equals(protocol.toLowerCase())) {
                    // "any" in any letter case has no map entry. It becomes the full range
                    // "0-255", the same value saveAccessWhiteList stores for an empty or "any"
                    // protocol.
                    protocol="0-255";
                }else if("自定义".equals(protocol.toLowerCase())) {
                    // The custom-protocol label becomes "-1", and that value is passed to the
                    // service as the filter.
                    protocol="-1";
                }else {
                    // Any other unmapped name ends the request here with status "-1" and no list.
                    errmsg="协议不规范，请重新输入！";
                    return returnJSON(status, jsonObject, errcode, errmsg);
                }
            }else {
                protocol=protocolMap.get(protocol.toUpperCase());
            }
        }

        // Both lookups use the same zone pair and ruleType, so the list and the configuration
        // always describe the same pair.
        jsonObject.put("list", zoneAccessListService.listAccessWhiteList(srcZoneUuid, dstZoneUuid, srcIp, dstIp,
                protocol, dstPort, remark, page, limit, ruleType));
        jsonObject.put("accessConfig", zoneAccessConfigService.getZoneAccessConfigByUuid(srcZoneUuid, dstZoneUuid, ruleType));
        status = "0";
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Creates or updates one zone-pair rule. Validation runs first and also changes the DTO in
     * place: subnets are filled from zones, single-value protocol ranges are collapsed and port
     * fields get defaults. Everything after it works on those adjusted values.
     */
    @ApiOperation("新增/修改域间访问规则")
    @PostMapping("/saveAccessWhiteList")
    public JSONObject saveAccessWhiteList(@RequestBody ZoneAccessListSaveDto zoneAccessListSaveDto) {
        JSONObject jsonObject = new JSONObject();
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        try {
            // 参数校验
            errmsg = validateAccessWhiteList(zoneAccessListSaveDto);
            // Any non-empty validation message is returned as the error, with status still "-1".
            if(!AliStringUtils.isEmpty(errmsg)) {
                return returnJSON(status, jsonObject, errcode, errmsg);
            }

            // 协议为空或any时，设置为0-255
            if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getProtocol()) || "any".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol())) {
                // Validation leaves an empty protocol untouched and lets "any" through, so both
                // become the stored full range "0-255" here.
                zoneAccessListSaveDto.setProtocol("0-255");
            }

            // The service signals success with an empty message. A non-empty one is returned as
            // errmsg with status left at "-1".
            errmsg = zoneAccessListService.saveAccessWhiteList(zoneAccessListSaveDto);

            if (AliStringUtils.isEmpty(errmsg)) {
                status = "0";
                // The check record is recomputed only after a successful save, for the list type
                // carried by the saved rule.
                riskAlarmRecordService.updateRiskAlarmRecordByWhiteListChange(zoneAccessListSaveDto.getRuleType());
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "保存域间访问规则成功");
            }
        } catch (Exception e) {
            // Exceptions thrown during validation also end up here and get the generic save error,
            // for example a NumberFormatException from parsing a protocol such as "a-b".
            logger.error("保存域间访问规则出现异常", e);
            errmsg = "保存域间访问规则出现错误";
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "保存域间访问规则失败");
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Returns "" when the rule is valid, otherwise the first error message found. Checks run in
     * this order: zone UUIDs, source addresses, destination addresses, protocol, destination
     * ports, port bounds. Normalized values are written back into the DTO, so a call changes it
     * even when a later check fails.
     */
    private String validateAccessWhiteList(ZoneAccessListSaveDto zoneAccessListSaveDto) {
        if(zoneAccessListSaveDto == null) {
            return "参数不能为空！";
        }
        // 校验源UUID
        if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getSrcZoneUuid())) {
            return "参数有误！";
        }

        // 校验目的UUID
        if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getDstZoneUuid())) {
            return "参数有误！";
        }

        // 校验源地址
        if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getSrcSubnetText())) {
            // An empty source address stands for the whole source zone, so the zone's subnets are
            // joined into ip/mask text.
            List<LogicZoneSubnetDto> subnetDtoList = logicZoneSubnetService.listLogicZoneSubnet(zoneAccessListSaveDto.getSrcZoneUuid());
            if (Collections3.isEmpty(subnetDtoList)) {
                // A zone with no subnets cannot be expanded, so the rule is refused.
                return "源域信息错误，请确认！";
            } else {
                String srcSubnetStr = "";
                for (LogicZoneSubnetDto subnetDto : subnetDtoList) {
                    srcSubnetStr = srcSubnetStr + "," + subnetDto.getIpAddress() + "/" + subnetDto.getMaskLength();
                }
                zoneAccessListSaveDto.setSrcSubnetText(srcSubnetStr.substring(1));
            }
        } else {
            // Given addresses are split on commas without trimming. Each piece must pass at least
            // one of the IpUtils single-address, segment or range checks.
            String[] srcIps = zoneAccessListSaveDto.getSrcSubnetText().split(",");
            for (String srcIp : srcIps) {
                if (!IpUtils.isIP(srcIp) && !IpUtils.isIPSegment(srcIp) && !IpUtils.isIPRange(srcIp)) {
                    return "源地址【" + srcIp + "】输入格式不正确！";
                }
            }
        }

        // 校验目的地址
        if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getDstSubnetText())) {
            // Same expansion and checks as on the source side, applied to the destination zone.
            List<LogicZoneSubnetDto> subnetDtoList = logicZoneSubnetService.listLogicZoneSubnet(zoneAccessListSaveDto.getDstZoneUuid());
            if (Collections3.isEmpty(subnetDtoList)) {
                return "目的域信息错误，请确认！";
            } else {
                String dstSubnetStr = "";
                for (LogicZoneSubnetDto subnetDto : subnetDtoList) {
                    dstSubnetStr = dstSubnetStr + "," + subnetDto.getIpAddress() + "/" + subnetDto.getMaskLength();
                }
                zoneAccessListSaveDto.setDstSubnetText(dstSubnetStr.substring(1));
            }
        } else {
            String[] dstIps = zoneAccessListSaveDto.getDstSubnetText().split(",");
            for (String dstIp : dstIps) {
                if (!IpUtils.isIP(dstIp) && !IpUtils.isIPSegment(dstIp) && !IpUtils.isIPRange(dstIp)) {
                    return "目的地址【" + dstIp + "】输入格式不正确！";
                }
            }
        }

        //验证协议
        if(!AliStringUtils.isEmpty(zoneAccessListSaveDto.getProtocol())) {
            // 如果是单个自定义协议
            if((!zoneAccessListSaveDto.getProtocol().contains(",")) && zoneAccessListSaveDto.getProtocol().contains("-")) {
                // A lone range that starts with a dash, such as "-5", is refused before any
                // parsing.
                if(zoneAccessListSaveDto.getProtocol().startsWith("-")) {
                    return "协议[" + zoneAccessListSaveDto.getProtocol() + "]内容不合法！";
                }else{
                    // A range "a-b" with equal ends collapses to one number; for example "6-6"
                    // becomes "6", and the TCP/UDP port rules below then apply. Non-numeric parts,
                    // or nothing after the dash as in "6-", throw here instead of returning a
                    // message.
                    String[] ptls = zoneAccessListSaveDto.getProtocol().split("-");
                    // 如果起始协议号跟结束协议号相等，保存单个协议号
                    if(Integer.parseInt(ptls[0])==Integer.parseInt(ptls[1])) {
                        zoneAccessListSaveDto.setProtocol(ptls[0]);
                    }
                }
            }
            // 特殊协议any,ICMP,TCP,UDP
            if(!"any".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol()) &&
            !"1".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol()) &&
            !"6".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol()) &&
            !"17".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol()) ) {// 校验其他协议
                // 逐个校验协议
                String[] protocols = zoneAccessListSaveDto.getProtocol().split(",");
                // String.split drops trailing empty strings, so input made only of commas, such as
                // ",,", gives a zero-length array and this message. split itself never returns
                // null.
                if(protocols == null || protocols.length == 0) {
                    return "协议内容不能为空！";
                }
                // Each comma-separated item is either a number from 0 to 255 or a range "a-b" with
                // both ends in 0..255 and a not above b. For example, "47,50-51" passes, while
                // "300" and "10-5" fail.
                for(String protocol : protocols) {
                    // The dash test comes before any numeric test, and isNumeric rejects signs. So
                    // "-3" splits into an empty part and "3" and fails on the empty part.
                    if(protocol.contains("-")) { // 校验自定义协议
                        String[] ptls = protocol.split("-");
                        if(ptls.length != 2 || !StringUtils.isNumeric(ptls[0]) || !StringUtils.isNumeric(ptls[1])) {
                            return "协议[" + protocol + "]内容不合法！";
                        }
                        if(Integer.parseInt(ptls[0]) > Integer.parseInt(ptls[1]) || Integer.parseInt(ptls[0])<0 || Integer.parseInt(ptls[0])>255 || Integer.parseInt(ptls[1])<0 || Integer.parseInt(ptls[1])>255) {
                            return "协议[" + protocol + "]内容不合法！";
                        }
                    } else { // 校验协议号
                        // parseInt runs only after isNumeric has passed, so text like "tcp"
                        // returns the message instead of throwing.
                        if(!StringUtils.isNumeric(protocol) || Integer.parseInt(protocol)<0 || Integer.parseInt(protocol)>255) {
                            return "协议[" + protocol + "]内容不合法！";
                        }
                    }
                }
            }
        }

        // 校验目的端口
        if("6".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol()) || "17".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol())) {
            // A port type is required only when the final protocol is exactly "6" or "17". A list
            // such as "6,17", or a range that covers them, takes the else branch.
            if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getDstPortType())) {
                return "目的端口类型不能为空！";
            }
            // A range needs both ends. The port list is blanked so that only start and end carry
            // the ports.
            if("range".equals(zoneAccessListSaveDto.getDstPortType())) {
                if(zoneAccessListSaveDto.getDstPortStart() == null || zoneAccessListSaveDto.getDstPortEnd() == null) {
                    return "终止目的端口和起始目的端口都不能为空！";
                }
                zoneAccessListSaveDto.setDstPort("");
            } if("multi".equals(zoneAccessListSaveDto.getDstPortType())) {
                // A list type needs a non-empty port string, and each comma piece must pass
                // IpUtils.isValidPortString. A port type other than "range" or "multi" fails
                // neither check and goes on to the bounds checks.
                if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getDstPort())) {
                    return "目的端口内容不能为空！";
                }
                String[] ports = zoneAccessListSaveDto.getDstPort().split(",");
                // A port string made only of commas splits into zero items and is reported here.
                if(ports == null || ports.length == 0) {
                    return "目的端口内容不能为空！";
                }
                for (String port : ports) {
                    if(!IpUtils.isValidPortString(port)){
                        return "目的端口格式不正确！";
                    }
                }
                // Start and end are cleared so the later bounds and order checks ignore whatever
                // range values came with a list.
                zoneAccessListSaveDto.setDstPortStart(null);
                zoneAccessListSaveDto.setDstPortEnd(null);
            }
        } else {
            // 如果目的端口类型为空，设置默认值
            if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getDstPortType())) {
                // For protocols without port rules, a missing type defaults to range.
                zoneAccessListSaveDto.setDstPortType("range");
            }
            // 端口为空
            if("range".equals(zoneAccessListSaveDto.getDstPortType()) && (zoneAccessListSaveDto.getDstPortStart() == null || zoneAccessListSaveDto.getDstPortEnd() == null)) {
                // A range with either end missing becomes the full port range, 0 to 65535.
                zoneAccessListSaveDto.setDstPortStart(0);
                zoneAccessListSaveDto.setDstPortEnd(65535);
            }
            // 如果是多端口类型
            if("multi".equals(zoneAccessListSaveDto.getDstPortType())) {
                // A port list given with such a protocol is dropped. For example, protocol "1"
                // with multi "80,443" is stored as range 0-65535 with an empty port string.
                zoneAccessListSaveDto.setDstPortType("range");
                zoneAccessListSaveDto.setDstPortStart(0);
                zoneAccessListSaveDto.setDstPortEnd(65535);
                zoneAccessListSaveDto.setDstPort("");
            }
        }

        // These bounds run for every protocol and type. A start or end outside 0..65535 is refused
        // wherever it came from.
        if(zoneAccessListSaveDto.getDstPortStart() != null && (zoneAccessListSaveDto.getDstPortStart()<0 || zoneAccessListSaveDto.getDstPortStart()>65535)) {
            return "目的端口超过最大范围！";
        }
        if(zoneAccessListSaveDto.getDstPortEnd() != null && (zoneAccessListSaveDto.getDstPortEnd()<0 || zoneAccessListSaveDto.getDstPortEnd()>65535)) {
            return "目的端口超过最大范围！";
        }
        // The order check applies only to range; for example, start 8080 with end 80 is refused.
        if(zoneAccessListSaveDto.getDstPortStart() != null && zoneAccessListSaveDto.getDstPortEnd() != null && "range".equals(zoneAccessListSaveDto.getDstPortType()) && zoneAccessListSaveDto.getDstPortStart()>zoneAccessListSaveDto.getDstPortEnd()) {
            return "终止目的端口必须大于等于起始目的端口！";
        }
        // An empty string means valid; callers test it with AliStringUtils.isEmpty.
        return "";
    }

    /**
     * Flips the enable switch of one zone pair's access configuration for the given list type and
     * returns the updated configuration. The check record for that type is recomputed right after,
     * and a failure in either step leaves status "-1".
     */
    @ApiOperation("域间访问开关")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "srcZoneUuid", value = "源域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstZoneUuid", value = "目的域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ruleType", value = "0白名单，1黑名单", required = true, dataType = "int")
    })
    @PostMapping("/accessSwitch")
    public JSONObject accessSwitch(String srcZoneUuid, String dstZoneUuid, int ruleType) {
        JSONObject jsonObject = new JSONObject();
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        try {
            ZoneAccessConfigEntity zoneAccessConfig = zoneAccessConfigService.toggleEnableAccess(srcZoneUuid, dstZoneUuid, ruleType);
            riskAlarmRecordService.updateRiskAlarmRecordByWhiteListChange(ruleType);
            status = "0";
            jsonObject.put("zoneAccessConfig", zoneAccessConfig);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.POLICY_MANAGE.getId(), "切换域间访问开关成功。");
        } catch (Exception e) {
            logger.error("切换域间访问开关出现异常", e);
            errmsg = "切换域间访问开关出现错误";
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.POLICY_MANAGE.getId(), "切换域间访问开关失败。");
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Deletes zone-pair rules by id. The list type whose record is recomputed comes from the
     * ruleType parameter; it is not read from the deleted rows as it is in delete.
     */
    @ApiOperation("批量删除域间访问白规则")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "规则ID", dataType = "array", required = true),
            @ApiImplicitParam(name = "ruleType", value = "0白名单，1黑名单", required = true, dataType = "int")
    })
    @PostMapping("/deleteAccessWhiteList")
    public JSONObject deleteAccessWhiteList(Integer[] ids, int ruleType) {
        JSONObject jsonObject = new JSONObject();
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        try {
            // If no ids are sent, Arrays.asList throws on the null array and the catch reports a
            // delete error.
            zoneAccessListService.deleteAccessWhiteListByIds(Arrays.asList(ids));
            riskAlarmRecordService.updateRiskAlarmRecordByWhiteListChange(ruleType);
            status = "0";
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.POLICY_MANAGE.getId(), "删除域间访问规则成功。");
        } catch (Exception e) {
            logger.error("删除域间访问规则出现异常", e);
            errmsg = "删除域间访问规则出现错误";
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.POLICY_MANAGE.getId(), "删除域间访问规则失败。");
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Pages through the unknown paths that the service holds for one check record and zone pair.
     */
    @ApiOperation("域间访问未知通路列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录ID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcZoneUuid", value = "源域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstZoneUuid", value = "目的域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "int"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "int")
    })
    @PostMapping("/listAccessAlarm")
    public JSONObject listAccessAlarm(String recordId, String srcZoneUuid, String dstZoneUuid, Integer page, Integer limit) {
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        jsonObject.put("list", zoneAccessAlarmService.listAccessAlarm(recordId, srcZoneUuid, dstZoneUuid, page, limit));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Exports one zone pair's results through the directory handshake. Every outcome returns
     * status "0"; the client tells the cases apart by whether the data holds "url" or "msg".
     */
    @ApiOperation("导出域间访问未知通路")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录ID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcZoneUuid", value = "源域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstZoneUuid", value = "目的域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "type", value = "导出类型（0：excel，1：csv）", required = true, dataType = "Integer")
    })
    @PostMapping("/exportAccessAlarm")
    public JSONObject exportAccessAlarm(String recordId, String srcZoneUuid, String dstZoneUuid, int type, HttpServletResponse response) {
        RiskAlarmRecordEntity recordEntity = riskAlarmRecordService.getAlarmRecordById(recordId);
        // Without a record there is nothing to export, so the client is asked to run a check
        // first.
        if (recordEntity == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "请先执行立即检查！");
            return returnJSON("0", jsonObject, "", "");
        } else {
            LogicZoneEntity srcZone = logicZoneService.getByZoneUuid(srcZoneUuid);
            LogicZoneEntity dstZone = logicZoneService.getByZoneUuid(dstZoneUuid);
            if (srcZone != null && dstZone != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                // The name stem is the source zone name, an underscore, the destination zone name,
                // an underscore, then the record's creation time in yyyyMMdd_HHmmss form. Type 1
                // appends .csv; every other value appends .xlsx.
                String fileName = srcZone.getZoneName() + "_" + dstZone.getZoneName() + "_" + sdf.format(recordEntity.getCreateTime());
                if(type == 1) {
                    fileName = fileName + ".csv";
                } else {
                    fileName = fileName + ".xlsx";
                }
                // 判断是否正在生成 tmp
                if (new File(dirPath + srcZone.getZoneName() + "_" + dstZone.getZoneName() + "_" + sdf.format(recordEntity.getCreateTime()) + ".tmp").exists()) {
                    // The .tmp marker uses the stem without an extension. A running CSV export for
                    // the same record and pair therefore also blocks an Excel request, and the
                    // reverse.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "正在生成" + (type == 1 ? "CSV" : "Excel") + "文件，请稍后再次点击导出！");
                    return returnJSON("0", jsonObject, "", "");
                }
                // A finished file is served directly by URL without being generated again.
                if (new File(dirPath + fileName).exists()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", downloadPath + fileName);
                    return returnJSON("0", jsonObject, "", "");
                } else {
                    // Otherwise generation is handed to the service and the client is told to
                    // request again; a later request gets the URL once the finished file exists.
                    zoneAccessAlarmService.exportAccessAlarm(recordId, srcZoneUuid, dstZoneUuid, dirPath + fileName, type);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "正在生成" + (type == 1 ? "CSV" : "Excel") + "文件，请稍后再次点击导出！");
                    return returnJSON("0", jsonObject, "", "");
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msg", "源域或目的域不存在！");
                return returnJSON("0", jsonObject, "", "");
            }
        }
    }

    /**
     * 数据流导出
     * @param dto
     */
    @ApiOperation("报表导出-批量导出域间数据流")
    @PostMapping("/exportBatchZoneAccess")
    public ReturnT<String> exportBatchZoneAccess(@RequestBody ZoneAccessExportDTO dto) {
        // Batch export whose output file name is taken from dto.getCreateDate(). The name is
        // accepted only if isUnderDirPath keeps it inside the export directory; otherwise -1 is
        // returned, and the service result is otherwise returned as is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = dto.getCreateDate();
        if (!isUnderDirPath(fileName)) {
            return new ReturnT<>(-1, "文件名不合法！");
        }
        return zoneAccessAlarmService.exportBatchZoneAccess(dto, dirPath + fileName, 0);
    }

    /**
     * Accepts a name only when it resolves to a path strictly below the export directory.
     * Appending "_" and taking the parent gives the directory itself when dirPath ends with a
     * separator. For example, with dirPath "/exports/" the base is "/exports": "batch.csv"
     * resolves to "/exports/batch.csv" and passes, "../x" normalizes to "/x" and fails, and ""
     * normalizes to "/exports" itself and fails. Text that cannot form a path raises
     * InvalidPathException and is rejected.
     */
    private boolean isUnderDirPath(String fileName) {
        try {
            Path base = Paths.get(dirPath + "_").toAbsolutePath().normalize().getParent();
            Path target = Paths.get(dirPath + fileName).toAbsolutePath().normalize();
            return base != null && target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Exports all results of one check record through the same directory handshake. The list type
     * stored on the record picks the name prefix: 0 uses the white-list prefix and any other value
     * the black-list prefix.
     */
    @ApiOperation("导出域间访问黑白名单")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录ID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcZoneUuid", value = "源域UUID", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstZoneUuid", value = "目的域UUID", required = false, dataType = "String")
    })
    @PostMapping("/exportAccessAlarmAll")
    public JSONObject exportAccessAlarmAll(String recordId, HttpServletResponse response) {
        RiskAlarmRecordEntity recordEntity = riskAlarmRecordService.getAlarmRecordById(recordId);
        if (recordEntity == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "请先执行立即检查！");
            return returnJSON("0", jsonObject, "", "");
        } else {
            int listType = recordEntity.getListType();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            //白名单
            if (listType == 0) {
                // The stem is the prefix plus the record's creation time. Readiness is judged by
                // the .tar file with that stem, while the service is given the .csv path, so the
                // returned URL points at the .tar.
                String fileName = "白名单_" + sdf.format(recordEntity.getCreateTime());
                String tarPath = fileName + ".tar";
                fileName = fileName + ".csv";
                // 判断是否正在生成 tmp
                if (new File(dirPath + "白名单_" + sdf.format(recordEntity.getCreateTime()) + ".tmp").exists()) {
                    // A .tmp file with the same stem means generation is still running, so the
                    // client is asked to wait.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "正在生成CSV文件，请稍后再次点击导出！");
                    return returnJSON("0", jsonObject, "", "");
                }
                // A finished .tar is returned by URL and nothing is generated again.
                if (new File(dirPath + tarPath).exists()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", downloadPath + tarPath);
                    return returnJSON("0", jsonObject, "", "");
                } else {
                    zoneAccessAlarmService.exportAccessAlarmAll(recordId, dirPath + fileName, listType);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "正在生成CSV文件，请稍后再次点击导出！");
                    return returnJSON("0", jsonObject, "", "");
                }
            } else {//黑名单
                // Same flow as the white-list branch, using the black-list prefix.
                String fileName = "黑名单_" + sdf.format(recordEntity.getCreateTime());
                String tarPath = fileName + ".tar";
                fileName = fileName + ".csv";
                // 判断是否正在生成 tmp
                if (new File(dirPath + "黑名单_" + sdf.format(recordEntity.getCreateTime()) + ".tmp").exists()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "正在生成CSV文件，请稍后再次点击导出！");
                    return returnJSON("0", jsonObject, "", "");
                }
                if (new File(dirPath + tarPath).exists()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", downloadPath + tarPath);
                    return returnJSON("0", jsonObject, "", "");
                } else {
                    zoneAccessAlarmService.exportAccessAlarmAll(recordId, dirPath + fileName, listType);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "正在生成CSV文件，请稍后再次点击导出！");
                    return returnJSON("0", jsonObject, "", "");
                }
            }
        }
    }

    /**
     * Starts a check for one list type. A missing mode becomes 1 and a missing listType becomes 0.
     * When mode is 1 and isCheck is true, a pre-check first looks at the other list's newest
     * record and at the service's analysis and zone warnings. The response status is "1" to ask
     * the user to confirm, "-2" when the other list's check is running, and "0" with the newly
     * added record.
     */
    @ApiOperation("域间访问关系检查")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "mode", value = "类型", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "isCheck", value = "是否检查拓扑分析和逻辑安全域", required = false, dataType = "boolean"),
            @ApiImplicitParam(paramType = "query", name = "listType", value = "列表类型（0白名单，1黑名单，默认0）", required = true, dataType = "int"),

    })
    @PostMapping("/check")
    public JSONObject check(Integer mode, boolean isCheck, Integer listType) {
        JSONObject jsonObject = new JSONObject();
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        try {
            if (mode == null) {
                mode = 1;
            }
            if (listType == null){
                listType = 0;
            }
            // A value other than 0 or 1 is replaced by the list type on the newest record the
            // service returns for it, or by 0 when it returns none.
            if (listType != 0 && listType != 1) {
                RiskAlarmRecordEntity record = riskAlarmRecordService.getAlarmRecordByNewAndListType(0, listType);
                if (record != null) {
                    listType = record.getListType();
                } else {
                    listType = 0;
                }
            }
            if (mode == 1 && isCheck) {
                // type is the opposite list: listType 0 gives 1, and 1 gives 0.
                int type = (listType == 1) ? 0 : 1;
                RiskAlarmRecordEntity record = riskAlarmRecordService.getAlarmRecordByNewAndListType(0, type);
                // Status 0 on the opposite list's newest record is treated as a running check and
                // blocks this one with status "-2". The message names that other list.
                if (!(record != null && 0 == record.getStatus())) {
                    // Warning text from the service is returned with status "1" and a question
                    // asking whether to continue. Calling again with isCheck false skips this
                    // block and goes on.
                    String msg = riskAlarmRecordService.checkAccessAnalysisAndLogicZone(listType);
                    if (!AliStringUtils.isEmpty(msg)) {
                        msg = msg + "是否继续检查？";
                        status = "1";
                        return returnJSON(status, jsonObject, errcode, msg);
                    }
                } else {
                    status = "-2";
                    errmsg = (listType == 1) ? "白名单检查正在执行，请稍后" : "黑名单检查正在执行，请稍后";
                    return returnJSON(status, new JSONObject(), errcode, errmsg);
                }
            }
            // Records with status 0 for this list type count as running checks. If any exists, no
            // new check starts and status stays "-1".
            int num = riskAlarmRecordService.getRecordNumByStatusAndRuleType(0, 0, listType);
            if (num > 0) {
                errmsg = "当前检查正在执行，请稍后";
                return returnJSON(status, new JSONObject(), errcode, errmsg);
            }
            // Progress is reset to "0" before the record is added, so percentage does not show the
            // previous run's value for the new check.
            Global.ZONE_ACCESS_LIST_PERCENTAGE = "0";
            jsonObject.put("record", riskAlarmRecordService.addRiskAlarmRecord(0, mode, listType));
            status = "0";
        } catch (Exception e) {
            // An exception leaves status "-1" and an empty message.
            logger.error("域间访问关系检查出现异常", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Cancels a running check by deleting the newest record for 0 when its status is 0. Any other
     * state is left alone, and the response is "0" even when the service throws.
     */
    @ApiOperation("终止当前检查")
    @PostMapping("/stopCheck")
    public JSONObject stopCheck() {
        try {
            RiskAlarmRecordEntity riskAlarmRecord = riskAlarmRecordService.getAlarmRecordByNew(0);
            if (riskAlarmRecord != null && riskAlarmRecord.getStatus() == 0) {
                riskAlarmRecordService.deleteRiskAlarmRecordById(riskAlarmRecord.getId());
            }
        } catch (Exception e) {
            logger.error("域间访问关系终止当前检查出现异常", e);
        }
        return returnJSON("0", new JSONObject(), "", "");
    }

    /**
     * Reports progress as a rounded whole number; for example, "80" gives 80. The value comes from
     * one global string written by check and the Kafka callback and is not kept per list type. A
     * parse error leaves status "-1".
     */
    @ApiOperation("域间访问关系检查进度条-分黑白")
    @PostMapping("/percentage")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ruleType", value = "列表类型（0白名单，1黑名单）", required = true, dataType = "int")
    })
    public JSONObject percentage(int ruleType) {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", Math.round(Float.parseFloat(Global.ZONE_ACCESS_LIST_PERCENTAGE)));
            status = "0";
        } catch (Exception e) {
            logger.error("", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Runs the record callback directly over HTTP with the same arguments as the Kafka path, but
     * without the progress steps or the one-minute wait. Status "-1" reports a failure.
     */
    @ApiOperation("域间访问关系回调")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录ID", required = true, dataType = "String")
    })
    @PostMapping("/callback")
    public JSONObject callback1(String recordId) {
        String status = "0";
        try {
            riskAlarmRecordCallbackService.callbackRiskAlarmRecord(recordId, 0);
        } catch (Exception e) {
            status = "-1";
            logger.error("域间访问关系检查出现异常", e);
        }
        return returnJSON(status, new JSONObject(), "", "");
    }

    @KafkaListener(topics = "callback_alarm", id = "callback_alarm_group_${risk-warn.kafkaGroupId:1}")
    public void callback(String content) {
        logger.info("callback_alarm---------------------------:" + content);
        try {
            if (StringUtils.isNotBlank(content)) {
                String recordId = content.split("@@")[0];
                int isEnd = Integer.parseInt(content.split("@@")[1]);
                if (isEnd == 1 && !recordId.equals(STR_TMP_ID)) {
                    RiskAlarmRecordEntity recordEntity = riskAlarmRecordService.getAlarmRecordById(recordId);
                    if (null != recordEntity) {
                        // A record already at status 1 is only logged and is not called back
                        // again.
                        if(recordEntity.getStatus() == 1) {
                            logger.warn("storm分布式 callback_alarm 回调：" + content);
                        } else {
                            // Progress is set to 80 and held for a minute, set to 90 while the
                            // callback runs, and set to 100 after it. The sleep holds the listener
                            // thread for that minute.
                            Global.ZONE_ACCESS_LIST_PERCENTAGE = "80";
                            try {
                                Thread.sleep(60000); // 等待一分钟后再执行回调
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Global.ZONE_ACCESS_LIST_PERCENTAGE = "90";
                            // If the callback service throws, the outer catch logs it and progress
                            // stays at "90".
                            riskAlarmRecordCallbackService.callbackRiskAlarmRecord(recordId, 0);
                            Global.ZONE_ACCESS_LIST_PERCENTAGE = "100";
                        }

                    }
                }
            }
        } catch (Exception e) {
            logger.error("域间访问关系检查出现异常", e);
        }
    }
    
    /**
     * Creates or edits a global rule, one not bound to a zone pair. The request is copied into a
     * ZoneAccessListSaveDto so that validation and normalization can run on it; the result is then
     * copied back with BeanUtils so the service receives the adjusted values.
     */
    @PostMapping("/insertOrUpdate")
    @ApiOperation(value = "新增/编辑全局规则")
    public JSONObject insert(@RequestBody RiskZoneAccessListAllAddDTO dto) {
        JSONObject jsonObject = new JSONObject();
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        try {
        	ZoneAccessListSaveDto zoneAccessListSaveDto = new ZoneAccessListSaveDto();
        	// copyProperties copies the properties that have matching names and compatible types;
        	// anything without a match in ZoneAccessListSaveDto keeps its default there.
        	BeanUtils.copyProperties(dto, zoneAccessListSaveDto);
            // 参数校验
            errmsg = validateAccessWhiteList2(zoneAccessListSaveDto);
            // Validation uses validateAccessWhiteList2, which has no zone UUID checks and leaves
            // empty address fields empty.
            if(!AliStringUtils.isEmpty(errmsg)) {
                return returnJSON(status, jsonObject, errcode, errmsg);
            }
            
            // 协议为空或any时，设置为0-255
            if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getProtocol()) || "any".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol())) {
                // Same protocol default as in saveAccessWhiteList: empty or "any" becomes "0-255".
                zoneAccessListSaveDto.setProtocol("0-255");
            }
            if (StringUtils.isBlank(zoneAccessListSaveDto.getSrcSubnetText())) {
            	zoneAccessListSaveDto.setSrcSubnetText("0.0.0.0-255.255.255.255");
			}
            if (StringUtils.isBlank(zoneAccessListSaveDto.getDstSubnetText())) {
            	zoneAccessListSaveDto.setDstSubnetText("0.0.0.0-255.255.255.255");
			}
            // Without this copy back, the collapsed protocol, filled addresses and port defaults
            // would exist only in the local copy and never reach insert.
            BeanUtils.copyProperties(zoneAccessListSaveDto, dto);
            errmsg = riskZoneAccessListAllService.insert(dto);
            if (AliStringUtils.isEmpty(errmsg)) {
                status = "0";
                // The record of the rule's list type is recomputed only when insert returned no
                // message.
                riskAlarmRecordService.updateRiskAlarmRecordByWhiteListChange(zoneAccessListSaveDto.getRuleType());
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "保存域间访问规则成功");
            }
        } catch (Exception e) {
            logger.error("保存域间访问规则出现异常", e);
            errmsg = "保存域间访问规则出现错误";
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "保存域间访问规则失败");
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }
    
    
    /**
     * Deletes global rules given as comma-separated ids; for example, "3,5,8" becomes [3, 5, 8]. A
     * non-numeric piece throws and is reported as a delete error.
     */
    @PostMapping("/delete")
    @ApiOperation(value = "批量刪除全局规则")
    public JSONObject delete(@RequestBody RiskZoneAccessListAllDelDTO dto) {
        JSONObject jsonObject = new JSONObject();
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        try {
            List<String> strs = Arrays.asList(dto.getIds().split(","));
            List<Integer> list = Lists.newArrayList();
            strs.forEach(s1 -> list.add(Integer.parseInt(s1)));
            // The mapper is queried before deleteByIds runs. Its result is checked for the values
            // 0 and 1, and each value present triggers recomputation of that list type's record.
            List<Integer> ids = riskZoneAccessListAllMapper.getByIds(list);
            riskZoneAccessListAllService.deleteByIds(list);
            // An empty mapper result recomputes nothing, yet the delete still reports status "0".
            if (!Collections3.isEmpty(ids)) {
            	if(ids.contains(0)) {
                    riskAlarmRecordService.updateRiskAlarmRecordByWhiteListChange(0);
            	}
            	if (ids.contains(1)) {
                    riskAlarmRecordService.updateRiskAlarmRecordByWhiteListChange(1);
				}
			}
            status = "0";
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.POLICY_MANAGE.getId(), "删除域间访问规则成功。");
        } catch (Exception e) {
            logger.error("删除域间访问规则出现异常", e);
            errmsg = "删除域间访问规则出现错误";
            logClientSimple.addBusinessLog(LogLevel.WARN.getId(), BusinessLogType.POLICY_MANAGE.getId(), "删除域间访问规则失败。");
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }
    
    
    /**
     * Pages global rules, using the same protocol name-to-number conversion as
     * listAccessWhiteList. The converted value is written back into dto before the query.
     */
    @ApiOperation("全局规则列表分页")
    @PostMapping("/ruleAllList")
    public JSONObject ruleAllList(@RequestBody RiskZoneAccessListAllSearchDTO dto) {
        JSONObject jsonObject = new JSONObject();
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        // 协议名转换为协议号
        String protocol = dto.getProtocol();
        if (!AliStringUtils.isEmpty(protocol)) {
            // Unmapped names are handled as in listAccessWhiteList: "any" becomes "0-255", the
            // custom label becomes "-1", and anything else returns an error.
            Map<String, String> protocolMap = protocolMapConfig.getStrMap();
            if(AliStringUtils.isEmpty(protocolMap.get(protocol.toUpperCase()))) {
                // 特殊符号
                if("any".equals(protocol.toLowerCase())) {
                    protocol="0-255";
                }else if("自定义".equals(protocol.toLowerCase())) {
                    protocol="-1";
                }else {
                    errmsg="协议不规范，请重新输入！";
                    return returnJSON(status, jsonObject, errcode, errmsg);
                }
            }else {
            	protocol=protocolMap.get(protocol.toUpperCase());
            }
        }
        dto.setProtocol(protocol);
        jsonObject.put("list", riskZoneAccessListAllService.ruleAllList(dto));
        // No zone pair applies to global rules, so accessConfig is always put as null.
        jsonObject.put("accessConfig", null);
        status = "0";
        return returnJSON(status, jsonObject, errcode, errmsg);
    }
    
    @PostMapping("/downLoadZone")
    @ApiOperation(value = "逻辑安全域导入模板下载")
    public JSONObject downLoad() {
        JSONObject jsonObject = new JSONObject();
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        try {
            //获取资源路径并进行字符串拼接
            jsonObject.put("fileName", resourceHandler.replace("**", "") + importZoneExcelFileName);
            status = "0";
        } catch (Exception e) {
            logger.error("逻辑安全域导入模板下载失败：{}" + e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Delegates the Excel import of zones to the service. Any exception becomes -1 with a message
     * asking for the standard template.
     */
    @ApiOperation(value = "导入逻辑安全域", httpMethod = "POST")
    @PostMapping("/zoneImport")
    public ReturnT<String> zoneImport(MultipartFile file) {
        String errorMsg = "";
        try {
            return zoneAccessListService.zoneImportExcel(file);
        } catch (Exception e) {
            errorMsg = "文件格式错误或数据错误，请使用标准模板上传!";
            logger.error("导入失败：{}", e);
            return new ReturnT<>(-1, errorMsg);
        }
    }

    /**
     * Manual subnet input: the service's result is returned as is, and any exception becomes -1.
     */
    @ApiOperation(value = "手动导入子网")
    @PostMapping("/zoneInput")
    public ReturnT<LogicZoneModifyRequest> zoneInput(@RequestBody ZoneInputDTO dto) {
        try{
            return zoneAccessListService.zoneInputIpAddress(dto);
        }catch (Exception e) {
            logger.error("手动导入子网失败:{}" + e);
            return new ReturnT<>(-1, "手动导入子网失败");
        }
    }

    /**
     * Delegates the pre-compliance check to the service and returns its result; any exception
     * becomes -1.
     */
    @ApiOperation(value = "预合规检查")
    @PostMapping("/beforeCheck")
    public ReturnT<List<BeforeCheckBackDTO>> beforeCheck(@RequestBody BeforeCheckDTO dto) {
        try{
            return zoneAccessListService.beforeCheck(dto);
        }catch (Exception e) {
            logger.error("预合规检查失败:{}" + e);
            return new ReturnT<>(-1, "预合规检查失败");
        }
    }

    /**
     * Applies the same rules as validateAccessWhiteList, but without the zone UUID checks and
     * without filling empty addresses from zones. An empty source or destination passes, and
     * insert then sets it to the full IPv4 range.
     */
    private String validateAccessWhiteList2(ZoneAccessListSaveDto zoneAccessListSaveDto) {
        if(zoneAccessListSaveDto == null) {
            return "参数不能为空！";
        }
        // 校验源地址
        if(!AliStringUtils.isEmpty(zoneAccessListSaveDto.getSrcSubnetText())) {
            // Each comma piece must be a single address, a segment or a range per IpUtils, as for
            // zone rules.
            String[] srcIps = zoneAccessListSaveDto.getSrcSubnetText().split(",");
            for (String srcIp : srcIps) {
                if (!IpUtils.isIP(srcIp) && !IpUtils.isIPSegment(srcIp) && !IpUtils.isIPRange(srcIp)) {
                    return "源地址【" + srcIp + "】输入格式不正确！";
                }
            }
        }
        // 校验目的地址
        if(!AliStringUtils.isEmpty(zoneAccessListSaveDto.getDstSubnetText())) {
            String[] dstIps = zoneAccessListSaveDto.getDstSubnetText().split(",");
            for (String dstIp : dstIps) {
                if (!IpUtils.isIP(dstIp) && !IpUtils.isIPSegment(dstIp) && !IpUtils.isIPRange(dstIp)) {
                    return "目的地址【" + dstIp + "】输入格式不正确！";
                }
            }
        }
        //验证协议
        if(!AliStringUtils.isEmpty(zoneAccessListSaveDto.getProtocol())) {
            // 如果是单个自定义协议
            if((!zoneAccessListSaveDto.getProtocol().contains(",")) && zoneAccessListSaveDto.getProtocol().contains("-")) {
                // A single range is handled as in validateAccessWhiteList: a leading dash is
                // refused, and equal ends collapse, so "17-17" becomes "17".
                if(zoneAccessListSaveDto.getProtocol().startsWith("-")) {
                    return "协议[" + zoneAccessListSaveDto.getProtocol() + "]内容不合法！";
                }else{
                    String[] ptls = zoneAccessListSaveDto.getProtocol().split("-");
                    // 如果起始协议号跟结束协议号相等，保存单个协议号
                    if(Integer.parseInt(ptls[0])==Integer.parseInt(ptls[1])) {
                        zoneAccessListSaveDto.setProtocol(ptls[0]);
                    }
                }
            }
            // 特殊协议any,ICMP,TCP,UDP
            if(!"any".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol()) &&
                    !"1".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol()) &&
                    !"6".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol()) &&
                    !"17".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol()) ) {// 校验其他协议
                // 逐个校验协议
                String[] protocols = zoneAccessListSaveDto.getProtocol().split(",");
                // Input made only of commas yields an empty array here. Per-item limits of 0..255
                // match validateAccessWhiteList.
                if(protocols == null || protocols.length == 0) {
                    return "协议内容不能为空！";
                }
                for(String protocol : protocols) {
                    if(protocol.contains("-")) { // 校验自定义协议
                        String[] ptls = protocol.split("-");
                        if(ptls.length != 2 || !StringUtils.isNumeric(ptls[0]) || !StringUtils.isNumeric(ptls[1])) {
                            return "协议[" + protocol + "]内容不合法！";
                        }
                        if(Integer.parseInt(ptls[0]) > Integer.parseInt(ptls[1]) || Integer.parseInt(ptls[0])<0 || Integer.parseInt(ptls[0])>255 || Integer.parseInt(ptls[1])<0 || Integer.parseInt(ptls[1])>255) {
                            return "协议[" + protocol + "]内容不合法！";
                        }
                    } else { // 校验协议号
                        if(!StringUtils.isNumeric(protocol) || Integer.parseInt(protocol)<0 || Integer.parseInt(protocol)>255) {
                            return "协议[" + protocol + "]内容不合法！";
                        }
                    }
                }
            }
        }
        // 校验目的端口
        if("6".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol()) || "17".equalsIgnoreCase(zoneAccessListSaveDto.getProtocol())) {
            // TCP/UDP port rules match validateAccessWhiteList: range needs both ends, and multi
            // needs a valid port list and then clears start and end.
            if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getDstPortType())) {
                return "目的端口类型不能为空！";
            }
            if("range".equals(zoneAccessListSaveDto.getDstPortType())) {
                if(zoneAccessListSaveDto.getDstPortStart() == null || zoneAccessListSaveDto.getDstPortEnd() == null) {
                    return "终止目的端口和起始目的端口都不能为空！";
                }
                zoneAccessListSaveDto.setDstPort("");
            } if("multi".equals(zoneAccessListSaveDto.getDstPortType())) {
                if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getDstPort())) {
                    return "目的端口内容不能为空！";
                }
                String[] ports = zoneAccessListSaveDto.getDstPort().split(",");
                if(ports == null || ports.length == 0) {
                    return "目的端口内容不能为空！";
                }
                for (String port : ports) {
                    if(!IpUtils.isValidPortString(port)){
                        return "目的端口格式不正确！";
                    }
                }
                zoneAccessListSaveDto.setDstPortStart(null);
                zoneAccessListSaveDto.setDstPortEnd(null);
            }
        } else {
            // 如果目的端口类型为空，设置默认值
            if(AliStringUtils.isEmpty(zoneAccessListSaveDto.getDstPortType())) {
                // Protocols without port rules default to range 0-65535, and a multi list is
                // replaced by that full range.
                zoneAccessListSaveDto.setDstPortType("range");
            }
            // 端口为空
            if("range".equals(zoneAccessListSaveDto.getDstPortType()) && (zoneAccessListSaveDto.getDstPortStart() == null || zoneAccessListSaveDto.getDstPortEnd() == null)) {
                zoneAccessListSaveDto.setDstPortStart(0);
                zoneAccessListSaveDto.setDstPortEnd(65535);
            }
            // 如果是多端口类型
            if("multi".equals(zoneAccessListSaveDto.getDstPortType())) {
                zoneAccessListSaveDto.setDstPortType("range");
                zoneAccessListSaveDto.setDstPortStart(0);
                zoneAccessListSaveDto.setDstPortEnd(65535);
                zoneAccessListSaveDto.setDstPort("");
            }
        }

        // Bounds apply on every path. Start above end is refused only for range; for example, 443
        // to 80 fails.
        if(zoneAccessListSaveDto.getDstPortStart() != null && (zoneAccessListSaveDto.getDstPortStart()<0 || zoneAccessListSaveDto.getDstPortStart()>65535)) {
            return "目的端口超过最大范围！";
        }
        if(zoneAccessListSaveDto.getDstPortEnd() != null && (zoneAccessListSaveDto.getDstPortEnd()<0 || zoneAccessListSaveDto.getDstPortEnd()>65535)) {
            return "目的端口超过最大范围！";
        }
        if(zoneAccessListSaveDto.getDstPortStart() != null && zoneAccessListSaveDto.getDstPortEnd() != null && "range".equals(zoneAccessListSaveDto.getDstPortType()) && zoneAccessListSaveDto.getDstPortStart()>zoneAccessListSaveDto.getDstPortEnd()) {
            return "终止目的端口必须大于等于起始目的端口！";
        }
        // An empty string means valid, and insert goes on to its defaults.
        return "";
    }
}
