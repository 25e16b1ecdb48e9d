/*
 * Serves REST endpoints that read, save and delete three kinds of log-receiving configuration:
 * per-device configs kept by PolicyDevConfigService, third-party source configs kept by
 * ThirdPartLogConfigService, and intranet address ranges kept by PolicyIpConfigService. The read
 * endpoints return stored rows together with the attributes of the business tags in an XML file.
 * loadxml picks that file from a configured directory by vendor id. After a change is stored, most
 * write endpoints call refreshDevConfig, and so does the restart callback received over JMS.
 * refreshDevConfig rebuilds the whole snapshot from the database and publishes it on the
 * stormPcap4jXmlDataTopic topic. Every handler answers through returnJSON with status "-1" unless
 * its path sets "0".
 */
package com.valnevo.totems.combing.hit.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.combing.hit.BaseController;
import com.valnevo.totems.combing.hit.entity.mysql.PolicyDevConfigEntity;
import com.valnevo.totems.combing.hit.entity.mysql.PolicyIpConfigEntity;
import com.valnevo.totems.combing.hit.entity.mysql.ThirdPartLogConfigEntity;
import com.valnevo.totems.combing.hit.service.PolicyDevConfigService;
import com.valnevo.totems.combing.hit.service.PolicyIpConfigService;
import com.valnevo.totems.combing.hit.service.ThirdPartLogConfigService;
import com.valnevo.totems.combing.suggest.entity.mysql.NodeEntity;
import com.valnevo.totems.combing.suggest.service.NodeService;
import com.valnevo.totems.common.ConcurrentXmlData;
import com.valnevo.totems.common.XmlData;
import com.valnevo.totems.common.config.CollectionConfig;
import com.valnevo.totems.common.tools.xml.XMLObject;
import com.valnevo.totems.common.tools.xml.XMLParser;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Topic;

import org.dom4j.DocumentException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The base path comes from the startPath and hitPath properties. Every field is injected, and each
 * handler and refreshDevConfig build their own local result objects, so requests share no mutable
 * state in this class.
 */
@Api(tags = "日志接收管理配置")
@RestController
@RequestMapping("${startPath}/${hitPath}/logConfig")
public class DevLogConfigController extends BaseController {

    /**
     * 来源分类与厂商标识
     */
    private static final String TYPE_VENDOR_FIREWALLD = "firewalld";
    /**
     * The numeric strings are sourceClassification codes sent by callers. Code "0" (firewall) has
     * no fixed vendor key: its vendor comes from the request or from the device's node. Codes "1"
     * to "3" are each replaced by the text key on the line above them.
     */
    private static final String TYPE_VENDOR_0 = "0";
    /**
     * Vendor key for code "1". loadxml looks for an XML file whose name contains this text, so it
     * also becomes the vendorId stored on such third-party rows.
     */
    private static final String TYPE_VENDOR_NETWORK_PROBE = "network-probe";
    private static final String TYPE_VENDOR_1 = "1";
    /**
     * Vendor key for code "2", used the same way as the network-probe key.
     */
    private static final String TYPE_VENDOR_IPS_IDS = "ips-ids";
    private static final String TYPE_VENDOR_2 = "2";
    //青藤云
    private static final String TYPE_VENDOR_QINGTENG = "qingteng";
    /**
     * Code "3" resolves to the qingteng key declared just above it.
     */
    private static final String TYPE_VENDOR_3 = "3";


    /**
     * 设备配置文件地址
     */
    @Value("${xmlfilepath}")
    private String XML_PATH;

    /**
     * 策略梳理业务类型id
     */
    @Value("${typeId.suggest}")
    private String suggestTypeId;
    /**
     * hit 业务类型id
     */
    @Value("${typeId.hit}")
    private String hitTypeId;
    /**
     * 安全事件配置文件路径
     */
    @Value("${security-event-directory-path}")
    private String securityEventDirectoryPath;

    /**
     * Used only by refreshDevConfig, to send the rebuilt ConcurrentXmlData snapshot.
     */
    @Autowired
    private JmsTemplate jmsTemplate;

    /**
     * Destination of the snapshot. The qualifier selects this topic bean by name.
     */
    @Autowired
    @Qualifier("stormPcap4jXmlDataTopic")
    private Topic stormPcap4jXmlDataTopic;
    @Autowired
    private CollectionConfig collectionConfig;

    /**
     * Stores per-device configs. saveOrUpdate keeps one row per business type (suggestTypeId and
     * hitTypeId) for each device in step.
     */
    @Autowired
    private PolicyDevConfigService policyDevConfigService;

    @Autowired
    private PolicyIpConfigService policyIpConfigService;

    /**
     * Resolves a device uuid to its node. The node's vendor id fills a missing vendorId in list,
     * thirdPartLogConfig, saveOrUpdate and thirdPartLogConfigEdit.
     */
    @Autowired
    private NodeService nodeService;

    @Autowired
    private ThirdPartLogConfigService thirdPartLogConfigService;

    /**
     * Records business log entries at INFO level with the SYNTHESIZE_CONFIGURE type, for both
     * successful and failed saves and deletes.
     */
    @Autowired
    private LogClientSimple logClientSimple;


