/*
 * Checks a requested access opening (source addresses, destination addresses and services) against
 * the stored compliance rules and returns every rule it overlaps, formatted for display.
 * verifyParamAnyCompliance first normalizes the request in place, turning blank or
 * pattern-matching addresses and an empty service list into "any" markers and reporting whether it
 * set one. One of the two verify methods then finds the matrix districts whose address scopes
 * intersect each side, loads the district-pair rules for every source and destination district
 * pair plus all global rules, and drops duplicate ids. A rule is reported only when its source,
 * destination and service parts all overlap the request after the rule's own exclusions are
 * subtracted. Rule objects, regions and service names are turned into addresses and protocol ports
 * through the injected services, and the port-exclusion helpers are also public interface methods.
 */
package com.valnevo.totems.risk.compliance.service.impl;

import com.valnevo.totems.common.constant.ComplianceConstants;
import com.valnevo.totems.common.utils.InputIpAndObjectCheckUtils;
import com.valnevo.totems.common.utils.IpAndServiceExcludeUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceMatrixMapper;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceRulesMapper;
import com.valnevo.totems.risk.compliance.dto.ComplianceApiByNameDTO;
import com.valnevo.totems.risk.compliance.dto.DredgeServiceDTO;
import com.valnevo.totems.risk.compliance.dto.DredgeVerifyComplianceDTO;
import com.valnevo.totems.risk.compliance.dto.SaveComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceManageEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceMatrixEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesEntity;
import com.valnevo.totems.risk.compliance.service.DredgeVerifyComplianceService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceManageService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceMatrixService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceRulesService;
import com.valnevo.totems.risk.compliance.vo.ComplianceRulesMatrixVO;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * @Description: 放通校验合规服务实现
 */
