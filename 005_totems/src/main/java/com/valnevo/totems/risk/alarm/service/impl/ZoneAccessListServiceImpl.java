/*
 * Manages zone-to-zone access rules and logical security zones. Access rule rows are paged, saved
 * and deleted through a MyBatis mapper. An alarm record's zone-access results are regrouped into
 * per-source-zone rows or a paged list, with zone names and configured enable flags filled in.
 * Zone import reads an Excel sheet, validates all rows, resolves each address to subnets and
 * linked devices through the Whale subnet client, then creates a Whale folder and local zone,
 * subnet, device and business-zone link rows. beforeCheck resolves addresses to zones, gathers
 * candidate rules and keeps those whose traffic ranges match the requested services.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.basic.dao.mysql.BusinessZoneLogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.BusinessZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneDeviceMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.dao.mysql.NodeMapper;
import com.valnevo.totems.basic.dao.mysql.ZoneSortMapper;
import com.valnevo.totems.basic.entity.mysql.BusinessZoneEntity;
import com.valnevo.totems.basic.entity.mysql.BusinessZoneLogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneDeviceEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.basic.entity.mysql.NodeEntity;
import com.valnevo.totems.basic.entity.mysql.ZoneSortEntity;
import com.valnevo.totems.basic.request.LogicZoneModifyRequest;
import com.valnevo.totems.basic.request.ZoneDtoImportRequest;
import com.valnevo.totems.basic.service.LogicZoneService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.tools.excel.ImportExcel;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskAlarmDetailMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskAlarmRecordMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskZoneAccessListAllMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.ZoneAccessConfigMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.ZoneAccessListMapper;
import com.valnevo.totems.risk.alarm.dto.BeforeCheckBackDTO;
import com.valnevo.totems.risk.alarm.dto.BeforeCheckDTO;
import com.valnevo.totems.risk.alarm.dto.BeforeCheckZoneDTO;
import com.valnevo.totems.risk.alarm.dto.BeforeProtocolDTO;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessListDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessListSaveDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessResultDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessResultMatrixDto;
import com.valnevo.totems.risk.alarm.dto.ZoneInputDTO;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskAlarmRecordEntity;
import com.valnevo.totems.risk.alarm.entity.mysql.ZoneAccessConfigEntity;
import com.valnevo.totems.risk.alarm.entity.mysql.ZoneAccessListEntity;
import com.valnevo.totems.risk.alarm.service.ZoneAccessListService;
import com.valnevo.totems.whale.baseapi.dto.FolderAddDto;
import com.valnevo.totems.whale.baseapi.ro.DeviceSummaryDataRO;
import com.valnevo.totems.whale.baseapi.ro.FolderRO;
import com.valnevo.totems.whale.baseapi.ro.InterfacesRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetLinkedDeviceRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetUuidListRO;
import com.valnevo.totems.whale.baseapi.service.WhaleFolderClient;
import com.valnevo.totems.whale.baseapi.service.WhaleSubnetObjectClient;
import com.valnevo.totems.whale.common.analysis.traffic.TrafficElement;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.valnevo.totems.whale.common.domain.obj.PortRangePO;
import com.valnevo.totems.whale.common.domain.obj.ProtocolRangePO;
import com.valnevo.totems.whale.common.utils.TrafficElementUtil;
import com.alibaba.fastjson.JSON;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsMessagingTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring singleton whose fields are all injected collaborators; each method keeps its working
 * lists in locals, so calls share no mutable state through the instance.
 */
@Service
public class ZoneAccessListServiceImpl implements ZoneAccessListService {

    private static final Logger log = LogManager.getLogger(ZoneAccessListServiceImpl.class);


    /**
     * Appended after each validation message so the joined failure text shows one message per line
     * when rendered as HTML.
     */
    private static final String STR_BR = " <br/>";
    /**
     * Import goes ahead only when the uploaded file's original name equals this exact string; any
     * other name is rejected before the sheet is opened.
     */
    private static final String STR_IMP_LOGIC_ZONE = "逻辑安全域导入模板.xls";


    @Resource
    private ZoneAccessListMapper zoneAccessListDao;

    @Resource
    private RiskAlarmDetailMapper riskAlarmDetailDao;

    @Resource
    private LogicZoneMapper logicZoneDao;

    @Resource
    private ZoneAccessConfigMapper zoneAccessConfigDao;

    @Autowired
    private ProtocolMapConfig protocolMapConfig;

    @Resource
    private RiskAlarmRecordMapper riskAlarmRecordMapper;


    /**
     * Used by addLogicZone to copy same-named properties from the modify request onto a new zone
     * entity.
     */
    @Resource
    private Mapper dozerMapper;

    /**
     * Remote subnet lookups. Import, address preview and beforeCheck call it once per address and
     * again for every subnet UUID it returns, so the number of remote calls grows with the matched
     * subnets.
     */
    @Resource
    private WhaleSubnetObjectClient whaleSubnetObjectClient;

    @Resource
    private ZoneSortMapper zoneSortMapper;

    @Autowired
    private LogicZoneService logicZoneService;

    @Autowired
    private JmsMessagingTemplate jmsMessagingTemplate;

    /**
     * Creates the remote folder whose id becomes the zone UUID on every row addLogicZone inserts.
     */
    @Resource
    private WhaleFolderClient whaleFolderClient;

    @Resource
    private NodeMapper nodeDao;

    /**
     * Holds subnet-to-zone assignments: findAllSubnet seeds the skip list for import and preview,
     * and findZoneBySubnet maps a subnet to its zone in beforeCheck.
     */
    @Resource
    private LogicZoneSubnetMapper logicZoneSubnetDao;

    @Resource
    private LogicZoneDeviceMapper logicZoneDeviceDao;

    @Resource
    private BusinessZoneLogicZoneMapper businessZoneLogicZoneDao;

    /**
     * Supplies rules that beforeCheck checks on every request without filtering by zone pair.
     */
    @Resource
    private RiskZoneAccessListAllMapper riskZoneAccessListAllMapper;

    @Resource
    private BusinessZoneMapper businessZoneMapper;


    @Override
    public PageInfo<ZoneAccessListEntity> listAccessWhiteList(String srcZoneUuid, String dstZoneUuid, String srcIp, String dstIp, String protocol, String dstPort, String remark, Integer page, Integer limit, int ruleType) {
        // PageHelper.startPage applies to the next MyBatis query on this thread, so the mapper
        // call must follow it directly. For example, page 2 with limit 10 fetches rows 11 to 20,
        // and PageInfo carries the total.
        PageHelper.startPage(page, limit);
        List<ZoneAccessListEntity> list = zoneAccessListDao.listAccessWhiteList(srcZoneUuid, dstZoneUuid, srcIp, dstIp, protocol, dstPort, remark,ruleType);
        return new PageInfo<>(list);
    }