    /**
     * 日志接收管理配置
     *
     * @param devId
     * @param vendorId
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "devId", value = "设备id uuid", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "vendorId", value = "品牌标识id", required = false, dataType = "String")
    })
    @ApiOperation(value = "日志接收管理配置")
    @PostMapping("/list")
    public JSONObject list(@RequestParam String devId, String vendorId) {
        // Returns the device's stored configs and the business entries of its vendor's XML file.
        // vendorId is optional: when it is empty, the device's node supplies it. If it is still
        // empty, or devId is null, nothing is looked up and the reply has status "-1", an empty
        // body and no message.
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        if (AliStringUtils.isEmpty(vendorId) && devId != null) {
            // 防火墙的vendorId，为节点绑定上的。
            NodeEntity node = nodeService.getDevNodeByUuid(devId);
            if (node != null) {
                vendorId = node.getVendorId();
            }
        }

        if (AliStringUtils.areNotEmpty(vendorId) && devId != null) {
            try {
                // Returns every config row of the device, one per business type, whatever vendor
                // was resolved.
                List<PolicyDevConfigEntity> policyDevConfigEntityList = policyDevConfigService.findListByDevId(devId);
                jsonObject.put("policyDevConfigList", policyDevConfigEntityList);

                // 前端需要指定防火墙所属品牌，来显示xml业务
                String xmlPath = loadxml(vendorId, XML_PATH);
                if (xmlPath != null) {
                    jsonObject.put("xmlList", getXmlObjectList(xmlPath, "business"));
                } else {
                    jsonObject.put("xmlList", Collections.EMPTY_LIST);
                }
                status = "0";
            } catch (MalformedURLException e) {
                logger.error("MalformedURLException", e);
            } catch (DocumentException e) {
                logger.error("DocumentException", e);
            }
        }

        return returnJSON(status, jsonObject, errcode, errmsg);
    }


    /**
     * 第三方日志接收管理配置
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "id", value = "主键id", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "devId", value = "设备id uuid", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "sourceClassification", value = "0：防火墙 1：探针 2：IPS/IDS", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "vendorId", value = "品牌标识id", required = false, dataType = "String")
    })
    @ApiOperation(value = "第三方日志接收管理配置")
    @PostMapping("/thirdPartLogConfig")
    public JSONObject thirdPartLogConfig(String sourceClassification, String devId, String vendorId, String id) {
        // The vendor is resolved in one of two ways. With an id, the stored config is returned as
        // logConfig and its vendorId is used, and the other parameters are ignored. Without an id,
        // sourceClassification decides: "0" needs devId and takes vendorId from the request or the
        // device's node, while "1", "2" and "3" override any passed vendorId with a fixed key.
        // Example: sourceClassification "2" reads the file whose name contains "ips-ids".
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        if (StringUtils.isNotBlank(id)) {
            ThirdPartLogConfigEntity logConfigEntity = thirdPartLogConfigService.getById(id);
            if (logConfigEntity == null) {
                errmsg = "获取配置信息失败！";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }
            jsonObject.put("logConfig", logConfigEntity);
            vendorId = logConfigEntity.getVendorId();
        } else {
            if (StringUtils.isBlank(sourceClassification)) {
                errmsg = "类型不能为空！";
                return returnJSON(status, jsonObject, errcode, errmsg);
            } else if (TYPE_VENDOR_0.equals(sourceClassification) && StringUtils.isBlank(devId)) {
                errmsg = "防火墙配置，需先选择防火墙设备";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }
            switch (sourceClassification) {
                case TYPE_VENDOR_0:
                    if (StringUtils.isBlank(vendorId) && StringUtils.isNotBlank(devId)) {
                        // 防火墙的vendorId，为节点绑定上的。
                        NodeEntity node = nodeService.getDevNodeByUuid(devId);
                        if (node != null) {
                            vendorId = node.getVendorId();
                        }
                    }
                    break;
                case TYPE_VENDOR_1:
                    vendorId = TYPE_VENDOR_NETWORK_PROBE;
                    break;
                case TYPE_VENDOR_2:
                    vendorId = TYPE_VENDOR_IPS_IDS;
                    break;
                case TYPE_VENDOR_3:
                    vendorId = TYPE_VENDOR_QINGTENG;
                    break;
                // An unknown code is only logged. Any vendorId passed in is kept and used as it
                // is, so the request still succeeds when that vendorId matches a file.
                default:
                    logger.error("参数异常，sourceClassification 未知类型！");
                    break;
            }
        }

        // Reached for code "0" when neither the request nor the node gave a vendor, for an unknown
        // code without vendorId, or for a stored config that has none.
        if (StringUtils.isBlank(vendorId)) {
            errmsg = "vendorId 获取失败，请重新选择！";
            return returnJSON(status, jsonObject, errcode, errmsg);
        }

        try {
            if (StringUtils.isNotBlank(vendorId)) {
                // 前端需要指定防火墙所属品牌，来显示xml业务
                String xmlPath = loadxml(vendorId, XML_PATH + securityEventDirectoryPath);
                if (xmlPath != null) {
                    jsonObject.put("xmlList", getXmlObjectList(xmlPath, "business"));
                }
            }
            status = "0";
        } catch (MalformedURLException e) {
            logger.error("MalformedURLException", e);
        } catch (DocumentException e) {
            logger.error("DocumentException", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }


    /**
     * Parses the file and returns one attribute map per child tag of the root named tagName, taken
     * from getChildTags. A null or empty child list gives an empty result, never null. Path and
     * parse failures are not caught here; they reach the calling endpoint, which logs them and
     * leaves status "-1".
     */
    private List<Map<String, String>> getXmlObjectList(String xmlPath, String tagName) throws MalformedURLException, DocumentException {
        List<Map<String, String>> xmlList = new ArrayList<>();
        XMLParser xmlParser = new XMLParser(xmlPath);
        XMLObject root = xmlParser.parse();
        List<XMLObject> xmlObjectList = root.getChildTags(tagName);
        if (xmlObjectList != null && xmlObjectList.size() > 0) {
            for (XMLObject xo : xmlObjectList) {
                xmlList.add(xo.getAttrs());
            }
        }
        logger.info("xmlObjectList:" + xmlObjectList);
        return xmlList;
    }