@Service
public class DredgeVerifyComplianceServiceImpl implements DredgeVerifyComplianceService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DredgeVerifyComplianceServiceImpl.class);

    /**
     * Queried with a condition entity: ruleType 0 plus a source and destination district uuid for
     * district-pair rules, or ruleType 1 alone for global rules.
     */
    @Resource
    RiskComplianceRulesMapper riskComplianceRulesMapper;

    /**
     * Gives the full district list, used to find the districts an address belongs to, and single
     * districts by uuid, used to fill in display names.
     */
    @Resource
    RiskComplianceMatrixMapper riskComplianceMatrixMapper;

    /**
     * Resolves an object name and type to an entity whose objectInfo holds a comma-separated
     * address list.
     */
    @Resource
    RiskComplianceManageService riskComplianceManageService;

    /**
     * Resolves a region name to a district whose addressScope is a comma-separated address list;
     * used when a rule's check type is 2.
     */
    @Resource
    RiskComplianceMatrixService riskComplianceMatrixService;

    /**
     * Checks a rule's exclusions before matching and maps service names to a protocol-to-ports
     * map.
     */
    @Resource
    RiskComplianceRulesService riskComplianceRulesService;

    /**
     * Rewrites the request DTO in place so that each side either holds the literal "any" or a
     * corrected address or port string, and returns true when at least one of source, destination
     * or services was turned into "any". For example, an empty source, a corrected destination and
     * a non-empty service list give srcIp "any" and a return of true.
     */
    @Override
    public boolean verifyParamAnyCompliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO) {
        //判断地址和服务是否为any，为any时统一转换为any的格式
        boolean anyFlag = false;
        String srcIp = dredgeVerifyComplianceDTO.getSrcIp();
        String dstIp = dredgeVerifyComplianceDTO.getDstIp();
        List<DredgeServiceDTO> serviceList = dredgeVerifyComplianceDTO.getServiceList();
        //判断输入源地址，为空按照any处理
        if(StringUtils.isNotEmpty(srcIp)) {
            //判断地址是否为any
            if(checkMark0In(srcIp)){
                // The lowercase literal "any" is what the later checks compare against, always
                // case-insensitively.
                srcIp = "any";
                anyFlag = true;
            } else {
                //校验ip并自动纠正格式，再用于计算合规
                srcIp = InputIpAndObjectCheckUtils.checkIpAndAutoCorrect(srcIp);
            }
        } else {
            srcIp = "any";
            anyFlag = true;
        }
        //判断输入目的地址，为空按照any处理
        if(StringUtils.isNotEmpty(dstIp)) {
            //判断地址是否为any
            if(checkMark0In(dstIp)){
                dstIp = "any";
                anyFlag = true;
            } else {
                //校验ip并自动纠正格式，再用于计算合规
                dstIp = InputIpAndObjectCheckUtils.checkIpAndAutoCorrect(dstIp);
            }
        } else {
            dstIp = "any";
            anyFlag = true;
        }
        // Writing back is needed because the verify methods read srcIp and dstIp from this same
        // DTO, not from the locals.
        dredgeVerifyComplianceDTO.setDstIp(dstIp);
        dredgeVerifyComplianceDTO.setSrcIp(srcIp);
        //判断服务是否为空，为空按照any处理
        if(CollectionUtils.isNotEmpty(serviceList)){
            // Entries are corrected in place; an entry with no dstPorts is left as it is, and the
            // port matcher later treats an empty port list as matching any port of that protocol.
            serviceList.forEach(p->{
                if(StringUtils.isNotEmpty(p.getDstPorts())){
                    String ports = InputIpAndObjectCheckUtils.checkServiceAndAutoCorrect(p.getDstPorts(), true);
                    p.setDstPorts(ports);
                }
            });
        } else {
            // The placeholder carries only isAny and no protocol; checkTypeByService and
            // crossDredgeService read isAny from element 0, so the list must not be left empty.
            serviceList = new ArrayList<>();
            DredgeServiceDTO dredgeServiceDTO = new DredgeServiceDTO();
            dredgeServiceDTO.setIsAny("any");
            serviceList.add(dredgeServiceDTO);
            anyFlag = true;
            dredgeVerifyComplianceDTO.setServiceList(serviceList);
        }
        // The flag is true if any single side was replaced, even when the other two sides keep
        // concrete values.
        return anyFlag;
    }

    /**
     * Uses find(), so a match of ComplianceConstants.PATTERN anywhere in the string is enough, not
     * a match of the whole string.
     */
    private boolean checkMark0In(String regStrObjectInfo){
        return ComplianceConstants.PATTERN.matcher(regStrObjectInfo).find();
    }

    /**
     * Matching path for a request whose addresses are used as given: each comma-separated address
     * is located in the matrix, candidate rules are gathered and each rule is tested side by side.
     * Source and destination checks run only for check types 0 and 2 and the service check only
     * for type 0; any other type counts as a hit for that side.
     */
    @Override
    public List<ComplianceRulesMatrixVO> verifyDredge2Compliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO) {
        //获取源地址，是数组ip或者ip段
        String[] dredgeSrcIps = dredgeVerifyComplianceDTO.getSrcIp().trim().split(",");
        //获取目的地址，是数组ip或者ip段
        String[] dredgeDstIps = dredgeVerifyComplianceDTO.getDstIp().trim().split(",");
        // Used as stored; crossDredgeService returns true for an empty list, so an empty service
        // list never blocks a rule here.
        List<DredgeServiceDTO> dredgeServiceDTOList = dredgeVerifyComplianceDTO.getServiceList();
        //要筛选的源域和目的域
        List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY = new ArrayList<>();
        // Y collects the districts matching the source addresses and X those matching the
        // destination addresses; locationMatrix fills both.
        List<RiskComplianceMatrixEntity> complianceMatrixEntitiesX = new ArrayList<>();
        //定位矩阵域
        locationMatrix(dredgeSrcIps, dredgeDstIps, complianceMatrixEntitiesY, complianceMatrixEntitiesX);
        //根据定位到的矩阵域查询域之间的合规规则
        List<RiskComplianceRulesEntity> allComplianceRulesEntityList = new ArrayList<>();
        // Adds nothing unless both a source district and a destination district were found.
        locationMatrixAfterSearchRule(allComplianceRulesEntityList, complianceMatrixEntitiesY, complianceMatrixEntitiesX);
        //全局规则
        getGlobalRule(allComplianceRulesEntityList);
        //多个规则跟放通应用比较
        List<ComplianceRulesMatrixVO> complianceRulesMatrixVOS = new ArrayList<>();
        // Global rules are added whatever the districts, so this list is empty only when neither
        // query returns anything.
        if (CollectionUtils.isNotEmpty(allComplianceRulesEntityList)) {
            //按id去重
            List<RiskComplianceRulesEntity> newList = allComplianceRulesEntityList.stream().collect(Collectors.collectingAndThen(
                    Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(RiskComplianceRulesEntity::getId))), ArrayList::new));
            // The TreeSet keeps the first entity met for each id and yields them in ascending id
            // order, so a rule found through several district pairs, or through a district added
            // more than once, is tested and reported once.
            for (RiskComplianceRulesEntity p : newList) {
                //校验规则的排除对象
                SaveComplianceRulesDTO saveComplianceRulesDTO = new SaveComplianceRulesDTO();
                // The rules service validates a SaveComplianceRulesDTO, so matching fields are
                // copied onto one before the call.
                BeanUtils.copyProperties(p, saveComplianceRulesDTO);
                try {
                    // A rule whose exclusion check throws IllegalArgumentException is logged and
                    // skipped, so it can never appear in the result; any other exception ends the
                    // whole check.
                    riskComplianceRulesService.verifyIpAndServiceByExclude(saveComplianceRulesDTO);
                } catch (IllegalArgumentException e) {
                    LOGGER.error("对规则进行校验，如果排除服务大于了被排除对象就跳过", e);
                    continue;
                }
                boolean srcCross = false;
                boolean dstCross = false;
                boolean serviceCross = false;
                // These getters are unboxed to int, so every rule is expected to carry all three
                // check types.
                int srcCheckType = p.getSrcCheckType();
                int dstCheckType = p.getDstCheckType();
                int serviceCheckType = p.getServiceCheckType();
                //源地址判断，0和2需要计算，其他类型直接视为命中
                if (srcCheckType == 0 || srcCheckType == 2) {
                    // Passing true for isCheckSrc lets type 2 names be looked up as regions in
                    // covertExcludeForIp; with both flags false they would be looked up as address
                    // objects.
                    srcCross = crossDredgeSrcOrDst(dredgeSrcIps, p.getSrcAddress(), p.getExcludeSrcAddress(), srcCheckType, true, false);
                } else {
                    // Check types other than 0 and 2 do not restrict the source side, so the rule
                    // is taken to cover it.
                    srcCross = true;
                }
                //目的地址判断
                if (dstCheckType == 0 || dstCheckType == 2) {
                    dstCross = crossDredgeSrcOrDst(dredgeDstIps, p.getDstAddress(), p.getExcludeDstAddress(), dstCheckType, true, false);
                } else {
                    dstCross = true;
                }
                //服务判断
                if (serviceCheckType == 0) {
                    // Only service check type 0 compares protocol ports; every other type counts
                    // as a hit.
                    serviceCross = crossDredgeService(dredgeServiceDTOList, p);
                } else {
                    serviceCross = true;
                }
                //源、目的和服务都重叠时输出合规规则
                if (srcCross && dstCross && serviceCross) {
                    // Each rule that hits all three sides is turned into a display VO, which may
                    // issue two more district lookups.
                    ComplianceRulesMatrixVO complianceRulesMatrixVO = assembleComplianceRulesMatrixVO(p);
                    complianceRulesMatrixVOS.add(complianceRulesMatrixVO);
                } else {
                    // Rules that miss are only logged; they leave no trace in the returned list.
                    LOGGER.info("地址不为any的情况下，没有命中规则有{}", JSONObject.toJSONString(p));
                }
            }
        }
        // Ordered by rule id, as produced by the dedup step; empty when no rule hits.
        return complianceRulesMatrixVOS;
    }

    /**
     * Tests every district in the matrix against the source addresses and against the destination
     * addresses, appending matching districts to Y and X. The two output lists are the caller's
     * and are filled as a side effect.
     */
    private void locationMatrix(String[] dredgeSrcIps, String[] dredgeDstIps, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesX) {
        // The whole matrix is read on every check; there is no caching here.
        List<RiskComplianceMatrixEntity> riskComplianceMatrixEntityList = riskComplianceMatrixMapper.selectForAll();
        if(CollectionUtils.isNotEmpty(riskComplianceMatrixEntityList)) {
            riskComplianceMatrixEntityList.forEach(p->{
                //源IP位置判断
                boolean srcFlag = isSrcOrDstAddressFlag(p, dredgeSrcIps, complianceMatrixEntitiesY);
                //目的IP位置判断
                boolean dstFlag = isSrcOrDstAddressFlag(p, dredgeDstIps, complianceMatrixEntitiesX);
                // The two flags only feed this log line; the lists already hold the outcome.
                LOGGER.info("定位矩阵{}进行中源{}和目{}", JSONObject.toJSONString(p), srcFlag, dstFlag);
            });
        } else {
            LOGGER.info("没有添加矩阵，再匹配检查全局规则");
        }
    }

    /**
     * Runs one rule query per pair of source and destination district, so 2 source districts and 3
     * destination districts give 6 queries. A district listed twice in Y or X repeats its queries,
     * and the caller's id dedup removes the resulting duplicates.
     */
    private void locationMatrixAfterSearchRule(List<RiskComplianceRulesEntity> allComplianceRulesEntityList, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesX) {
        if (CollectionUtils.isNotEmpty(complianceMatrixEntitiesX) && CollectionUtils.isNotEmpty(complianceMatrixEntitiesY)) {
            for (RiskComplianceMatrixEntity riskComplianceMatrixEntityY : complianceMatrixEntitiesY) {
                for (RiskComplianceMatrixEntity riskComplianceMatrixEntityX : complianceMatrixEntitiesX) {
                    //根据源和目的域id查询规则
                    RiskComplianceRulesEntity riskComplianceRulesEntity = new RiskComplianceRulesEntity();
                    riskComplianceRulesEntity.setDstDistrictId(riskComplianceMatrixEntityX.getDistrictUuid());
                    riskComplianceRulesEntity.setSrcDistrictId(riskComplianceMatrixEntityY.getDistrictUuid());
                    // Type 0 restricts the query to district-pair rules; global rules are loaded
                    // separately with type 1.
                    riskComplianceRulesEntity.setRuleType(0);
                    List<RiskComplianceRulesEntity> riskComplianceRulesEntityList = riskComplianceRulesMapper.listComplianceRulesByCondition(riskComplianceRulesEntity);
                    allComplianceRulesEntityList.addAll(riskComplianceRulesEntityList);
                    LOGGER.info("根据源地址和目的地址定位到源域{}->目的域{}->且获取到对应规则{}条",JSONObject.toJSONString(riskComplianceMatrixEntityY), JSONObject.toJSONString(riskComplianceMatrixEntityX), riskComplianceRulesEntityList.size());
                }
            }
        }
    }

    /**
     * Appends every rule of type 1 to the shared list; the condition entity sets only ruleType, so
     * no district filter applies.
     */
    private void getGlobalRule(List<RiskComplianceRulesEntity> allComplianceRulesEntityList) {
        RiskComplianceRulesEntity riskComplianceRulesEntity = new RiskComplianceRulesEntity();
        riskComplianceRulesEntity.setRuleType(1);
        List<RiskComplianceRulesEntity> riskComplianceRulesEntityList = riskComplianceRulesMapper.listComplianceRulesByCondition(riskComplianceRulesEntity);
        allComplianceRulesEntityList.addAll(riskComplianceRulesEntityList);
    }

    /**
     * Copies the rule into a display VO, sets the source (Y) and destination (X) district names,
     * and appends "()" to each comma-separated item of the address, service and exclusion fields.
     */
    private ComplianceRulesMatrixVO assembleComplianceRulesMatrixVO(RiskComplianceRulesEntity p) {
        ComplianceRulesMatrixVO complianceRulesMatrixVO = new ComplianceRulesMatrixVO();
        BeanUtils.copyProperties(p, complianceRulesMatrixVO);
        //矩阵域对应名字
        if (0 == p.getRuleType()) {
            // District-pair rules are assumed to reference existing districts; a missing one would
            // leave the entity null here.
            RiskComplianceMatrixEntity riskComplianceMatrixEntity = riskComplianceMatrixMapper.selectByDistrictUuid(p.getSrcDistrictId());
            complianceRulesMatrixVO.setDistrictNameY(riskComplianceMatrixEntity.getDistrictName());
            RiskComplianceMatrixEntity riskComplianceMatrixEntityX = riskComplianceMatrixMapper.selectByDistrictUuid(p.getDstDistrictId());
            complianceRulesMatrixVO.setDistrictNameX(riskComplianceMatrixEntityX.getDistrictName());
        }
        else {
            // Global rules have no districts, so both name columns get the same fixed global-rule
            // label.
            complianceRulesMatrixVO.setDistrictNameY("全局规则");
            complianceRulesMatrixVO.setDistrictNameX("全局规则");
        }
        //源IP
        if (StringUtils.isNotEmpty(complianceRulesMatrixVO.getSrcAddress()) && !"any".equalsIgnoreCase(complianceRulesMatrixVO.getSrcAddress())
                && !"all".equalsIgnoreCase(complianceRulesMatrixVO.getSrcAddress())) {
            // For example "a,b" becomes "a(),b" here and "a(),b()" after the next line; the values
            // any, all and empty are left unchanged.
            String srcAddress = complianceRulesMatrixVO.getSrcAddress().replace(",", "(),");
            complianceRulesMatrixVO.setSrcAddress(srcAddress + "()");
        }
        //目的IP
        if (StringUtils.isNotEmpty(complianceRulesMatrixVO.getDstAddress()) && !"any".equalsIgnoreCase(complianceRulesMatrixVO.getDstAddress())
                && !"all".equalsIgnoreCase(complianceRulesMatrixVO.getDstAddress())) {
            String dstAddress = complianceRulesMatrixVO.getDstAddress().replace(",", "(),");
            complianceRulesMatrixVO.setDstAddress(dstAddress + "()");
        }
        //服务
        if (StringUtils.isNotEmpty(complianceRulesMatrixVO.getServices()) && !"any".equalsIgnoreCase(complianceRulesMatrixVO.getServices())
                && !"all".equalsIgnoreCase(complianceRulesMatrixVO.getServices())) {
            String service = complianceRulesMatrixVO.getServices().replace(",", "(),");
            complianceRulesMatrixVO.setServices(service + "()");
        }
        //排除源
        if (!"any".equalsIgnoreCase(complianceRulesMatrixVO.getExcludeSrcAddress()) && StringUtils.isNotEmpty(complianceRulesMatrixVO.getExcludeSrcAddress())) {
            // Exclusion fields are skipped only when they are any or empty, so an exclusion value
            // of all still gets the suffix.
            String srcAddress = complianceRulesMatrixVO.getExcludeSrcAddress().replace(",", "(),");
            complianceRulesMatrixVO.setExcludeSrcAddress(srcAddress + "()");
        }
        //排除目的
        if (!"any".equalsIgnoreCase(complianceRulesMatrixVO.getExcludeDstAddress()) && StringUtils.isNotEmpty(complianceRulesMatrixVO.getExcludeDstAddress())) {
            String dstAddress = complianceRulesMatrixVO.getExcludeDstAddress().replace(",", "(),");
            complianceRulesMatrixVO.setExcludeDstAddress(dstAddress + "()");
        }
        //排除服务
        if (!"any".equalsIgnoreCase(complianceRulesMatrixVO.getExcludeService()) && StringUtils.isNotEmpty(complianceRulesMatrixVO.getExcludeService())) {
            String service = complianceRulesMatrixVO.getExcludeService().replace(",", "(),");
            complianceRulesMatrixVO.setExcludeService(service + "()");
        }
        return complianceRulesMatrixVO;
    }

    /**
     * Matching path for a request in which at least one side may be "any". An any or all address
     * is widened to the full IPv4 range only to find districts; the per-rule test in isHitRules
     * then reads the raw DTO strings, so "any" there is compared as text.
     */
    @Override
    public List<ComplianceRulesMatrixVO> verifyDredgeAny2Compliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO) {
        //获取源地址，any或all时按全网段处理
        String[] dredgeSrcIps;
        if ("any".equalsIgnoreCase(dredgeVerifyComplianceDTO.getSrcIp()) || "all".equalsIgnoreCase(dredgeVerifyComplianceDTO.getSrcIp())) {
            dredgeSrcIps = new String[1];
            dredgeSrcIps[0] = "0.0.0.0-255.255.255.255";
        } else {
            dredgeSrcIps = dredgeVerifyComplianceDTO.getSrcIp().trim().split(",");
        }
        //获取目的地址，any或all时按全网段处理
        String[] dredgeDstIps;
        if ("any".equalsIgnoreCase(dredgeVerifyComplianceDTO.getDstIp()) || "all".equalsIgnoreCase(dredgeVerifyComplianceDTO.getDstIp())) {
            dredgeDstIps = new String[1];
            dredgeDstIps[0] = "0.0.0.0-255.255.255.255";
        } else {
            dredgeDstIps = dredgeVerifyComplianceDTO.getDstIp().trim().split(",");
        }
        //要筛选的源域和目的域
        List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY = new ArrayList<>();
        List<RiskComplianceMatrixEntity> complianceMatrixEntitiesX = new ArrayList<>();
        List<ComplianceRulesMatrixVO> complianceRulesMatrixVOS = new ArrayList<>();
        //定位矩阵域
        locationMatrix(dredgeSrcIps, dredgeDstIps, complianceMatrixEntitiesY, complianceMatrixEntitiesX);
        //根据定位到的矩阵域查询域之间的合规规则
        List<RiskComplianceRulesEntity> allComplianceRulesEntityList = new ArrayList<>();
        // Same rule gathering as in verifyDredge2Compliance: district-pair rules, then global
        // rules, then dedup by id.
        locationMatrixAfterSearchRule(allComplianceRulesEntityList, complianceMatrixEntitiesY, complianceMatrixEntitiesX);
        //全局规则
        getGlobalRule(allComplianceRulesEntityList);
        //多个规则跟放通应用比较
        if (CollectionUtils.isNotEmpty(allComplianceRulesEntityList)) {
            //按id去重
            List<RiskComplianceRulesEntity> newList = allComplianceRulesEntityList.stream().collect(Collectors.collectingAndThen(
                    Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(RiskComplianceRulesEntity::getId))), ArrayList::new));
            for (RiskComplianceRulesEntity p : newList) {
                //校验规则的排除对象
                SaveComplianceRulesDTO saveComplianceRulesDTO = new SaveComplianceRulesDTO();
                BeanUtils.copyProperties(p, saveComplianceRulesDTO);
                try {
                    riskComplianceRulesService.verifyIpAndServiceByExclude(saveComplianceRulesDTO);
                } catch (IllegalArgumentException e) {
                    LOGGER.error("对规则进行校验，如果排除服务大于了被排除对象就跳过", e);
                    continue;
                }
                //进行校验
                boolean isHit = isHitRules(dredgeVerifyComplianceDTO, p);
                //源、目的和服务都重叠时输出合规规则
                if (isHit) {
                    // Only rules that pass both the exclusion validation and isHitRules are
                    // formatted and returned.
                    ComplianceRulesMatrixVO complianceRulesMatrixVO = assembleComplianceRulesMatrixVO(p);
                    complianceRulesMatrixVOS.add(complianceRulesMatrixVO);
                } else {
                    LOGGER.info("不填地址的情况下，没有命中规则有{}", JSONObject.toJSONString(p));
                }
            }
        }
        return complianceRulesMatrixVOS;
    }

    /**
     * Combines the three side checks for one rule using the request as stored, so an "any" side
     * stays "any". The destination check passes isCheckSrc true and the source check passes
     * isCheckDst true; either flag makes a type 2 rule address resolve as a region in
     * covertExcludeForIp.
     */
    private boolean isHitRules(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO, RiskComplianceRulesEntity p) {
        boolean dstCross;
        boolean srcCross;
        boolean serviceCross;
        String srcIp = dredgeVerifyComplianceDTO.getSrcIp().trim();
        String dstIp = dredgeVerifyComplianceDTO.getDstIp().trim();
        List<DredgeServiceDTO> dredgeServiceDTOList = dredgeVerifyComplianceDTO.getServiceList();
        int dstCheckType = p.getDstCheckType();
        int srcCheckType = p.getSrcCheckType();
        int serviceCheckType = p.getServiceCheckType();
        String srcAddress = p.getSrcAddress();
        String dstAddress = p.getDstAddress();
        //目的地址类型判断
        String excludeDstAddress = p.getExcludeDstAddress();
        // Runs before the source check, and all three checks always run because the results are
        // combined only at the end.
        dstCross = checkTypeBySrcDst(dstIp, dstAddress, excludeDstAddress, dstCheckType, true, false);
        //源地址类型判断
        String excludeSrcAddress = p.getExcludeSrcAddress();
        srcCross = checkTypeBySrcDst(srcIp, srcAddress, excludeSrcAddress, srcCheckType, false, true);
        //服务判断
        serviceCross = checkTypeByService(serviceCheckType, dredgeServiceDTOList, p);

        // A rule hits only when all three sides agree.
        return dstCross && srcCross && serviceCross;
    }

    /**
     * Turns a rule's address names into a comma-separated list of concrete addresses with the
     * exclusion names subtracted. Names resolve as regions when the check type is 2, otherwise as
     * address objects, and "all" means the full IPv4 range.
     */
    @Override
    public String covertExcludeForIp(String dstOrSrcAddress, String excludeDstOrDstAddress, Integer srcOrDstCheckType, boolean isCheckSrc, boolean isCheckDst) {
        if (StringUtils.isEmpty(excludeDstOrDstAddress)) {
            // With no exclusions each name is resolved on its own and the results are joined; a
            // region or object may itself hold several comma-separated addresses.
            String[] dstOrSrcArray = dstOrSrcAddress.split(",");
            StringBuffer stringBuffer = new StringBuffer();
            for (String srcAddressName : dstOrSrcArray) {
                if ("all".equalsIgnoreCase(srcAddressName)) {
                    srcAddressName = "0.0.0.0-255.255.255.255";
                    stringBuffer.append(srcAddressName).append(",");
                }
                //当类型为区域时,转化为地址
                else if (srcOrDstCheckType != null && srcOrDstCheckType == 2 && isCheckSrc) {
                    // This and the next branch do the same lookup; a type 2 name is read as a
                    // region only when one of the two flags is set, otherwise it falls through to
                    // the object lookup.
                    RiskComplianceMatrixEntity riskComplianceMatrixEntity = riskComplianceMatrixService.getComplianceMatrix(srcAddressName);
                    stringBuffer.append(riskComplianceMatrixEntity.getAddressScope()).append(",");
                }
                //当类型为区域时,转化为地址
                else if (srcOrDstCheckType != null && srcOrDstCheckType == 2 && isCheckDst) {
                    RiskComplianceMatrixEntity riskComplianceMatrixEntity = riskComplianceMatrixService.getComplianceMatrix(srcAddressName);
                    stringBuffer.append(riskComplianceMatrixEntity.getAddressScope()).append(",");
                }
                //校验对象的地址解析
                else {
                    // Object type 0 requests an address object from the manage service.
                    RiskComplianceManageEntity complianceManageEntity = getComplianceManageEntityByApi(srcAddressName, 0);
                    stringBuffer.append(complianceManageEntity.getObjectInfo()).append(",");
                }
            }
            // Split always yields at least one name, so a trailing comma exists to remove.
            return stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(",")).toString();
        }
        //规则地址为all且有排除地址时，从全网段中排除
        if ("all".equalsIgnoreCase(dstOrSrcAddress) && StringUtils.isNotEmpty(excludeDstOrDstAddress)) {
            // A rule address of exactly "all" with exclusions starts from the full range and
            // subtracts the excluded addresses.
            List<IP4AddressRangePO> conditionList = new ArrayList<>();
            InputIpAndObjectCheckUtils.commonConditionList("0.0.0.0-255.255.255.255", conditionList);
            String[] excludeAddresses = excludeDstOrDstAddress.trim().split(",");
            return excludeStartRuleIp(excludeAddresses, conditionList);
        }
        //规则地址为区域或对象时，先解析为地址再排除
        List<IP4AddressRangePO> conditionList = new ArrayList<>();
        // From here the exclusion string is known to be non-empty, so it can be split safely.
        String[] excludeAddresses = excludeDstOrDstAddress.trim().split(",");
        String[] dstOrSrcIps = dstOrSrcAddress.trim().split(",");
        for (String dstOrSrcIp : dstOrSrcIps) {
            String[] dstOrSrcIpArray;
            // Unlike the no-exclusion path, type 2 resolves as a region here whatever the two
            // flags are.
            if (srcOrDstCheckType != null && srcOrDstCheckType == 2) {
                RiskComplianceMatrixEntity riskComplianceMatrixEntity = riskComplianceMatrixService.getComplianceMatrix(dstOrSrcIp);
                dstOrSrcIpArray = riskComplianceMatrixEntity.getAddressScope().split(",");
            } else {
                // Object names resolve to their objectInfo address list.
                RiskComplianceManageEntity riskComplianceManageEntity = getComplianceManageEntityByApi(dstOrSrcIp, 0);
                dstOrSrcIpArray = riskComplianceManageEntity.getObjectInfo().split(",");
            }
            // Every address of every name goes into one shared range list that is passed to the
            // subtraction.
            for (String dsrSrcIp : dstOrSrcIpArray) {
                InputIpAndObjectCheckUtils.commonConditionList(dsrSrcIp, conditionList);
            }
        }
        // The returned string may be empty when nothing is left after subtraction.
        return excludeStartRuleIp(excludeAddresses, conditionList);
    }


    /**
     * Resolves each exclusion name as an address object, gathers all its addresses as ranges,
     * passes both range lists to IpAndServiceExcludeUtils.excludeIp4 and joins the ranges it
     * returns as "start" or "start-end" items.
     */
    private String excludeStartRuleIp(String[] excludeAddresses, List<IP4AddressRangePO> conditionList) {
        List<IP4AddressRangePO> newAfterExclude = new ArrayList<>();
        List<IP4AddressRangePO> excludeIP4List = new ArrayList<>();
        for (String excludeIP4 : excludeAddresses) {
            // Exclusion names are always resolved as address objects, never as regions.
            RiskComplianceManageEntity riskComplianceManageEntity = getComplianceManageEntityByApi(excludeIP4, 0);
            String[] excludeIP4Array = riskComplianceManageEntity.getObjectInfo().split(",");
            for (String excludeIP : excludeIP4Array) {
                InputIpAndObjectCheckUtils.commonConditionList(excludeIP, excludeIP4List);
            }
        }
        // A null or empty result leaves newAfterExclude empty, which makes this method return an
        // empty string.
        List<IP4AddressRangePO> tempList = IpAndServiceExcludeUtils.excludeIp4(conditionList, excludeIP4List);
        if (CollectionUtils.isNotEmpty(tempList)) {
            newAfterExclude.addAll(tempList);
        }
        //结果处理，拼接IPv4
        StringBuffer stringBuffer = new StringBuffer();
        for (IP4AddressRangePO ip4AddressRangePO : newAfterExclude) {
            if (ip4AddressRangePO.getStart() == ip4AddressRangePO.getEnd()) {
                stringBuffer.append(ip4AddressRangePO.getStart().getAddressAsString()).append(",");
            } else {
                stringBuffer.append(ip4AddressRangePO.getStart().getAddressAsString()).append("-").append(ip4AddressRangePO.getEnd().getAddressAsString()).append(",");
            }
        }
        // The trailing comma is removed only when at least one item was written.
        if (stringBuffer.indexOf(",") > 0) {
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(","));
        }
        return stringBuffer.toString();
    }

    /**
     * Decides one address side for isHitRules. Check types other than 0 and 2 always hit. When
     * both the request side and the rule address are "any" it is a hit, when exactly one is "any"
     * it is a miss, and otherwise the addresses are compared by range.
     */
    private boolean checkTypeBySrcDst(String srcOrDst, String address, String excludeDstAddress, Integer srcDstCheck, boolean srcCheck, boolean dstCheck) {
        if (srcDstCheck != 0 && srcDstCheck != 2) {
            return true;
        }
        // Compares the whole string, so "any" must be the entire value as set by
        // verifyParamAnyCompliance.
        boolean dstIpAny = srcOrDst.equalsIgnoreCase("any");
        if (!dstIpAny && !"any".equalsIgnoreCase(address)) {
            String[] dstIps = srcOrDst.split(",");
            return crossDredgeSrcOrDst(dstIps, address, excludeDstAddress, srcDstCheck, srcCheck, dstCheck);
        } else if (dstIpAny && "any".equalsIgnoreCase(address)) {
            //两边都为any时命中
            return true;
        } else {
            return false;
        }
    }


    /**
     * Service side for isHitRules: only check type 0 compares services and every other type hits.
     * Element 0's isAny marks an any request, so the list must hold at least one entry, which
     * verifyParamAnyCompliance ensures.
     */
    private boolean checkTypeByService(int addOrServiceCheckType, List<DredgeServiceDTO> dredgeServiceDTOList, RiskComplianceRulesEntity complianceRulesEntity) {
        if (addOrServiceCheckType == 0) {
            // Only the first entry is inspected; the placeholder built for an empty service list
            // is the one entry that carries "any".
            boolean serviceAny = "any".equalsIgnoreCase(dredgeServiceDTOList.get(0).getIsAny());
            String services = complianceRulesEntity.getServices();
            if (!serviceAny && !"any".equalsIgnoreCase(services)) {
                return crossDredgeService(dredgeServiceDTOList, complianceRulesEntity);
            } else if (serviceAny && "any".equalsIgnoreCase(services)) {
                //两边都为any时命中
                return true;
            } else {
                // Exactly one side is any here, and crossDredgeService returns false for that
                // case, so this branch yields a miss.
                return crossDredgeService(dredgeServiceDTOList, complianceRulesEntity);
            }
        } else if (addOrServiceCheckType == 1) {
            // Types 1 and other values are both treated as hits.
            return true;
        } else {
            return true;
        }
    }

    /**
     * Adds the district to the given list once for every request address that intersects its
     * scope, and returns whether at least one did. For example two source addresses both inside
     * district A add A twice, which the caller's id dedup later absorbs.
     */
    private boolean isSrcOrDstAddressFlag(RiskComplianceMatrixEntity p, String[] dredgeSrcIps, List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY) {
        boolean flag = false;
        // The address scope must be non-null; it is split into single addresses, ranges or
        // segments.
        String[] addressScopes = p.getAddressScope().trim().split(",");
        for (String dredgeSrcIp : dredgeSrcIps) {
            // A fresh range list per request address keeps one address's ranges from leaking into
            // the next test.
            List<IP4AddressRangePO> conditionList = new ArrayList<>();
            //ip地址转换
            InputIpAndObjectCheckUtils.commonConditionList(dredgeSrcIp, conditionList);
            for (String address : addressScopes) {
                List<IP4AddressRangePO> infoList = new ArrayList<>();
                InputIpAndObjectCheckUtils.commonConditionList(address, infoList);
                //进行区域范围计算
                boolean isIntersect = InputIpAndObjectCheckUtils.rangeOpMatch(conditionList, infoList, 0);
                //地址与矩阵域有交集时记录该矩阵域
                if (isIntersect) {
                    complianceMatrixEntitiesY.add(p);
                    flag = true;
                    // Leaves only the scope loop, so the next request address can add the same
                    // district again.
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 判断放通服务与规则服务是否重叠
     */
    private boolean crossDredgeService(List<DredgeServiceDTO> dredgeServiceDTOList, RiskComplianceRulesEntity riskComplianceRulesEntity) {
        // An empty request service list skips all matching and returns true.
        if (CollectionUtils.isNotEmpty(dredgeServiceDTOList)) {
            // The rule's services must be non-null here; the value is one of any, all or a comma
            // list of service names.
            String services = riskComplianceRulesEntity.getServices().trim();
            //获取被排除的服务名称，然后转换为协议端口
            String excludeServiceName = riskComplianceRulesEntity.getExcludeService();
            List<DredgeServiceDTO> dredgeServiceDTOList2 = new LinkedList<>();
            List<DredgeServiceDTO> dredgeServiceDTOList1 = new LinkedList<>();
            if (StringUtils.isNotEmpty(excludeServiceName)) {
                String[] excludeServiceNames = excludeServiceName.split(",");
                //协议与端口的映射
                Map<String, String> mapExclude = riskComplianceRulesService.getServiceByName(excludeServiceNames);
                // getServiceByName returns a map, so there is one exclusion entry per protocol
                // with that protocol's ports.
                for (String protocol : mapExclude.keySet()) {
                    DredgeServiceDTO dredgeServiceDTO = new DredgeServiceDTO();
                    dredgeServiceDTO.setDstPorts(mapExclude.get(protocol));
                    dredgeServiceDTO.setProtocol(protocol);
                    dredgeServiceDTOList2.add(dredgeServiceDTO);
                }
            } else {
                LOGGER.debug("排除服务无为空，不排除{}", JSONObject.toJSONString(riskComplianceRulesEntity));
            }
            //都为any
            if ("any".equalsIgnoreCase(services) && "any".equalsIgnoreCase(dredgeServiceDTOList.get(0).getIsAny())) {
                // Both sides any: hit without looking at ports.
                return true;
            }//只有一边为any
            else if ("any".equalsIgnoreCase(services) && !"any".equalsIgnoreCase(dredgeServiceDTOList.get(0).getIsAny())) {
                // A rule restricted to any does not match a request with concrete services, and
                // the next branch gives the reverse case the same result.
                return false;
            }
            else if (!"any".equalsIgnoreCase(services) && "any".equalsIgnoreCase(dredgeServiceDTOList.get(0).getIsAny())) {
                return false;
            }//规则服务为全选
            else if ("all".equals(services)) {
                // With "all" and no exclusions the rule covers every service, so it is a hit
                // straight away.
                if (!CollectionUtils.isNotEmpty(dredgeServiceDTOList2)) {
                    return true;
                }
                else {
                    //全选时补充icmp、tcp、udp三种协议
                    DredgeServiceDTO dredgeServiceDTO = new DredgeServiceDTO();
                    // IANA protocol numbers 1, 6 and 17 are added with no ports, which the port
                    // matcher treats as every port of that protocol.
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
                //普通服务对象转换为协议端口
                String[] serviceNames = services.split(",");
                // Each rule service name resolves to protocol-to-ports entries; none of the
                // entries built here set isAll, so each one goes through excludeStartRuleService
                // in rangeServiceOpMatch.
                Map<String, String> mapExclude = riskComplianceRulesService.getServiceByName(serviceNames);
                for (String protocol : mapExclude.keySet()) {
                    DredgeServiceDTO dredgeServiceDTO = new DredgeServiceDTO();
                    dredgeServiceDTO.setProtocol(protocol);
                    dredgeServiceDTO.setDstPorts(mapExclude.get(protocol));
                    dredgeServiceDTOList1.add(dredgeServiceDTO);
                }
            }
            //计算服务的协议端口是否重叠
            boolean isCross = rangeServiceOpMatch(dredgeServiceDTOList, dredgeServiceDTOList1, dredgeServiceDTOList2);
            // The boolean is returned as is; the miss is logged at debug level.
            if (isCross) {
                return true;
            } else {
                LOGGER.debug("服务算法计算结果是规则{}没有命中", JSONObject.toJSONString((riskComplianceRulesEntity)));
                return false;
            }
        }
        // Reached only for an empty request list.
        return true;
    }

    /**
     * Wraps a name and object type into the lookup DTO for the manage service; every call in this
     * class passes type 0, the address-object type.
     */
    private RiskComplianceManageEntity getComplianceManageEntityByApi(String serviceName, int objectTye) {
        ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
        complianceApiByNameDTO.setObjectName(serviceName);
        //地址0，校验对象
        complianceApiByNameDTO.setObjectType(objectTye);
        //根据名字获取对象信息
        return riskComplianceManageService.getComplianceManageEntity(complianceApiByNameDTO);
    }

    /**
     * 进入区域范围计算,返回true表示有交集
     */
    private boolean commonRangeOpMatch(String startIp, String endIp, List<IP4AddressRangePO> conditionList) {
        // The single range is wrapped in a one-element list because rangeOpMatch compares two
        // lists; mode 0 is the same mode isSrcOrDstAddressFlag uses.
        IP4AddressRangePO ip4AddressRangePO = new IP4AddressRangePO(startIp, endIp);
        List<IP4AddressRangePO> infoList = new ArrayList<>();
        infoList.add(ip4AddressRangePO);
        return InputIpAndObjectCheckUtils.rangeOpMatch(conditionList, infoList, 0);
    }


    /**
     * 判断放通的源或目的地址与规则地址（去除排除地址后）是否有交集，源和目的共用
     */
    private boolean crossDredgeSrcOrDst(String[] dredgeSrcOrDstIps, String srcOrDstAddress, String excludeIpName, Integer srcOrDstCheck, boolean isCheckSrc, boolean isCheckDst) {
        // A null or empty request array falls through to false.
        if (dredgeSrcOrDstIps != null && dredgeSrcOrDstIps.length > 0) {
            // Only the first request address is checked for "any", which matches how
            // verifyParamAnyCompliance writes an any side as the single word.
            if ("any".equalsIgnoreCase(srcOrDstAddress.trim()) || "any".equalsIgnoreCase(dredgeSrcOrDstIps[0])) {
                if ("any".equalsIgnoreCase(srcOrDstAddress.trim()) && "any".equalsIgnoreCase(dredgeSrcOrDstIps[0])) {
                    return true;
                }else {
                    return false;
                }
            } else{
                //地址都不为any，先计算规则排除后的地址
                String newExcludeAfterAddress = covertExcludeForIp(srcOrDstAddress, excludeIpName, srcOrDstCheck, isCheckSrc, isCheckDst);
                // The rule's addresses, already reduced by exclusions, each classed below as a
                // range, a segment or a single IP.
                String[] ips = newExcludeAfterAddress.split(",");
                for (String dredgeSrcIp : dredgeSrcOrDstIps) {
                    List<IP4AddressRangePO> conditionList = new ArrayList<>();
                    //ip地址转换
                    InputIpAndObjectCheckUtils.commonConditionList(dredgeSrcIp, conditionList);
                    for (String address : ips) {
                        //判断地址是ip段、网段还是单个ip
                        String startIp, endIp;
                        boolean isIntersect;
                        if (IpUtils.isIPRange(address)) {
                            String[] ipSegment = address.trim().split("-");
                            isIntersect = commonRangeOpMatch(ipSegment[0], ipSegment[1], conditionList);
                            if (isIntersect) {
                                return true;
                            }continue;
                        } else if (IpUtils.isIPSegment(address)) {
                            // A segment is expanded to its first and last address through IpUtils
                            // before the range test.
                            startIp = IpUtils.getStartIp(address);
                            endIp = IpUtils.getEndIp(address);
                            isIntersect = commonRangeOpMatch(startIp, endIp, conditionList);
                            if (isIntersect) {
                                return true;
                            }continue;
                        }
                        else if(IpUtils.isIP(address)){
                            // A single IP is tested as a range whose start and end are the same
                            // address.
                            isIntersect = commonRangeOpMatch(address , address , conditionList);
                            if (isIntersect) {
                                return true;
                            }
                        }else {
                            //地址格式都不匹配
                            throw new IllegalArgumentException("地址输入格式不正确");
                        }
                    }
                }
            }
            

        }
        // No rule address intersected any request address.
        return false;
    }

    /*
     * @Description: 对比放通服务是否与合规规则服务重叠
     * @param: conditionList: 放通服务列表
     * @param: serviceList: 合规规则服务列表
     * @param: serviceListExclude: 规则排除服务列表
     * @return: 有重叠返回true
     */
    private boolean rangeServiceOpMatch(List<DredgeServiceDTO> conditionList, List<DredgeServiceDTO> serviceList, List<DredgeServiceDTO> serviceListExclude) {
        // Stays false unless a port comparison below sets it; once true it is never reset outside
        // the all branch.
        boolean flag = false;
        // Every rule entry is compared against every request entry of the same protocol.
        for (DredgeServiceDTO dredgeServiceDTO : serviceList) {
            // Entries marked all compare the request list with the exclusion list paired by
            // position, both sorted by protocol in descending string order; if the two lists
            // differ in size the rule counts as a hit.
            if ("all".equalsIgnoreCase(dredgeServiceDTO.getIsAll())) {
                if (conditionList.size() == serviceListExclude.size()) {

                    List<DredgeServiceDTO> sortCondition = conditionList.stream().sorted((u1, u2) -> u2.getProtocol().compareTo(u1.getProtocol())).collect(Collectors.toList());
                    List<DredgeServiceDTO> sortExclude = serviceListExclude.stream().sorted((u1, u2) -> u2.getProtocol().compareTo(u1.getProtocol())).collect(Collectors.toList());
                    for (int i = 0; i < sortCondition.size(); i++) {
                        DredgeServiceDTO cri = sortCondition.get(i);
                        DredgeServiceDTO infoPo = sortExclude.get(i);
                        //放通服务与排除服务比较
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
                //规则服务先去除排除服务
                dredgeServiceDTO = excludeStartRuleService(dredgeServiceDTO, serviceListExclude);
                // An entry whose ports were all excluded comes back with no protocol and cannot
                // match anything.
                if (StringUtils.isEmpty(dredgeServiceDTO.getProtocol())) {
                    continue;
                }
            }
            //规则服务与每个放通服务进行协议端口匹配
            for (DredgeServiceDTO dredgeServiceDTO1 : conditionList) {
                // Protocols are compared as exact strings, such as "6" against "6".
                if (dredgeServiceDTO.getProtocol().equals(dredgeServiceDTO1.getProtocol())) {
                    //协议匹配，进入端口计算
                    String portService = dredgeServiceDTO.getDstPorts();
                    String port1Service = dredgeServiceDTO1.getDstPorts();
                    //任一端口为空时直接命中
                    if (StringUtils.isEmpty(portService) && StringUtils.isEmpty(port1Service)) {
                        return true;
                    }
                    if (StringUtils.isNotEmpty(portService) && StringUtils.isEmpty(port1Service)) {
                        return true;
                    }
                    if (StringUtils.isEmpty(portService) && StringUtils.isNotEmpty(port1Service)) {
                        return true;
                    }
                    // Both port strings are comma lists whose items are a single port or a
                    // start-end range.
                    String[] services = portService.split(",");
                    String[] services1 = port1Service.split(",");
                    for (String port : services) {
                        for (String port1 : services1) {
                            // Both ranges: the four conditions together detect any overlap of the
                            // two closed ranges.
                            if (port.contains("-") && port1.contains("-")) {
                                //两边都为端口范围
                                String[] arrayPorts = port.split("-");
                                int startPort = Integer.parseInt(arrayPorts[0]);
                                int endPort = Integer.parseInt(arrayPorts[1]);
                                String[] arrayPorts1 = port1.split("-");
                                int startPort1 = Integer.parseInt(arrayPorts1[0]);
                                int endPort1 = Integer.parseInt(arrayPorts1[1]);
                                // For example rule 100-200 against request 50-150: 100 > 50, 100
                                // <= 150 and 200 >= 150, so this first case hits.
                                if (startPort > startPort1 && startPort <= endPort1 && endPort >= endPort1) {
                                    flag = true;
                                    break;
                                }
                                else if (startPort < startPort1 && endPort >= startPort1) {
                                    flag = true;
                                    break;
                                }
                                else if (startPort <= startPort1 && endPort >= endPort1) {
                                    flag = true;
                                    break;
                                }
                                else if (startPort1 <= startPort && endPort1 >= endPort) {
                                    flag = true;
                                    break;
                                }
                            } else if (!port.contains("-") && port1.contains("-")) {
                                //规则为单个端口，放通为端口范围
                                String[] arrayPorts1 = port1.split("-");
                                // For example rule port 443 against request 400-500 hits because
                                // 400 <= 443 <= 500.
                                if (Integer.parseInt(port) >= Integer.parseInt(arrayPorts1[0]) && Integer.parseInt(port) <= Integer.parseInt(arrayPorts1[1])) {
                                    flag = true;
                                    break;
                                }
                            } else if (port.contains("-") && !port1.contains("-")) {
                                //规则为端口范围，放通为单个端口
                                String[] arrayPorts = port.split("-");
                                // For example rule 8000-8100 against request port 8080 hits.
                                if (Integer.parseInt(port1) >= Integer.parseInt(arrayPorts[0]) && Integer.parseInt(port1) <= Integer.parseInt(arrayPorts[1])) {
                                    flag = true;
                                    break;
                                }
                            } else if (!port.contains("-") && !port1.contains("-") && Integer.parseInt(port1) == Integer.parseInt(port)) {
                                //两边都为单个端口且相等
                                flag = true;
                                break;
                            }
                        }
                        //命中则跳出
                        if (flag) {
                            // After a hit the remaining ports are skipped, but the outer loops
                            // still run; flag stays true and is returned at the end.
                            break;
                        }
                    }
                }
            }
        }
        // True once any rule entry shared a protocol and overlapping ports with any request entry.
        return flag;
    }

    /**
     * 从服务中去除排除服务的端口，返回剩余的协议端口
     *
     * @param dredgeServiceDTO
     * @param serviceListExclude
     * @return
     */
    @Override
    public DredgeServiceDTO excludeStartRuleService(DredgeServiceDTO dredgeServiceDTO, List<DredgeServiceDTO> serviceListExclude) {
        // With no exclusions the same instance is returned, not a copy.
        if (CollectionUtils.isEmpty(serviceListExclude)) {
            return dredgeServiceDTO;
        }
        DredgeServiceDTO dredgeServiceNewDTO = new DredgeServiceDTO();
        String dstPorts = dredgeServiceDTO.getDstPorts();
        String protocol = dredgeServiceDTO.getProtocol();
        for (DredgeServiceDTO dredgeServiceDTO1 : serviceListExclude) {
            // Only the first exclusion entry with the same protocol, compared ignoring case, is
            // applied; the method returns inside the loop.
            if (protocol.equalsIgnoreCase(dredgeServiceDTO1.getProtocol())) {
                //端口为空时按0-65535处理
                if (StringUtils.isEmpty(dstPorts)) {
                    // An empty port list means every port, so it is widened to the full 0-65535
                    // range before the subtraction.
                    dstPorts = "0-65535";
                }

                String[] dstPortArray = dstPorts.trim().split(",");
                String dstPorts1 = dredgeServiceDTO1.getDstPorts();
                if (StringUtils.isEmpty(dstPorts1)) {
                    dstPorts1 = "0-65535";
                }
                String[] dstPort1Array = dstPorts1.trim().split(",");
                StringBuffer newPort = new StringBuffer();
                // Port ranges come back in the IPv4 range type; start and end are read as port
                // numbers through getAddress.
                List<IP4AddressRangePO> ip4AddressRangePOS = IpAndServiceExcludeUtils.excludeServicePort(dstPortArray, dstPort1Array);
                if (CollectionUtils.isNotEmpty(ip4AddressRangePOS)) {
                    for (IP4AddressRangePO ip4AddressRangePO : ip4AddressRangePOS) {
                        // For example results [20,20] and [30,40] are written as "20,30-40".
                        if (ip4AddressRangePO.getStartAsLong() == ip4AddressRangePO.getEndAsLong()) {
                            newPort.append(ip4AddressRangePO.getStart().getAddress()).append(",");
                        } else {
                            newPort.append(ip4AddressRangePO.getStart().getAddress()).append("-").append(ip4AddressRangePO.getEnd().getAddress()).append(",");
                        }
                    }
                    newPort = newPort.deleteCharAt(newPort.lastIndexOf(","));
                    dredgeServiceNewDTO.setDstPorts(newPort.toString());
                    dredgeServiceNewDTO.setProtocol(protocol);
                    // The returned DTO is new and carries only protocol and dstPorts, not the
                    // entry's other fields.
                    return dredgeServiceNewDTO;
                }
                //端口被完全排除，返回空服务
                return dredgeServiceNewDTO;
            }
        }

        // No exclusion shares the protocol, so the entry is returned unchanged.
        return dredgeServiceDTO;
    }

    /**
     * Report variant: applies every exclusion entry with the same protocol in turn, each one to
     * the previous result. If no exclusion shares the protocol, the original is returned. As in
     * excludeStartRuleService, a fully excluded result is returned at once as a new DTO with no
     * protocol.
     */
    @Override
    public DredgeServiceDTO excludeStartRuleForReportService(DredgeServiceDTO dredgeServiceDTO, List<DredgeServiceDTO> serviceListExclude) {
        if (CollectionUtils.isEmpty(serviceListExclude)) {
            return dredgeServiceDTO;
        }
        DredgeServiceDTO dredgeServiceNewDTO = new DredgeServiceDTO();
        String dstPorts = dredgeServiceDTO.getDstPorts();
        String protocol = dredgeServiceDTO.getProtocol();
        // Counts exclusion entries whose protocol differs from the current one; if it reaches the
        // list size, no entry applied.
        AtomicInteger unHitProtocolCount = new AtomicInteger(0);
        for (DredgeServiceDTO dredgeServiceDTO1 : serviceListExclude) {
            //在上一次排除的结果上继续排除
            if (dredgeServiceNewDTO != null && StringUtils.isNotEmpty(dredgeServiceNewDTO.getProtocol())) {
                // Once an exclusion has produced a result, later entries work on that result's
                // ports and protocol instead of the original's.
                dstPorts = dredgeServiceNewDTO.getDstPorts();
                protocol = dredgeServiceNewDTO.getProtocol();
            }
            // Protocols are compared ignoring case, as in excludeStartRuleService.
            if (protocol.equalsIgnoreCase(dredgeServiceDTO1.getProtocol())) {
                //端口为空时按0-65535处理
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
                List<IP4AddressRangePO> ip4AddressRangePOS = IpAndServiceExcludeUtils.excludeServicePort(dstPortArray, dstPort1Array);
                if (CollectionUtils.isNotEmpty(ip4AddressRangePOS)) {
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
                // A matched entry is not counted as unmatched.
                continue;
            }
            // For example a protocol 6 service with exclusions of protocols 17 and 1 counts 2,
            // equal to the list size.
            unHitProtocolCount.addAndGet(1);
        }
        //没有任何排除协议命中时返回原服务
        if (unHitProtocolCount.get() == serviceListExclude.size()) {
            // The original instance comes back when nothing applied, so callers may get either
            // that instance or a new DTO.
            return dredgeServiceDTO;
        }
        // Holds the ports left after every matching exclusion was applied in turn.
        return dredgeServiceNewDTO;
    }


    /**
     * Runs the single-pass port exclusion on a fixed case, protocol 6 port 31 with protocol 6 port
     * 21 excluded, and prints the resulting DTO as JSON only when some ports remain.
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
            if (protocol.equalsIgnoreCase(dredgeServiceDTO1.getProtocol())) {
                // In this routine an exclusion entry with protocol 1 is logged and passed over
                // instead of being applied.
                if (protocol.equalsIgnoreCase("1")) {
                    LOGGER.info("排除服务协议{}不排除，端口为{}", protocol, dstPorts);
                    continue;
                } else {
                    //端口为空时按0-65535处理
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
                    List<IP4AddressRangePO> ip4AddressRangePOS = IpAndServiceExcludeUtils.excludeServicePort(dstPortArray, dstPort1Array);
                    if (CollectionUtils.isNotEmpty(ip4AddressRangePOS)) {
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
                        System.out.println(JSONObject.toJSONString(dredgeServiceNewDTO));
                    }
                }
            }
        }
    }
}