    /**
     * Returns an empty string on success, or a duplicate message when getAccessWhiteList returns
     * any row; callers read the text rather than catch an exception. An id of null or 0 inserts
     * the row, with creation and modification stamps set to one user and one time. Any other id
     * updates the row and restamps only the modification fields.
     */
    @Override
    public String saveAccessWhiteList(ZoneAccessListSaveDto zoneAccessListSaveDto) {
        ZoneAccessListEntity zoneAccessListEntity = new ZoneAccessListEntity();
        BeanUtils.copyProperties(zoneAccessListSaveDto, zoneAccessListEntity);
        // Source and destination IPs are taken from the DTO's subnet text fields, overwriting
        // whatever copyProperties set for them.
        zoneAccessListEntity.setSrcIp(zoneAccessListSaveDto.getSrcSubnetText());
        zoneAccessListEntity.setDstIp(zoneAccessListSaveDto.getDstSubnetText());
        // A single non-numeric protocol name is translated through the configured string map, so a
        // name the map pairs with "6" is stored as "6". Values containing "-" or "," are kept as
        // ranges or lists. A name missing from the map becomes null. The protocol must be non-null
        // here, because contains is called on it.
        if(!StringUtils.isNumeric(zoneAccessListEntity.getProtocol())){
            if(!zoneAccessListEntity.getProtocol().contains("-")&&!zoneAccessListEntity.getProtocol().contains(",")){
                Map<String, String> protocolMap = protocolMapConfig.getStrMap();
                zoneAccessListEntity.setProtocol(protocolMap.get(zoneAccessListEntity.getProtocol()));
            }
        }
        if (zoneAccessListEntity.getId() == null || zoneAccessListEntity.getId() == 0) {
            // The lookup runs on the fully prepared entity, so the translated protocol is the
            // value the mapper compares.
            List<ZoneAccessListEntity> list = zoneAccessListDao.getAccessWhiteList(zoneAccessListEntity);
            if (list != null && list.size() > 0) {
                return "与已存在的规则重复！";
            } else {
                zoneAccessListEntity.setCreatedTime(new Date());
                zoneAccessListEntity.setCreatedUser(zoneAccessListSaveDto.getLoginUser());
                zoneAccessListEntity.setModifiedUser(zoneAccessListEntity.getCreatedUser());
                zoneAccessListEntity.setModifiedTime(zoneAccessListEntity.getCreatedTime());
                zoneAccessListDao.addZoneAccessList(zoneAccessListEntity);
            }
        } else {
            // Updates go through the same lookup and return the same message when it yields any
            // row.
            List<ZoneAccessListEntity> list = zoneAccessListDao.getAccessWhiteList(zoneAccessListEntity);
            if (list != null && list.size() > 0) {
                return "与已存在的规则重复！";
            } else {
                zoneAccessListEntity.setModifiedUser(zoneAccessListSaveDto.getLoginUser());
                zoneAccessListEntity.setModifiedTime(new Date());
                zoneAccessListDao.updateZoneAccessList(zoneAccessListEntity);
            }
        }
        return "";
    }

    /**
     * Passes the id list straight to the mapper and returns its count of deleted rows.
     */
    @Override
    public int deleteAccessWhiteListByIds(List<Integer> ids) {
        return zoneAccessListDao.deleteAccessWhiteListByIds(ids);
    }

    /**
     * Builds one matrix row per source zone, each holding that zone's result entries in query
     * order. When AliStringUtils.isEmpty accepts the record id, an empty list is returned.
     * Example: results A→B, A→C and D→B give two rows, A holding B and C, and D holding B.
     */
    @Override
    public List<ZoneAccessResultMatrixDto> resultToMatrix(String recordId) {
        List<ZoneAccessResultMatrixDto> matrixDtoList = new ArrayList<>();
        if (!AliStringUtils.isEmpty(recordId)) {
            List<ZoneAccessResultDto> resultList = riskAlarmDetailDao.getZoneAccessResultByRecordId(recordId);
            // The UUID-to-name map is built once, so each result costs a map lookup instead of a
            // query. Zones absent from listAllZone leave their names null.
            Map<String, String> zoneNameMap = new HashMap<>(16);
            List<LogicZoneEntity> zoneList = logicZoneDao.listAllZone();
            if (zoneList != null) {
                for (LogicZoneEntity item : zoneList) {
                    zoneNameMap.put(item.getZoneUuid(), item.getZoneName());
                }
            }
            // The alarm record's list type selects which access configs apply, so the id must name
            // an existing record before the configs are loaded.
            RiskAlarmRecordEntity recordEntity = riskAlarmRecordMapper.getAlarmRecordById(recordId);
            List<ZoneAccessConfigEntity> zoneAccessConfigList = zoneAccessConfigDao.listAllByRuleType(recordEntity.getListType());
            for (ZoneAccessResultDto item1 : resultList) {
                item1.setSrcZoneName(zoneNameMap.get(item1.getSrcZoneUuid()));
                item1.setDstZoneName(zoneNameMap.get(item1.getDstZoneUuid()));
                // Every config is scanned without breaking, so when several configs share a zone
                // pair, the last one's enableAccess is kept.
                for (ZoneAccessConfigEntity item2 : zoneAccessConfigList) {
                    if (item1.getSrcZoneUuid().equals(item2.getSrcZoneUuid()) && item1.getDstZoneUuid().equals(item2.getDstZoneUuid())) {
                        item1.setEnableAccess(item2.getEnableAccess());
                    }
                }
                // Searches the rows built so far for this source zone; rows therefore keep the
                // order in which each zone first appears.
                ZoneAccessResultMatrixDto matrixDto = null;
                for (ZoneAccessResultMatrixDto item2 : matrixDtoList) {
                    if (item1.getSrcZoneUuid().equals(item2.getSrcZoneUuid())) {
                        matrixDto = item2;
                    }
                }
                // The first result for a source zone creates its row with a fresh mutable list,
                // and later results for that zone are appended to it.
                if (matrixDto == null) {
                    matrixDto = new ZoneAccessResultMatrixDto();
                    matrixDto.setSrcZoneUuid(item1.getSrcZoneUuid());
                    matrixDto.setSrcZoneName(item1.getSrcZoneName());
                    List<ZoneAccessResultDto> dstZones = new ArrayList<>();
                    dstZones.add(item1);
                    matrixDto.setDstZones(dstZones);
                    matrixDtoList.add(matrixDto);
                } else {
                    matrixDto.getDstZones().add(item1);
                }
            }
        }
        return matrixDtoList;
    }

    /**
     * Gives the same enrichment as resultToMatrix, but flat and paged. Returns null, not an empty
     * page, when the record id is empty.
     */
    @Override
    public PageInfo<ZoneAccessResultDto> resultToList(String recordId,Integer page, Integer limit) {
        if (!AliStringUtils.isEmpty(recordId)) {
            // startPage must stay directly before getZoneAccessResultByRecordId, because
            // PageHelper pages only the next query. Moving listAllZone or the record lookup above
            // it would page the wrong query.
            PageHelper.startPage(page, limit);
            List<ZoneAccessResultDto> resultList = riskAlarmDetailDao.getZoneAccessResultByRecordId(recordId);
            Map<String, String> zoneNameMap = new HashMap<>(16);
            List<LogicZoneEntity> zoneList = logicZoneDao.listAllZone();
            if (zoneList != null) {
                for (LogicZoneEntity item : zoneList) {
                    zoneNameMap.put(item.getZoneUuid(), item.getZoneName());
                }
            }
            RiskAlarmRecordEntity recordEntity = riskAlarmRecordMapper.getAlarmRecordById(recordId);
            List<ZoneAccessConfigEntity> zoneAccessConfigList = zoneAccessConfigDao.listAllByRuleType(recordEntity.getListType());
            for (ZoneAccessResultDto item1 : resultList) {
                item1.setSrcZoneName(zoneNameMap.get(item1.getSrcZoneUuid()));
                item1.setDstZoneName(zoneNameMap.get(item1.getDstZoneUuid()));
                for (ZoneAccessConfigEntity item2 : zoneAccessConfigList) {
                    if (item1.getSrcZoneUuid().equals(item2.getSrcZoneUuid()) && item1.getDstZoneUuid().equals(item2.getDstZoneUuid())) {
                        item1.setEnableAccess(item2.getEnableAccess());
                    }
                }
            }
            // PageInfo reads the paging totals from the list the mapper returned, so resultList is
            // passed unchanged rather than copied.
            return new PageInfo<>(resultList);
        }
        return null;
    }