    /**
     * 第三方日志接收管理配置list
     *
     * @param entity
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "devId", value = "设备id uuid", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "vendorId", value = "厂商品牌标识id", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "id", value = "主键", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "typeId", value = "业务类型id", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "statusEnabled", value = "业务状态(true/false)", required = false, dataType = "Boolean"),
            @ApiImplicitParam(paramType = "query", name = "interfaceIp", value = "接口IP", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "interfaceName", value = "接口名称", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "logType", value = "日志类型，逗号分隔", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "characterSet", value = "字符集:UTF-8 GBK", required = false, dataType = "String")
    })
    @ApiOperation(value = "第三方日志接收管理配置list")
    @PostMapping("/thirdPartLogConfigList")
    public JSONObject thirdPartLogConfigList(ThirdPartLogConfigEntity entity) {
        // The bound entity serves as the filter for findList, so any field left unset is passed
        // through unchanged. Any exception is logged and gives status "-1" with no list in the
        // body.
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();

        try {
            List<ThirdPartLogConfigEntity> list = thirdPartLogConfigService.findList(entity);
            jsonObject.put("list", list);

            status = "0";

        } catch (Exception e) {
            logger.error("", e);
        }

        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * 日志接收管理配置编辑保存操作
     *
     * @param devConfigEntity
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "devId", value = "设备id uuid", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "vendorId", value = "厂商品牌标识id", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "id", value = "主键", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "typeId", value = "业务类型id", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "typeStatus", value = "业务状态(true/false)", required = true, dataType = "Boolean"),
            @ApiImplicitParam(paramType = "query", name = "interfaceIp", value = "接口IP", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "interfaceName", value = "接口名称", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "characterSet", value = "字符集:UTF-8 GBK", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "haDevIds", value = "双活关联设备ids", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "haEnabled", value = "双活关联设备，是否启用", required = true, dataType = "Boolean"),
            @ApiImplicitParam(paramType = "query", name = "logCenterIp", value = "日志中心ip", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "logCenterUniqueName", value = "日志中心，设备对应的唯一标识名称", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "logCenterEnabled", value = "日志中心，是否启用", required = true, dataType = "Boolean")
    })
    @ApiOperation(value = "新增或修改，id为空就是新增，反之修改。")
    @PostMapping("/edit")
    public JSONObject saveOrUpdate(PolicyDevConfigEntity devConfigEntity) {
        // Work runs in this order: fill vendorId from the node, check the required flags, apply
        // log-center adjustments, check the HA rules, save, mirror the row into the device's other
        // business type, update the character set, refresh. The required flags are a non-empty
        // typeId and non-null typeStatus, haEnabled and logCenterEnabled. If any is missing,
        // nothing is written and the reply is "-1" with no message.
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        if (AliStringUtils.isEmpty(devConfigEntity.getVendorId()) && devConfigEntity.getDevId() != null) {
            // 防火墙的vendorId，为节点绑定上的。
            NodeEntity node = nodeService.getDevNodeByUuid(devConfigEntity.getDevId());
            if (node != null) {
                devConfigEntity.setVendorId(node.getVendorId());
            }
        }

        if (AliStringUtils.areNotEmpty(devConfigEntity.getTypeId())
                && (devConfigEntity.getTypeStatus() != null) && devConfigEntity.getHaEnabled() != null
                && devConfigEntity.getLogCenterEnabled() != null) {
            try {
                // 替换 文件名称
                String xmlPath = loadxml(devConfigEntity.getVendorId(), XML_PATH);
                devConfigEntity.setXmlPath(xmlPath);

                // 日志中心模式
                if (devConfigEntity.getLogCenterEnabled()) {
                    // 不需要接口ip
                    devConfigEntity.setInterfaceIp("");
                    // Log-center mode clears the interface IP and name and forces typeStatus to
                    // false. The check that follows therefore rejects every log-center config that
                    // also has haEnabled true.
                    devConfigEntity.setInterfaceName("");
                    // 不启动
                    devConfigEntity.setTypeStatus(false);
                }

                // 1、若该设备已经绑定双活设备，那么先取消双活绑定，才能进行其它的业务操作
                if (!devConfigEntity.getTypeStatus() && devConfigEntity.getHaEnabled()) {
                    // A stopped config with HA on is rejected before anything is written.
                    errmsg = "该设备已经绑定双活设备，请取消双活绑定后保存！";
                    return returnJSON(status, jsonObject, errcode, errmsg);
                }

                // This check runs only for an existing config (id present). It selects configs of
                // the same typeId, with haEnabled true, whose haDevIds are set to this devId. If
                // there is one, the first match's interface IP is named in the refusal. New
                // configs skip this check.
                if (!AliStringUtils.isEmpty(devConfigEntity.getId())) {
                    // 2、获取已经绑定的双活设备，若存在则提示
                    PolicyDevConfigEntity haQuery = new PolicyDevConfigEntity();
                    haQuery.setHaDevIds(devConfigEntity.getDevId());
                    haQuery.setTypeId(devConfigEntity.getTypeId());
                    haQuery.setHaEnabled(true);
                    List<PolicyDevConfigEntity> haList = policyDevConfigService.selectBySelective(haQuery);
                    if (haList != null && haList.size() > 0) {
                        errmsg = "该设备已经被其他设备("+haList.get(0).getInterfaceIp()+")绑定为双活设备，请取消后再次编辑此设备！";
                        return returnJSON(status, jsonObject, errcode, errmsg);
                    }
                }

                // 3、若绑定了双活设备，校验双活设备的日志接收配置
                if (devConfigEntity.getHaEnabled() && StringUtils.isNotBlank(devConfigEntity.getHaDevIds())) {
                    // The HA partner, looked up by typeId and haDevIds, must already have a config
                    // for the same business type and must not be in log-center mode. Otherwise the
                    // save is refused with a message.
                    PolicyDevConfigEntity policyDevConfigEntity = policyDevConfigService.getDevConfig(devConfigEntity.getTypeId(), devConfigEntity.getHaDevIds());
                    if (policyDevConfigEntity == null) {
                        errmsg = "绑定的双活设备未开启日志接收配置！";
                        return returnJSON(status, jsonObject, errcode, errmsg);
                    }
                    //双活设备不能是日志中心模式
                    if (policyDevConfigEntity.getLogCenterEnabled()) {
                        errmsg = "绑定的双活设备不能是日志中心模式！";
                        return returnJSON(status, jsonObject, errcode, errmsg);
                    }
                }

                // suR is the count from this save. The mirror save below runs whatever that count
                // is. Only suR decides the success log, the character-set update and the refresh.
                int suR = policyDevConfigService.saveOrUpdate(devConfigEntity);
                Boolean isUpdate = true;
                // A property copy of the saved config. Its id and type fields are changed below so
                // that saveOrUpdate updates or inserts the same device's row for the other
                // business type.
                PolicyDevConfigEntity entity = new PolicyDevConfigEntity();
                BeanUtils.copyProperties(devConfigEntity,entity);
                List<PolicyDevConfigEntity> list = policyDevConfigService.findListByDevId(devConfigEntity.getDevId());
                // 同步更新该设备另一业务类型的配置
                if (StringUtils.equals(suggestTypeId, devConfigEntity.getTypeId())) {
                    // Saving a suggest config. With several rows, the target is the first row
                    // whose id differs from the saved one. If that row has HA on, the mirror is
                    // skipped so its HA binding is kept. With exactly one row, the id is cleared
                    // so that a new hit row is inserted. With no rows, the copy keeps the saved
                    // id. Example: rows s1 (suggest) and h1 (hit); saving s1 targets h1 and
                    // switches the copy to the hit type.
                    if (list.size() != 1) {
                        for (PolicyDevConfigEntity configEntity : list) {
                            if (!StringUtils.equals(devConfigEntity.getId(),configEntity.getId())){
                                if (configEntity.getHaEnabled()) {
                                    isUpdate = false;
                                    break;
                                }else{
                                    entity.setId(configEntity.getId());
                                    break;
                                }
                            }
                        }
                    }else {
                        entity.setId(null);
                    }

                    entity.setTypeId(hitTypeId);
                }else{
                    // Saving a hit config mirrors it into the suggest type. The target is chosen
                    // the same way but without the HA check, and HA is cleared on the copy, so
                    // this path never gives a suggest row an HA binding.
                    if (list.size() != 1) {
                        for (PolicyDevConfigEntity configEntity : list) {
                            if (!StringUtils.equals(devConfigEntity.getId(),configEntity.getId())){
                                entity.setId(configEntity.getId());
                                break;
                            }
                        }
                    }else {
                        entity.setId(null);
                    }

                    entity.setTypeId(suggestTypeId);
                    entity.setHaEnabled(false);
                    entity.setHaDevIds(null);
                }

                // isUpdate is false only when the suggest-type save found its sibling with HA
                // enabled.
                if (isUpdate) {
                    policyDevConfigService.saveOrUpdate(entity);
                }

                if (suR > 0) {

                    logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "保存更新接口管理为" + devConfigEntity.toString() + "成功。");
                    //查看处理日志中心ip的字符集
                    if (devConfigEntity.getLogCenterEnabled() && AliStringUtils.areNotEmpty(devConfigEntity.getCharacterSet(), devConfigEntity.getLogCenterIp())) {
                        policyDevConfigService.updateCharacterSetByLogCenterIp(devConfigEntity);
                        logger.info(String.format("刷新日志中心ip：%s 的字符集配置为：%s", devConfigEntity.getLogCenterIp(), devConfigEntity.getCharacterSet()));
                    }else{
                        // 处理字符集
                        policyDevConfigService.updateCharacterSetByDevId(devConfigEntity);
                        logger.info(String.format("刷新设备uuid：%s 的字符集配置为：%s", devConfigEntity.getDevId(), devConfigEntity.getCharacterSet()));
                    }
                    logger.info("combing 刷新加载配置 start");
                    refreshDevConfig();
                    logger.info("combing 刷新加载配置 end");
                    status = "0";
                } else {
                    logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "保存更新接口管理为" + devConfigEntity.toString() + "失败。");
                }
            } catch (Exception e) {
                // Any exception after validation lands here and leaves status "-1", including one
                // thrown by the mirror save or the refresh. In that case the first save may
                // already be stored.
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "保存更新接口管理失败。");
                logger.error("Exception", e);
            }
        }

        return returnJSON(status, jsonObject, errcode, errmsg);
    }


    /**
     * 第三方日志接收管理配置编辑保存操作
     *
     * @param logConfigEntity
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "devId", value = "设备id uuid", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "vendorId", value = "厂商品牌标识id", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "id", value = "主键", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "typeId", value = "业务类型id", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "statusEnabled", value = "业务状态(true/false)", required = true, dataType = "Boolean"),
            @ApiImplicitParam(paramType = "query", name = "interfaceIp", value = "接口IP", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "interfaceName", value = "接口名称", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "logType", value = "日志类型，逗号分隔", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "characterSet", value = "字符集:UTF-8 GBK", required = false, dataType = "String")
    })
    @ApiOperation(value = "新增或修改，id为空就是新增，反之修改。")
    @PostMapping("/thirdPartLogConfigEdit")
    public JSONObject thirdPartLogConfigEdit(ThirdPartLogConfigEntity logConfigEntity) {
        // Validation depends on sourceClassification. "0" needs devId, interface IP and name,
        // character set, typeId, logType and statusEnabled. "1" to "3" need a management IP
        // instead of devId and interface name. Any other code is refused with a message, and so is
        // a missing entity or classification.
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        if (logConfigEntity != null && StringUtils.isNotBlank(logConfigEntity.getSourceClassification())) {

            String sourceClassification = logConfigEntity.getSourceClassification();
            if (TYPE_VENDOR_0.equals(sourceClassification)) {
                if (StringUtils.isAnyBlank(logConfigEntity.getDevId(), logConfigEntity.getInterfaceIp(),
                        logConfigEntity.getInterfaceName(), logConfigEntity.getCharacterSet(),
                        logConfigEntity.getTypeId(), logConfigEntity.getLogType())
                        || logConfigEntity.getStatusEnabled() == null) {
                    errmsg = "防火墙模式配置，参数有误";
                    return returnJSON(status, jsonObject, errcode, errmsg);
                }
            } else if (TYPE_VENDOR_1.equals(sourceClassification)
                    || TYPE_VENDOR_2.equals(sourceClassification)
                    || TYPE_VENDOR_3.equals(sourceClassification)) {
                if (StringUtils.isAnyBlank(logConfigEntity.getManagementIp(), logConfigEntity.getInterfaceIp(),
                        logConfigEntity.getCharacterSet(), logConfigEntity.getTypeId(), logConfigEntity.getLogType())
                        || logConfigEntity.getStatusEnabled() == null) {
                    errmsg = "流量探针，IPS/IDS，青藤云 模式配置，参数有误";
                    return returnJSON(status, jsonObject, errcode, errmsg);
                }
            } else {
                errmsg = "参数有误";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }

            // Only rows that carry a devId can take the vendor from a node. Probe-type rows get
            // their fixed vendor key below instead.
            if (StringUtils.isBlank(logConfigEntity.getVendorId()) && StringUtils.isNotBlank(logConfigEntity.getDevId())) {
                // 防火墙的vendorId，为节点绑定上的。
                NodeEntity node = nodeService.getDevNodeByUuid(logConfigEntity.getDevId());
                if (node != null) {
                    logConfigEntity.setVendorId(node.getVendorId());
                }
            }

            if (StringUtils.isNoneBlank(logConfigEntity.getTypeId(), sourceClassification) && logConfigEntity.getStatusEnabled() != null) {
                try {
                    // 替换 文件名称
                    String xmlPath = "";
                    // Every branch searches the security-event directory. Code "0" searches by the
                    // resolved vendorId; if that is empty, loadxml returns null and null is stored
                    // as the path. Codes "1" to "3" use their fixed key and also overwrite
                    // vendorId with it.
                    if (sourceClassification.equals(TYPE_VENDOR_0)) {
                        xmlPath = loadxml(logConfigEntity.getVendorId(), XML_PATH + securityEventDirectoryPath);
                    } else if (sourceClassification.equals(TYPE_VENDOR_1)) {
                        xmlPath = loadxml(TYPE_VENDOR_NETWORK_PROBE, XML_PATH + securityEventDirectoryPath);
                        logConfigEntity.setVendorId(TYPE_VENDOR_NETWORK_PROBE);
                    } else if (sourceClassification.equals(TYPE_VENDOR_2)) {
                        xmlPath = loadxml(TYPE_VENDOR_IPS_IDS, XML_PATH + securityEventDirectoryPath);
                        logConfigEntity.setVendorId(TYPE_VENDOR_IPS_IDS);
                    }  else if (sourceClassification.equals(TYPE_VENDOR_3)) {
                        xmlPath = loadxml(TYPE_VENDOR_QINGTENG, XML_PATH + securityEventDirectoryPath);
                        logConfigEntity.setVendorId(TYPE_VENDOR_QINGTENG);
                    }

                    if (StringUtils.isBlank(logConfigEntity.getDevId())) {
                        // A row without a device gets a generated devId: the vendor key, "_", then
                        // IdGen.randomBase62(5), for example "qingteng_" followed by five
                        // characters. This happens on each save of a row sent without devId,
                        // updates included.
                        logConfigEntity.setDevId(logConfigEntity.getVendorId() + "_" + IdGen.randomBase62(5));
                    }
                    logConfigEntity.setXmlPath(xmlPath);

                    // The path and generated devId are set before this call, so they are stored
                    // with the row. A refresh follows only when the count is positive.
                    int suR = thirdPartLogConfigService.saveOrUpdate(logConfigEntity);
                    if (suR > 0) {

                        logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "保存更新第三方日志接收管理:" + logConfigEntity.toString() + "成功。");

                        logger.info("combing 第三方日志管理 刷新加载配置 start");
                        refreshDevConfig();
                        logger.info("combing 第三方日志管理 刷新加载配置 end");
                        status = "0";
                    } else {
                        logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "保存更新第三方日志接收管理:" + logConfigEntity.toString() + "失败。");
                    }
                } catch (Exception e) {
                    // Any failure during resolution, save or refresh is logged here with status
                    // "-1" and no message.
                    logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "保存更新第三方日志接收管理:。");
                    logger.error("Exception", e);
                }
            }
            // This return covers both success and a failed save. errmsg stays empty on every path
            // that reaches it.
            return returnJSON(status, jsonObject, errcode, errmsg);
        } else {
            errmsg = "缺少传参！";
            return returnJSON(status, jsonObject, errcode, errmsg);
        }
    }

    /**
     * 删除数据
     *
     * @param id
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "id", value = "id", required = true, dataType = "String")
    })
    @ApiOperation(value = "删除")
    @PostMapping("/delete")
    public int delete(@RequestParam("id") String id) {
        // Deletes one device config by id and returns the raw count. It writes no business log and
        // does not call refreshDevConfig, so the published snapshot keeps the row until some other
        // action refreshes it.
        return policyDevConfigService.deleteById(id);
    }

    /**
     * 删除数据
     *
     * @param devId
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "devId", value = "设备id", required = true, dataType = "String")

    })
    @ApiOperation(value = "删除")
    @PostMapping("/deleteByDevId")
    public int deleteByDevId(@RequestParam("devId") String devId) {
        // Deletes every config row of the device, all business types, and returns the count. As
        // with delete, there is no refresh and no log.
        return policyDevConfigService.deleteByDevId(devId);
    }

    /**
     * 删除数据
     *
     * @param devIds
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "devIds", value = "设备ids, 逗号分割", required = true, dataType = "String")
    })
    @ApiOperation(value = "删除")
    @PostMapping("/deleteByDevIds")
    public JSONObject deleteByDevIds(@RequestParam("devIds") String devIds) {
        // The comma list is deleted id by id. A success log entry is written for each id whatever
        // its count, and the counts are summed. Example: "a,b" deleting 2 and 0 rows returns count
        // 2. One refresh follows the loop, and status is "0" even when count is 0.
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        int count = 0;
        if (AliStringUtils.isEmpty(devIds)) {
            errmsg = "参数不能为空！";
        } else {
            String[] devIdArray = StringUtils.split(devIds, ",");
            for (String devId : devIdArray) {
                int r = policyDevConfigService.deleteByDevId(devId);
                count = count + r;
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "删除节点" + devId + "成功。");
            }
            jsonObject.put("count", count);

            logger.info("combing 删除节点 刷新加载配置 start");
            refreshDevConfig();
            logger.info("combing 删除节点 刷新加载配置 end");
            status = "0";
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * 第三方日志配置：删除
     *
     * @param id
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "id", value = "id", required = true, dataType = "String")
    })
    @ApiOperation(value = "第三方日志配置：删除by id")
    @PostMapping("/thirdPartLogConfigDelete")
    public JSONObject thirdPartLogConfigDelete(@RequestParam("id") String id) {
        // Status is "0" whenever deleteById returns, and errmsg tells a real deletion ("删除成功")
        // from a no-op ("无效删除"). The snapshot is refreshed only when a row was removed. An
        // exception gives "-1" with "删除失败".
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            int count = thirdPartLogConfigService.deleteById(id);

            if (count > 0) {
                logger.info("combing 删除第三方日志配置 刷新加载配置 start");
                refreshDevConfig();
                logger.info("combing 删除第三方日志配置 刷新加载配置 end");
                errmsg = "删除成功";
            } else {
                errmsg = "无效删除";
            }

            status = "0";
        } catch (Exception e) {
            errmsg = "删除失败";
            logger.error("", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * 第三方日志配置：删除
     *
     * @param ids
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ids", value = "ids, 逗号分割", required = true, dataType = "String")
    })
    @ApiOperation(value = "第三方日志配置：删除by ids")
    @PostMapping("/thirdPartLogConfigDeleteByDevIds")
    public JSONObject thirdPartLogConfigDeleteByDevIds(@RequestParam("ids") String ids) {
        // Each id in the comma list is deleted and the counts are summed. The business log and a
        // single refresh happen only when the total is above zero. Status is "0" in both cases;
        // only an empty parameter gives "-1".
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        int count = 0;
        if (AliStringUtils.isEmpty(ids)) {
            errmsg = "参数不能为空！";
        } else {
            String[] devIdArray = StringUtils.split(ids, ",");
            for (String id : devIdArray) {
                int r = thirdPartLogConfigService.deleteById(id);
                count = count + r;
            }
            jsonObject.put("count", count);

            if (count > 0) {
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "批量删除第三方日志配置:" + ids + "成功。");

                logger.info("combing 删除第三方日志配置 刷新加载配置 start");
                refreshDevConfig();
                logger.info("combing 删除第三方日志配置 刷新加载配置 end");
                errmsg = "删除成功";
            } else {
                errmsg = "无效删除";
            }

            status = "0";
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }


    /**
     * 批量删除策略梳理日志接收配置
     * @param devIds 设备uuids, 逗号分割
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "devIds", value = "设备uuids, 逗号分割", required = true, dataType = "String")
    })
    @ApiOperation(value = "批量删除策略梳理日志接收配置")
    @PostMapping("/deleteSuggestByDevIds")
    public JSONObject deleteSuggestByDevIds(@RequestParam("devIds") String devIds) {
        // One service call removes only the suggest-type rows of the listed devices, so their
        // hit-type rows remain. The log entry and the refresh happen whatever count comes back.
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        if (AliStringUtils.isEmpty(devIds)) {
            errmsg = "参数不能为空！";
        } else {
            String[] devIdArray = StringUtils.split(devIds, ",");
            int r =policyDevConfigService.deleteByDevIds(devIdArray,suggestTypeId);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "批量删除策略梳理日志接收配置成功。");
            jsonObject.put("count", r);

            logger.info("combing 删除节点 刷新加载配置 start");
            refreshDevConfig();
            logger.info("combing 删除节点 刷新加载配置 end");

            status = "0";
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Manual trigger over GET. It rebuilds and publishes the snapshot, then answers the plain text
     * "Refresh" instead of the JSON envelope.
     */
    @GetMapping("/startRefreshDevConfig")
    public String startRefreshDevConfig() {
        this.refreshDevConfig();
        return "Refresh";
    }

