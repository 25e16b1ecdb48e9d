/*
 * Checks whether a requested access, given as source IPs, destination IPs and services, hits
 * stored compliance rules, and reads, pages and exports the results of zone-access warning checks.
 * verifyParamAnyCompliance runs first and rewrites the request in place, turning blank or
 * any-marked fields into "any"; its flag tells the caller whether to use
 * verifyDredgeAny2Compliance or verifyDredge2Compliance. In auto mode both verify methods find the
 * zones whose subnets intersect the request, load inter-zone rules for every source/destination
 * zone pair plus the global rules, and dedupe them by id. They then drop rules whose exclusions
 * fail validation and test address and service overlap. Address names are expanded through zoneMap
 * or addressMap with excluded ranges subtracted, and service names through serviceMap with
 * excluded ports subtracted. The remaining methods start a warning check run, group or page its
 * results, list alarms with numeric ranges, and export hit data.
 */
package com.valnevo.totems.risk.compliance.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.constant.ComplianceConstants;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.InputIpAndObjectCheckUtils;
import com.valnevo.totems.common.utils.IpAndServiceExcludeUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.risk.alarm.dao.clickhouse.ZoneWarnMapper;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessAlarmDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessResultDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessResultMatrixDto;
import com.valnevo.totems.risk.alarm.service.RiskWarnCheckExecuteService;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceRulesMapper;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskWarnDetailMapper;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskWarnRecordMapper;
import com.valnevo.totems.risk.compliance.dto.ComplianceApiByNameDTO;
import com.valnevo.totems.risk.compliance.dto.DredgeServiceDTO;
import com.valnevo.totems.risk.compliance.dto.DredgeVerifyComplianceDTO;
import com.valnevo.totems.risk.compliance.dto.SaveComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.entity.DmRiskZoneWarnAllEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceManageEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceMatrixEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesEntity;
import com.valnevo.totems.risk.compliance.entity.RiskWarnRecordEntity;
import com.valnevo.totems.risk.compliance.service.DredgeVerifyComplianceMergeService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceManageService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceRulesMergeService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceRulesService;
import com.valnevo.totems.risk.compliance.vo.ComplianceRulesMatrixVO;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose only instance state is the injected mappers and services plus dirPath.
 * The one shared mutable value it writes is the static Global.ZONE_WARN_PERCENTAGE in check, so
 * concurrent calls share that field.
 */
@Service
public class DredgeVerifyComplianceServiceMergeImpl implements DredgeVerifyComplianceMergeService {

    private final static Logger LOGGER = LoggerFactory.getLogger(DredgeVerifyComplianceServiceMergeImpl.class);

    /**
     * Loads rules by condition: ruleType 0 with a source and destination zone uuid gives the
     * inter-zone rules, and ruleType 1 alone gives the global rules.
     */
    @Resource
    RiskComplianceRulesMapper riskComplianceRulesMapper;

    /**
     * Reached only through getComplianceManageEntityByApi, which looks up a managed object by name
     * and type.
     */
    @Resource
    RiskComplianceManageService riskComplianceManageService;

    @Resource
    RiskComplianceRulesService riskComplianceRulesService;

    /**
     * Validates a rule's exclusions (verifyIpAndServiceByExclude throws IllegalArgumentException
     * to reject a rule) and expands service names into protocol-to-ports maps for
     * crossDredgeService.
     */
    @Resource
    RiskComplianceRulesMergeService riskComplianceRulesMergeService;

    /**
     * Provides the full zone list for locationMatrix and the result methods, and single-zone
     * lookups by uuid for assembleComplianceRulesMatrixVO.
     */
    @Resource
    LogicZoneMapper logicZoneMapper;

    /**
     * Supplies each zone's subnets, which become the comma-joined "ip/mask" address scope tested
     * against the request.
     */
    @Resource
    LogicZoneSubnetMapper logicZoneSubnetMapper;

    /**
     * Stores warning check records; check inserts one per run, and updateWarnRecordRemark and
     * selectNew read the newest.
     */
    @Resource
    RiskWarnRecordMapper riskWarnRecordDao;

    /**
     * Runs a check for a record id and writes hit-data exports; both calls are delegated here.
     */
    @Resource
    RiskWarnCheckExecuteService riskWarnCheckExecuteService;

    /**
     * Returns zone access results for a record id, shared by resultToMatrix and resultToList.
     */
    @Resource
    RiskWarnDetailMapper riskWarnDetailMapper;

    @Resource
    ZoneWarnMapper zoneWarnMapper;

    @Autowired
    private ProtocolMapConfig protocolMapConfig;

    /**
     * Export directory, created on demand by exportHitDataStream when it does not exist yet.
     */
    @Value("${access-alarm-directory.fileDir}")
    private String dirPath;

