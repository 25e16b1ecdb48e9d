/*
 * Stores and serves compliance rules. Reads rewrite each rule's comma-separated name lists for
 * display. Save and update first check exclude lists against the rule's own addresses and
 * services, then write the main rule row and its detail rows, and return warnings when rule
 * addresses fall outside the matrix district ranges. Delete removes rules together with their
 * detail rows. The remote export turns each rule's service and address object names into their
 * stored content, both as written and with excludes subtracted, using the manage service and the
 * dredge verify service.
 */
package com.valnevo.totems.risk.compliance.service.impl;

import com.valnevo.totems.common.ComplianceRuleTypeEnum;
import com.valnevo.totems.common.utils.IP4AddressRangeUtils;
import com.valnevo.totems.common.utils.InputIpAndObjectCheckUtils;
import com.valnevo.totems.common.utils.IpAndServiceExcludeUtils;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceRulesDetailMapper;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceRulesMapper;
import com.valnevo.totems.risk.compliance.dto.ComplianceApiByNameDTO;
import com.valnevo.totems.risk.compliance.dto.ComplianceRulesByRemoteDTO;
import com.valnevo.totems.risk.compliance.dto.ComplianceRulesForPageDTO;
import com.valnevo.totems.risk.compliance.dto.DeleteBatchComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.dto.DredgeServiceDTO;
import com.valnevo.totems.risk.compliance.dto.SaveComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceManageEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesDetailEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesEntity;
import com.valnevo.totems.risk.compliance.service.DredgeVerifyComplianceService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceManageService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceRulesService;
import com.valnevo.totems.risk.compliance.vo.ComplianceRules2DetailsVO;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.valnevo.totems.whale.common.utils.RangeUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton with no mutable state of its own beyond the four injected collaborators, so
 * concurrent calls share only the mappers and services.
 */