    /**
     * Only the exact text "restart-callback" on this queue makes the full snapshot be sent again.
     * Any other message is ignored.
     */
    @JmsListener(destination = "storm-pcap4j-xml-data-queue-callback", containerFactory = "queueListenerContainerFactory")
    public void receiveMessage(String text) {
        if (text.equals("restart-callback")) {
            logger.info("strom 重启 restart-callback start");
            refreshDevConfig();
            logger.info("strom 重启 restart-callback end");
        }
    }

    public void refreshDevConfig() {
        // Builds a fresh snapshot on every call; nothing is kept between calls. It collects a list
        // of loaded XML maps per IP, a character set per IP, the set of IPs, and the intranet
        // ranges. Three sources are read in order: normal device configs keyed by interface IP,
        // log-center runs keyed by log-center IP, and third-party configs keyed by interface IP. A
        // later source replaces an earlier one's entry for the same IP, except that third-party
        // rows append to the XML list.
        ConcurrentHashMap<String, List<HashMap<String, XmlData>>> xmlDataMap = new ConcurrentHashMap<String, List<HashMap<String, XmlData>>>();
        ConcurrentHashMap<String, String> characterSetMap = new ConcurrentHashMap<String, String>();

        Set<String> interfaceIpSet = new HashSet<String>();

        // Rows without a typeId are skipped entirely, so their IP is not added to interfaceIpSet
        // either.
        List<PolicyDevConfigEntity> devConfigEntityList = policyDevConfigService.selectByGroupDevId();
        for (PolicyDevConfigEntity entity : devConfigEntityList) {
            if (AliStringUtils.isEmpty(entity.getTypeId())) {
                continue;
            }

            // typeId can hold several ids separated by commas, for example "1,2" becomes ["1",
            // "2"]. Each id is passed on to LoadXmlFile.
            List<String> listTypeId = Arrays.asList(entity.getTypeId().split(","));

            String xmlName = "";
            if (StringUtils.isNotBlank(entity.getXmlPath())) {
                // Only the file name of the stored path is kept and reloaded under XML_PATH.
                // Example: "/x/y/abc.xml" becomes XML_PATH + "/abc.xml". A blank stored path
                // leaves the name empty, so the path becomes XML_PATH + "/".
                if (entity.getXmlPath().contains("/")) {
                    File xmlFile = new File(entity.getXmlPath());
                    xmlName = xmlFile.getName();
                } else {
                    // 直接是文件名称
                    xmlName = entity.getXmlPath();
                }
            }
            // LoadXmlFile receives the file path, the IP, the type ids, "all" as the log type and
            // a mode label. Normal rows use the "常规模式" label.
            HashMap<String, XmlData> xmlData = new LoadXmlFile(XML_PATH + "/" + xmlName, entity.getInterfaceIp(), listTypeId, "all", "常规模式").getXmlData();
            logger.info("ip:" + entity.getInterfaceIp() + "; 业务:" + entity.getTypeId() + "; xmlpath:" + XML_PATH + "/" + xmlName + ";描述:常规模式");
            // Exactly one map is kept per interface IP; if two rows share an IP, the later row
            // replaces the earlier one. Arrays.asList gives a fixed-size list, which is why the
            // third-party branch copies it before appending.
            xmlDataMap.put(entity.getInterfaceIp(), Arrays.asList(xmlData));

            // UTF-8 or GBK
            if (AliStringUtils.isEmpty(entity.getCharacterSet())) {
                // Rows with an empty character set fall back to UTF-8.
                characterSetMap.put(entity.getInterfaceIp(), "UTF-8");
            } else {
                characterSetMap.put(entity.getInterfaceIp(), entity.getCharacterSet());
            }
            interfaceIpSet.add(entity.getInterfaceIp());
        }

        //日志中心模式
        int n;
        // Log-center rows are grouped into runs that share a log-center IP. Each run becomes one
        // entry holding a list with one loaded map per distinct xmlPath.
        devConfigEntityList = policyDevConfigService.selectLogCenterByGroupDevId();
        List<HashMap<String, XmlData>> tmpXmlDataList = new ArrayList<HashMap<String, XmlData>>();
        // Holds the xmlPaths already loaded in the current run, so each file is loaded at most
        // once per log-center IP. It is cleared at every run boundary.
        List<String> distinctVendorList = new ArrayList<String>();
        int s = devConfigEntityList.size();
        // Rows of one log-center IP must be adjacent, because each row is compared only with the
        // next. Trace for rows A(ip1, x.xml), B(ip1, x.xml), C(ip2, y.xml): A loads x and is not
        // last. B repeats x and ends ip1's run, so it stores [x] under ip1. C loads y and, being
        // the final row, stores [y] under ip2.
        for (int i = 0;i<devConfigEntityList.size();i++){
            n = i+1;
            PolicyDevConfigEntity devConfigEntity = devConfigEntityList.get(i);
            // True for the final row, or when the next row's log-center IP differs. For example,
            // with three rows, i = 2 gives n = 3 = s.
            boolean lastOfRun = n == s || !devConfigEntity.getLogCenterIp().equals(devConfigEntityList.get(n).getLogCenterIp());
            // A repeated xmlPath is skipped. It flushes the pending run itself when it is the last
            // row of its run, because the flush at the end of the loop body is never reached for
            // skipped rows.
            if(distinctVendorList.contains(devConfigEntity.getXmlPath())){
                //处理最后一条重复数据
                if(lastOfRun){
                    putLogCenterRun(devConfigEntity, tmpXmlDataList, xmlDataMap, characterSetMap);
                    tmpXmlDataList.clear();
                    distinctVendorList.clear();
                }
                continue;
            }else {
                distinctVendorList.add(devConfigEntity.getXmlPath());
            }

            if (AliStringUtils.isEmpty(devConfigEntity.getTypeId())) {
                // A row without a typeId can still end a run. The pending run is stored only if it
                // loaded something, and the run state is reset either way.
                if (lastOfRun) {
                    if (tmpXmlDataList.size() > 0) {
                        putLogCenterRun(devConfigEntity, tmpXmlDataList, xmlDataMap, characterSetMap);
                    }
                    tmpXmlDataList.clear();
                    distinctVendorList.clear();
                }
                continue;
            }

            List<String> listTypeId = Arrays.asList(devConfigEntity.getTypeId().split(","));

            String xmlName = "";
            if (StringUtils.isNotBlank(devConfigEntity.getXmlPath())) {
                if (devConfigEntity.getXmlPath().contains("/")) {
                    File xmlFile = new File(devConfigEntity.getXmlPath());
                    xmlName = xmlFile.getName();
                } else {
                    // 直接是文件名称
                    xmlName = devConfigEntity.getXmlPath();
                }
            }

            // Rows are loaded against the log-center IP with the "日志中心模式" label, not against the
            // device's own interface IP.
            HashMap<String, XmlData> xmlData = new LoadXmlFile(XML_PATH + "/" + xmlName, devConfigEntity.getLogCenterIp(), listTypeId, "all", "日志中心模式").getXmlData();

            logger.info("日志中心ip:" + devConfigEntity.getLogCenterIp() + "; 业务:" + devConfigEntity.getTypeId() + "; xmlpath:" + XML_PATH + "/" + xmlName);
            tmpXmlDataList.add(xmlData);
            // For log-center configs, only the log-center IP goes into interfaceIpSet; the
            // devices' interface IPs do not.
            interfaceIpSet.add(devConfigEntity.getLogCenterIp());

            //查看下一条是否有一个ip 如果没有则放入处理
            if (lastOfRun) {
                // putLogCenterRun stores a copy of the list, so clearing it for the next run does
                // not empty the stored entry.
                putLogCenterRun(devConfigEntity, tmpXmlDataList, xmlDataMap, characterSetMap);
                tmpXmlDataList.clear();
                distinctVendorList.clear();
            }

        }

        // 第三方日志配置
        List<ThirdPartLogConfigEntity> thirdPartLogConfigEntityList = thirdPartLogConfigService.findByGroupIp();
        // Third-party rows are read last, so their entries add to or override what the two device
        // sources stored for the same IP.
        for (ThirdPartLogConfigEntity thirdPartLogConfigEntity : thirdPartLogConfigEntityList) {
            if (AliStringUtils.isEmpty(thirdPartLogConfigEntity.getTypeId())) {
                continue;
            }

            List<String> listTypeId = Arrays.asList(thirdPartLogConfigEntity.getTypeId().split(","));

            String xmlName = "";
            if (StringUtils.isNotBlank(thirdPartLogConfigEntity.getXmlPath())) {
                if (thirdPartLogConfigEntity.getXmlPath().contains("/")) {
                    File xmlFile = new File(thirdPartLogConfigEntity.getXmlPath());
                    xmlName = xmlFile.getName();
                } else {
                    // 直接是文件名称
                    xmlName = thirdPartLogConfigEntity.getXmlPath();
                }
            }
            // Files come from the security-event directory, and the row's own logType is passed
            // where device configs pass "all". The label is "安全事件".
            HashMap<String, XmlData> xmlData = new LoadXmlFile(XML_PATH + securityEventDirectoryPath + "/" + xmlName,
                    thirdPartLogConfigEntity.getInterfaceIp(), listTypeId, thirdPartLogConfigEntity.getLogType(), "安全事件").getXmlData();

            logger.info("ip:" + thirdPartLogConfigEntity.getInterfaceIp() + "; 业务:" + thirdPartLogConfigEntity.getTypeId() +
                    "; xmlpath:" + XML_PATH + securityEventDirectoryPath + "/" + xmlName + ";描述:安全事件");

            //如果同一个ip  对应多个不同的日志处理
            if(xmlDataMap.containsKey(thirdPartLogConfigEntity.getInterfaceIp())){
                // The existing list is copied into an ArrayList before appending, because an
                // Arrays.asList list is fixed-size and its add throws
                // UnsupportedOperationException. Example: an IP with one normal config and one
                // third-party row ends with a list of two maps.
                List<HashMap<String, XmlData>> tmpMapList = new ArrayList<HashMap<String, XmlData>>(xmlDataMap.get(thirdPartLogConfigEntity.getInterfaceIp()));
                tmpMapList.add(xmlData);
                xmlDataMap.put(thirdPartLogConfigEntity.getInterfaceIp(), tmpMapList);
            }else {
                xmlDataMap.put(thirdPartLogConfigEntity.getInterfaceIp(), Arrays.asList(xmlData));
            }

            // UTF-8 or GBK
            if (AliStringUtils.isEmpty(thirdPartLogConfigEntity.getCharacterSet())) {
                // A third-party row's character set replaces any set earlier for the same IP, and
                // an empty one becomes UTF-8.
                characterSetMap.put(thirdPartLogConfigEntity.getInterfaceIp(), "UTF-8");
            } else {
                characterSetMap.put(thirdPartLogConfigEntity.getInterfaceIp(), thirdPartLogConfigEntity.getCharacterSet());
            }
            interfaceIpSet.add(thirdPartLogConfigEntity.getInterfaceIp());
        }

        List<Long[]> listIpArray = new ArrayList<Long[]>();
        // 获取内网网段
        List<PolicyIpConfigEntity> ipConfigEntityList = policyIpConfigService.findListBySelective(new PolicyIpConfigEntity());
        for (PolicyIpConfigEntity ipConfigEntity : ipConfigEntityList) {
            // Each valid range becomes a {start, end} pair of numbers from IPv4StringToNum. A row
            // whose start or end fails isIP is logged and left out, and the refresh goes on.
            if (IpUtils.isIP(ipConfigEntity.getStartIp()) && IpUtils.isIP(ipConfigEntity.getEndIp())) {
                Long[] strIp = {IpUtils.IPv4StringToNum(ipConfigEntity.getStartIp()), IpUtils.IPv4StringToNum(ipConfigEntity.getEndIp())};
                listIpArray.add(strIp);
                logger.info("内网网段:" + ipConfigEntity.getStartIp() + "-" + ipConfigEntity.getEndIp());
            } else {
                logger.info("不符合规范的内网网段:" + ipConfigEntity.getStartIp() + "-" + ipConfigEntity.getEndIp());
            }
        }

        logger.info("字符集:" + JSONObject.toJSONString(characterSetMap));
        ConcurrentXmlData concurrentXmlData = new ConcurrentXmlData(xmlDataMap, interfaceIpSet, listIpArray, characterSetMap);

        // The template's message converter must be able to convert ConcurrentXmlData. This send is
        // the only output of the refresh; nothing is stored locally.
        jmsTemplate.convertAndSend(this.stormPcap4jXmlDataTopic, concurrentXmlData);
    }