    /**
     * Runs in three phases: read rows into DTOs, validate all rows and report every problem at
     * once, then resolve subnets and save. Any message before saving returns code -1 with nothing
     * written. With rollbackFor Exception, an exception from saveOrUpdateLogicZone rolls back the
     * database rows already inserted for earlier zones.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnT<String> zoneImportExcel(MultipartFile file) throws Exception {
        log.info("----------------------------导入域Excel开始------------------------------");
        // Text returned with code 0 on success; it is replaced only by the subnet-matching error.
        String errorMsg ="导入成功";
        if (file == null) {
            return new ReturnT<>(-1, "文件不能为空");
        }
        String fileName = file.getOriginalFilename();
        log.info("导入上传的文件名称: " + fileName);
        if (!StringUtils.equals(STR_IMP_LOGIC_ZONE, fileName)) {
            return new ReturnT<>(-1, "请使用名为【逻辑安全域导入模板.xls】的文件进行导入");
        }
        StringBuilder failureMsg = new StringBuilder();
        ImportExcel excelData = new ImportExcel(file, 0, 0);
        List<ZoneDtoImportRequest> importList = Lists.newArrayList();
        Row row = null;
        // Data starts at sheet row 1, after header row 0, so DTO index i maps to sheet row i+1 and
        // to the 1-based row number i+2 used in every message below.
        for (int i = 0; i < excelData.getLastDataRowNum(); i++) {
            ZoneDtoImportRequest po = new ZoneDtoImportRequest();
            row = excelData.getRow(i + 1);
            // A missing row still adds an empty DTO, so list indexes stay aligned with sheet rows;
            // the blank-row check later skips it.
            if (null == row) {
                importList.add(po);
                continue;
            }
            // The five columns (name, type, detail, upper zone, address) are read with
            // getStringCellValue, so they must be text cells; POI throws for a numeric cell
            // instead of converting it.
            if (null != row.getCell(0)) {
                po.setZoneName(row.getCell(0).getStringCellValue());
            }
            if (null != row.getCell(1)) {
                po.setZoneType(row.getCell(1).getStringCellValue());
            }
            if (null != row.getCell(2)) {
                po.setZoneDetail(row.getCell(2).getStringCellValue());
            }
            if (null != row.getCell(3)) {
                po.setUpZone(row.getCell(3).getStringCellValue());
            }
            if (null != row.getCell(4)) {
                po.setAddress(row.getCell(4).getStringCellValue());
            }
            importList.add(po);
        }
        // Reached only when there are no data rows, since even missing rows add a DTO.
        if(null == importList || importList.isEmpty()){
            return new ReturnT<>(-1, "文件无数据");
        }

        // Allowed zone type names are loaded once for the membership check in every row.
        List<String> typeList = zoneSortMapper.listZoneType();
        for (int i = 0; i < importList.size(); i++) {
            // allFieldIsNotNull returns true when no public field holds a non-empty value, so
            // blank rows produce no messages.
            if (allFieldIsNotNull(importList.get(i))) {
                continue;
            }
            // Name checks stop at the first failure, in this order: blank, already in the
            // database, a character outside letters, digits, underscore, hyphen and CJK, then
            // longer than 20 characters. A 21-character name therefore reports only the length
            // error.
            if (StringUtils.isBlank(importList.get(i).getZoneName())) {
                failureMsg.append("第" + (i + 2) + "行，逻辑安全域名称不能为空，请修改！").append(STR_BR);
            } else if (logicZoneDao.getZoneNameNum(null, importList.get(i).getZoneName()) > 0) {
                failureMsg.append("第" + (i + 2) + "行，逻辑安全域名称已存在，请修改！").append(STR_BR);
            } else if (checkSpecialChar(importList.get(i).getZoneName())) {
                failureMsg.append("第" + (i + 2) + "行，逻辑安全域名称包含“-”和“_”以外的符号，请修改！").append(STR_BR);
            } else if (importList.get(i).getZoneName().length() > 20) {
                failureMsg.append("第" + (i + 2) + "行，逻辑安全域名称长度需在1~20个字符，请修改！").append(STR_BR);
            }
            if (StringUtils.isBlank(importList.get(i).getZoneType())) {
                failureMsg.append("第" + (i + 2) + "行，域分类不能为空，请修改！").append(STR_BR);
            } else if (false == typeList.contains(importList.get(i).getZoneType())) {
                failureMsg.append("第" + (i + 2) + "行，域分类不在字典项内，请修改！").append(STR_BR);
            }
            if (StringUtils.isBlank(importList.get(i).getZoneDetail())) {
                failureMsg.append("第" + (i + 2) + "行，域细分类不能为空，请修改！").append(STR_BR);
            } else if (importList.get(i).getZoneDetail().indexOf("(") < 0 || importList.get(i).getZoneDetail().indexOf(")") < importList.get(i).getZoneDetail().indexOf("(")) {
                failureMsg.append("第" + (i + 2) + "行，域细分类格式不正确，请修改！").append(STR_BR);
            }
            if (!StringUtils.isBlank(importList.get(i).getAddress())) {
                // Address cells hold one entry per line, and each entry must be a single IP, a
                // segment or a range by IpUtils. Only the first bad line in a row is reported.
                String[] srcIps = importList.get(i).getAddress().split("\n");
                for (String srcIp : srcIps) {
                    if (!IpUtils.isIP(srcIp) && !IpUtils.isIPSegment(srcIp) && !IpUtils.isIPRange(srcIp)) {
                        failureMsg.append("第" + (i + 2) + "行，子网格式输入不正确，请修改！").append(STR_BR);
                        break;
                    }
                }
            } else {
                failureMsg.append("第" + (i + 2) + "行，子网不能为空，请修改！").append(STR_BR);
            }
        }


        // Duplicate names are checked across rows, not against the database. Names A, B, A give 2
        // distinct out of 3, the counting map yields A=2 and B=1, and the message lists A once.
        List<String> nameList = importList.stream().map(ZoneDtoImportRequest::getZoneName)
                .filter(t -> StringUtils.isNotBlank(t)).collect(Collectors.toList());
        long count = nameList.stream().distinct().count();
        if (count < nameList.size()) {
            List<String> collect = nameList.stream().collect(Collectors.toMap(e -> e, e -> 1, (a, b) -> a + b)).entrySet()
                    .stream().filter(entry -> entry.getValue() > 1).map(entry -> entry.getKey()).collect(Collectors.toList());
            String join = String.join("、", collect);
            failureMsg.append(join + "在逻辑安全名称中出现多次，请修改！").append(STR_BR);
        }
        // Addresses are compared as whole cell text, so two rows listing the same subnets in a
        // different order are not flagged here. Overlap between rows is handled later through the
        // shared subnet list.
        List<String> adsList = importList.stream().map(ZoneDtoImportRequest::getAddress)
                .filter(t -> StringUtils.isNotBlank(t)).collect(Collectors.toList());
        long adsCount = adsList.stream().distinct().count();
        if (adsCount < adsList.size()) {
            List<String> collect = adsList.stream().collect(Collectors.toMap(e -> e, e -> 1, (a, b) -> a + b)).entrySet()
                    .stream().filter(entry -> entry.getValue() > 1).map(entry -> entry.getKey()).collect(Collectors.toList());
            String join = String.join("、", collect);
            failureMsg.append(join + "在子网中出现多次，请修改！").append(STR_BR);
        }
        // All validation messages from all rows are returned together, and nothing has been
        // resolved or written yet.
        if (StringUtils.isNotBlank(failureMsg)) {
            return new ReturnT<>(-1, failureMsg.toString());
        }

        // Holds subnet UUIDs already assigned to a zone. The list grows as rows are processed, so
        // a subnet matched by an earlier row is skipped for later rows and the first row in sheet
        // order claims it.
        List<String> allSubnetList = logicZoneSubnetDao.findAllSubnet();
        List<LogicZoneModifyRequest> requestList = Lists.newArrayList();
        for (ZoneDtoImportRequest importDto : importList) {
            LogicZoneModifyRequest request = new LogicZoneModifyRequest();
            // Blank rows add an empty request to keep indexes aligned with sheet rows for the row
            // numbers reported below; the save loop skips them because their name is blank.
            if(allFieldIsNotNull(importDto)){
                requestList.add(request);
                continue;
            }
            request.setRemark("");
            request.setZoneName(importDto.getZoneName());

            String zoneDetail = importDto.getZoneDetail();
            // Validation guarantees "(" with a later ")", so "Web(3)" splits into detail "Web" and
            // level "3". If no sort entry matches that pair, sortId stays null and
            // saveOrUpdateLogicZone rejects the zone.
            String zDetail = zoneDetail.substring(0, zoneDetail.indexOf("("));
            String level = subString(zoneDetail, "(", ")");
            ZoneSortEntity zonePo = zoneSortMapper.findSubnetUuidByLevelAndzoneDetail(zDetail,level);
            if (null != zonePo) {
                request.setSortId(zonePo.getId());
            }
            // The upper zone is looked up by name and the first match's UUID is used; an unknown
            // name becomes "-1".
            String upZone = importDto.getUpZone();
            List<BusinessZoneEntity> busZoneLs = businessZoneMapper.findByName(upZone);
            upZone = CollectionUtils.isEmpty(busZoneLs) ? "-1" : busZoneLs.get(0).getUuid();
            request.setBusinessZoneUuid(upZone);

            List<LogicZoneDeviceEntity> logicZoneDeviceEntityList = Lists.newArrayList();
            List<LogicZoneSubnetEntity> logicZoneSubnetEntityList = Lists.newArrayList();
            String address = importDto.getAddress();
            log.info("查询子网的ip4Address为[{}]的子网对象列表", address);
            // Uses the same newline split as validation, so each address line is resolved on its
            // own and recorded as the subnet's ipRange.
            List<String> addressList = Arrays.asList(address.split("\n"));
            Map<String, DeviceSummaryDataRO> m = Maps.newHashMap();
            addressList.forEach(x -> {
                // Asks Whale for the subnet UUIDs this address covers; a null response or empty
                // data adds nothing for the line.
                SubnetUuidListRO subnetUuidListRo = whaleSubnetObjectClient.getSubnetUuidList(x);

                if (null != subnetUuidListRo) {

                    if (!Collections3.isEmpty(subnetUuidListRo.getData())) {
                        for (String subnetUuid : subnetUuidListRo.getData()) {
                                    /* 跳过已经出现的子网*/
                            if (!Collections3.isEmpty(allSubnetList) && allSubnetList.contains(subnetUuid)) {
                                continue;
                            }
                            // Only the first subnet object in the response is used, and get(0) is
                            // called directly, so the response data must be non-empty.
                            SubnetRO subnetRo = whaleSubnetObjectClient.getSubnetObject(subnetUuid).getData().get(0);
                            // 管理网子网和掩码长度不小于29的链路子网不纳入逻辑安全域中
                            if (null != subnetRo) {
                                // A blank mask length keeps a link subnet. A non-numeric mask
                                // makes parseInt throw, which fails the whole import. For example,
                                // a /30 link subnet is skipped and a /24 link subnet is kept.
                                if (!StringUtils.equals("MGMT_SUBNET", subnetRo.getSubnetMark())) {
                                    if (StringUtils.equals("LINK_SUBNET", subnetRo.getSubnetMark())) {
                                        String ip4MaskLength = subnetRo.getIp4MaskLength();
                                        if (StringUtils.isNotBlank(ip4MaskLength)) {
                                            if (Integer.parseInt(ip4MaskLength) >= 29) {
                                                continue;
                                            }
                                        }
                                    }
                                    // Only the first device linked to the subnet is recorded. A
                                    // subnet with no linked device adds neither a device row nor a
                                    // subnet row.
                                    SubnetLinkedDeviceRO deviceRo = whaleSubnetObjectClient.getSubnetLinkedDevice(subnetUuid);
                                    LogicZoneDeviceEntity deviceEntity = new LogicZoneDeviceEntity();
                                    LogicZoneSubnetEntity subnetEntity = new LogicZoneSubnetEntity();
                                    if (null != deviceRo && !Collections3.isEmpty(deviceRo.getData())) {
                                        m.put(subnetUuid, deviceRo.getData().get(0));
                                        DeviceSummaryDataRO deviceSummaryDataRo = deviceRo.getData().get(0);
                                        NodeEntity node = nodeDao.getByUuid(deviceSummaryDataRo.getUuid());
                                        // Devices not in the local node table are skipped together
                                        // with their subnet, because addLogicZone later reloads
                                        // each device from that table and dereferences the result.
                                        if (null == node) {
                                            continue;
                                        }
                                        deviceEntity.setDeviceName(deviceSummaryDataRo.getName());
                                        deviceEntity.setDeviceAlias(deviceSummaryDataRo.getDeviceAlias());
                                        deviceEntity.setDeviceType(deviceSummaryDataRo.getDeviceType());
                                        deviceEntity.setVendorName(deviceSummaryDataRo.getManufacturer());
                                        deviceEntity.setDeviceUuid(deviceSummaryDataRo.getUuid());
                                        logicZoneDeviceEntityList.add(deviceEntity);

                                        subnetEntity.setDeviceUuid(deviceSummaryDataRo.getUuid());
                                        subnetEntity.setDeviceName(deviceSummaryDataRo.getName());
                                        List<InterfacesRO> interfaces = deviceSummaryDataRo.getInterfaces();
                                        if (!Collections3.isEmpty(interfaces)) {
                                            // Takes the interface whose ip4SubnetUuid equals this
                                            // subnet. Blank subnet UUIDs are filtered out first,
                                            // and a repeated key keeps the first interface, so
                                            // toMap does not throw.
                                            List<InterfacesRO> interfaceList = interfaces.stream().filter(t -> StringUtils.isNotBlank(t.getIp4SubnetUuid())).collect(Collectors.toList());
                                            Map<String, String> interfaceMap = interfaceList.stream().collect(Collectors.toMap(InterfacesRO::getIp4SubnetUuid, InterfacesRO::getName, (key1, key2) -> key1));
                                            subnetEntity.setInterfaceName(interfaceMap.get(subnetUuid));
                                        }
                                        subnetEntity.setSubnetName(subnetRo.getName());
                                        subnetEntity.setIpAddress(subnetRo.getIp4BaseAddress());
                                        subnetEntity.setMaskLength(subnetRo.getIp4MaskLength());
                                        subnetEntity.setSubnetUuid(subnetUuid);
                                        subnetEntity.setIpRange(x);
                                        logicZoneSubnetEntityList.add(subnetEntity);
                                    }

                                }
                            }
                        }
                    }
                }
            });
            // The TreeSet ordered by deviceUuid drops later entries with an equal UUID, so a
            // device linked to several subnets appears once. The result is sorted by UUID rather
            // than kept in discovery order.
            List<LogicZoneDeviceEntity> deviceList = logicZoneDeviceEntityList.stream().collect(
                    Collectors.collectingAndThen(
                            Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(LogicZoneDeviceEntity::getDeviceUuid))), ArrayList::new)
            );
            // Deduplicates subnets the same way, so a subnet reached from two address lines of one
            // row keeps only the first entry and its ipRange.
            List<LogicZoneSubnetEntity> subnetList = logicZoneSubnetEntityList.stream().collect(
                    Collectors.collectingAndThen(
                            Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(LogicZoneSubnetEntity::getSubnetUuid))), ArrayList::new)
            );
            // Claims this row's subnets in the shared list so that later rows skip them.
            if (CollectionUtils.isNotEmpty(subnetList)) {
                List<String> sub = subnetList.stream().map(LogicZoneSubnetEntity::getSubnetUuid).collect(Collectors.toList());
                allSubnetList.addAll(sub);
            }
            request.setLogicZoneDeviceEntityList(deviceList);
            request.setLogicZoneSubnetEntityList(subnetList);
            requestList.add(request);
        }
        // Collects the 1-based sheet row numbers of named rows that ended with no devices; indexes
        // 1 and 3 give "3、5". A non-empty list aborts before any save.
        List<String> strLs = Lists.newArrayList();
        for (int i = 0; i < requestList.size(); i++) {
            if(StringUtils.isNotBlank(requestList.get(i).getZoneName())&& CollectionUtils.isEmpty(requestList.get(i).getLogicZoneDeviceEntityList())){
                strLs.add(Integer.toString(i+2));
            }
        }
        if(CollectionUtils.isNotEmpty(strLs)){
            errorMsg =" 第" + String.join("、", strLs) + "行子网范围无法匹配到子网或所匹配到的子网已被其他域关联，请修改后重新导入";
            return new ReturnT<>(-1,errorMsg);
        }

        // Each named request is validated and saved in sheet order. The first exception stops the
        // loop and propagates, which triggers the transaction rollback.
        for (LogicZoneModifyRequest request : requestList) {
            if(StringUtils.isNotBlank(request.getZoneName())){
                log.info("开始导入数据：{}",JSON.toJSON(request));
                saveOrUpdateLogicZone(request);
            }
        }
        return new ReturnT<>(0,errorMsg);
    }


    /**
     * Previews the subnets and devices that comma-separated addresses would bring into a new zone,
     * without saving anything. Unlike import, it names devices by alias, does not check the node
     * table, does not deduplicate, and does not add found subnets to the skip list, so a subnet
     * matched by two addresses appears twice.
     */
    @Override
    public ReturnT<LogicZoneModifyRequest> zoneInputIpAddress(ZoneInputDTO dto) {
        if(null == dto || StringUtils.isBlank(dto.getAddress())){
            return new ReturnT<>( -1, "参数不可为空" );
        }
        // Addresses are comma-separated here, unlike the newline-separated import cell, and any
        // invalid entry fails the whole request.
        String[] srcIps = dto.getAddress().split(",");
        for (String srcIp : srcIps) {
            if (!IpUtils.isIP(srcIp) && !IpUtils.isIPSegment(srcIp) && !IpUtils.isIPRange(srcIp)) {
                return new ReturnT<>( -1, "地址格式输入不正确" );
            }
        }
        List<String> addressList = Arrays.asList(srcIps);
        LogicZoneModifyRequest request = new LogicZoneModifyRequest();
        List<LogicZoneDeviceEntity> logicZoneDeviceEntityList = Lists.newArrayList();
        // The lists are attached to the request before they are filled, so the lambda's additions
        // show through the request and in the empty check at the end.
        request.setLogicZoneDeviceEntityList(logicZoneDeviceEntityList);
        List<LogicZoneSubnetEntity> logicZoneSubnetEntityList = Lists.newArrayList();
        request.setLogicZoneSubnetEntityList(logicZoneSubnetEntityList);
        // Subnets already assigned to any zone are left out of the preview.
        List<String> allSubnetList = logicZoneSubnetDao.findAllSubnet();
        addressList.forEach(x -> {
            SubnetUuidListRO subnetUuidListRo = whaleSubnetObjectClient.getSubnetUuidList(x);

            if (null != subnetUuidListRo) {

                if (!Collections3.isEmpty(subnetUuidListRo.getData())) {
                    for (String subnetUuid : subnetUuidListRo.getData()) {
                                    /* 跳过已经出现的子网*/
                        if (!Collections3.isEmpty(allSubnetList) && allSubnetList.contains(subnetUuid)) {
                            continue;
                        }
                        SubnetRO subnetRo = whaleSubnetObjectClient.getSubnetObject(subnetUuid).getData().get(0);
                        // 管理网子网和掩码长度不小于29的链路子网不纳入逻辑安全域中
                        if (null != subnetRo) {
                            if (!StringUtils.equals("MGMT_SUBNET", subnetRo.getSubnetMark())) {
                                if (StringUtils.equals("LINK_SUBNET", subnetRo.getSubnetMark())) {
                                    String ip4MaskLength = subnetRo.getIp4MaskLength();
                                    if (StringUtils.isNotBlank(ip4MaskLength)) {
                                        if (Integer.parseInt(ip4MaskLength) >= 29) {
                                            continue;
                                        }
                                    }
                                }
                                SubnetLinkedDeviceRO deviceRo = whaleSubnetObjectClient.getSubnetLinkedDevice(subnetUuid);
                                LogicZoneDeviceEntity deviceEntity = new LogicZoneDeviceEntity();
                                LogicZoneSubnetEntity subnetEntity = new LogicZoneSubnetEntity();
                                if (null != deviceRo && !Collections3.isEmpty(deviceRo.getData())) {
                                    DeviceSummaryDataRO deviceSummaryDataRo = deviceRo.getData().get(0);
                                    // Both device name and alias take the Whale alias here;
                                    // addLogicZone replaces them from the node table when the zone
                                    // is saved.
                                    deviceEntity.setDeviceName(deviceSummaryDataRo.getDeviceAlias());
                                    deviceEntity.setDeviceAlias(deviceSummaryDataRo.getDeviceAlias());
                                    deviceEntity.setDeviceType(deviceSummaryDataRo.getDeviceType());
                                    deviceEntity.setVendorName(deviceSummaryDataRo.getManufacturer());
                                    deviceEntity.setDeviceUuid(deviceSummaryDataRo.getUuid());
                                    logicZoneDeviceEntityList.add(deviceEntity);

                                    subnetEntity.setDeviceUuid(deviceSummaryDataRo.getUuid());
                                    subnetEntity.setDeviceName(deviceSummaryDataRo.getDeviceAlias());
                                    List<InterfacesRO> interfaces = deviceSummaryDataRo.getInterfaces();
                                    if (!Collections3.isEmpty(interfaces)) {
                                        List<InterfacesRO> interfaceList = interfaces.stream().filter(t -> StringUtils.isNotBlank(t.getIp4SubnetUuid())).collect(Collectors.toList());
                                        Map<String, String> interfaceMap = interfaceList.stream().collect(Collectors.toMap(InterfacesRO::getIp4SubnetUuid, InterfacesRO::getName, (key1, key2) -> key1));
                                        subnetEntity.setInterfaceName(interfaceMap.get(subnetUuid));
                                    }
                                    subnetEntity.setSubnetName(subnetRo.getName());
                                    subnetEntity.setIpAddress(subnetRo.getIp4BaseAddress());
                                    subnetEntity.setMaskLength(subnetRo.getIp4MaskLength());
                                    subnetEntity.setSubnetUuid(subnetUuid);
                                    subnetEntity.setIpRange(x);
                                    logicZoneSubnetEntityList.add(subnetEntity);
                                }

                            }
                        }
                    }
                }
            }
        });
        // Success needs at least one device. A subnet is added only together with a device, so an
        // empty device list also means there are no subnets.
        if (CollectionUtils.isEmpty(request.getLogicZoneDeviceEntityList())) {
            return new ReturnT<>(-1, "该IP未能匹配到设备及子网");
        }
        return new ReturnT<>(request);
    }


    /**
     * Works out which access rules a proposed flow would hit, given source and destination
     * addresses and a list of protocol and port services. Returns the matched rules in display
     * form, or code -1 with a message at the first invalid input.
     */
    @Override
    public ReturnT<List<BeforeCheckBackDTO>> beforeCheck(BeforeCheckDTO dto) {
        // serviceList must be non-null, but it may be empty.
        if(null == dto || StringUtils.isBlank(dto.getSrcIp()) || StringUtils.isBlank(dto.getDstIp())
            || null == dto.getServiceList()) {
            return new ReturnT<>( -1, "源地址或目的地址均不可为空" );
        }
        String[] srcAddressList = dto.getSrcIp().split(",");
        for (String srcAddress : srcAddressList) {
            if (!IpUtils.isIP(srcAddress) && !IpUtils.isIPSegment(srcAddress) && !IpUtils.isIPRange(srcAddress)) {
                return new ReturnT<>( -1, "源地址【" + srcAddress + "】输入格式不正确！" );
            }
        }
        String[] dstAddressList = dto.getDstIp().split(",");
        for (String dstAddress : dstAddressList) {
            if (!IpUtils.isIP(dstAddress) && !IpUtils.isIPSegment(dstAddress) && !IpUtils.isIPRange(dstAddress)) {
                return new ReturnT<>( -1, "目的地址【" + dstAddress + "】输入格式不正确！" );
            }
        }


        // An empty service list gets one entry for any protocol and ports 0-65535. The entry is
        // added to the caller's list, which must therefore be mutable.
        if (CollectionUtils.isEmpty(dto.getServiceList())) {
            BeforeProtocolDTO po = BeforeProtocolDTO.builder().protocol("any").dstPorts("0-65535").build();
            dto.getServiceList().add(po);
        } else {
            for (BeforeProtocolDTO po : dto.getServiceList()) {
                // Each service's ports are comma-separated. Only ports are validated here; the
                // protocol text is parsed later by protocolRanges, and a null port string throws
                // at this split.
                String[] ports = po.getDstPorts().split(",");
                if(null == ports || ports.length==0){
                    return new ReturnT<>( -1, "目的端口内容不能为空！" );
                }
                for (String port : ports) {
                    if (!IpUtils.isValidPortString(port) ) {
                        return new ReturnT<>( -1, "目的端口格式不正确！" );
                    }
                }
            }
        }


        // Each source address is resolved to subnets, and each subnet to its assigned zone;
        // subnets with no zone are ignored. Only the zone UUIDs take part in the rule filtering
        // below.
        List<BeforeCheckZoneDTO> srcZoneList = Lists.newArrayList();
        for (String srcAddress : srcAddressList) {
            SubnetUuidListRO srcSubnetUuidListRo = whaleSubnetObjectClient.getSubnetUuidList(srcAddress);
            if (null != srcSubnetUuidListRo) {
                if (!Collections3.isEmpty(srcSubnetUuidListRo.getData())) {
                    for (String subnetUuid : srcSubnetUuidListRo.getData()) {
                        // The subnet object is fetched before the zone lookup, so get(0) needs
                        // data for every returned subnet, even one with no zone.
                        SubnetRO subnetRo = whaleSubnetObjectClient.getSubnetObject(subnetUuid).getData().get(0);
                        String zoneUuid = logicZoneSubnetDao.findZoneBySubnet(subnetUuid);
                        if(StringUtils.isNotBlank(zoneUuid)){
                            BeforeCheckZoneDTO srcZoneDTO = new BeforeCheckZoneDTO();
                            srcZoneDTO.setSrcSubnetText(dto.getSrcIp());
                            srcZoneDTO.setSrcSubnetAddress(srcAddress);
                            srcZoneDTO.setSrcSubnetIp(subnetRo.getIp4BaseAddress()+"/"+subnetRo.getIp4MaskLength());
                            srcZoneDTO.setZoneUuid(zoneUuid);
                            srcZoneList.add(srcZoneDTO);
                        }
                    }
                }
            }
        }

        // Destination zones are resolved the same way as source zones.
        List<BeforeCheckZoneDTO> dstZoneList = Lists.newArrayList();
        for (String dstAddress : dstAddressList) {
            SubnetUuidListRO dstSubnetUuidListRo = whaleSubnetObjectClient.getSubnetUuidList(dstAddress);
            if (null != dstSubnetUuidListRo) {
                if (!Collections3.isEmpty(dstSubnetUuidListRo.getData())) {
                    for (String subnetUuid : dstSubnetUuidListRo.getData()) {
                        SubnetRO subnetRo = whaleSubnetObjectClient.getSubnetObject(subnetUuid).getData().get(0);
                        String zoneUuid = logicZoneSubnetDao.findZoneBySubnet(subnetUuid);
                        if(StringUtils.isNotBlank(zoneUuid)){
                            BeforeCheckZoneDTO dstZoneDTO = new BeforeCheckZoneDTO();
                            dstZoneDTO.setDstSubnetText(dto.getDstIp());
                            dstZoneDTO.setDstSubnetAddress(dstAddress);
                            dstZoneDTO.setDstSubnetIp(subnetRo.getIp4BaseAddress()+"/"+subnetRo.getIp4MaskLength());
                            dstZoneDTO.setZoneUuid(zoneUuid);
                            dstZoneList.add(dstZoneDTO);
                        }
                    }
                }
            }
        }
        // allRuleList is loaded without any zone filter. zoneAccessList holds the zone-pair rules
        // for the rule type, which are filtered next against the source and destination zones.
        List<ZoneAccessListDto> ruleList = Lists.newArrayList();
        List<ZoneAccessListDto> allRuleList = riskZoneAccessListAllMapper.listAllAccessRule(dto.getRuleType());
        List<ZoneAccessListDto> zoneAccessList = zoneAccessListDao.listAccessRuleBy(null, null, dto.getRuleType());
        // Every source zone entry is paired with every destination zone entry, so a rule can be
        // added more than once. Two source subnets in zone A and one destination in B add the A→B
        // rule twice.
        for (BeforeCheckZoneDTO srcZoneDTO : srcZoneList) {
            for (BeforeCheckZoneDTO dstZoneDTO : dstZoneList) {
                for (ZoneAccessListDto zoneAccessDto : zoneAccessList) {
                    if(StringUtils.equals(srcZoneDTO.getZoneUuid(),zoneAccessDto.getSrcZoneUuid())
                    && StringUtils.equals(dstZoneDTO.getZoneUuid(),zoneAccessDto.getDstZoneUuid())){
                        ruleList.add(zoneAccessDto);
                    }
                }
            }
        }

        // Deduplicates by id through a TreeSet, which also orders the rules by id. The unfiltered
        // rules are appended afterwards without being deduplicated against them.
        List<ZoneAccessListDto> newRuleList = ruleList.stream().collect(
                Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(ZoneAccessListEntity::getId))), ArrayList::new)
        );
        newRuleList.addAll(allRuleList);

        // One traffic element per service, each carrying all requested source and destination
        // ranges, any source port, and that service's protocol and destination ports.
        ArrayList<TrafficElement> trafficElementList = Lists.newArrayList();
        for (BeforeProtocolDTO protocolDTO : dto.getServiceList()) {
            TrafficElement trafficElement = new TrafficElement();
            IP4AddressRangePO[] ip4SrcArr = new IP4AddressRangePO[srcAddressList.length];
            for (int i = 0; i < srcAddressList.length; i++) {
                IP4AddressRangePO rangePo = getIp4AddressRangePo(srcAddressList[i]);
                ip4SrcArr[i]=rangePo;
            }
            trafficElement.setIp4SrcAddresses(ip4SrcArr);
            PortRangePO[] srcPortArr = new PortRangePO[]{ PortRangePO.ANY};
            trafficElement.setSrcPorts(srcPortArr);

            IP4AddressRangePO[] ip4DstArr = new IP4AddressRangePO[dstAddressList.length];
            for (int i = 0; i < dstAddressList.length; i++) {
                IP4AddressRangePO rangePo = getIp4AddressRangePo(dstAddressList[i]);
                ip4DstArr[i]=rangePo;
            }
            trafficElement.setIp4DstAddresses(ip4DstArr);

            trafficElement.setProtocols(protocolRanges(protocolDTO.getProtocol()));
            trafficElement.setDstPorts(dstPortRanges(protocolDTO.getDstPorts()));
            trafficElementList.add(trafficElement);
        }


        // Each rule is turned into a one-element policy of the same shape, and it is kept when
        // TrafficElementUtil.isMatchPolicy reports a match for the requested traffic. A rule that
        // matches several services is kept once per service.
        List<ZoneAccessListDto> rList = Lists.newArrayList();
        for (TrafficElement trafficPo : trafficElementList) {
            for (ZoneAccessListDto rule : newRuleList) {
                TrafficElement traffic = new TrafficElement();
                // Rule IPs are comma-separated entries in the same three formats; an entry
                // matching none becomes a range with empty start and end.
                String[] srcIpList = rule.getSrcIp().split(",");
                IP4AddressRangePO[] ip4SrcArr = new IP4AddressRangePO[srcIpList.length];
                for (int i = 0; i < srcIpList.length; i++) {
                    IP4AddressRangePO rangePo = getIp4AddressRangePo(srcIpList[i]);
                    ip4SrcArr[i]=rangePo;
                }
                traffic.setIp4SrcAddresses(ip4SrcArr);
                PortRangePO[] srcPortArr = new PortRangePO[]{ PortRangePO.ANY};
                traffic.setSrcPorts(srcPortArr);

                String[] dstIpList = rule.getDstIp().split(",");
                IP4AddressRangePO[] ip4DstArr = new IP4AddressRangePO[dstIpList.length];
                for (int i = 0; i < dstIpList.length; i++) {
                    IP4AddressRangePO rangePo = getIp4AddressRangePo(dstIpList[i]);
                    ip4DstArr[i]=rangePo;
                }
                traffic.setIp4DstAddresses(ip4DstArr);

                traffic.setProtocols(protocolRanges(rule.getProtocol()));
                traffic.setDstPorts(dstPortRanges(rule.getDstPort()));

                TrafficElement[] trafficArr = new TrafficElement[]{traffic};
                boolean b = TrafficElementUtil.isMatchPolicy(trafficPo, trafficArr);
                if(b){
                    rList.add(rule);
                }
            }
        }



        // toMap throws IllegalStateException if two zones share a UUID, so listAllZone must return
        // unique UUIDs. Zones missing from it give a null zone name.
        List<BeforeCheckBackDTO> ls = Lists.newArrayList();
        List<LogicZoneEntity> allZone = logicZoneDao.listAllZone();
        Map<String, String> zMap = allZone.stream().collect(Collectors.toMap(LogicZoneEntity::getZoneUuid, LogicZoneEntity::getZoneName));
        rList.forEach(temp -> {
            BeforeCheckBackDTO d = new BeforeCheckBackDTO();
            d.setSrcZoneName(zMap.get(temp.getSrcZoneUuid()));
            // In the display form, the full IPv4 range, protocol range 0-255 and an empty
            // destination port string all show as "any". A blank source zone labels the rule as
            // global, any other value as inter-zone.
            String srcIp = "0.0.0.0-255.255.255.255".equals(temp.getSrcIp())?"any":temp.getSrcIp();
            d.setSrcIp(srcIp);
            d.setDstZoneName(zMap.get(temp.getDstZoneUuid()));
            String dstIp = "0.0.0.0-255.255.255.255".equals(temp.getDstIp())?"any":temp.getDstIp();
            d.setDstIp(dstIp);
            String dstPort1 = "".equals(temp.getDstPort()) ? "any" :temp.getDstPort();
            d.setDstPort(dstPort1);
            String protocol1 = "0-255".equals(temp.getProtocol())?"any":temp.getProtocol();
            d.setProtocol(protocol1);
            d.setRemark(temp.getRemark());
            String name = StringUtils.isBlank(temp.getSrcZoneUuid()) ? "全局规则" : "域间规则";
            d.setRuleTypeName(name);
            ls.add(d);
        });
        // LinkedHashSet drops entries that are equal under BeforeCheckBackDTO's equals and
        // hashCode and keeps first-match order, which collapses the repeats from multiple
        // services.
        List<BeforeCheckBackDTO> rl = new ArrayList<BeforeCheckBackDTO>(new LinkedHashSet<BeforeCheckBackDTO>(ls));

        return new ReturnT<>(rl);
    }


    /**
     * "any", "6", "17" and "1" map to the named constants. Anything else is a comma-separated list
     * of numbers or "a-b" ranges, so non-numeric text throws NumberFormatException.
     */
    private static ProtocolRangePO[] protocolRanges(String protocol) {
        // protocolPo stays null in the default branch, so the result is either one named constant
        // or the parsed list. "6" gives TCP, but "6,17" takes the default branch and gives ranges
        // 6-6 and 17-17.
        ProtocolRangePO protocolPo = null;
        List<ProtocolRangePO> protocolPoList = Lists.newArrayList();
        // Switching on a null string throws NullPointerException, so rule and service protocols
        // must be non-null.
        switch (protocol){
            case "any":
                protocolPo = ProtocolRangePO.ANY;
                break;
            case "6":
                protocolPo = ProtocolRangePO.TCP;
                break;
            case "17":
                protocolPo = ProtocolRangePO.UDP;
                break;
            case "1":
                protocolPo = ProtocolRangePO.ICMP;
                break;
            default: {
                String[] protocolList = protocol.split(",");
                for (String pro : protocolList) {
                    if(pro.contains("-")){
                        // A range uses the parts before and after the first hyphen, so "1-6" gives
                        // protocols 1 through 6.
                        String[] split = pro.split("-");
                        protocolPoList.add(ProtocolRangePO.create(Integer.parseInt(split[0]), Integer.parseInt(split[1])));
                    }else{
                        protocolPoList.add(ProtocolRangePO.create(Integer.parseInt(pro), Integer.parseInt(pro)));
                    }
                }
                break;
            }
        }
        return protocolPoList.isEmpty() ? new ProtocolRangePO[]{protocolPo} : protocolPoList.toArray(new ProtocolRangePO[0]);
    }

    /**
     * A blank port string means any port. Anything else is a comma-separated list of ports or
     * "a-b" ranges.
     */
    private static PortRangePO[] dstPortRanges(String dstPort) {
        // "80,8000-8080" gives ranges 80-80 and 8000-8080, while a blank or null string gives a
        // single ANY. A malformed number throws NumberFormatException.
        PortRangePO portRangePo = null;
        List<PortRangePO> portRangePoList = Lists.newArrayList();
        if(StringUtils.isNotBlank(dstPort)){
            String[] dstPortList = dstPort.split(",");
            for (String port : dstPortList) {
                if(port.contains("-")){
                    String[] split = port.split("-");
                    portRangePoList.add(PortRangePO.create(Integer.parseInt(split[0]), Integer.parseInt(split[1])));
                }else{
                    portRangePoList.add(PortRangePO.create(Integer.parseInt(port), Integer.parseInt(port)));
                }
            }
        }else{
            portRangePo= PortRangePO.ANY;
        }
        return portRangePoList.isEmpty() ? new PortRangePO[]{portRangePo} : portRangePoList.toArray(new PortRangePO[0]);
    }

    public  IP4AddressRangePO getIp4AddressRangePo(String srcSubnetAddress){
        String srcStart = "";
        String srcEnd = "";
        if (IpUtils.isIP(srcSubnetAddress)) {
            srcStart = srcSubnetAddress;
            srcEnd = srcSubnetAddress;
        } else if (IpUtils.isIPSegment(srcSubnetAddress)) {
            srcStart = IpUtils.getStartIp(srcSubnetAddress);
            srcEnd = IpUtils.getEndIp(srcSubnetAddress);
        } else if (IpUtils.isIPRange(srcSubnetAddress)) {
            srcStart = IpUtils.getStartIpFromRange(srcSubnetAddress);
            srcEnd = IpUtils.getEndIpFromRange(srcSubnetAddress);
        }

        return new IP4AddressRangePO(srcStart, srcEnd);
    }

    /**
     * Returns true when the string has a character outside ASCII letters, digits, underscore,
     * hyphen and the basic CJK ideograph range. Because the pattern is anchored and uses "+", an
     * empty string also returns true.
     */
    public Boolean checkSpecialChar(String str){
        String regEx = "^[a-zA-Z0-9_\\-\u4e00-\u9fa5]+$";
        Pattern p=Pattern.compile(regEx);
        Matcher m=p.matcher(str);
        if( m.find()) {
           return false;
        }else {
           return true;
        }
    }

    /**
     * Returns the text between the first strStart and the first strEnd. For "Web(3)" the indexes
     * are 3 and 5, substring gives "(3", and dropping strStart's length leaves "3". strEnd must
     * occur after strStart, or substring throws.
     */
    public String subString(String str, String strStart, String strEnd) {
        /* 找出指定的2个字符在 该字符串里面的 位置 */
        int strStartIndex = str.indexOf(strStart);
        int strEndIndex = str.indexOf(strEnd);
        /* 开始截取 */
        return str.substring(strStartIndex, strEndIndex).substring(strStart.length());
    }



    /**
     * 校验逻辑安全域请求后新增逻辑安全域
     */

    public void saveOrUpdateLogicZone(LogicZoneModifyRequest modifyRequest) throws Exception {

        // Each check throws a plain Exception carrying a user-facing message, so callers such as
        // the import loop stop at the first invalid zone. Passing every check leads to
        // addLogicZone, which only inserts.
        if (modifyRequest == null || Collections3.isEmpty(modifyRequest.getLogicZoneSubnetEntityList())) {
            throw new Exception("参数缺失");
        }

        if (StringUtils.isBlank(modifyRequest.getZoneName()) || modifyRequest.getSortId() == null ) {
            throw new Exception("域名称、域分类不能为空，请修改！");

        }

        // Business zone "0" is refused here, whereas a blank value passes and becomes "-1" in
        // addLogicZone.
        if (StringUtils.equals("0",modifyRequest.getBusinessZoneUuid())) {
            throw new Exception("逻辑安全域的上级业务域不能为根节点，请修改！");
        }

        if (CollectionUtils.isEmpty(modifyRequest.getLogicZoneDeviceEntityList())) {
            String errmsg = "请选择连接设备！";
            log.error(errmsg);
            throw new Exception(errmsg);
        }
        // Every device needs a UUID and a name; during import both come from the Whale device
        // summary.
        for (LogicZoneDeviceEntity logicZoneDeviceEntity : modifyRequest.getLogicZoneDeviceEntityList()) {
            if (StringUtils.isAnyBlank(new CharSequence[] {logicZoneDeviceEntity.getDeviceUuid(), logicZoneDeviceEntity.getDeviceName()})) {
                String errmsg = "选择的连接设备中包含无效数据，请修改后提交！";
                log.error(errmsg);
                throw new Exception("选择的连接设备中包含无效数据，请修改后提交！");
            }
        }
        if( modifyRequest.getLogicZoneSubnetEntityList() == null &&modifyRequest.getLogicZoneSubnetEntityList().size() == 0){
            String errmsg = "请至少选择一个子网！";
            log.error(errmsg);
            throw new Exception("请至少选择一个子网");
        }
        // Every subnet needs its device UUID, subnet UUID and IP address, all of which import
        // fills from Whale data.
        for (LogicZoneSubnetEntity subnetEntity : modifyRequest.getLogicZoneSubnetEntityList()) {
            if (StringUtils.isAnyBlank(new CharSequence[] {subnetEntity.getDeviceUuid(), subnetEntity.getSubnetUuid(), subnetEntity.getIpAddress()})) {
                String errmsg = "选择的设备信息中包含无效数据，请修改后提交！";
                log.error(errmsg);
                throw new Exception("选择的设备信息中包含无效数据，请修改后提交！");
            }

        }
        // Name uniqueness is checked again through the zone service at save time, in addition to
        // the import validation.
        if (logicZoneService.getZoneNameNum(null, modifyRequest.getZoneName()) > 0) {
            String errmsg = "存在相同名称的安全域,请重新输入！";
            log.error(errmsg);
            throw new Exception("存在相同名称的安全域,请重新输入！");
        }

        addLogicZone(modifyRequest);
    }

    /**
     * Creates the remote folder first and uses its id as the zone UUID on every local row, so the
     * folder must exist before any insert. A null folder response throws. If the zone insert
     * reports no rows, the link, subnet and device inserts are skipped without an error.
     */
    public void addLogicZone(LogicZoneModifyRequest logicZone) throws Exception {
        FolderAddDto folderAddDto = new FolderAddDto();
        folderAddDto.setName(logicZone.getZoneName());
        folderAddDto.setDescription(logicZone.getRemark());
        List<String> subnetUuids = new ArrayList<>();

        for (LogicZoneSubnetEntity subnetEntity : logicZone.getLogicZoneSubnetEntityList()) {
            subnetUuids.add(subnetEntity.getSubnetUuid());
        }

        folderAddDto.setIncludeSubnetUuids(subnetUuids.toArray(new String[0]));
        FolderRO folderRo = this.whaleFolderClient.addWhaleFolder(folderAddDto);
        if (folderRo == null) {
            String errmsg = "新增安全域失败：whale创建安全域失败";
            log.error(errmsg);
            throw new Exception("新增安全域失败：whale创建安全域失败");
        } else {
            for (LogicZoneSubnetEntity subnetEntity : logicZone.getLogicZoneSubnetEntityList()) {
                subnetEntity.setZoneUuid(folderRo.getId());
            }

            for (LogicZoneDeviceEntity logicZoneDeviceEntity : logicZone.getLogicZoneDeviceEntityList()) {
                // Each device row gets a fresh id, and its name, type, vendor and alias are
                // reloaded from the node table. getByUuid must find the node, which import ensures
                // by skipping unknown devices.
                logicZoneDeviceEntity.setUuid(IdGen.uuid());
                logicZoneDeviceEntity.setZoneUuid(folderRo.getId());
                NodeEntity node = this.nodeDao.getByUuid(logicZoneDeviceEntity.getDeviceUuid());
                logicZoneDeviceEntity.setDeviceName(node.getDeviceName());
                logicZoneDeviceEntity.setDeviceType(node.getType());
                logicZoneDeviceEntity.setVendorName(node.getVendorName());
                logicZoneDeviceEntity.setDeviceAlias(node.getDescription());
            }

            LogicZoneEntity logicZoneEntity = new LogicZoneEntity();
            // Dozer copies properties from the request by matching names, and zone status defaults
            // to 1 when the request carried none.
            this.dozerMapper.map(logicZone, logicZoneEntity);
            if (logicZoneEntity.getZoneStatus() == null) {
                logicZoneEntity.setZoneStatus((byte)1);
            }

            logicZoneEntity.setZoneUuid(folderRo.getId());
            // Stores the folder's version alongside the zone.
            logicZoneEntity.setVersion(folderRo.getVersion());
            logicZoneEntity.setCreateTime(new Date());
            BusinessZoneLogicZoneEntity businessZoneLogicZoneEntity = new BusinessZoneLogicZoneEntity();
            businessZoneLogicZoneEntity.setUuid(IdGen.uuid());
            businessZoneLogicZoneEntity.setZoneUuid(folderRo.getId());
            String businessZoneUuid = logicZone.getBusinessZoneUuid();
            // A blank or "0" business zone becomes "-1" in the link row.
            if (StringUtils.isBlank(businessZoneUuid) || "0".equals(businessZoneUuid)) {
                businessZoneUuid = "-1";
            }

            businessZoneLogicZoneEntity.setBusinessZoneUuid(businessZoneUuid);
            // The link, subnet and device rows are written only after the zone insert returns a
            // positive count.
            int num = this.logicZoneDao.addLogicZone(logicZoneEntity);
            if (num > 0) {
                this.businessZoneLogicZoneDao.insert(businessZoneLogicZoneEntity);
                this.logicZoneSubnetDao.batchAddLogicZoneSubnet(logicZone.getLogicZoneSubnetEntityList());
                this.logicZoneDeviceDao.bulkInsert(logicZone.getLogicZoneDeviceEntityList());
                return;
            }

        }
    }


    /**
     * Reads only public fields through getFields and returns true when none holds a non-null value
     * other than the empty string. A class with no public fields therefore always returns true.
     * Import uses this to skip blank rows.
     */
    public static boolean allFieldIsNotNull(Object o) throws IllegalAccessException {
        Field[] fields = o.getClass().getFields();

        //遍历所有属性
        Boolean f=true;
        // f only ever changes to false, so a single populated field decides the result; the loop
        // does not stop early.
        for(Field field:fields){
            //取属性值
            Object object=field.get(o);
            if(null != object && !"".equals(object)){
                f=false;
            }
        }
        return f;
    }
}