    @Override
    public boolean verifyParamAnyCompliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO,boolean isCheckAuto){
        boolean anyFlag = false;
        String srcIp =  dredgeVerifyComplianceDTO.getSrcIp();
        String dstIp = dredgeVerifyComplianceDTO.getDstIp();
        List<DredgeServiceDTO> serviceList = dredgeVerifyComplianceDTO.getServiceList();
        // A source that contains the any marker (PATTERN found anywhere in the string, not only as
        // the whole value) becomes the literal "any".
        if(StringUtils.isNotEmpty(srcIp)) {
            if (checkMark0In(srcIp)) {
                srcIp = "any";
                anyFlag = true;
            }else {
                //输入ip进行校验传过来的ip
                if(isCheckAuto) {
                    // Correction only runs when isCheckAuto is set; otherwise the caller's text is
                    // kept exactly as given and must already be a valid address list.
                    srcIp = InputIpAndObjectCheckUtils.checkIpAndAutoCorrect(srcIp);
                }
            }
        }else{
            srcIp = "any";
            anyFlag = true;
        }

        if(StringUtils.isNotEmpty(dstIp)){
            if(checkMark0In(dstIp)) {
                dstIp = "any";
                anyFlag = true;
            }else {
                //输入ip进行校验传过来的ip
                if(isCheckAuto){
                    dstIp = InputIpAndObjectCheckUtils.checkIpAndAutoCorrect(dstIp);
                }
            }
        }else{
            dstIp = "any";
            anyFlag = true;
        }
        // Both fields are written back even when unchanged, so after this call getSrcIp and
        // getDstIp are never null or empty; both verify methods rely on that when they trim and
        // split them.
        dredgeVerifyComplianceDTO.setDstIp(dstIp);
        dredgeVerifyComplianceDTO.setSrcIp(srcIp);

        //校验传过来的服务
        if(CollectionUtils.isNotEmpty(serviceList)){
            if(isCheckAuto) {
                // The DTOs are corrected in place, so the caller's service objects see the new
                // port strings; entries with empty ports stay empty, which port matching reads as
                // any port.
                serviceList.forEach(p -> {
                    //判断端口的是否正确
                    if (StringUtils.isNotEmpty(p.getDstPorts())) {
                        String ports = InputIpAndObjectCheckUtils.checkServiceAndAutoCorrect(p.getDstPorts(), true);
                        p.setDstPorts(ports);
                    }
                });
            }
        }else{
            // The any sentinel is a single DTO with isAny "any"; checkTypeByService and
            // crossDredgeService look only at element 0's isAny, so this must stay the first and
            // only entry.
            serviceList = new ArrayList<>();
            DredgeServiceDTO dredgeServiceDTO = new DredgeServiceDTO();
            dredgeServiceDTO.setIsAny("any");
            serviceList.add(dredgeServiceDTO);
            anyFlag = true;
            dredgeVerifyComplianceDTO.setServiceList(serviceList);
        }
        return anyFlag;
    }

    /**
     * 风险合规检查服务层-判断传过来的ip是否匹配任意地址的标记
     *
     * @param regStrObjectInfo
     * @return
     */
    private boolean checkMark0In(String regStrObjectInfo) {
        return ComplianceConstants.PATTERN.matcher(regStrObjectInfo).find();
    }

    /**
     * Matches a request whose source and destination are concrete address lists. With isCheckAuto
     * the three list arguments are ignored and rebuilt from the database; without it the caller's
     * rule list is used as given. Each surviving rule that crosses on source, destination and
     * service yields a VO, full or id-only.
     */
    @Override
    public List<ComplianceRulesMatrixVO> verifyDredge2Compliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO, List<RiskComplianceRulesEntity> allComplianceRulesEntityList, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesX, Map<String, String> zoneMap, Map<String, String> serviceMap, Map<String, String> addressMap, boolean isCheckAuto) {
        String[] dredgeSrcIps = dredgeVerifyComplianceDTO.getSrcIp().trim().split(",");
        String[] dredgeDstIps = dredgeVerifyComplianceDTO.getDstIp().trim().split(",");
        List<DredgeServiceDTO> dredgeServiceDTOList = dredgeVerifyComplianceDTO.getServiceList();
        if(isCheckAuto) {
            // Fresh lists are assigned to the parameters, so nothing is added to lists the caller
            // passed in.
            complianceMatrixEntitiesY = new ArrayList<>();
            complianceMatrixEntitiesX = new ArrayList<>();
            //获取当前的源的矩阵的域
            locationMatrix(dredgeSrcIps, dredgeDstIps, complianceMatrixEntitiesY, complianceMatrixEntitiesX);

            //根据源目域的关系查找到域间
            allComplianceRulesEntityList = new ArrayList<>();
            locationMatrixAfterSearchRule(allComplianceRulesEntityList, complianceMatrixEntitiesY, complianceMatrixEntitiesX);

            //获取全局的规则
            getGlobalRule(allComplianceRulesEntityList);
        }
        List<ComplianceRulesMatrixVO> complianceRulesMatrixVOS = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(allComplianceRulesEntityList)) {
            // Removes duplicate rules by id through a TreeSet, which also sorts the result by id
            // ascending; the same rule can arrive several times when zones repeat or pairs
            // overlap. Comparator.comparing needs non-null ids.
            List<RiskComplianceRulesEntity> newList = allComplianceRulesEntityList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(RiskComplianceRulesEntity::getId))),
                            ArrayList::new));
            for (RiskComplianceRulesEntity p : newList) {
                if(isCheckAuto) {
                    //校验规则中的排除服务和排除地址，被排除的对象比排除的多就跳过这个规则
                    SaveComplianceRulesDTO saveComplianceRulesDTO = new SaveComplianceRulesDTO();
                    // copyProperties copies the same-named properties so the rule can go through
                    // the save-time validator; only IllegalArgumentException skips the rule, and
                    // any other exception ends the whole call.
                    BeanUtils.copyProperties(p, saveComplianceRulesDTO);
                    try {
                        riskComplianceRulesMergeService.verifyIpAndServiceByExclude(saveComplianceRulesDTO);
                    } catch (IllegalArgumentException e) {
                        LOGGER.error("对规则进行校验，如果排除服务大于了被排除对象就跳过====", e);
                        continue;
                    }
                }

                //开始循环和这些规则进行比对，比对成功就加入结果
                int srcCheckType = p.getSrcCheckType();
                int dstCheckType = p.getDstCheckType();
                int serviceCheckType = p.getServiceCheckType();
                boolean srcCross;
                boolean dstCross;
                boolean serviceCross;
                if (srcCheckType == 0 || srcCheckType == 2) {
                    // The input here is never the literal "any" because the any path uses the
                    // other verify method, so crossing runs against the rule's resolved addresses.
                    srcCross = crossDredgeSrcOrDst(dredgeSrcIps, p.getSrcAddress(), p.getExcludeSrcAddress(), srcCheckType, true, false, zoneMap, serviceMap, addressMap);

                }else {
                    srcCross = true;
                }
                if (dstCheckType == 0 || dstCheckType == 2) {
                    dstCross = crossDredgeSrcOrDst(dredgeDstIps, p.getDstAddress(), p.getExcludeDstAddress(), dstCheckType, true, false, zoneMap, serviceMap, addressMap);
                }else {
                    dstCross = true;
                }


                // Services are evaluated only for check type 0; this path does not treat type 2
                // specially.
                if(serviceCheckType == 0) {
                    serviceCross = crossDredgeService(dredgeServiceDTOList, p, serviceMap);
                }else{
                    serviceCross = true;
                }
                // A rule hits only when all three dimensions cross; any dimension that is not
                // evaluated counts as crossed.
                if (srcCross && dstCross && serviceCross) {
                    // Auto mode returns the decorated VO with zone names, while the other mode
                    // returns only the rule id, which skips the zone lookups in
                    // assembleComplianceRulesMatrixVO.
                    if(isCheckAuto) {
                        ComplianceRulesMatrixVO complianceRulesMatrixVO = assembleComplianceRulesMatrixVO(p);
                        complianceRulesMatrixVOS.add(complianceRulesMatrixVO);
                    }else {
                        ComplianceRulesMatrixVO complianceRulesMatrixVO = new ComplianceRulesMatrixVO();
                        complianceRulesMatrixVO.setRuleId(p.getRuleId());
                        complianceRulesMatrixVOS.add(complianceRulesMatrixVO);
                    }
                } else {
                    LOGGER.info("地址不为any的情况下，没有命中规则有{}", JSONObject.toJSONString(p));
                }
            }
        }
        return complianceRulesMatrixVOS;
    }

    /**
     * 1、先把全部的分域遍历出来，然后进行源目地址的匹配筛选到需要的矩阵域中
     * @param dredgeSrcIps
     * @param dredgeDstIps
     * @param complianceMatrixEntitiesY
     * @param complianceMatrixEntitiesX
     */
    private void locationMatrix(String[] dredgeSrcIps, String[] dredgeDstIps, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesX) {
        // Every zone is loaded and turned into a matrix entity that carries the zone uuid, name,
        // times, remark and address scope.
        List<LogicZoneEntity> logicZoneEntities = logicZoneMapper.listAllZone();
        if (CollectionUtils.isNotEmpty(logicZoneEntities)) {
            //子网
            logicZoneEntities.forEach(p -> {
                RiskComplianceMatrixEntity riskComplianceMatrixEntity = new RiskComplianceMatrixEntity();
                // The zone id is unboxed to a long, so a zone without an id fails here.
                riskComplianceMatrixEntity.setId(p.getId().longValue());
                riskComplianceMatrixEntity.setDistrictUuid(p.getZoneUuid());
                riskComplianceMatrixEntity.setDistrictName(p.getZoneName());
                riskComplianceMatrixEntity.setCreateTime(p.getCreateTime());
                riskComplianceMatrixEntity.setUpdateTime(p.getUpdateTime());
                riskComplianceMatrixEntity.setRemark(p.getRemark());
                String addressScope = "";
                // Zones with no subnets get no address scope and are never compared, so they can't
                // appear as a source or destination zone.
                List<LogicZoneSubnetEntity> byZoneUuid = logicZoneSubnetMapper.findByZoneUuid(p.getZoneUuid());
                if (CollectionUtils.isNotEmpty(byZoneUuid)) {
                    addressScope = byZoneUuid.stream().map(r -> r.getIpAddress() + "/" + r.getMaskLength()).collect(Collectors.joining(","));
                    riskComplianceMatrixEntity.setAddressScope(addressScope);
                    // The source and destination tests run independently, so one zone can land in
                    // both lists and later pair with itself as an intra-zone rule lookup.
                    boolean srcFlag = isSrcOrDstAddressFlag(riskComplianceMatrixEntity, dredgeSrcIps, complianceMatrixEntitiesY);
                    boolean dstFlag = isSrcOrDstAddressFlag(riskComplianceMatrixEntity, dredgeDstIps, complianceMatrixEntitiesX);
                    LOGGER.info("定位矩阵{}进行中源{}和目{}", new Object[]{JSONObject.toJSONString(p),srcFlag,dstFlag});
                }
            });

        } else {
            // With no zones configured both lists stay empty, and only the global rules will be
            // checked.
            LOGGER.info("没有添加矩阵，再匹配检查全局规则");
        }
    }

    /**
     * 根据域间关系查找到域间规则
     *
     * @param allComplianceRulesEntityList
     * @param complianceMatrixEntitiesY
     * @param complianceMatrixEntitiesX
     */
    private void locationMatrixAfterSearchRule(List<RiskComplianceRulesEntity> allComplianceRulesEntityList, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesX) {


        if (CollectionUtils.isNotEmpty(complianceMatrixEntitiesX) && CollectionUtils.isNotEmpty(complianceMatrixEntitiesY)) {
            for (RiskComplianceMatrixEntity riskComplianceMatrixEntityY : complianceMatrixEntitiesY) {
                for (RiskComplianceMatrixEntity riskComplianceMatrixEntityX : complianceMatrixEntitiesX) {
                    RiskComplianceRulesEntity riskComplianceRulesEntity = new RiskComplianceRulesEntity();
                    riskComplianceRulesEntity.setDstDistrictId(riskComplianceMatrixEntityX.getDistrictUuid());
                    riskComplianceRulesEntity.setSrcDistrictId(riskComplianceMatrixEntityY.getDistrictUuid());
                    // ruleType 0 together with both zone uuids selects the rules defined between
                    // exactly this zone pair.
                    riskComplianceRulesEntity.setRuleType(0);
                    List<RiskComplianceRulesEntity> riskComplianceRulesEntityList = riskComplianceRulesMapper.listComplianceRulesByCondition(riskComplianceRulesEntity);
                    // The mapper result is added directly, so it must return a list (possibly
                    // empty) rather than null.
                    allComplianceRulesEntityList.addAll(riskComplianceRulesEntityList);
                    LOGGER.info("根据源地址和目的地址定位到源域{}->目的域{}->且获取到对应规则{}条", new Object[]{JSONObject.toJSONString(riskComplianceMatrixEntityY), JSONObject.toJSONString(riskComplianceMatrixEntityX), riskComplianceRulesEntityList.size()});
                }
            }
        }


    }

    /**
     * 获取全局的规则，并且进行组装
     *
     * @param allComplianceRulesEntityList
     */
    private void getGlobalRule(List<RiskComplianceRulesEntity> allComplianceRulesEntityList) {
        // Only ruleType is set on the condition, so global rules are matched regardless of zones.
        RiskComplianceRulesEntity riskComplianceRulesEntity = new RiskComplianceRulesEntity();
        riskComplianceRulesEntity.setRuleType(1);
        List<RiskComplianceRulesEntity> riskComplianceRulesEntityList = riskComplianceRulesMapper.listComplianceRulesByCondition(riskComplianceRulesEntity);
        allComplianceRulesEntityList.addAll(riskComplianceRulesEntityList);
    }

    /**
     * 组装矩阵规则
     *
     * @param p
     * @return
     */
    private ComplianceRulesMatrixVO assembleComplianceRulesMatrixVO(RiskComplianceRulesEntity p) {
        // Copies the rule and then rewrites its display fields: zone names for inter-zone rules
        // and "()" markers on every comma-separated object name.
        ComplianceRulesMatrixVO complianceRulesMatrixVO = new ComplianceRulesMatrixVO();
        BeanUtils.copyProperties(p, complianceRulesMatrixVO);
        String srcIp;
        // Inter-zone rules look up both zone names by uuid and dereference the result, so both
        // zones must still exist; every other rule type is labelled as a global rule on both axes.
        if (0 == p.getRuleType()) {
            LogicZoneEntity zoneY = logicZoneMapper.getByZoneUuid(p.getSrcDistrictId());
            complianceRulesMatrixVO.setDistrictNameY(zoneY.getZoneName());
            LogicZoneEntity zoneX =  logicZoneMapper.getByZoneUuid(p.getDstDistrictId());
            complianceRulesMatrixVO.setDistrictNameX(zoneX.getZoneName());
        } else {
            complianceRulesMatrixVO.setDistrictNameY("全局规则");
            complianceRulesMatrixVO.setDistrictNameX("全局规则");
        }
        // Example: "web,db" becomes "web(),db()". Empty values, "any" and "all" are left
        // untouched.
        if (StringUtils.isNotEmpty(complianceRulesMatrixVO.getSrcAddress())&&!"any".equalsIgnoreCase(complianceRulesMatrixVO.getSrcAddress())&&!"all".equalsIgnoreCase(complianceRulesMatrixVO.getSrcAddress())) {
            srcIp = complianceRulesMatrixVO.getSrcAddress().replace(",", "(),");
            complianceRulesMatrixVO.setSrcAddress(srcIp + "()");
        }
        if (StringUtils.isNotEmpty(complianceRulesMatrixVO.getDstAddress())&&!"any".equalsIgnoreCase(complianceRulesMatrixVO.getDstAddress())&&!"all".equalsIgnoreCase(complianceRulesMatrixVO.getDstAddress())) {
            String dstAddress = complianceRulesMatrixVO.getDstAddress().replace(",", "(),");
            complianceRulesMatrixVO.setDstAddress(dstAddress + "()");
        }
        if(StringUtils.isNotEmpty(complianceRulesMatrixVO.getServices())&&!"any".equalsIgnoreCase(complianceRulesMatrixVO.getServices())&&!"all".equalsIgnoreCase(complianceRulesMatrixVO.getServices())) {
            String service = complianceRulesMatrixVO.getServices().replace(",", "(),");
            complianceRulesMatrixVO.setServices(service + "()");
        }
        // Exclusion fields skip only empty and "any", so an exclusion of "all" is still decorated
        // to "all()", unlike the main fields above.
        if (!"any".equalsIgnoreCase(complianceRulesMatrixVO.getExcludeSrcAddress())&&StringUtils.isNotEmpty(complianceRulesMatrixVO.getExcludeSrcAddress())) {
            srcIp = complianceRulesMatrixVO.getExcludeSrcAddress().replace(",", "(),");
            complianceRulesMatrixVO.setExcludeSrcAddress(srcIp + "()");
        }
        if (!"any".equalsIgnoreCase(complianceRulesMatrixVO.getExcludeDstAddress())&&StringUtils.isNotEmpty(complianceRulesMatrixVO.getExcludeDstAddress())) {
            String dstAddress = complianceRulesMatrixVO.getExcludeDstAddress().replace(",", "(),");
            complianceRulesMatrixVO.setExcludeDstAddress(dstAddress + "()");
        }
        if (!"any".equalsIgnoreCase(complianceRulesMatrixVO.getExcludeService())&&StringUtils.isNotEmpty(complianceRulesMatrixVO.getExcludeService())) {
            String excludeService = complianceRulesMatrixVO.getExcludeService().replace(",", "(),");
            complianceRulesMatrixVO.setExcludeService(excludeService + "()");
        }

        return complianceRulesMatrixVO;
    }


    /**
     * Matches a request in which at least one dimension was normalized to any. For zone location
     * an any or all side becomes the full IPv4 range, so every zone with subnets is located on
     * that side. The hit test itself reads the original DTO strings, not these expanded arrays.
     */
    @Override
    public List<ComplianceRulesMatrixVO> verifyDredgeAny2Compliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO, List<RiskComplianceRulesEntity> allComplianceRulesEntityList, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesX, Map<String, String> zoneMap, Map<String, String> serviceMap, Map<String, String> addressMap, boolean isCheckAuto) {
        String[] dredgeSrcIps;
        if(!"any".equalsIgnoreCase(dredgeVerifyComplianceDTO.getSrcIp())&&!"all".equalsIgnoreCase(dredgeVerifyComplianceDTO.getSrcIp())) {
             dredgeSrcIps = dredgeVerifyComplianceDTO.getSrcIp().trim().split(",");
        }else{
            // The full range intersects every subnet, so all zones with subnets enter this side's
            // zone list.
            dredgeSrcIps = new String[]{"0.0.0.0-255.255.255.255"};
        }
        String[] dredgeDstIps;
        if(!"any".equalsIgnoreCase(dredgeVerifyComplianceDTO.getDstIp())&&!"all".equalsIgnoreCase(dredgeVerifyComplianceDTO.getDstIp())) {
            dredgeDstIps = dredgeVerifyComplianceDTO.getDstIp().trim().split(",");
        }else{
            dredgeDstIps = new String[]{"0.0.0.0-255.255.255.255"};
        }
        List<ComplianceRulesMatrixVO> complianceRulesMatrixVOS = new ArrayList<>();
        if(isCheckAuto) {
            complianceMatrixEntitiesY = new ArrayList<>();
            complianceMatrixEntitiesX = new ArrayList<>();
            //获取当前的源的矩阵的域
            locationMatrix(dredgeSrcIps, dredgeDstIps, complianceMatrixEntitiesY, complianceMatrixEntitiesX);
            allComplianceRulesEntityList = new ArrayList<>();

            //根据源目域的关系查找到域间
            locationMatrixAfterSearchRule(allComplianceRulesEntityList, complianceMatrixEntitiesY, complianceMatrixEntitiesX);

            //获取全局的规则
            getGlobalRule(allComplianceRulesEntityList);
        }
        if (CollectionUtils.isNotEmpty(allComplianceRulesEntityList)) {
            List<RiskComplianceRulesEntity> newList = allComplianceRulesEntityList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(RiskComplianceRulesEntity::getId))),
                    ArrayList::new));
            for (RiskComplianceRulesEntity p : newList) {
                // Same exclusion validation as in verifyDredge2Compliance: an
                // IllegalArgumentException skips just this rule.
                if(isCheckAuto) {
                    SaveComplianceRulesDTO saveComplianceRulesDTO = new SaveComplianceRulesDTO();
                    BeanUtils.copyProperties(p, saveComplianceRulesDTO);
                    try {
                        riskComplianceRulesMergeService.verifyIpAndServiceByExclude(saveComplianceRulesDTO);
                    } catch (IllegalArgumentException e) {
                        LOGGER.error("对规则进行校验，如果排除服务大于了被排除对象就跳过----", e);
                        continue;
                    }
                }
                // isHitRules applies the any-aware comparison, in which an "any" request side
                // matches only an "any" rule side.
                boolean isHit = isHitRules(dredgeVerifyComplianceDTO, p, zoneMap, serviceMap, addressMap);
                if (isHit) {
                    if(isCheckAuto) {
                        ComplianceRulesMatrixVO complianceRulesMatrixVO =  assembleComplianceRulesMatrixVO(p);
                        complianceRulesMatrixVOS.add(complianceRulesMatrixVO);
                    }else {
                        ComplianceRulesMatrixVO complianceRulesMatrixVO = new ComplianceRulesMatrixVO();
                        complianceRulesMatrixVO.setRuleId(p.getRuleId());
                        complianceRulesMatrixVOS.add(complianceRulesMatrixVO);
                    }
                } else {
                    LOGGER.info("不填地址的情况下，没有命中规则有{}", JSONObject.toJSONString(p));
                }
            }
        }
        return complianceRulesMatrixVOS;
    }

    /**
     * 判断规则是否命中
     * @param dredgeVerifyComplianceDTO
     * @param p
     * @param zoneMap
     * @param serviceMap
     * @param addressMap
     * @return
     */
    private boolean isHitRules(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO, RiskComplianceRulesEntity p,
            Map<String, String> zoneMap, Map<String, String> serviceMap, Map<String, String> addressMap) {
        String srcIp = dredgeVerifyComplianceDTO.getSrcIp().trim();
        String dstIp = dredgeVerifyComplianceDTO.getDstIp().trim();
        List<DredgeServiceDTO> dredgeServiceDTOList = dredgeVerifyComplianceDTO.getServiceList();
        int dstCheckType = p.getDstCheckType();
        int srcCheckType = p.getSrcCheckType();
        int serviceCheckType = p.getServiceCheckType();
        String srcAddress = p.getSrcAddress();
        String dstAddress = p.getDstAddress();
        String excludeDstAddress = p.getExcludeDstAddress();
        // The check-type test and the any handling happen inside checkTypeBySrcDst, which sends
        // concrete addresses on to crossDredgeSrcOrDst.
        boolean dstCross = checkTypeBySrcDst(dstIp, dstAddress, excludeDstAddress, dstCheckType, true, false, zoneMap, serviceMap, addressMap);
        String excludeSrcAddress = p.getExcludeSrcAddress();
        boolean srcCross = checkTypeBySrcDst(srcIp, srcAddress, excludeSrcAddress, srcCheckType, false, true, zoneMap, serviceMap, addressMap);
        boolean serviceCross = checkTypeByService(serviceCheckType, dredgeServiceDTOList, p, serviceMap);
        return dstCross && srcCross && serviceCross;
    }

    /**
     * 把规则中的源地址或者目的地址转换成ip，并去掉被排除的地址
     *
     * @param dstOrSrcAddress
     * @param excludeDstOrDstAddress
     * @param isCheckSrc             是否校验源
     * @param isCheckDst             是否校验目的
     * @return
     */
    @Override
    public String covertExcludeForIp(String dstOrSrcAddress, String excludeDstOrDstAddress, Integer srcOrDstCheckType, boolean isCheckSrc, boolean isCheckDst, Map<String, String> zoneMap, Map<String, String> serviceMap, Map<String, String> addressMap) {
        String newDstOrSrcAddress;
        //如果排除地址是为空的情况下，直接使用规则地址
        if (StringUtils.isEmpty(excludeDstOrDstAddress)) {
            String[] dstOrSrcArray = dstOrSrcAddress.split(",");
            StringBuffer stringBuffer = new StringBuffer();
            for (String srcAddressName : dstOrSrcArray) {
                if ("all".equalsIgnoreCase(srcAddressName)) {
                    srcAddressName = "0.0.0.0-255.255.255.255";
                    stringBuffer.append(srcAddressName).append(",");
                } else {
                    // A zone name with no IPs contributes nothing. If no name at all resolves, the
                    // buffer stays empty and the result is an empty string.
                    if (srcOrDstCheckType != null && srcOrDstCheckType == 2 && isCheckSrc) {
                        String ips = zoneMap.get(srcAddressName);
                        if (StringUtils.isNotBlank(ips)) {
                            stringBuffer.append(ips).append(",");
                        }
                    } else if (srcOrDstCheckType != null && srcOrDstCheckType == 2 && isCheckDst) {
                        String ips = zoneMap.get(srcAddressName);
                        if (StringUtils.isNotBlank(ips)) {
                            stringBuffer.append(ips).append(",");
                        }
                    } else {
                        // For type 0 the name must be present in addressMap; its value is appended
                        // as stored, so one name may add several comma-separated entries.
                        String s = addressMap.get(srcAddressName);
                        stringBuffer.append(s).append(",");
                    }

                }
            }
            // Removes only the trailing separator left by the loop, which keeps the result
            // splittable without an empty last element.
            if (stringBuffer.lastIndexOf(",") >= 0) {
                stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(","));
            }
            newDstOrSrcAddress = stringBuffer.toString();
        } else {
            // A rule address of "all" becomes the full IPv4 range before the exclusions are
            // subtracted from it.
            if ("all".equalsIgnoreCase(dstOrSrcAddress) && StringUtils.isNotEmpty(excludeDstOrDstAddress)) {
                List<IP4AddressRangePO> conditionList = new ArrayList<>();
                InputIpAndObjectCheckUtils.commonConditionList("0.0.0.0-255.255.255.255", conditionList);
                String[] excludeAddresses = excludeDstOrDstAddress.trim().split(",");
                return excludeStartRuleIp(excludeAddresses, conditionList, serviceMap, addressMap);
            } else {
                List<IP4AddressRangePO> conditionList = new ArrayList<>();
                // Exclusion names are split here but resolved later, always through addressMap,
                // even when the rule side uses zones.
                String[] excludeAddresses = excludeDstOrDstAddress.trim().split(",");
                //首先把所有的目的地址循环找到为所有其他的需要考虑源地址进行排除
                String[] dstOrSrcIps = dstOrSrcAddress.trim().split(",");
                for (String dstOrSrcIp : dstOrSrcIps) {
                    //根据原始的目地址对象循环挨个转换
                    String s;
                    String[] dstOrSrcIpArray = {};
                    // In this branch type 2 reads zoneMap without looking at the side flags, and a
                    // zone with no IPs adds no ranges.
                    if (srcOrDstCheckType != null && srcOrDstCheckType == 2) {
                        String ips = zoneMap.get(dstOrSrcIp);
                        if (StringUtils.isNotBlank(ips)) {
                            dstOrSrcIpArray = ips.split(",");
                        }
                    } else {
                        // Non-zone names must exist in addressMap, because the looked-up value is
                        // split directly.
                        s = addressMap.get(dstOrSrcIp);
                        dstOrSrcIpArray = s.split(",");
                    }
                    for (String dsrSrcIp : dstOrSrcIpArray) {
                        // Each resolved entry, whether a range, segment or single IP, is parsed
                        // into ranges that are appended to the same condition list.
                        InputIpAndObjectCheckUtils.commonConditionList(dsrSrcIp, conditionList);
                    }
                }
                return excludeStartRuleIp(excludeAddresses, conditionList, serviceMap, addressMap);
            }
        }
        return newDstOrSrcAddress;
    }


    /**
     * 把被排除的ip和规则中原始的ip进行排除计算
     * @param excludeAddresses
     * @param conditionList
     * @param serviceMap
     * @param addressMap
     * @return
     */
    private String excludeStartRuleIp(String[] excludeAddresses, List<IP4AddressRangePO> conditionList, Map<String, String> serviceMap, Map<String, String> addressMap) {
        // Resolves each exclusion name through addressMap, parses every resulting entry into
        // ranges, subtracts them all from the rule ranges in one excludeIp4 call, and formats what
        // remains. An empty remainder yields "", which crossDredgeSrcOrDst treats as no hit.
        List<IP4AddressRangePO> newAfterExclude = new ArrayList<>();
        List<IP4AddressRangePO> excludeIP4List = new ArrayList<>();
        for (String excludeIP4 : excludeAddresses) {
            String s = addressMap.get(excludeIP4);
            // The exclusion name must exist in addressMap, because its value is split directly.
            String[] excludeIP4Array = s.split(",");

            for (String excludeIP : excludeIP4Array) {
                InputIpAndObjectCheckUtils.commonConditionList(excludeIP, excludeIP4List);
            }

        }
        List<IP4AddressRangePO> tempList = IpAndServiceExcludeUtils.excludeIp4(conditionList, excludeIP4List);
        if(CollectionUtils.isNotEmpty(tempList)){
            newAfterExclude.addAll(tempList);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (IP4AddressRangePO ip4AddressRangePO : newAfterExclude) {
            if (ip4AddressRangePO.getStart() == ip4AddressRangePO.getEnd()) {
                stringBuffer.append(ip4AddressRangePO.getStart().getAddressAsString()).append(",");
            } else {
                // Remaining ranges are written in start-end form, which crossDredgeSrcOrDst
                // recognises again through IpUtils.isIPRange.
                stringBuffer.append(ip4AddressRangePO.getStart().getAddressAsString()).append("-").append(ip4AddressRangePO.getEnd().getAddressAsString()).append(",");
            }
        }
        // Strips the separator after the last range so that splitting the result gives no empty
        // entry.
        if (stringBuffer.indexOf(",") > 0) {
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(","));
        }
        return stringBuffer.toString();
    }


    /**
     * 判断是否命中放回true 否则放回没有命中
     *
     * @param srcOrDst       传入的源或者目
     * @param address        规则中的地址
     * @param excludeAddress 规则中被排除的地址
     * @param srcDstCheck    规则属性校验属性
     * @return
     */
    private boolean checkTypeBySrcDst(String srcOrDst, String address, String excludeAddress, Integer srcDstCheck, boolean isCheckDst, boolean isCheckSrc, Map<String, String> zoneMap, Map<String, String> serviceMap, Map<String, String> addressMap) {
        if (srcDstCheck == 0 || srcDstCheck == 2) {
            boolean dstIpAny = srcOrDst.equalsIgnoreCase("any");
            if (!dstIpAny && !"any".equalsIgnoreCase(address)) {
                //如果源地址不为任意，需要进行对比，如果有交集，就命中这条规则,或者当前的地址的属性是分域
                String[] dstIps = srcOrDst.split(",");
                // The request is split on commas without trimming the parts, so each part must
                // already be a clean address.
                return crossDredgeSrcOrDst(dstIps, address, excludeAddress, srcDstCheck, isCheckDst, isCheckSrc, zoneMap, serviceMap, addressMap);
            } else if (dstIpAny && "any".equalsIgnoreCase(address)) {
                //如果两方都为候选项，当前这条规则默认包含在命中规则中
                return true;
            } else {
                return false;
            }

        }
        return true;
    }

    /**
     * Only service check type 0 is evaluated. Element 0 must exist, which verifyParamAnyCompliance
     * guarantees by inserting the any sentinel into an empty list.
     */
    private boolean checkTypeByService(int addOrServiceCheckType,List<DredgeServiceDTO> dredgeServiceDTOList, RiskComplianceRulesEntity complianceRulesEntity, Map<String, String> serviceMap) {
        if (addOrServiceCheckType == 0){
            boolean serviceAny = "any".equalsIgnoreCase(dredgeServiceDTOList.get(0).getIsAny());
            String services = complianceRulesEntity.getServices();
            if (!serviceAny && !"any".equalsIgnoreCase(services)) {
                return crossDredgeService(dredgeServiceDTOList, complianceRulesEntity, serviceMap);
            } else if (serviceAny && "any".equalsIgnoreCase(services)){
                return true;
            } else {
                // The mixed case, where exactly one side is any, is also handed to
                // crossDredgeService, which returns false when the trimmed rule services are any
                // or the first request entry is any.
                return crossDredgeService(dredgeServiceDTOList, complianceRulesEntity, serviceMap);
            }
        }
        return true;
    }

    /**
     * 判断矩阵域的地址范围是否和传入的地址相交，相交就加入列表
     *
     * @param p
     * @param dredgeSrcIps
     * @param complianceMatrixEntitiesY
     * @return
     */
    private boolean isSrcOrDstAddressFlag(RiskComplianceMatrixEntity p, String[] dredgeSrcIps, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY) {
        boolean flag = false;
        // The scope is never empty here, because locationMatrix only calls this for zones that
        // have subnets.
        String[] addressScopes = p.getAddressScope().trim().split(",");
        for (String dredgeSrcIp : dredgeSrcIps) {
            List<IP4AddressRangePO> conditionList = new ArrayList<>();
            InputIpAndObjectCheckUtils.commonConditionList(dredgeSrcIp, conditionList);
            for (String address : addressScopes) {
                List<IP4AddressRangePO> infoList = new ArrayList<>();
                InputIpAndObjectCheckUtils.commonConditionList(address, infoList);
                boolean isIntersect = InputIpAndObjectCheckUtils.rangeOpMatch(conditionList, infoList, 0);
                if (isIntersect) {
                    complianceMatrixEntitiesY.add(p);
                    flag = true;
                    break;
                }
            }
        }
        // The returned flag is only logged by the caller; the list argument is the real output.
        return flag;
    }

    /**
     * 判断需要检查的服务是否和定位的规则的服务是否相交
     *
     * @param dredgeServiceDTOList
     * @param riskComplianceRulesEntity
     * @return
     */
    private boolean crossDredgeService(List<DredgeServiceDTO> dredgeServiceDTOList, RiskComplianceRulesEntity riskComplianceRulesEntity, Map<String, String> serviceMap) {
        if(CollectionUtils.isNotEmpty(dredgeServiceDTOList)) {
            // The rule's services field must be non-null because it is trimmed before any case is
            // tested.
            String services = riskComplianceRulesEntity.getServices().trim();
            String excludeServiceName = riskComplianceRulesEntity.getExcludeService();
            List<DredgeServiceDTO> dredgeServiceDTOList2 = new LinkedList<>();
            List<DredgeServiceDTO> dredgeServiceDTOList1 = new LinkedList<>();
            if (StringUtils.isNotEmpty(excludeServiceName)) {
                String[] excludeServiceNames = excludeServiceName.split(",");
                //根据名称获取服务详细信息
                Map<String, String> mapExclude = riskComplianceRulesMergeService.getServiceByNameMap(excludeServiceNames, serviceMap);
                for (String protocol : mapExclude.keySet()) {
                    DredgeServiceDTO dredgeServiceDTO = new DredgeServiceDTO();
                    dredgeServiceDTO.setDstPorts(mapExclude.get(protocol));
                    dredgeServiceDTO.setProtocol(protocol);
                    dredgeServiceDTOList2.add(dredgeServiceDTO);
                }
            } else {
                LOGGER.debug("排除服务无为空，不排除{}",JSONObject.toJSONString(riskComplianceRulesEntity));
            }
            //如果都是any
            if ("any".equalsIgnoreCase(services) && "any".equalsIgnoreCase(dredgeServiceDTOList.get(0).getIsAny())) {
                return true;
                //如果当前的服务是any并且，检查的服务不是any就没有命中
            } else if ("any".equalsIgnoreCase(services) && !"any".equalsIgnoreCase(dredgeServiceDTOList.get(0).getIsAny())) {
                return false;
                //如果当前的服务不是any，但是需要校验的是any,也没有命中
            } else if (!"any".equalsIgnoreCase(services) && "any".equalsIgnoreCase(dredgeServiceDTOList.get(0).getIsAny())) {
                return false;
                //如果当前的服务是所有
            } else if ("all".equals(services)) {
                //如果所有的服务，并且没有被排除的服务也算是命中了
                if (!CollectionUtils.isNotEmpty(dredgeServiceDTOList2)) {
                    return true;
                } else {
                    // With exclusions, "all" becomes one candidate each for protocols 1, 6 and 17,
                    // all with empty ports, so the exclusions are then subtracted from the full
                    // port range of each.
                    DredgeServiceDTO dredgeServiceDTO = new DredgeServiceDTO();
                    dredgeServiceDTO.setProtocol("1");
                    dredgeServiceDTOList1.add(dredgeServiceDTO);
                    DredgeServiceDTO dredgeServiceDTO1 = new DredgeServiceDTO();
                    dredgeServiceDTO1.setProtocol("6");
                    dredgeServiceDTOList1.add(dredgeServiceDTO1);
                    DredgeServiceDTO dredgeServiceDTO2 = new DredgeServiceDTO();
                    dredgeServiceDTO2.setProtocol("17");
                    dredgeServiceDTOList1.add(dredgeServiceDTO2);
                }
            } else {
                // Named services become candidate DTOs, one per protocol key returned for these
                // names.
                String[] serviceNames = services.split(",");
                //把服务名称转换成服务
                Map<String, String> mapExclude = riskComplianceRulesMergeService.getServiceByNameMap(serviceNames, serviceMap);
                for (String protocol : mapExclude.keySet()) {
                    DredgeServiceDTO dredgeServiceDTO = new DredgeServiceDTO();
                    dredgeServiceDTO.setProtocol(protocol);
                    dredgeServiceDTO.setDstPorts(mapExclude.get(protocol));
                    dredgeServiceDTOList1.add(dredgeServiceDTO);
                }
            }


            boolean isCross = rangeServiceOpMatch(dredgeServiceDTOList, dredgeServiceDTOList1, dredgeServiceDTOList2);
            if (isCross) {
                return true;
            } else {
                LOGGER.debug("服务算法计算结果是规则{}没有命中",JSONObject.toJSONString(riskComplianceRulesEntity));
                return false;
            }
        }else {
            return true;
        }
    }

    /**
     * 根据名称获取地址
     *
     * @param crossDredgeServiceName
     * @param addOrServiceCheckType
     * @return
     */
    private RiskComplianceManageEntity getComplianceManageEntityByApi(String crossDredgeServiceName, int addOrServiceCheckType) {
        ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
        complianceApiByNameDTO.setObjectName(crossDredgeServiceName);
        complianceApiByNameDTO.setObjectType(addOrServiceCheckType);
        return riskComplianceManageService.getComplianceManageEntity(complianceApiByNameDTO);
    }

    /**
     * 判断ip段是否和规则相交
     *
     * @param startIp
     * @param endIp
     * @param conditionList
     * @return
     */
    private boolean commonRangeOpMatch(String startIp, String endIp, List<IP4AddressRangePO> conditionList) {
        IP4AddressRangePO ip4AddressRangePO = new IP4AddressRangePO(startIp, endIp);
        List<IP4AddressRangePO> infoList = new ArrayList<>();
        infoList.add(ip4AddressRangePO);
        return InputIpAndObjectCheckUtils.rangeOpMatch(conditionList, infoList, 0);
    }


    /**
     * 检查地址是否和规则命中
     *
     * @param dredgeSrcOrDstIps
     * @param srcOrDstAddress   目的地址是否在矩阵中
     * @param excludeIpName
     * @return
     */
    private boolean crossDredgeSrcOrDst(String[] dredgeSrcOrDstIps, String srcOrDstAddress, String excludeIpName, Integer srcOrDstCheck, boolean isCheckSrc, boolean isCheckDst, Map<String, String> zoneMap, Map<String, String> serviceMap, Map<String, String> addressMap) {
        if (dredgeSrcOrDstIps==null|| dredgeSrcOrDstIps.length<=0) {
            return false;
        }
        if ("any".equalsIgnoreCase(srcOrDstAddress.trim()) || "any".equalsIgnoreCase(dredgeSrcOrDstIps[0])) {
            if ("any".equalsIgnoreCase(srcOrDstAddress.trim()) && "any".equalsIgnoreCase(dredgeSrcOrDstIps[0])) {
                return true;
            } else {
                //如果一个是任意，一个不是任意，这视就是没有交集没有关系
                return false;
            }
        } else {
            //只筛选出真正生效的ip返回最新的srcOrDstAddress,就相当于给规则添加了被排除的条件
            String newExcludeAfterAddress = covertExcludeForIp(srcOrDstAddress, excludeIpName, srcOrDstCheck, isCheckSrc, isCheckDst, zoneMap, serviceMap, addressMap);
            // An empty result means every rule address was excluded or none resolved, so nothing
            // can intersect.
            if (StringUtils.isEmpty(newExcludeAfterAddress)) {
                return false;
            }
            String[] ips = newExcludeAfterAddress.split(",");
            for (String dredgeSrcIp : dredgeSrcOrDstIps) {
                List<IP4AddressRangePO> conditionList = new ArrayList<>();
                // Each request entry is parsed once into ranges and then reused for every rule
                // address.
                InputIpAndObjectCheckUtils.commonConditionList(dredgeSrcIp, conditionList);
                for (String address : ips) {
                    if (IpUtils.isIPRange(address)) {
                        // Range syntax is tested first, so "a-b" never reaches the segment or
                        // single-IP checks.
                        String[] ipSegment = address.trim().split("-");
                        boolean isIntersect = commonRangeOpMatch(ipSegment[0], ipSegment[1], conditionList);
                        if (isIntersect) {
                            return true;
                        }
                        //如果是ip段
                    } else if (IpUtils.isIPSegment(address)) {
                        String startIp = IpUtils.getStartIp(address);
                        String endIp = IpUtils.getEndIp(address);
                        boolean isIntersect = commonRangeOpMatch(startIp, endIp, conditionList);
                        if (isIntersect) {
                            return true;
                        }
                    } else if (IpUtils.isIP(address)) {
                        //单个ip
                        boolean isIntersect = commonRangeOpMatch(address, address, conditionList);
                        if (isIntersect) {
                            return true;
                        }
                    } else {
                        throw new IllegalArgumentException("地址输入格式不正确");
                    }
                }

            }
        }
        return false;
    }

    /**
     * 服务和被排除的服务是否命中
     *
     * @param conditionList
     * @param serviceList
     * @param serviceListExclude
     * @return
     */
    private boolean rangeServiceOpMatch(List<DredgeServiceDTO> conditionList, List<DredgeServiceDTO> serviceList, List<DredgeServiceDTO> serviceListExclude) {
        boolean flag = false;
        for (DredgeServiceDTO dredgeServiceDTO : serviceList) {
            if ("all".equalsIgnoreCase(dredgeServiceDTO.getIsAll())) {
                if (conditionList.size() == serviceListExclude.size()) {
                    //获取规则中的排除服务
                    //如果相等需要排除完全相等对象,这里是判断排除的服务和被检查的服务是否相等
                    List<DredgeServiceDTO> sortCondition = conditionList.stream().sorted((u1, u2) -> u2.getProtocol().compareTo(u1.getProtocol())).collect(Collectors.toList());
                    List<DredgeServiceDTO> sortExclude = serviceListExclude.stream().sorted((u1, u2) -> u2.getProtocol().compareTo(u1.getProtocol())).collect(Collectors.toList());
                    for (int i = 0; i < sortCondition.size(); i++) {
                        DredgeServiceDTO cri = sortCondition.get(i);
                        DredgeServiceDTO infoPo = sortExclude.get(i);
                        if (!cri.equals(infoPo)) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                    }
                    return flag;
                } else {
                    LOGGER.info("查的服务是排除地址完全不相等，就命中");
                    return true;
                }
            } else {
                //先把排除服务添加到里面去
                dredgeServiceDTO = excludeStartRuleService(dredgeServiceDTO,serviceListExclude);
                if(StringUtils.isEmpty(dredgeServiceDTO.getProtocol())){
                    continue;
                }

                for (DredgeServiceDTO dredgeServiceDTO1 : conditionList) {
                    // Protocols are compared with case-sensitive string equality, so "06" and "6"
                    // do not match.
                    if (dredgeServiceDTO.getProtocol().equals(dredgeServiceDTO1.getProtocol())) {
                        String portService = dredgeServiceDTO.getDstPorts();
                        String port1Service = dredgeServiceDTO1.getDstPorts();
                        //如果被检查的端口和规则中的端口都是任意，就命中
                        if (StringUtils.isEmpty(portService) && StringUtils.isEmpty(port1Service)) {
                            return true;
                            //只要有一方的端口为任意，也命中
                        }else if(StringUtils.isNotEmpty(portService) && StringUtils.isEmpty(port1Service)){
                            return true;
                        } else if (StringUtils.isEmpty(portService) && StringUtils.isNotEmpty(port1Service)) {
                            return true;
                        }
                        // Port text is split on commas without trimming, and parseInt throws
                        // NumberFormatException on tokens with spaces or non-digits, so ports must
                        // be clean lists such as "80,8000-8080".
                        String[] services = portService.split(",");
                        String[] services1 = port1Service.split(",");
                        for (String port : services) {
                            for (String port1 : services1) {
                                if (port.contains("-") && port1.contains("-")) {
                                    String[] arrayPorts = port.split("-");
                                    int startPort = Integer.parseInt(arrayPorts[0]);
                                    int endPort = Integer.parseInt(arrayPorts[1]);
                                    String[] arrayPorts1 = port1.split("-");
                                    int startPort1 = Integer.parseInt(arrayPorts1[0]);
                                    int endPort1 = Integer.parseInt(arrayPorts1[1]);
                                    //如果起始端口落在另一段中并且结束端口超出另一段，也算相交命中
                                    if (startPort > startPort1 && (startPort <= endPort1) && endPort >= endPort1) {
                                        flag = true;
                                        break;
                                        //如果规则的端口大于被查端口但是，目的端口在检查端口中那么就命中
                                    } else if (startPort < startPort1 && endPort >= startPort1) {
                                        flag = true;
                                        break;
                                        //如果检查端口在规则端口之间也命中
                                    } else if (startPort <= startPort1 && endPort >= endPort1) {
                                        flag = true;
                                        break;
                                        //如果一段完全包含在另一段之中也命中
                                    } else if (startPort1 <= startPort && endPort1 >= endPort) {
                                        flag = true;
                                        break;
                                    }
                                } else if (!port.contains("-") && port1.contains("-")) {
                                    String[] arrayPorts1 = port1.split("-");
                                    if (Integer.parseInt(port) >= Integer.parseInt(arrayPorts1[0]) && Integer.parseInt(port) <= Integer.parseInt(arrayPorts1[1])) {
                                        flag = true;
                                        break;
                                    }
                                } else if (port.contains("-") && !port1.contains("-")) {
                                    //规则端口多个，但是检查端口单个
                                    String[] arrayPorts = port.split("-");
                                    if (Integer.parseInt(port1) >= Integer.parseInt(arrayPorts[0]) && Integer.parseInt(port1) <= Integer.parseInt(arrayPorts[1])) {
                                        flag = true;
                                        break;
                                    }
                                } else if (!port.contains("-") && !port1.contains("-")) {
                                    // Two single ports hit only when they are numerically equal,
                                    // so "080" matches "80".
                                    if (Integer.parseInt(port1) == Integer.parseInt(port)) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }
                            // Once a token pair hits, both token loops stop; nothing in the port
                            // path sets the flag back to false afterwards.
                            if(flag){
                                break;
                            }
                        }
                    }

                }
            }
        }

        return flag;
    }

    /**
     * 用被排除服务对象中的端口对源服务对象中的端口做排除计算
     *
     * @param dredgeServiceDTO
     * @param serviceListExclude
     * @return
     */
    @Override
    public DredgeServiceDTO excludeStartRuleService(DredgeServiceDTO dredgeServiceDTO, List<DredgeServiceDTO> serviceListExclude) {
        //如果当前的排除服务为空的情况，就返回原始的服务对象
        if(CollectionUtils.isEmpty(serviceListExclude)){
            // Returns the same instance, not a copy, so callers that change the result also change
            // their input.
            return dredgeServiceDTO;
        }
        DredgeServiceDTO dredgeServiceNewDTO = new DredgeServiceDTO();
        String dstPorts = dredgeServiceDTO.getDstPorts();
        String protocol = dredgeServiceDTO.getProtocol();
            for (DredgeServiceDTO dredgeServiceDTO1 : serviceListExclude) {
                //协议一样才进行端口的排除
                if (protocol.equalsIgnoreCase(dredgeServiceDTO1.getProtocol())) {
                    if (StringUtils.isEmpty(dstPorts)) {
                        dstPorts = "0-65535";
                    }
                    String[] dstPortArray = dstPorts.trim().split(",");
                    String dstPorts1 = dredgeServiceDTO1.getDstPorts();
                    if (StringUtils.isEmpty(dstPorts1)) {
                        dstPorts1 = "0-65535";
                    }
                    String[] dstPort1Array = dstPorts1.trim().split(",");
                    StringBuffer newPort = new StringBuffer();
                    // Port ranges travel in IP4AddressRangePO objects, and getAddress on their
                    // start and end yields the port numbers used to rebuild the text.
                    List<IP4AddressRangePO> ip4AddressRangePOS = IpAndServiceExcludeUtils.excludeServicePort(dstPortArray, dstPort1Array);
                    if (CollectionUtils.isNotEmpty(ip4AddressRangePOS)) {
                        for (IP4AddressRangePO ip4AddressRangePO : ip4AddressRangePOS) {
                            if (ip4AddressRangePO.getStartAsLong() == ip4AddressRangePO.getEndAsLong()) {
                                // Example: if the subtraction leaves ranges 80-84 and 86-90, the
                                // text becomes "80-84,86-90"; a range whose start equals its end
                                // is written as one port.
                                newPort.append(ip4AddressRangePO.getStart().getAddress()).append(",");
                            } else {
                                newPort.append(ip4AddressRangePO.getStart().getAddress()).append("-").append(ip4AddressRangePO.getEnd().getAddress()).append(",");
                            }
                        }
                        newPort = newPort.deleteCharAt(newPort.lastIndexOf(","));
                        dredgeServiceNewDTO.setDstPorts(newPort.toString());
                        dredgeServiceNewDTO.setProtocol(protocol);
                        return dredgeServiceNewDTO;

                    }
                    //端口全部被排除，返回空的服务对象
                    return dredgeServiceNewDTO;
                }
            }

        return dredgeServiceDTO;
    }

    /**
     * 导报告的时候，被排除的服务中的协议和需要检查的服务中的协议不一样就不排除
     * @param dredgeServiceDTO
     * @param serviceListExclude
     * @return
     */
    @Override
    public DredgeServiceDTO excludeStartRuleForReportService(DredgeServiceDTO dredgeServiceDTO, List<DredgeServiceDTO> serviceListExclude) {
        //如果当前的排除服务为空的情况，就返回原始的服务对象
        if(CollectionUtils.isEmpty(serviceListExclude)){
            return dredgeServiceDTO;
        }
        DredgeServiceDTO dredgeServiceNewDTO = new DredgeServiceDTO();
        String dstPorts = dredgeServiceDTO.getDstPorts();
        String protocol = dredgeServiceDTO.getProtocol();
        // A plain counter of exclusions with a different protocol; it is used inside one call
        // only.
        AtomicInteger unHitProtocolCount = new AtomicInteger(0);
        for (DredgeServiceDTO dredgeServiceDTO1 : serviceListExclude) {
            //如果新的中含值也进行一次排除
            if(dredgeServiceNewDTO != null && StringUtils.isNotEmpty(dredgeServiceNewDTO.getProtocol())){
                dstPorts =  dredgeServiceNewDTO.getDstPorts();
                protocol = dredgeServiceNewDTO.getProtocol();
            }
            //当前的排除   被排除的服务对象协议和需要检查合规的服务对象协议一样才进行端口的排除
            if (protocol.equalsIgnoreCase(dredgeServiceDTO1.getProtocol())) {
                if(StringUtils.isEmpty(dstPorts)){
                    dstPorts = "0-65535";
                }
                String[] dstPortArray = dstPorts.trim().split(",");
                String dstPorts1 = dredgeServiceDTO1.getDstPorts();
                if(StringUtils.isEmpty(dstPorts1)) {
                    dstPorts1 = "0-65535";
                }
                String[] dstPort1Array = dstPorts1.trim().split(",");
                StringBuffer newPort = new StringBuffer();
                List<IP4AddressRangePO> ip4AddressRangePOS = IpAndServiceExcludeUtils.excludeServicePort(dstPortArray, dstPort1Array);
                if(CollectionUtils.isNotEmpty(ip4AddressRangePOS)) {
                    for (IP4AddressRangePO ip4AddressRangePO : ip4AddressRangePOS) {
                        if (ip4AddressRangePO.getStartAsLong() == ip4AddressRangePO.getEndAsLong()) {
                            newPort.append(ip4AddressRangePO.getStart().getAddress()).append(",");
                        } else {
                            newPort.append(ip4AddressRangePO.getStart().getAddress()).append("-").append(ip4AddressRangePO.getEnd().getAddress()).append(",");
                        }
                    }
                    newPort = newPort.deleteCharAt(newPort.lastIndexOf(","));
                    dredgeServiceNewDTO.setDstPorts(newPort.toString());
                    dredgeServiceNewDTO.setProtocol(protocol);

                } else {
                    //端口被完全排除，返回空服务
                    return new DredgeServiceDTO();
                }

            }else{
                unHitProtocolCount.addAndGet(1);
            }
        }

        // When no exclusion shares the protocol, the original instance is returned instead of the
        // empty new DTO.
        if(unHitProtocolCount.get() == serviceListExclude.size()){
            return dredgeServiceDTO;
        }
        //如果初始化的新的值中没有命中排除返回一个空
        return dredgeServiceNewDTO;
    }


    @Override
    public RiskWarnRecordEntity check() {
        // Each run gets a new record with a generated uuid and the current time; the check
        // executes only when the insert reports at least one affected row.
        RiskWarnRecordEntity record = RiskWarnRecordEntity.builder()
                .id(IdGen.uuid())
                .createTime(new Date())
                .build();
        int num = this.riskWarnRecordDao.insert(record);
        if (num > 0) {
            // The shared static Global.ZONE_WARN_PERCENTAGE is set to "1" before the run starts,
            // so other readers of that field see this value while the check is being launched.
            Global.ZONE_WARN_PERCENTAGE = "1";
            this.riskWarnCheckExecuteService.executeRiskWarnCheck(record.getId());
        }
        return null;
    }

    @Override
    public List<ZoneAccessResultMatrixDto> resultToMatrix(String recordId) {
        // Groups the record's results by source zone, each group holding its destination entries
        // in query order. Example: results A to B, A to C and D to B give group A with [B, C] and
        // group D with [B]. An empty record id gives an empty list.
        List<ZoneAccessResultMatrixDto> matrixDtoList = new ArrayList<>();
        if (!AliStringUtils.isEmpty(recordId)) {
            List<ZoneAccessResultDto> resultList = this.riskWarnDetailMapper.getZoneAccessResultByRecordId(recordId);
            // Zone names are resolved from one full zone listing rather than per result; a uuid
            // with no zone leaves its name null.
            Map<String, String> zoneNameMap = new HashMap<>(16);
            List<LogicZoneEntity> zoneList = this.logicZoneMapper.listAllZone();
            if (zoneList != null) {
                for (LogicZoneEntity zone : zoneList) {
                    zoneNameMap.put(zone.getZoneUuid(), zone.getZoneName());
                }
            }
            for (ZoneAccessResultDto result : resultList) {
                result.setSrcZoneName(zoneNameMap.get(result.getSrcZoneUuid()));
                result.setDstZoneName(zoneNameMap.get(result.getDstZoneUuid()));
                ZoneAccessResultMatrixDto matrix = null;
                // Linear search over the groups built so far; each source uuid appears in at most
                // one group, so at most one match is found. The result's srcZoneUuid must be
                // non-null because equals is called on it.
                for (ZoneAccessResultMatrixDto matrixDto : matrixDtoList) {
                    if (result.getSrcZoneUuid().equals(matrixDto.getSrcZoneUuid())) {
                        matrix = matrixDto;
                    }
                }
                if (matrix == null) {
                    matrix = new ZoneAccessResultMatrixDto();
                    matrix.setSrcZoneUuid(result.getSrcZoneUuid());
                    matrix.setSrcZoneName(result.getSrcZoneName());
                    List<ZoneAccessResultDto> dstZones = new ArrayList<>();
                    dstZones.add(result);
                    matrix.setDstZones(dstZones);
                    matrixDtoList.add(matrix);
                } else {
                    matrix.getDstZones().add(result);
                }
            }
        }
        return matrixDtoList;
    }

    /**
     * Same name filling as resultToMatrix but flat and paged; an empty record id returns null
     * instead of an empty page.
     */
    @Override
    public PageInfo<ZoneAccessResultDto> resultToList(String recordId,Integer page,Integer limit) {
        if (!AliStringUtils.isEmpty(recordId)) {
            // PageHelper applies only to the next query on this thread, so startPage must stay
            // directly before the result query; the later zone listing is therefore not paged.
            PageHelper.startPage(page, limit);
            List<ZoneAccessResultDto> resultList = this.riskWarnDetailMapper.getZoneAccessResultByRecordId(recordId);
            Map<String, String> zoneNameMap = new HashMap<>(16);
            List<LogicZoneEntity> zoneList = this.logicZoneMapper.listAllZone();
            if (zoneList != null) {
                for (LogicZoneEntity zone : zoneList) {
                    zoneNameMap.put(zone.getZoneUuid(), zone.getZoneName());
                }
            }
            for (ZoneAccessResultDto result : resultList) {
                result.setSrcZoneName(zoneNameMap.get(result.getSrcZoneUuid()));
                result.setDstZoneName(zoneNameMap.get(result.getDstZoneUuid()));
            }
            // The mapper returns PageHelper's Page list, which is what lets PageInfo report the
            // real totals.
            return new PageInfo<>(resultList);

        }
        return null;
    }

    @Override
    public PageInfo<ZoneAccessAlarmDto> listAccessAlarm(String recordId, String srcZoneUuid, String dstZoneUuid, Integer page, Integer limit) {
        // The total is read from the Page returned by startPage, because the converted DTO list is
        // a plain list and a PageInfo built from it would count only the current page.
        Page<Object> p = PageHelper.startPage(page, limit);
        List<DmRiskZoneWarnAllEntity> list  = zoneWarnMapper.listAccessAlarm(recordId,srcZoneUuid,dstZoneUuid);
        long total = p.getTotal();
        List<ZoneAccessAlarmDto> ls = Lists.newArrayList();
        if(CollectionUtils.isNotEmpty(list)){
            for (DmRiskZoneWarnAllEntity entity : list) {
                ZoneAccessAlarmDto alarmDto = new ZoneAccessAlarmDto();
                BeanUtils.copyProperties(entity,alarmDto);

                // Each address is turned into numeric start and end values: range form gives its
                // two ends, a single IP gives the same number twice, and segment form gives its
                // first and last address. Any other text leaves both fields unset.
                String srcIp = entity.getSrcIp();
                if (IpUtils.isIPRange(srcIp)) {
                    alarmDto.setSrcIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIpFromRange(srcIp)));
                    alarmDto.setSrcIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIpFromRange(srcIp)));
                } else if (IpUtils.isIP(srcIp)) {
                    alarmDto.setSrcIpStart(IpUtils.IPv4StringToNum(srcIp));
                    alarmDto.setSrcIpEnd(IpUtils.IPv4StringToNum(srcIp));
                } else if (IpUtils.isIPSegment(srcIp)) {
                    alarmDto.setSrcIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIp(srcIp)));
                    alarmDto.setSrcIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIp(srcIp)));
                }

                String dstIp = entity.getDstIp();
                if (IpUtils.isIPRange(dstIp)) {
                    alarmDto.setDstIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIpFromRange(dstIp)));
                    alarmDto.setDstIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIpFromRange(dstIp)));
                } else if (IpUtils.isIP(dstIp)) {
                    alarmDto.setDstIpStart(IpUtils.IPv4StringToNum(dstIp));
                    alarmDto.setDstIpEnd(IpUtils.IPv4StringToNum(dstIp));
                } else if (IpUtils.isIPSegment(dstIp)) {
                    alarmDto.setDstIpStart(IpUtils.IPv4StringToNum(IpUtils.getStartIp(dstIp)));
                    alarmDto.setDstIpEnd(IpUtils.IPv4StringToNum(IpUtils.getEndIp(dstIp)));
                }

                // The protocol is either "a-b" or a single number and must be non-null and
                // numeric, because Integer.valueOf throws on anything else.
                String protocol = entity.getProtocol();
                if (protocol.contains("-")) {
                    String[] split = protocol.split("-");
                    alarmDto.setProtocolStart(Integer.valueOf(split[0]));
                    alarmDto.setProtocolEnd(Integer.valueOf(split[1]));
                } else {
                    alarmDto.setProtocolStart(Integer.valueOf(protocol));
                    alarmDto.setProtocolEnd(Integer.valueOf(protocol));
                }

                // Ports follow the same "a-b" or single-number rule as the protocol, with the same
                // non-null and numeric requirement.
                String dstPort = entity.getDstPort();
                if (dstPort.contains("-")) {
                    String[] split = dstPort.split("-");
                    alarmDto.setDstPortStart(Integer.valueOf(split[0]));
                    alarmDto.setDstPortEnd(Integer.valueOf(split[1]));
                } else {
                    alarmDto.setDstPortStart(Integer.valueOf(dstPort));
                    alarmDto.setDstPortEnd(Integer.valueOf(dstPort));
                }
                // protocolStr holds the port text only for the moment; the loop below replaces it
                // with protocol display text for every row.
                alarmDto.setProtocolStr(dstPort);
                ls.add(alarmDto);
            }
            if(CollectionUtils.isNotEmpty(ls)){
                // Builds display text from the protocol range: a single 1, 6 or 17 is looked up in
                // the configured number-to-name map, any other single number is shown as is, 0-255
                // becomes "any", and any other range is shown as "start - end". Example: "50-60"
                // gives "50 - 60".
                Map<String, String> protocolMap = protocolMapConfig.getNumMap();
                String protocolStr = "";
                for (ZoneAccessAlarmDto zoneAccessAlarmDto : ls) {
                    protocolStr = "";
                    // Integer.equals compares the values, so equal protocols parsed into separate
                    // Integer objects still count as a single protocol.
                    if(zoneAccessAlarmDto.getProtocolStart().equals(zoneAccessAlarmDto.getProtocolEnd())){
                        //如果范围，一样，并且是1，6，17
                        if("1".equalsIgnoreCase(zoneAccessAlarmDto.getProtocolStart()+"")||"6".equalsIgnoreCase(zoneAccessAlarmDto.getProtocolStart()+"")||"17".equalsIgnoreCase(zoneAccessAlarmDto.getProtocolStart()+"")){
                            protocolStr = protocolMap.get(zoneAccessAlarmDto.getProtocolStart()+"");
                        }else{
                            protocolStr = zoneAccessAlarmDto.getProtocolStart()+"";
                        }
                    }else{
                        if(zoneAccessAlarmDto.getProtocolStart() == 0 && zoneAccessAlarmDto.getProtocolEnd()==255){
                            protocolStr = "any";
                        }else{
                            protocolStr = zoneAccessAlarmDto.getProtocolStart() + " - " + zoneAccessAlarmDto.getProtocolEnd();
                        }

                    }
                    zoneAccessAlarmDto.setProtocolStr(protocolStr);
                }
            }
        }
        PageInfo<ZoneAccessAlarmDto> pageInfo = new PageInfo<>(ls);
        pageInfo.setTotal(total);
        return pageInfo;
    }

    @Override
    public void exportHitDataStream(String recordId, String srcZoneUuid, String dstZoneUuid, String filePath,int type){
        // Creates the export directory first so that files placed under it can be created.
        if (!new File(dirPath).exists()) {
            FileUtils.createDirectory(dirPath);
        }
        // The temporary file name replaces ".xlsx" with ".tmp"; a path without ".xlsx" keeps its
        // name, so the marker file then has the target's own name.
        String tmpFileName = filePath.replace(".xlsx", ".tmp");
        try {
            // createNewFile returns false without error when the file already exists. An
            // IOException here is printed and the export is skipped, because the export call comes
            // after it in the same try block.
            new File(tmpFileName).createNewFile();
            riskWarnCheckExecuteService.exportHitDataStream(recordId, srcZoneUuid, dstZoneUuid,type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateWarnRecordRemark() {
        // Acts on the newest record only; nothing happens when there is none.
        RiskWarnRecordEntity record = riskWarnRecordDao.selectNew();
        if (record == null) {
            return;
        }
        // Sets the remark to "1" once the newest record has status 1; repeated calls make no
        // further update after the remark is "1".
        if ((record.getStatus() == 1) && !StringUtils.equals("1", record.getRemark())) {
            riskWarnRecordDao.updateWarnRecordRemark(record.getId(), "1");
        }
    }

    @Override
    public RiskWarnRecordEntity selectNew(){
        // Straight delegate to the record mapper's newest-record query.
        return riskWarnRecordDao.selectNew();
    }

    /**
     * Runs the same port subtraction as excludeStartRuleForReportService on a fixed example
     * (protocol 6, port 31, minus an exclusion on protocol 6 port 21) and prints the resulting DTO
     * as JSON. It uses only static helpers, so it runs without a Spring context.
     */
    public static void main(String[] args) {
        DredgeServiceDTO dredgeServiceDTO = new DredgeServiceDTO();
        dredgeServiceDTO.setProtocol("6");
        dredgeServiceDTO.setDstPorts("31");
        List<DredgeServiceDTO> serviceListExclude = new ArrayList<>();
        DredgeServiceDTO dredgeServiceDTO2 = new DredgeServiceDTO();
        dredgeServiceDTO2.setProtocol("6");
        dredgeServiceDTO2.setDstPorts("21");
        serviceListExclude.add(dredgeServiceDTO2);

        DredgeServiceDTO dredgeServiceNewDTO = new DredgeServiceDTO();
        String dstPorts = dredgeServiceDTO.getDstPorts();
        String protocol = dredgeServiceDTO.getProtocol();
        for (DredgeServiceDTO dredgeServiceDTO1 : serviceListExclude) {
            //当前的排除
            if (protocol.equalsIgnoreCase(dredgeServiceDTO1.getProtocol())) {
                // Exclusions on protocol "1" are skipped in this loop, a case the service methods
                // above do not have.
                if(protocol.equalsIgnoreCase("1")){
                    LOGGER.info("排除服务协议{}不排除，端口为{}",protocol,dstPorts);
                    continue;
                }
                if(StringUtils.isEmpty(dstPorts)){
                    dstPorts = "0-65535";
                }
                String[] dstPortArray = dstPorts.trim().split(",");
                String dstPorts1 = dredgeServiceDTO1.getDstPorts();
                if(StringUtils.isEmpty(dstPorts1)) {
                    dstPorts1 = "0-65535";
                }
                String[] dstPort1Array = dstPorts1.trim().split(",");
                StringBuffer newPort = new StringBuffer();
                List<IP4AddressRangePO> ip4AddressRangePOS = IpAndServiceExcludeUtils.excludeServicePort(dstPortArray, dstPort1Array);
                if(CollectionUtils.isNotEmpty(ip4AddressRangePOS)) {
                    for (IP4AddressRangePO ip4AddressRangePO : ip4AddressRangePOS) {
                        if (ip4AddressRangePO.getStartAsLong() == ip4AddressRangePO.getEndAsLong()) {
                            newPort.append(ip4AddressRangePO.getStart().getAddress()).append(",");
                        } else {
                            newPort.append(ip4AddressRangePO.getStart().getAddress()).append("-").append(ip4AddressRangePO.getEnd().getAddress()).append(",");
                        }
                    }
                    newPort = newPort.deleteCharAt(newPort.lastIndexOf(","));
                    dredgeServiceNewDTO.setDstPorts(newPort.toString());
                    dredgeServiceNewDTO.setProtocol(protocol);
                    // Output appears only when ports remain after the subtraction; a full
                    // exclusion prints nothing.
                    System.out.println(JSONObject.toJSONString(dredgeServiceNewDTO));
                }

            }
        }
    }
}