@Service
public class RiskComplianceRulesServiceImpl implements RiskComplianceRulesService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RiskComplianceRulesServiceImpl.class);

    /**
     * Reads and writes the main rule rows; insertSelective is expected to fill the generated id
     * back into the entity, which saveComplianceRulesInfo relies on.
     */
    @Resource
    RiskComplianceRulesMapper riskComplianceRulesMapper;

    /**
     * Holds one row per object name of a rule, keyed by rule id and an adopted type from 0 to 5
     * (see insertBatch).
     */
    @Resource
    RiskComplianceRulesDetailMapper riskComplianceRulesDetailMapper;

    /**
     * Looks up named objects, with objectType 0 for addresses and 1 for services; the objectInfo
     * of each returned entity holds the resolved content (IP text, or a JSON array of protocol and
     * port entries).
     */
    @Resource
    RiskComplianceManageService riskComplianceManageService;

    /**
     * Does the per-object subtraction of excludes for the remote export, for both services and
     * addresses.
     */
    @Resource
    DredgeVerifyComplianceService dredgeVerifyComplianceService;

    @Override
    public PageInfo<RiskComplianceRulesEntity> getComplianceRulesForPage(ComplianceRulesForPageDTO complianceRulesForPageDTO) {
        // PageHelper pages only the next query on the current thread, so nothing may be inserted
        // between this call and selectByConditionForPage; the returned list then carries the page
        // totals that PageInfo reads.
        PageHelper.startPage(complianceRulesForPageDTO.getCurrentPage(), complianceRulesForPageDTO.getPageSize());
        List<RiskComplianceRulesEntity> riskComplianceRulesEntityList = riskComplianceRulesMapper.selectByConditionForPage(complianceRulesForPageDTO);
        for (RiskComplianceRulesEntity riskComplianceRulesEntity : riskComplianceRulesEntityList) {
            // Any non-empty list other than any or all, in any letter case, gets "()" after each
            // name, so "web,db" becomes "web(),db()". Null, empty, any and all are left as they
            // are, and the entity is changed in place.
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getServices())
                    && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getServices())
                    && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getServices())) {
                // The replace puts "()" in front of every comma and the append adds the last one;
                // for a single name "web" there is no comma and the result is just "web()".
                String service = riskComplianceRulesEntity.getServices().replace(",", "(),");
                riskComplianceRulesEntity.setServices(service + "()");
            }
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getDstAddress())
                    && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getDstAddress())
                    && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getDstAddress())) {
                String dstAddress = riskComplianceRulesEntity.getDstAddress().replace(",", "(),");
                riskComplianceRulesEntity.setDstAddress(dstAddress + "()");
            }
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getSrcAddress())
                    && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getSrcAddress())
                    && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getSrcAddress())) {
                String srcAddress = riskComplianceRulesEntity.getSrcAddress().replace(",", "(),");
                riskComplianceRulesEntity.setSrcAddress(srcAddress + "()");
            }
            // Exclude fields are formatted by excludeIpAndService, which skips only any and not
            // all.
            excludeIpAndService(riskComplianceRulesEntity);
        }
        // Built from the same list object PageHelper returned, so the totals survive the in-place
        // rewriting above.
        return new PageInfo<>(riskComplianceRulesEntityList);
    }

    @Override
    public List<RiskComplianceRulesEntity> getByName(String typeName) {
        // The name travels in the ruleId field of a paging DTO; no startPage call is made, so
        // every matching row comes back unpaged.
        ComplianceRulesForPageDTO complianceRulesForPageDTO = new ComplianceRulesForPageDTO();
        complianceRulesForPageDTO.setRuleId(typeName);
        List<RiskComplianceRulesEntity> riskComplianceRulesEntities = riskComplianceRulesMapper.getByName(complianceRulesForPageDTO);
        // Same display formatting as the page query, applied to every matched rule.
        for (RiskComplianceRulesEntity riskComplianceRulesEntity : riskComplianceRulesEntities) {
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getServices())
                    && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getServices())
                    && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getServices())) {
                String service = riskComplianceRulesEntity.getServices().replace(",", "(),");
                riskComplianceRulesEntity.setServices(service + "()");
            }
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getDstAddress())
                    && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getDstAddress())
                    && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getDstAddress())) {
                String dstAddress = riskComplianceRulesEntity.getDstAddress().replace(",", "(),");
                riskComplianceRulesEntity.setDstAddress(dstAddress + "()");
            }
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getSrcAddress())
                    && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getSrcAddress())
                    && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getSrcAddress())) {
                String srcAddress = riskComplianceRulesEntity.getSrcAddress().replace(",", "(),");
                riskComplianceRulesEntity.setSrcAddress(srcAddress + "()");
            }
            excludeIpAndService(riskComplianceRulesEntity);
        }
        return riskComplianceRulesEntities;
    }

    /**
     * Same "()" rewriting for the three exclude fields, but only "any" is skipped: an exclude
     * value of "all" becomes "all()". A null value fails both tests without error, because
     * equalsIgnoreCase(null) is false and isNotEmpty(null) is false.
     */
    private void excludeIpAndService(RiskComplianceRulesEntity riskComplianceRulesEntity) {
        if(!"any".equalsIgnoreCase(riskComplianceRulesEntity.getExcludeService())
                && StringUtils.isNotEmpty(riskComplianceRulesEntity.getExcludeService())){
            String service = riskComplianceRulesEntity.getExcludeService().replace(",", "(),");
            riskComplianceRulesEntity.setExcludeService(service + "()");
        }
        if(!"any".equalsIgnoreCase(riskComplianceRulesEntity.getExcludeDstAddress())
                && StringUtils.isNotEmpty(riskComplianceRulesEntity.getExcludeDstAddress())){
            String dstAddress = riskComplianceRulesEntity.getExcludeDstAddress().replace(",", "(),");
            riskComplianceRulesEntity.setExcludeDstAddress(dstAddress + "()");
        }
        if(!"any".equalsIgnoreCase(riskComplianceRulesEntity.getExcludeSrcAddress())
                && StringUtils.isNotEmpty(riskComplianceRulesEntity.getExcludeSrcAddress())){
            String srcAddress = riskComplianceRulesEntity.getExcludeSrcAddress().replace(",", "(),");
            riskComplianceRulesEntity.setExcludeSrcAddress(srcAddress + "()");
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Map<String, String> saveComplianceRulesInfo(SaveComplianceRulesDTO saveComplianceRulesDTO) {
        // Runs before the insert and throws IllegalArgumentException on an invalid exclude, so no
        // row is written in that case; any exception also rolls back the whole transaction.
        this.verifyIpAndServiceByExclude(saveComplianceRulesDTO);
        RiskComplianceRulesEntity riskComplianceRulesEntity = new RiskComplianceRulesEntity();
        BeanUtils.copyProperties(saveComplianceRulesDTO, riskComplianceRulesEntity);
        // The entity carries the generated id after this call; the detail rows below are written
        // only when that id came back non-null.
        riskComplianceRulesMapper.insertSelective(riskComplianceRulesEntity);
        // Produces warning text only and does not reject on a mismatch; the map returned to the
        // caller holds noticeMessage and dstNoticeMessage.
        Map<String, String> noticeOverlap = this.checkRuleScopeAndMatrixAddress(saveComplianceRulesDTO);
        Long id = riskComplianceRulesEntity.getId();
        if (id != null) {
            // Detail rows are built from the DTO's raw comma lists, not from the entity.
            int count = this.insertBatch(saveComplianceRulesDTO, id);
            LOGGER.debug("批量添加了{}", count);
        }
        return noticeOverlap;
    }

    @Override
    public void verifyIpAndServiceByExclude(Object complianceDto) {
        if (complianceDto instanceof SaveComplianceRulesDTO) {
             SaveComplianceRulesDTO saveComplianceRulesDTO = (SaveComplianceRulesDTO) complianceDto;
            String srcAddress = saveComplianceRulesDTO.getSrcAddress();
            String dstAddress = saveComplianceRulesDTO.getDstAddress();
            String service = saveComplianceRulesDTO.getServices();
            String excludeService = saveComplianceRulesDTO.getexcludeService();
            String excludeDstAddress = saveComplianceRulesDTO.getExcludeDstAddress();
            String excludeSrcAddress = saveComplianceRulesDTO.getExcludeSrcAddress();
            Integer srcCheckType = saveComplianceRulesDTO.getSrcCheckType();
            Integer serviceCheckType = saveComplianceRulesDTO.getServiceCheckType();
            Integer dstCheckType = saveComplianceRulesDTO.getDstCheckType();
            // Check type 2 is handled further down in getIpByName, where the object name is read
            // as one matrix set name instead of a list of address objects.
            if (srcCheckType != null && srcCheckType != 1) {
                ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
                complianceApiByNameDTO.setObjectName(srcAddress);
                // Both check types are carried because getNewAddress passes them on to the manage
                // service's name lookup.
                complianceApiByNameDTO.setDstCheckType(dstCheckType);
                complianceApiByNameDTO.setSrcCheckType(srcCheckType);
                verifyIpAndExclude(complianceApiByNameDTO, excludeSrcAddress, true, false);
            }
            if (dstCheckType != null && dstCheckType != 1) {
                ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
                complianceApiByNameDTO.setDstCheckType(dstCheckType);
                complianceApiByNameDTO.setSrcCheckType(srcCheckType);
                complianceApiByNameDTO.setObjectName(dstAddress);
                verifyIpAndExclude(complianceApiByNameDTO, excludeDstAddress, false, true);
            }
            if (serviceCheckType != null && serviceCheckType != 1) {
                // These returns leave the whole method, which is fine only because the service
                // block comes after the source and destination checks; a check added after this
                // block would be skipped for empty excludes.
                if (StringUtils.isEmpty(excludeService)) {
                    LOGGER.info("排除服务为空，不用与排除服务大小");
                    return;
                }
                if ("any".equalsIgnoreCase(service)
                        || "all".equalsIgnoreCase(service)) {
                    LOGGER.info("服务为any，不用比较与排除服务大小");
                    return;
                }
                // The names are split without trimming each part, so "a, b" looks up " b". Each
                // name becomes protocol entries, merged into a map from protocol to port list by
                // getServiceByName.
                String[] services = service.trim().split(",");
                String[] excludeServices = excludeService.trim().split(",");
                Map<String, String> newDredgeServiceDTOS = this.getServiceByName(services);
                Map<String, String> newExcludeServices = this.getServiceByName(excludeServices);
                // The utility is asked twice: a true from mode 0 or a false from mode 1 rejects
                // the exclude, and both cases throw the same message that quotes the raw name
                // lists.
                boolean isSame = IpAndServiceExcludeUtils.verifyServiceAndExclude(newDredgeServiceDTOS, newExcludeServices, 0);
                if (isSame) {
                    throw new IllegalArgumentException("排除服务["+excludeService+"]超出或者等于被排除服务["+service+"]范围");
                }
                boolean isExclude = IpAndServiceExcludeUtils.verifyServiceAndExclude(newDredgeServiceDTOS, newExcludeServices, 1);
                if(!isExclude){
                    throw new IllegalArgumentException("排除服务["+excludeService+"]超出或者等于被排除服务["+service+"]范围");
                }
            }
        } else {
            // Same three checks as the save branch, reading the same fields from the update DTO.
            UpdateComplianceRulesDTO updateComplianceRulesDTO = (UpdateComplianceRulesDTO)complianceDto;
            String dstAddress = updateComplianceRulesDTO.getDstAddress();
            String service = updateComplianceRulesDTO.getServices();
            String excludeService = updateComplianceRulesDTO.getexcludeService();
            String excludeDstAddress = updateComplianceRulesDTO.getExcludeDstAddress();
            String excludeSrcAddress = updateComplianceRulesDTO.getExcludeSrcAddress();
            Integer srcCheckType = updateComplianceRulesDTO.getSrcCheckType();
            Integer dstCheckType = updateComplianceRulesDTO.getDstCheckType();
            Integer serviceCheckType = updateComplianceRulesDTO.getServiceCheckType();
            String srcAddress = updateComplianceRulesDTO.getSrcAddress();
            if (srcCheckType != null && srcCheckType != 1) {
                ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
                complianceApiByNameDTO.setObjectName(srcAddress);
                complianceApiByNameDTO.setDstCheckType(dstCheckType);
                complianceApiByNameDTO.setSrcCheckType(srcCheckType);
                verifyIpAndExclude(complianceApiByNameDTO, excludeSrcAddress, true, false);
            }
            if (dstCheckType != null && dstCheckType != 1) {
                ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
                complianceApiByNameDTO.setDstCheckType(dstCheckType);
                complianceApiByNameDTO.setSrcCheckType(srcCheckType);
                complianceApiByNameDTO.setObjectName(dstAddress);
                verifyIpAndExclude(complianceApiByNameDTO, excludeDstAddress, false, true);
            }
            if (serviceCheckType != null && serviceCheckType != 1) {
                if (StringUtils.isEmpty(excludeService)) {
                    LOGGER.info("排除服务为空，不用与排除服务大小");
                    return;
                }
                if ("any".equalsIgnoreCase(service)
                        || "all".equalsIgnoreCase(service)) {
                    LOGGER.info("服务为any，不用比较与排除服务大小");
                    return;
                }
                String[] services = service.trim().split(",");
                String[] excludeServices = excludeService.trim().split(",");
                Map<String, String> newDredgeServiceDTOS = this.getServiceByName(services);
                Map<String, String> newExcludeServices= this.getServiceByName(excludeServices);
                boolean isSame = IpAndServiceExcludeUtils.verifyServiceAndExclude(newDredgeServiceDTOS, newExcludeServices, 0);
                if (isSame) {
                    throw new IllegalArgumentException("排除服务["+excludeService+"]超出或者等于被排除服务["+service+"]范围");
                }
                boolean isExclude = IpAndServiceExcludeUtils.verifyServiceAndExclude(newDredgeServiceDTOS, newExcludeServices, 1);
                if(!isExclude){
                    throw new IllegalArgumentException("排除服务["+excludeService+"]超出或者等于被排除服务["+service+"]范围");
                }
            }
        }
    }

    /**
     * Forces objectType 0 (address) on the shared DTO. It returns early when there is no exclude
     * list or when the object is any or all. Otherwise it resolves both name lists to IP text,
     * turns each entry into a range, and accepts only when the range test with op 2 is true and
     * the reverse test with op -1 is false.
     */
    private void verifyIpAndExclude(ComplianceApiByNameDTO complianceApiByNameDTO, String excludeAddress, boolean isCheckSrc, boolean isCheckDst) {
        complianceApiByNameDTO.setObjectType(0);
        // Computed before objectName is overwritten below, so it always refers to the main object
        // list.
        boolean isAnyAll = "any".equalsIgnoreCase(complianceApiByNameDTO.getObjectName())
                || "all".equalsIgnoreCase(complianceApiByNameDTO.getObjectName());
        if (StringUtils.isEmpty(excludeAddress)) {
            LOGGER.info("排除地址为空，不用与排除地址大小");
            return;
        }
        // Callers pass exactly one of the two flags as true, so only one of these branches can
        // apply; they differ only in the log text.
        if (isCheckSrc && isAnyAll) {
            LOGGER.info("源地址为any，不用比较与排除地址大小");
            return ;
        }
        if (isCheckDst && isAnyAll) {
            LOGGER.info("目的地址为any，不用比较与排除地址大小");
            return ;
        }
        // The main names must be resolved before the next line replaces objectName with the
        // exclude list on the same DTO.
        String[] newIps = this.getIpByName(complianceApiByNameDTO, isCheckSrc, isCheckDst).trim().split(",");
        complianceApiByNameDTO.setObjectName(excludeAddress);
        // Both flags are false, so getIpByName takes its per-name branch, which ignores check
        // types: exclude names are always looked up as plain address objects.
        String[] newExcludeIps = this.getIpByName(complianceApiByNameDTO, false, false).trim().split(",");
        List<IP4AddressRangePO> addressRanges = new ArrayList<>();
        for (String ip : newIps) {
            IP4AddressRangePO ip4AddressRangePO = IP4AddressRangeUtils.changeIpString(ip);
            addressRanges.add(ip4AddressRangePO);
        }
        List<IP4AddressRangePO> excludeAddressRanges = new ArrayList<>();
        for (String ip : newExcludeIps) {
            IP4AddressRangePO ip4AddressRangePO = IP4AddressRangeUtils.changeIpString(ip);
            excludeAddressRanges.add(ip4AddressRangePO);
        }
        // Both lists go through the same RangeUtil pass, so the two range tests below compare them
        // in the same form.
        List<IP4AddressRangePO> newAddressRanges = RangeUtil.sortAndCompressLongRanges(addressRanges);
        List<IP4AddressRangePO> newExcludeAddressRanges = RangeUtil.sortAndCompressLongRanges(excludeAddressRanges);
        boolean isIntersect = IpAndServiceExcludeUtils.rangeOpMatchForRule(newAddressRanges, newExcludeAddressRanges, 2);
        boolean isSame = IpAndServiceExcludeUtils.rangeOpMatchForRule(newExcludeAddressRanges, newAddressRanges, -1);
        if (isIntersect && !isSame) {
            LOGGER.debug("地址信息包含了排除地址");
        } else {
            throw new IllegalArgumentException("排除地址超出了被排除地址范围");
        }
    }

    public static void main(String[] args) {
        Map<String, String> newDredgeServiceDTOS = new HashMap<>();
        newDredgeServiceDTOS.put("6","21-31,10-13,15");
        Map<String, String> newExcludeServices = new HashMap<>();
        newExcludeServices.put("6","13-15,31,21");
        boolean isExcludeSame = IpAndServiceExcludeUtils.verifyServiceAndExclude(newDredgeServiceDTOS, newExcludeServices, 0);
        boolean isExclude = IpAndServiceExcludeUtils.verifyServiceAndExclude(newDredgeServiceDTOS, newExcludeServices, 1);
        System.out.println(isExcludeSame);
        System.out.println(isExclude);
    }

    @Override
    public Map<String, String> getServiceByName(String [] serviceNames) {
        Map<String, String> map = new HashMap<>();
        for (String serviceName : serviceNames) {
            ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
            complianceApiByNameDTO.setObjectType(1);
            complianceApiByNameDTO.setObjectName(serviceName);
            RiskComplianceManageEntity riskComplianceManageEntity = riskComplianceManageService.getComplianceManageEntity(complianceApiByNameDTO);
            if(riskComplianceManageEntity == null || StringUtils.isBlank(riskComplianceManageEntity.getObjectInfo())){
                continue;
            }
            String objectInfo = riskComplianceManageEntity.getObjectInfo();
            // objectInfo is a JSON array of protocol and destination-port entries, parsed with
            // fastjson.
            List<DredgeServiceDTO> dredgeServiceDTOS  = JSONArray.parseArray(objectInfo,DredgeServiceDTO.class);
            for (DredgeServiceDTO dredgeServiceDTO : dredgeServiceDTOS) {
                String protocol = dredgeServiceDTO.getProtocol();
                String dsPort = dredgeServiceDTO.getDstPorts();
                // Once a protocol maps to an empty port list, it stays empty: a later empty entry
                // overwrites the value with empty, and non-empty entries are skipped while the
                // stored value is empty. Example for protocol 6: "80", then "443", gives "80,443";
                // then an entry with no ports gives ""; then "22" leaves it "".
                if (map.containsKey(protocol)) {
                    // key相同存在添加
                    if (StringUtils.isEmpty(dsPort)){
                        map.put(protocol, dsPort);
                        continue;
                    }
                    String mapPort = map.get(protocol);
                    if (StringUtils.isEmpty(mapPort)) {
                        continue;
                    }
                    StringBuffer stringBuffer = new StringBuffer(mapPort).append(",").append(dsPort);
                    // 检点服务设置
                    String newPort = InputIpAndObjectCheckUtils.checkServiceAndAutoCorrect(stringBuffer.toString(), true);
                    map.put(protocol, newPort);
                }else {
                    // key不存在,直接添加
                    map.put(protocol, dsPort);
                }
            }
        }
        return map;
    }

    @Override
    public int countComplianceRulesByDistrictUuid(String districtUuid) {
        return riskComplianceRulesMapper.countComplianceRulesByDistrictUuid(districtUuid);
    }

    /**
     * Returns the objectInfo of the named objects joined by commas. With the source or destination
     * flag set and check type 2, the whole name is one matrix set. Otherwise it is a comma list
     * resolved through getNewAddress. With neither flag set, each name is looked up directly as an
     * address object.
     */
    private String getIpByName(ComplianceApiByNameDTO complianceApiByNameDTO, boolean isCheckSrc, boolean isCheckDst) {
        StringBuffer newAddress1 = new StringBuffer();
        if (isCheckSrc) {
            String ipNames = complianceApiByNameDTO.getObjectName();
            Integer srcCheckType = complianceApiByNameDTO.getSrcCheckType();
            // Type 2 treats the entire objectName, commas included, as a single matrix set name.
            if (srcCheckType != null && srcCheckType == 2) {
                RiskComplianceManageEntity riskComplianceManageEntity = riskComplianceManageService.getMatrixSetManageInfo(ipNames);
                newAddress1.append(riskComplianceManageEntity.getObjectInfo()).append(",");
            } else {
                // Passes true for source and the caller's destination flag, which is false
                // whenever this branch is reached from verifyIpAndExclude.
                getNewAddress(complianceApiByNameDTO, newAddress1, true, isCheckDst);
            }
        } else if (isCheckDst) {
            Integer dstCheckType = complianceApiByNameDTO.getDstCheckType();
            if (dstCheckType != null && dstCheckType == 2) {
                String dstObjectName = complianceApiByNameDTO.getObjectName();
                RiskComplianceManageEntity riskComplianceManageEntity = riskComplianceManageService.getMatrixSetManageInfo(dstObjectName);
                newAddress1.append(riskComplianceManageEntity.getObjectInfo()).append(",");
            } else {
                getNewAddress(complianceApiByNameDTO, newAddress1, false, true);
            }
        } else {
            String[] ipNames = complianceApiByNameDTO.getObjectName().trim().split(",");
            for (String excludeName : ipNames) {
                ComplianceApiByNameDTO complianceApi = new ComplianceApiByNameDTO();
                complianceApi.setObjectName(excludeName);
                complianceApi.setObjectType(0);
                RiskComplianceManageEntity riskComplianceManageEntity = riskComplianceManageService.getComplianceManageEntity(complianceApi);
                String objectInfo = riskComplianceManageEntity.getObjectInfo();
                newAddress1.append(objectInfo).append(",");
            }
        }
        // Every path appends entries ending in a comma, and the last of those commas is removed
        // here, so "a-info,b-info," becomes "a-info,b-info".
        return newAddress1.deleteCharAt(newAddress1.lastIndexOf(",")).toString();
    }

    private void getNewAddress(ComplianceApiByNameDTO complianceApi, StringBuffer newAddress1, boolean isCheckSrc, boolean isCheckDst) {
        String[] ipNames = complianceApi.getObjectName().trim().split(",");
        for (String excludeName : ipNames) {
            if ("all".equalsIgnoreCase(excludeName)) {
                String objectInfo = "0.0.0.0-255.255.255.255";
                newAddress1.append(objectInfo).append(",");
                return;
            }
            ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
            complianceApiByNameDTO.setDstCheckType(complianceApi.getDstCheckType());
            complianceApiByNameDTO.setSrcCheckType(complianceApi.getSrcCheckType());
            complianceApiByNameDTO.setObjectName(excludeName);
            complianceApiByNameDTO.setObjectType(0);
            List<RiskComplianceManageEntity> riskComplianceManageEntities = riskComplianceManageService.getComplianceManageByNames(
                    complianceApiByNameDTO, isCheckSrc, isCheckDst);
            RiskComplianceManageEntity riskComplianceManageEntity = riskComplianceManageEntities.get(0);
            String objectInfo = riskComplianceManageEntity.getObjectInfo();
            newAddress1.append(objectInfo).append(",");
        }
    }

    /**
     * 检查规则范围与矩阵地址转化之后的ip
     * @param saveComplianceRulesDTO
     */
    private Map<String, String> checkRuleScopeAndMatrixAddress(SaveComplianceRulesDTO saveComplianceRulesDTO) {
        // Rule type 1 gets an empty map and no address check.
        Integer ruleType = saveComplianceRulesDTO.getRuleType();
        // Holds at most two keys, and their values are null when the side matched its district.
        Map<String, String> map = new HashMap<>(5);
        if (ruleType == 1) {
            return map;
        }
        // A check type of 2 on either side skips both checks, since the matrix set already defines
        // the addresses.
        int type = 2;
        Integer dstType = saveComplianceRulesDTO.getDstCheckType();
        Integer srcType = saveComplianceRulesDTO.getSrcCheckType();
        if(dstType != null  && dstType == type){
            return map;
        }
        if(srcType != null && srcType == type){
            return map;
        }
        String srcAddress1 = saveComplianceRulesDTO.getSrcAddress();

        // The source address is checked against the matrix source district and the destination
        // against the matrix destination district, each with objectType 0.
        String noticeOverlap = convertRuleAddressName2Ips(srcAddress1, 0, saveComplianceRulesDTO, true, false);
        map.put("noticeMessage", noticeOverlap);
        String dstAddress = saveComplianceRulesDTO.getDstAddress();

        String noticeOverlap2 = convertRuleAddressName2Ips(dstAddress, 0, saveComplianceRulesDTO, false, true);
        map.put("dstNoticeMessage", noticeOverlap2);
        return map;
    }

    /**
     * Returns the first not-in-district message, or null. "all" returns the message at once
     * without any range test. An empty address is tested as the full IPv4 range. Otherwise each
     * entity returned for the names is tested in order, sharing one infoList.
     */
    private String convertRuleAddressName2Ips(String srcOrDstAddress, int objectType,
                                            SaveComplianceRulesDTO saveComplianceRulesDTO,
                                            boolean isSrcFlag, boolean isDstFlag) {
        List<IP4AddressRangePO> infoList = new ArrayList<>();
        if (StringUtils.isNotEmpty(srcOrDstAddress)) {
            // The message here quotes the name "all"; messages from isIntersectMatrixAndRule quote
            // the resolved IP text instead.
            if ("all".equalsIgnoreCase(srcOrDstAddress)) {
                if (isSrcFlag) {
                    return "规则地址【" + srcOrDstAddress + "】不属于【" + saveComplianceRulesDTO.getMatrixSrcDistrictName() +"】源区域的地址范围";
                } else if (isDstFlag) {
                    return "规则地址【" + srcOrDstAddress + "】不属于【" + saveComplianceRulesDTO.getMatrixDstDistrictName() +"】目的区域的地址范围";
                }
            }
            ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
            complianceApiByNameDTO.setObjectName(srcOrDstAddress);
            complianceApiByNameDTO.setObjectType(objectType);
            List<RiskComplianceManageEntity> riskComplianceManageEntities = riskComplianceManageService.getComplianceManageByNames(
                    complianceApiByNameDTO, isSrcFlag, isDstFlag);
            for (RiskComplianceManageEntity riskComplianceManageEntity : riskComplianceManageEntities) {
                String noticeOverlap = isIntersectMatrixAndRule(saveComplianceRulesDTO, riskComplianceManageEntity.getObjectInfo(),
                        infoList, isSrcFlag, isDstFlag);
                if (StringUtils.isNotEmpty(noticeOverlap)) {
                    return noticeOverlap;
                }
            }
        } else {
            String noticeOverlap = isIntersectMatrixAndRule(saveComplianceRulesDTO, "0.0.0.0-255.255.255.255"  , infoList, isSrcFlag, isDstFlag);
            if (StringUtils.isNotEmpty(noticeOverlap)) {
                return noticeOverlap;
            }
        }
        return null;
    }

    /**
     * Turns the matrix address list for the chosen side and the rule's IP text into range lists,
     * compresses both, and asks rangeOpMatch with op 2 whether they intersect. With no
     * intersection it returns a message naming the district; otherwise it returns null.
     */
    private String isIntersectMatrixAndRule(SaveComplianceRulesDTO saveComplianceRulesDTO, String srcAddress,
                                            List<IP4AddressRangePO> infoList, boolean isSrcFlag, boolean isDstFlag) {
        String [] srcIps = srcAddress.trim().split(",");
        String [] matrixIps;
        // The matrix list is chosen by the source flag alone; the destination flag only selects
        // the message text below.
        if (isSrcFlag) {
            matrixIps = saveComplianceRulesDTO.getMatrixSrcAddress().split(",");
        } else {
            matrixIps = saveComplianceRulesDTO.getMatrixDstAddress().split(",");
        }
        for (String matrixIp : matrixIps) {
            InputIpAndObjectCheckUtils.commonConditionList(matrixIp, infoList);
        }
        // The reassignment is local: the caller's list object is not replaced by the compressed
        // copy.
        infoList = RangeUtil.sortAndCompressLongRanges(infoList);
        List<IP4AddressRangePO> conditionList = new ArrayList<>();
        for (String srcIp : srcIps) {
            InputIpAndObjectCheckUtils.commonConditionList(srcIp, conditionList);
        }
        conditionList = RangeUtil.sortAndCompressLongRanges(conditionList);
        boolean isIntersect = InputIpAndObjectCheckUtils.rangeOpMatch(infoList, conditionList, 2);
        if (!isIntersect) {
            if (isSrcFlag) {
                return "规则地址【" + srcAddress + "】不属于【" + saveComplianceRulesDTO.getMatrixSrcDistrictName() +"】源区域的地址范围";
            } else if (isDstFlag) {
                return "规则地址【" + srcAddress + "】不属于【" + saveComplianceRulesDTO.getMatrixDstDistrictName() +"】目的区域的地址范围";
            }
        }
        return null;
    }
    /**
     * Writes one detail row per object name, tagged by adopted type: 0 source, 1 destination, 2
     * service, 3 source exclude, 4 destination exclude, 5 service exclude. A side whose check type
     * is 1 contributes neither names nor excludes. Example: source "a,b", destination check type
     * 1, services "s", source exclude "c" gives rows (0,a), (0,b), (2,s), (3,c).
     */
    private int insertBatch(Object complianceDto, Long ruleId) {
        // Check type value that means the side carries no object names.
        int status = 1;
        // Exclude arrays start empty, so a skipped side, or one with no exclude list, adds no
        // exclude rows.
        String [] dstExcludeAddresses = new String[0];
        String [] srcExcludeAddresses = new String[0];
        String [] excludeService = new String[0];
        String [] dtsAddressArray ;
        String [] srcAddressArray ;
        String [] serviceArray ;
        if (complianceDto instanceof SaveComplianceRulesDTO) {
            SaveComplianceRulesDTO saveComplianceRulesDTO = (SaveComplianceRulesDTO) complianceDto;
            Integer dstCheckType = saveComplianceRulesDTO.getDstCheckType();
            Integer srcCheckType = saveComplianceRulesDTO.getSrcCheckType();
            Integer serviceCheckType = saveComplianceRulesDTO.getServiceCheckType();
            if(dstCheckType != null && dstCheckType == status){
                dtsAddressArray = new String[0];
            }else {
                // Names are split without trimming, so the stored object names keep any spaces
                // around the commas.
                dtsAddressArray = saveComplianceRulesDTO.getDstAddress().split(",");
                String excludeDstAddress = saveComplianceRulesDTO.getExcludeDstAddress();
                dstExcludeAddresses = covertArray(excludeDstAddress);
            }
            if(srcCheckType != null && srcCheckType == status){
                srcAddressArray = new String[0];
            }else {
                srcAddressArray = saveComplianceRulesDTO.getSrcAddress().split(",");
                String excludeSrcAddress = saveComplianceRulesDTO.getExcludeSrcAddress();
                srcExcludeAddresses = covertArray(excludeSrcAddress);
            }
            if(serviceCheckType != null && serviceCheckType == status){
                serviceArray = new String[0];
            }else {
                serviceArray = saveComplianceRulesDTO.getServices().split(",");
                String excludeSrcAddress = saveComplianceRulesDTO.getexcludeService();
                excludeService = covertArray(excludeSrcAddress);
            }
        }else {
            UpdateComplianceRulesDTO updateComplianceRulesDTO = (UpdateComplianceRulesDTO) complianceDto;
            updateComplianceRulesDTO.getDstCheckType();
            Integer srcCheckType = updateComplianceRulesDTO.getSrcCheckType();
            Integer serviceCheckType = updateComplianceRulesDTO.getServiceCheckType();
            Integer dstCheckType1 = updateComplianceRulesDTO.getDstCheckType();

            if(serviceCheckType != null && serviceCheckType == status){
                serviceArray = new String[0];
            }else {
                serviceArray = updateComplianceRulesDTO.getServices().split(",");
                excludeService = covertArray(updateComplianceRulesDTO.getexcludeService());
            }
            if(srcCheckType != null && srcCheckType == status){
                srcAddressArray = new String[0];
            }else {
                srcAddressArray = updateComplianceRulesDTO.getSrcAddress().split(",");
                srcExcludeAddresses = covertArray(updateComplianceRulesDTO.getExcludeSrcAddress());
            }
            if(dstCheckType1 != null && dstCheckType1 == status){
                dtsAddressArray = new String[0];
            }else {
                dtsAddressArray = updateComplianceRulesDTO.getDstAddress().split(",");
                dstExcludeAddresses = covertArray(updateComplianceRulesDTO.getExcludeDstAddress());
            }
        }
        // Rows are gathered in adopted-type order and written in one batch; the method returns the
        // batch count from the mapper.
        List<RiskComplianceRulesDetailEntity> complianceRulesDetailEntities = new ArrayList<>();
        complianceRulesDetailEntities.addAll(commonParamPrep(0, ruleId, srcAddressArray));
        complianceRulesDetailEntities.addAll(commonParamPrep(1, ruleId, dtsAddressArray));
        complianceRulesDetailEntities.addAll(commonParamPrep(2, ruleId, serviceArray));
        complianceRulesDetailEntities.addAll(commonParamPrep(3, ruleId, srcExcludeAddresses));
        complianceRulesDetailEntities.addAll(commonParamPrep(4, ruleId, dstExcludeAddresses));
        complianceRulesDetailEntities.addAll(commonParamPrep(5, ruleId, excludeService));
        return riskComplianceRulesDetailMapper.insertBatch(complianceRulesDetailEntities);
    }

    /**
     * Null or empty gives an empty array; otherwise a plain comma split, where String.split keeps
     * inner empties and drops trailing ones: "x,,y" gives ["x","","y"] and "x," gives ["x"].
     */
    private String [] covertArray(String exclude) {
        String [] excludes;
        if (StringUtils.isNotEmpty(exclude)) {
            excludes = exclude.split(",");
        } else {
            excludes = new String[0];
        }
        return excludes;
    }

    /**
     * Makes one detail entity per name with the given type and rule id; an empty array gives an
     * empty list.
     */
    private List<RiskComplianceRulesDetailEntity> commonParamPrep (int adoptedType, Long ruleId, String... objectNames) {
        List<RiskComplianceRulesDetailEntity> complianceRulesDetailEntities = new ArrayList<>();
        for (String objectName : objectNames) {
            RiskComplianceRulesDetailEntity complianceRulesDetailEntity = new RiskComplianceRulesDetailEntity();
            complianceRulesDetailEntity.setAdoptedType(adoptedType);
            complianceRulesDetailEntity.setObjectName(objectName);
            complianceRulesDetailEntity.setRuleId(ruleId);
            complianceRulesDetailEntities.add(complianceRulesDetailEntity);
        }
        return complianceRulesDetailEntities;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public Map<String, String> updateComplianceRulesInfo(UpdateComplianceRulesDTO updateComplianceRulesDTO) {
        this.verifyIpAndServiceByExclude(updateComplianceRulesDTO);
        SaveComplianceRulesDTO saveComplianceRulesDTO = new SaveComplianceRulesDTO();
        BeanUtils.copyProperties(updateComplianceRulesDTO, saveComplianceRulesDTO);
        RiskComplianceRulesEntity riskComplianceRulesEntity = new RiskComplianceRulesEntity();
        BeanUtils.copyProperties(updateComplianceRulesDTO, riskComplianceRulesEntity);
        // The selective update changes only the fields set on the copied entity; the count decides
        // whether detail rows are rebuilt.
        int count = riskComplianceRulesMapper.updateByPrimaryKeySelective(riskComplianceRulesEntity);
        Map<String, String> noticeOverlap = this.checkRuleScopeAndMatrixAddress(saveComplianceRulesDTO);
        // Detail rows are replaced only when the main row was updated: the old ones are deleted
        // before the new ones go in, so no stale names remain. With a count of 0 the details stay
        // untouched, but the warnings are still returned.
        if (count > 0) {
            Long ruleId = updateComplianceRulesDTO.getId();
            int delCount = riskComplianceRulesDetailMapper.deleteByRuleId(ruleId);
            int addCount = this.insertBatch(updateComplianceRulesDTO, ruleId);
            LOGGER.debug("删除了{},批量添加了{}", delCount, addCount);
        }
        return noticeOverlap;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public int deleteComplianceRulesInfo(DeleteBatchComplianceRulesDTO deleteBatchComplianceRulesDTO) {
        int count = riskComplianceRulesMapper.deleteBatchByPrimaryKey(deleteBatchComplianceRulesDTO.getId());
        List<Long> ruleIds = deleteBatchComplianceRulesDTO.getId();
        for (Long ruleId : ruleIds) {
            int delCount = riskComplianceRulesDetailMapper.deleteByRuleId(ruleId);
            LOGGER.debug("删除了规则详情{}", delCount);
        }
        return count;
    }

    @Override
    public List<ComplianceRules2DetailsVO> remoteRiskComplianceRules2Details(ComplianceRulesByRemoteDTO complianceRulesByRemoteDTO) {
        List<ComplianceRules2DetailsVO> complianceRules2DetailsVOS = new ArrayList<>();
        List<RiskComplianceRulesEntity> riskComplianceRulesEntityList = riskComplianceRulesMapper.listComplianceRulesForRemote(complianceRulesByRemoteDTO);
        if (CollectionUtils.isNotEmpty(riskComplianceRulesEntityList)) {
            for (RiskComplianceRulesEntity riskComplianceRulesEntity : riskComplianceRulesEntityList) {
                ComplianceRules2DetailsVO complianceRules2DetailsVO = new ComplianceRules2DetailsVO();
                BeanUtils.copyProperties(riskComplianceRulesEntity, complianceRules2DetailsVO);
                String services = riskComplianceRulesEntity.getServices();
                // 服务
                if("any".equalsIgnoreCase(services)) {
                    complianceRules2DetailsVO.setExcludeAfterService("");
                    complianceRules2DetailsVO.setServices(services);
                } else if("all".equalsIgnoreCase(services)) {
                   String servicesAfter = nameChangeToService(services, riskComplianceRulesEntity.getExcludeService(), complianceRules2DetailsVO);
                   complianceRules2DetailsVO.setServices(servicesAfter);
                    LOGGER.info("all有排除，但是已经赋值给了{}", servicesAfter);
                } else {
                    String servicesAfter = nameChangeToService(services, riskComplianceRulesEntity.getExcludeService(), complianceRules2DetailsVO);
                    complianceRules2DetailsVO.setExcludeAfterService(servicesAfter);
                    services = nameChangeToService(services, "", complianceRules2DetailsVO);
                    complianceRules2DetailsVO.setServices(services);
                }
                // 目的地址
                String dstAddress = riskComplianceRulesEntity.getDstAddress();
                String excludeService = riskComplianceRulesEntity.getExcludeService();
                // The exclude names themselves are resolved with no exclude applied, so the VO
                // shows their full content.
                if (StringUtils.isNotEmpty(excludeService)) {
                    excludeService = nameChangeToService(excludeService, "", complianceRules2DetailsVO);
                    complianceRules2DetailsVO.setExcludeService(excludeService);
                }
                //排除目的地址 excludeDstAddress
                String excludeDstAddress = riskComplianceRulesEntity.getExcludeDstAddress();
                if (com.valnevo.totems.common.utils.StringUtils.isNotEmpty(excludeDstAddress)) {
                    // Check type 0 and both flags false are passed for exclude addresses, whatever
                    // the rule's own check types are.
                    String excludeDstIp = nameChangeToIp(excludeDstAddress, "", 0, false, false);
                    complianceRules2DetailsVO.setExcludeDstAddress(excludeDstIp);
                }
                //排除源地址 excludeSrcAddress
                String excludeSrcAddress = riskComplianceRulesEntity.getExcludeSrcAddress();
                if (com.valnevo.totems.common.utils.StringUtils.isNotEmpty(excludeSrcAddress)) {
                    String excludeSrcIp = nameChangeToIp(excludeSrcAddress, "", 0, false, false);
                    complianceRules2DetailsVO.setExcludeSrcAddress(excludeSrcIp);
                }
                // excludeDstAfterAddress
                if (!"any".equalsIgnoreCase(dstAddress)) {
                    // The raw exclude name list from the entity is passed, since the local
                    // variable still holds names and not the resolved text set on the VO above.
                    String dstIp = nameChangeToIp(dstAddress, excludeDstAddress, riskComplianceRulesEntity.getDstCheckType(), false, true);
                    complianceRules2DetailsVO.setExcludeDstAfterAddress(dstIp);
                }
                // The plain destination uses no exclude; nameChangeToIp returns any unchanged.
                dstAddress = nameChangeToIp(dstAddress, "", riskComplianceRulesEntity.getDstCheckType(), false, true);
            complianceRules2DetailsVO.setDstAddress(dstAddress);

            // 源地址
                String srcAddress = riskComplianceRulesEntity.getSrcAddress();
                if (!"any".equalsIgnoreCase(srcAddress)) {
                    String srcIp = nameChangeToIp(srcAddress, excludeSrcAddress, riskComplianceRulesEntity.getSrcCheckType(), true, false);
                    complianceRules2DetailsVO.setExcludeSrcAfterAddress(srcIp);
                }
                srcAddress = nameChangeToIp(srcAddress, "", riskComplianceRulesEntity.getSrcCheckType(), true, false);
                complianceRules2DetailsVO.setSrcAddress(srcAddress);
                complianceRules2DetailsVO.setRuleLevel(ComplianceRuleTypeEnum.getDescribeByCode(riskComplianceRulesEntity.getRuleLevel()));
                complianceRules2DetailsVOS.add(complianceRules2DetailsVO);
            }
        }
        return complianceRules2DetailsVOS;
    }

    /**
     * any is returned as is; all has its excluded protocols and ports written onto the VO and
     * comes back as "all"; other lists are resolved name by name with the exclude entries
     * subtracted.
     */
    private String nameChangeToService(String services, String excludeService,
                                       ComplianceRules2DetailsVO complianceRules2DetailsVO) {
        if ("any".equalsIgnoreCase(services)) {
            return services;
        }
        if ("all".equalsIgnoreCase(services)) {
            changeServiceAllToExclude(complianceRules2DetailsVO, excludeService);
            return services;
        }
        List<DredgeServiceDTO> dredgeExcludeServiceDTOS = dredgeExcludeService(excludeService);
        return commonServiceCovert(services, dredgeExcludeServiceDTOS);
    }
    /**
     * Concatenates the protocol and port entries of every exclude service name into one list; an
     * empty exclude gives an empty list.
     */
    private List<DredgeServiceDTO> dredgeExcludeService(String excludeService){
        List<DredgeServiceDTO> dredgeExcludeServiceDTOS = new LinkedList<>();
        List<DredgeServiceDTO> dredgeServiceDTOList1;
        if(StringUtils.isNotEmpty(excludeService)){
            String[] excludeServiceNames = excludeService.split(",");
            for (String name : excludeServiceNames) {
                RiskComplianceManageEntity riskComplianceManageEntity = getDredgeServiceDTOByName(name);
                String objectInfo = riskComplianceManageEntity.getObjectInfo();
                dredgeServiceDTOList1 = JSONArray.parseArray(objectInfo, DredgeServiceDTO.class);
                dredgeExcludeServiceDTOS.addAll(dredgeServiceDTOList1);
            }
        }else {
            LOGGER.debug("排除服务无为空，不排除服务对象");
        }
        return dredgeExcludeServiceDTOS;
    }
    /**
     * For each service name, every entry is passed through excludeStartRuleForReportService, and
     * entries that come back null or without a protocol are dropped. A name with entries left
     * gives "name(jsonArray)". A ";" follows every name, even one with nothing left. Example: for
     * "s1,s2" with s2 fully excluded, "s1([...]);;" becomes "s1([...]);".
     */
    private String commonServiceCovert(String services, List<DredgeServiceDTO> dredgeExcludeServiceDTOS) {
        StringBuffer stringBuffer = new StringBuffer();
        String[] arrayService = services.split(",");
        for (String s : arrayService) {
            List<DredgeServiceDTO> newServiceDTOS = new LinkedList<>();
            RiskComplianceManageEntity riskComplianceManageEntity = getDredgeServiceDTOByName(s);
            String objectInfo = riskComplianceManageEntity.getObjectInfo();
            List<DredgeServiceDTO> dredgeServiceDTOS  = JSONArray.parseArray(objectInfo, DredgeServiceDTO.class);
            for (DredgeServiceDTO dredgeServiceDTO : dredgeServiceDTOS) {
                dredgeServiceDTO = dredgeVerifyComplianceService.excludeStartRuleForReportService(dredgeServiceDTO, dredgeExcludeServiceDTOS);
                if (dredgeServiceDTO != null && StringUtils.isNotEmpty(dredgeServiceDTO.getProtocol())) {
                    newServiceDTOS.add(dredgeServiceDTO);
                }
            }
            if (!CollectionUtils.isEmpty(newServiceDTOS)) {
                String newObjectInfo = JSONObject.toJSONString(newServiceDTOS);
                stringBuffer.append(s).append("(").append(newObjectInfo).append(")");
            }
            // Appended for every name, so the deleteCharAt below always finds a semicolon to
            // remove.
            stringBuffer.append(";");
        }
        stringBuffer = stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(";"));
        return String.valueOf(stringBuffer);
    }
    /**
     * Service lookup, objectType 1, by a single name.
     */
    private RiskComplianceManageEntity getDredgeServiceDTOByName(String serviceName) {
        ComplianceApiByNameDTO complianceManageEntity = new ComplianceApiByNameDTO();
        complianceManageEntity.setObjectName(serviceName);
        complianceManageEntity.setObjectType(1);
        return riskComplianceManageService.getComplianceManageEntity(complianceManageEntity);
    }

    /**
     * Output is "name(info);name(info)", one part for each address whose info is non-empty after
     * the exclude; "any" is returned unchanged. If no address yields info, the result is empty.
     */
    private String nameChangeToIp(String dstSrcAddress,  String excludeDstAddress, Integer dstSrcCheckType, boolean isSrcCheck, boolean isDstCheck) {
        if ("any".equalsIgnoreCase(dstSrcAddress)) {
            return dstSrcAddress;
        }
        // Each address name is passed with the whole exclude name list and the rule's check type;
        // names whose result is empty are left out.
        String[] arrayService = dstSrcAddress.split(",");
        StringBuffer stringBuffer = new StringBuffer();
        for (String address : arrayService) {
            String objectInfo = dredgeVerifyComplianceService.covertExcludeForIp(address, excludeDstAddress, dstSrcCheckType, isSrcCheck, isDstCheck);
            if (com.valnevo.totems.common.utils.StringUtils.isNotEmpty(objectInfo)) {
                stringBuffer.append(address).append("(").append(objectInfo).append(")");
                stringBuffer.append(";");
            }
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(";"));
        }
        return stringBuffer.toString();
    }

    /**
     * Starts from the protocol space 0-255 as one range and removes every protocol named by the
     * exclude entries. It always sets protocolsAfterExclude, which holds the full range when there
     * are no excludes. dstPortsAfterExclude is set only when an exclude entry had ports.
     */
    private void changeServiceAllToExclude(ComplianceRules2DetailsVO complianceRules2DetailsVO, String excludeService) {
        // The split yields the single element "0-255".
        String[] serviceProtocol = "0-255".trim().split(",");
        List<DredgeServiceDTO> dredgeExcludeServiceDTOS = dredgeExcludeService(excludeService);
        StringBuffer protocols = new StringBuffer();
        List<String> portList = new LinkedList<>();
        for (DredgeServiceDTO dredgeServiceDTO : dredgeExcludeServiceDTOS) {
            String protocol = dredgeServiceDTO.getProtocol();
            protocols.append(protocol).append(",");
            String ports = dredgeServiceDTO.getDstPorts();
            if (StringUtils.isNotEmpty(ports)) {
                portList.add(ports);
            }
        }
        String [] protocolStr;
        // No exclude entries means no protocols to remove; split drops the trailing comma, so
        // "6,17," gives ["6","17"].
        if (StringUtils.isNotEmpty(protocols)) {
            protocolStr = protocols.toString().split(",");
        } else {
            protocolStr = new String[0];
        }
        // 排除protocol之后的对象
        List<IP4AddressRangePO> ip4AddressRangePOS = IpAndServiceExcludeUtils.excludeServicePort(serviceProtocol, protocolStr);
        List<CommonRangeIntegerDTO> protocolsAfterExclude = new LinkedList<>();
        for (IP4AddressRangePO ip4AddressRangePO : ip4AddressRangePOS) {
            // The range utilities return address-typed bounds; intValue turns each back into the
            // plain protocol number.
            int pStart = ip4AddressRangePO.getStart().getAddress().intValue();
            int pEnd = ip4AddressRangePO.getEnd().getAddress().intValue();
            CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO(pStart, pEnd);
            protocolsAfterExclude.add(commonRangeIntegerDTO);
        }
        complianceRules2DetailsVO.setProtocolsAfterExclude(protocolsAfterExclude);

        List<CommonRangeIntegerDTO> portAfterExclude = new LinkedList<>();
        // 更新端口
        if (CollectionUtils.isNotEmpty(portList)) {
            // Every exclude port is cut from what the earlier ones left, so none comes back.
            // dstPortsAfterExclude is set only when at least one exclude entry had ports.
            List<IP4AddressRangePO> portRangePOS = IpAndServiceExcludeUtils.excludePortsFromAll(portList);
            for (IP4AddressRangePO ip4AddressRangePO : portRangePOS) {
                // Port bounds are turned back into plain integers the same way as the protocol
                // bounds above.
                int pStart = ip4AddressRangePO.getStart().getAddress().intValue();
                int pEnd = ip4AddressRangePO.getEnd().getAddress().intValue();
                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO(pStart, pEnd);
                portAfterExclude.add(commonRangeIntegerDTO);
            }
            complianceRules2DetailsVO.setDstPortsAfterExclude(portAfterExclude);
        }
    }
}