    /**
     * xml配置文件获取
     *
     * @param vendorId 厂商id
     * @param xmlPath  xml配置文件所在路径
     * @return xml配置文件路径
     */
    public String loadxml(String vendorId, String xmlPath) {
        // Returns xmlPath + "/" + the first child name that contains vendorId as a substring. An
        // empty vendorId, or no match, gives null. Because the match is by substring, vendorId
        // "abc" also matches "xabc.xml", and when several names match, the order returned by
        // findChildrensList decides which one is used.
        if (AliStringUtils.isEmpty(vendorId)) {
            return null;
        }
        List<String> list = FileUtils.findChildrensList(new File(xmlPath), false);
        for (String str : list) {
            if (str.contains(vendorId)){
                return xmlPath = xmlPath + "/" + str;
            }
        }

        return null;
    }

    /**
     * 内网网段管理配置，list集合数据
     *
     * @param ipConfigEntity
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "startIp", value = "开始ip", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "endIp", value = "结束ip", required = false, dataType = "String")
    })
    @ApiOperation(value = "内网网段管理配置，list集合数据")
    @PostMapping("/intranetIpList")
    public JSONObject intranetIpList(PolicyIpConfigEntity ipConfigEntity) {
        // The bound entity filters by start and end IP. There is no error handling, so the reply
        // is "0" whenever the query returns.
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        List<PolicyIpConfigEntity> list = policyIpConfigService.findListBySelective(ipConfigEntity);
        jsonObject.put("list", list);
        status = "0";
        return returnJSON(status, jsonObject, errcode, errmsg);
    }


    /**
     * 内网网段管理配置编辑保存操作
     *
     * @param ipConfigEntity
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "id", value = "主键", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "startIp", value = "开始ip", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "endIp", value = "结束ip", required = true, dataType = "String")
    })
    @ApiOperation(value = "内网网段管理配置，新增或修改，id为空就是新增，反之修改。")
    @PostMapping("/intranetIpEdit")
    public JSONObject intranetIpEdit(PolicyIpConfigEntity ipConfigEntity) {
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        // Saves or updates one range, adding it when id is empty. The reply is "0" and the
        // snapshot is refreshed only when the count is positive, and a business log entry is
        // written either way.
        int suR = policyIpConfigService.saveOrUpdate(ipConfigEntity);
        if (suR > 0) {
            logger.info("combing 内网网段更新 刷新加载配置 start");
            refreshDevConfig();
            logger.info("combing 内网网段更新 刷新加载配置 end");
            status = "0";
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "内网ip段为" + ipConfigEntity.toString() + "成功。");
        } else {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "内网ip段为" + ipConfigEntity.toString() + "失败。");
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }


    /**
     * 内网网段管理配置，删除
     *
     * @param id
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "id", value = "id", required = true, dataType = "String")
    })
    @ApiOperation(value = "内网网段管理配置，删除")
    @PostMapping("/intranetIpDeleteById")
    public int intranetIpDeleteById(@RequestParam("id") String id) {
        // The snapshot is refreshed only when a row was deleted. The raw count is returned instead
        // of the JSON envelope.
        int r = policyIpConfigService.deleteById(id);
        if (r > 0) {
            logger.info("combing 内网网段删除 刷新加载配置 start");
            refreshDevConfig();
            logger.info("combing 内网网段删除 刷新加载配置 end");
        }
        return r;
    }


    /**
     * 保存内网网段管理配置
     *
     * @param ipRanges
     * @return
     */
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ipRanges", value = "多个地址范围，逗号分隔", required = true, dataType = "String")
    })
    @ApiOperation(value = "保存内网网段管理配置")
    @PostMapping("/saveIntranetIp")
    public JSONObject saveIntranetIp(String ipRanges) {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();

        String[] ipRangeStrs = ipRanges.split(",");
        for (String ipRange : ipRangeStrs) {
            if(!IpUtils.isIPRange(ipRange)){
                errmsg = "自定义内网IP格式不正确";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }
            // After splitting on "-", ips[0] holds the start address and ips[1] the end address;
            // they are compared as numbers.
            String[] ips = ipRange.split("-");
            if((IpUtils.IPv4StringToNum(ips[1])-IpUtils.IPv4StringToNum(ips[0]))<0){
                errmsg = "自定义内网IP起始IP不能大于结束IP";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }
        }

        try {
            // The full array of ranges is handed to the service at once. Any exception, including
            // one from the refresh, leaves status "-1" and writes a failure business log entry
            // only.
            policyIpConfigService.saveIntranetIp(ipRangeStrs);
            logger.info("combing 自定义内网IP更新 刷新加载配置 start");
            refreshDevConfig();
            logger.info("combing 自定义内网IP更新 刷新加载配置 end");
            status = "0";
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "修改内网ip段为" + ipRanges + "成功。");
        } catch (Exception e) {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "修改内网ip段为" + ipRanges + "失败。");
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Stores one log center's run of loaded files and its character set (UTF-8 when none is set).
     * The run is copied, because the caller clears and reuses its list for the next run.
     */
    private static void putLogCenterRun(PolicyDevConfigEntity devConfigEntity, List<HashMap<String, XmlData>> run,
                                        Map<String, List<HashMap<String, XmlData>>> xmlDataMap, Map<String, String> characterSetMap) {
        // put replaces any run stored earlier for the same log-center IP. That happens when rows
        // of one log-center IP are not adjacent in the query result.
        xmlDataMap.put(devConfigEntity.getLogCenterIp(), new ArrayList<HashMap<String, XmlData>>(run));
        characterSetMap.put(devConfigEntity.getLogCenterIp(), AliStringUtils.isEmpty(devConfigEntity.getCharacterSet()) ? "UTF-8" : devConfigEntity.getCharacterSet());
    }
}
