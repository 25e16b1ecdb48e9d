/*
 * Stores, validates, lists and exports compliance rules. Save and update first check that each
 * exclude address or service lies within the address or service it trims, resolving object names
 * through RiskComplianceManageService and comparing ranges or protocol-to-port maps. They then
 * write the rule row, rebuild its detail rows (one row per object name, tagged by role) and return
 * notices when rule addresses fall outside the matrix source or destination range. The list
 * queries rewrite comma-separated names into "name()" form, and the remote export resolves names
 * to stored addresses and service entries, both with and without exclusions.
 */
package com.valnevo.totems.risk.compliance.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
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
import com.valnevo.totems.risk.compliance.service.RiskComplianceRulesMergeService;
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
 * @Description 合规检测-合规规则表service
 */
@Service
public class RiskComplianceRulesServiceMergeImpl implements RiskComplianceRulesMergeService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RiskComplianceRulesServiceMergeImpl.class);
    /**
     * Main rule rows: paged and name queries, insert, selective update, batch delete and the
     * remote listing all go through this mapper.
     */
    @Resource
    RiskComplianceRulesMapper riskComplianceRulesMapper;

    /**
     * Per-rule detail rows, written by insertBatch and removed by rule id on update and delete.
     */
    @Resource
    RiskComplianceRulesDetailMapper riskComplianceRulesDetailMapper;

    /**
     * Resolves address and service object names to their stored object info; every name lookup in
     * this class goes through it.
     */
    @Resource
    RiskComplianceManageService riskComplianceManageService;

    /**
     * Applies exclusions for the remote export: it trims single service entries and resolves one
     * address name with its excludes removed.
     */
    @Resource
    DredgeVerifyComplianceService dredgeVerifyComplianceService;

    /**
     * Used only by findByZoneUuid.
     */
    @Resource
    LogicZoneSubnetMapper logicZoneSubnetMapper;

    /**
     * Returns one page of rules matching the DTO filter, with every multi-valued name field
     * rewritten for display.
     */
    @Override
    public PageInfo<RiskComplianceRulesEntity> getComplianceRulesForPage(ComplianceRulesForPageDTO complianceRulesForPageDTO) {
        // PageHelper applies these limits to the next query run on this thread, so no other query
        // may run between this call and selectByConditionForPage.
        PageHelper.startPage(complianceRulesForPageDTO.getCurrentPage(), complianceRulesForPageDTO.getPageSize());
        List<RiskComplianceRulesEntity> riskComplianceRulesEntityList = riskComplianceRulesMapper.selectByConditionForPage(complianceRulesForPageDTO);
        for (RiskComplianceRulesEntity riskComplianceRulesEntity : riskComplianceRulesEntityList) {
            // Non-empty values other than any or all get "()" after each name, so "web,db" becomes
            // "web(),db()". The any and all keywords stay bare, and so do null and empty values.
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getServices()) && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getServices()) && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getServices())) {
                String service = riskComplianceRulesEntity.getServices().replace(",", "(),");
                riskComplianceRulesEntity.setServices(service + "()");
            }
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getDstAddress()) && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getDstAddress()) && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getDstAddress())) {
                String dstAddress = riskComplianceRulesEntity.getDstAddress().replace(",", "(),");
                riskComplianceRulesEntity.setDstAddress(dstAddress + "()");
            }
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getSrcAddress()) && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getSrcAddress()) && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getSrcAddress())) {
                String srcAddress = riskComplianceRulesEntity.getSrcAddress().replace(",", "(),");
                riskComplianceRulesEntity.setSrcAddress(srcAddress + "()");
            }
            // Exclude fields follow a slightly different rule; see excludeIpAndService.
            excludeIpAndService(riskComplianceRulesEntity);
        }
        // The entities are edited in place, so the PageInfo built from the same list still carries
        // the page totals that PageHelper attached to it.
        return new PageInfo(riskComplianceRulesEntityList);
    }

    /**
     * Passes the given value to the mapper as ruleId and formats the matches the same way as the
     * paged query, but without paging.
     */
    @Override
    public List<RiskComplianceRulesEntity> getByName(String typeName) {
        ComplianceRulesForPageDTO complianceRulesForPageDTO = new ComplianceRulesForPageDTO();
        complianceRulesForPageDTO.setRuleId(typeName);
        List<RiskComplianceRulesEntity> riskComplianceRulesEntities = riskComplianceRulesMapper.getByName(complianceRulesForPageDTO);
        for (RiskComplianceRulesEntity riskComplianceRulesEntity : riskComplianceRulesEntities) {
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getServices()) && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getServices()) && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getServices())) {
                String service = riskComplianceRulesEntity.getServices().replace(",", "(),");
                riskComplianceRulesEntity.setServices(service + "()");
            }
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getDstAddress()) && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getDstAddress()) && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getDstAddress())) {
                String dstAddress = riskComplianceRulesEntity.getDstAddress().replace(",", "(),");
                riskComplianceRulesEntity.setDstAddress(dstAddress + "()");
            }
            if (StringUtils.isNotEmpty(riskComplianceRulesEntity.getSrcAddress()) && !"any".equalsIgnoreCase(riskComplianceRulesEntity.getSrcAddress()) && !"all".equalsIgnoreCase(riskComplianceRulesEntity.getSrcAddress())) {
                String srcAddress = riskComplianceRulesEntity.getSrcAddress().replace(",", "(),");
                riskComplianceRulesEntity.setSrcAddress(srcAddress + "()");
            }
            excludeIpAndService(riskComplianceRulesEntity);
        }
        return riskComplianceRulesEntities;
    }

    /**
     * Unlike the String overload, this returns the mapper rows unformatted, so names keep their
     * plain comma-separated form.
     */
    @Override
    public List<RiskComplianceRulesEntity> getByName(ComplianceRulesForPageDTO complianceRulesForPageDTO) {
        return riskComplianceRulesMapper.getByName(complianceRulesForPageDTO);
    }

    /**
     * Formats the three exclude fields into "name()" form. Only "any" is left bare here, so an
     * exclude value of "all" becomes "all()". Null and empty values fail the isNotEmpty test and
     * are left unchanged.
     */
    private void excludeIpAndService(RiskComplianceRulesEntity riskComplianceRulesEntity) {
        if (!"any".equalsIgnoreCase(riskComplianceRulesEntity.getExcludeService()) && StringUtils.isNotEmpty(riskComplianceRulesEntity.getExcludeService())) {
            String service = riskComplianceRulesEntity.getExcludeService().replace(",", "(),");
            riskComplianceRulesEntity.setExcludeService(service + "()");
        }
        if (!"any".equalsIgnoreCase(riskComplianceRulesEntity.getExcludeDstAddress()) && StringUtils.isNotEmpty(riskComplianceRulesEntity.getExcludeDstAddress())) {
            String dstAddress = riskComplianceRulesEntity.getExcludeDstAddress().replace(",", "(),");
            riskComplianceRulesEntity.setExcludeDstAddress(dstAddress + "()");
        }
        if (!"any".equalsIgnoreCase(riskComplianceRulesEntity.getExcludeSrcAddress()) && StringUtils.isNotEmpty(riskComplianceRulesEntity.getExcludeSrcAddress())) {
            String srcAddress = riskComplianceRulesEntity.getExcludeSrcAddress().replace(",", "(),");
            riskComplianceRulesEntity.setExcludeSrcAddress(srcAddress + "()");
        }
    }

    /**
     * Validation runs before the insert, so a bad exclude throws before anything is written.
     * Because of rollbackFor, any exception after the insert also rolls back the rule and its
     * details.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Map<String,String> saveComplianceRulesInfo(SaveComplianceRulesDTO saveComplianceRulesDTO) {
        // 校验排除地址及服务
        verifyIpAndServiceByExclude(saveComplianceRulesDTO);
        // Copies properties by name from the DTO. insertSelective then writes only the fields that
        // are not null.
        RiskComplianceRulesEntity riskComplianceRulesEntity = new RiskComplianceRulesEntity();
        BeanUtils.copyProperties(saveComplianceRulesDTO, riskComplianceRulesEntity);
        riskComplianceRulesMapper.insertSelective(riskComplianceRulesEntity);
        // The matrix notice check runs after the insert and never blocks it. Its messages are only
        // returned to the caller.
        Map<String, String> noticeOverlap = checkRuleScopeAndMatrixAddress(saveComplianceRulesDTO);
        //add保存详情表
        Long id = riskComplianceRulesEntity.getId();
        // Detail rows are written only when the insert leaves an id on the entity. All of them are
        // keyed by that id.
        if (id != null) {
            int count = insertBatch(saveComplianceRulesDTO, id);
            LOGGER.debug("批量添加了{}", count);
        }
        // The map holds noticeMessage and dstNoticeMessage. It is empty for manual rules (ruleType
        // 1) and for rules whose source or destination check type is 2.
        return noticeOverlap;
    }

    /**
     * 验证排除地址和被排除的地址是否匹配
     */
    @Override
    public void verifyIpAndServiceByExclude(Object object){
        // Accepts either DTO type. Anything that is not a SaveComplianceRulesDTO is cast to
        // UpdateComplianceRulesDTO, so any other type fails with ClassCastException. Both branches
        // read the same nine values.
        String srcAddress;
        String dstAddress;
        String service;
        String excludeService;
        String excludeDstAddress;
        String excludeSrcAddress;
        Integer srcCheckType;
        Integer serviceCheckType;
        Integer dstCheckType;
        if(object instanceof SaveComplianceRulesDTO){
            SaveComplianceRulesDTO saveComplianceRulesDTO = (SaveComplianceRulesDTO)object;
            srcAddress = saveComplianceRulesDTO.getSrcAddress();
            dstAddress = saveComplianceRulesDTO.getDstAddress();
            service = saveComplianceRulesDTO.getServices();
            excludeService = saveComplianceRulesDTO.getexcludeService();
            excludeDstAddress = saveComplianceRulesDTO.getExcludeDstAddress();
            excludeSrcAddress = saveComplianceRulesDTO.getExcludeSrcAddress();
            srcCheckType = saveComplianceRulesDTO.getSrcCheckType();
            serviceCheckType = saveComplianceRulesDTO.getServiceCheckType();
            dstCheckType = saveComplianceRulesDTO.getDstCheckType();
        }else{
            UpdateComplianceRulesDTO updateComplianceRulesDTO = (UpdateComplianceRulesDTO)object;
            dstAddress = updateComplianceRulesDTO.getDstAddress();
            service = updateComplianceRulesDTO.getServices();
            excludeService = updateComplianceRulesDTO.getexcludeService();
            excludeDstAddress = updateComplianceRulesDTO.getExcludeDstAddress();
            excludeSrcAddress = updateComplianceRulesDTO.getExcludeSrcAddress();
            srcCheckType = updateComplianceRulesDTO.getSrcCheckType();
            dstCheckType = updateComplianceRulesDTO.getDstCheckType();
            serviceCheckType = updateComplianceRulesDTO.getServiceCheckType();
            srcAddress = updateComplianceRulesDTO.getSrcAddress();
        }
        // 检查类型为1时不校验
        if(srcCheckType != null && srcCheckType != 1){
            // A null check type also skips validation. Both check types are copied onto the DTO
            // because getIpByName reads the source type when resolving source names and the
            // destination type for destination names.
            ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
            complianceApiByNameDTO.setObjectName(srcAddress);
            complianceApiByNameDTO.setDstCheckType(dstCheckType);
            complianceApiByNameDTO.setSrcCheckType(srcCheckType);
            verifyIpAndExclude(complianceApiByNameDTO,excludeSrcAddress,true,false);
        }
        // Same check for the destination side. The flag pair (false, true) makes getIpByName
        // resolve the name as a destination.
        if(dstCheckType != null && dstCheckType != 1){
            ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
            complianceApiByNameDTO.setDstCheckType(dstCheckType);
            complianceApiByNameDTO.setSrcCheckType(srcCheckType);
            complianceApiByNameDTO.setObjectName(dstAddress);
            verifyIpAndExclude(complianceApiByNameDTO,excludeDstAddress,false,true);
        }
        // 检查类型为1时不比较
        if(serviceCheckType != null && serviceCheckType != 1){
            // These two returns leave the whole method, not just the service check. That is safe
            // only because the service check comes after both address checks.
            if(StringUtils.isEmpty(excludeService)){
                LOGGER.info("排除服务为空，不用与排除服务大小");
                return;
            }
            if(("any").equalsIgnoreCase(service) || "all".equalsIgnoreCase(service)){
                LOGGER.info("服务为any，不用比较与排除服务大小");
                return;
            }
            // Both sides are split into names, and each name set is merged into one
            // protocol-to-ports map, such as {"6":"80,443"}, before the comparison.
            String[] services = service.trim().split(",");
            String[] excludeServices = excludeService.trim().split(",");
            // 获取被排除的传输层和端口值
            Map<String,String> newDredgeServiceDTOS = getServiceByName(services);
            // 获取排除的传输层和端口值
            Map<String,String> newExcludeServices = getServiceByName(excludeServices);
            // 比较
            boolean isSame = IpAndServiceExcludeUtils.verifyServiceAndExclude(newDredgeServiceDTOS, newExcludeServices, 0);
            // The exclude is rejected when mode 0 returns true, and also when mode 1 returns
            // false. Both failures throw the same message, so the two modes must be checked in
            // this order to keep that outcome.
            if (isSame) {
                throw new IllegalArgumentException("排除服务[" + excludeService + "]超出或者等于被排除服务[" + service + "]范围");
            }
            boolean isExclude = IpAndServiceExcludeUtils.verifyServiceAndExclude(newDredgeServiceDTOS, newExcludeServices, 1);
            if (!isExclude) {
                throw new IllegalArgumentException("排除服务[" + excludeService + "]超出或者等于被排除服务[" + service + "]范围");
            }
        }
    }

    /**
     * 验证排除地址是否在对应地址里面
     */
    private void verifyIpAndExclude(ComplianceApiByNameDTO complianceApiByNameDTO, String excludeAddress,boolean isCheckSrc,boolean isCheckDst){
        // Forces the address object type on the reused DTO. isAnyAll is taken from the rule
        // address before objectName is overwritten with the exclude names further down.
        complianceApiByNameDTO.setObjectType(0);
        boolean isAnyAll = "any".equalsIgnoreCase(complianceApiByNameDTO.getObjectName()) || "all".equalsIgnoreCase(complianceApiByNameDTO.getObjectName());
        // An empty exclude needs no comparison. A rule address of any or all is accepted without
        // lookup on either side.
        if(StringUtils.isEmpty(excludeAddress)){
            LOGGER.info("排除地址为空，不用与排除地址大小");
            return;
        }
        if(isCheckSrc && isAnyAll){
            LOGGER.info("源地址为any，不用比较与排除地址大小");
            return;
        }
        if(isCheckDst && isAnyAll){
            LOGGER.info("目的地址为any，不用比较与排除地址大小");
            return;
        }
        // The rule address must be resolved first, because the same DTO is then repointed at the
        // exclude names. Exclude names resolve with both flags false, which selects the plain
        // per-name lookup in getIpByName whatever the check types are.
        String[] newIps = getIpByName(complianceApiByNameDTO,isCheckSrc,isCheckDst).trim().split(",");
        complianceApiByNameDTO.setObjectName(excludeAddress);
        String[] newExcludeIps = getIpByName(complianceApiByNameDTO,false,false).trim().split(",");
        // 解析成 List<IP4AddressRangePO>
        List<IP4AddressRangePO> addressRanges = new ArrayList<>();
        // Each comma-separated piece of the resolved strings is parsed as one IPv4 address or
        // range by IP4AddressRangeUtils.changeIpString.
        for(String ip : newIps){
            IP4AddressRangePO ip4AddressRangePO = IP4AddressRangeUtils.changeIpString(ip);
            addressRanges.add(ip4AddressRangePO);
        }
        List<IP4AddressRangePO> excludeAddressRanges = new ArrayList<>();
        for(String ip : newExcludeIps){
            IP4AddressRangePO ip4AddressRangePO = IP4AddressRangeUtils.changeIpString(ip);
            excludeAddressRanges.add(ip4AddressRangePO);
        }

        List<IP4AddressRangePO> newAddressRanges = RangeUtil.sortAndCompressLongRanges(addressRanges);
        List<IP4AddressRangePO> newExcludeAddressRanges = RangeUtil.sortAndCompressLongRanges(excludeAddressRanges);
        // Passes only when mode 2 on (rule, exclude) returns true and mode -1 on the swapped order
        // (exclude, rule) returns false. Every other combination falls through to the exception.
        boolean isIntersect = IpAndServiceExcludeUtils.rangeOpMatchForRule(newAddressRanges, newExcludeAddressRanges, 2);
        boolean isSame = IpAndServiceExcludeUtils.rangeOpMatchForRule(newExcludeAddressRanges, newAddressRanges, -1);
        if (isIntersect && !isSame) {
            LOGGER.debug("地址信息包含了排除地址");
            return;
        }
        throw new IllegalArgumentException("排除地址超出了被排除地址范围");
    }

    /**
     * Prints the mode 0 and mode 1 results of verifyServiceAndExclude for one fixed pair of
     * protocol-to-ports maps. It uses no injected state.
     */
    public static void main(String[] args) {
        Map<String,String> newDredgeServiceDTOS = new HashMap<>();
        newDredgeServiceDTOS.put("6","21-31,10-13,15");
        Map<String,String> newExcludeServices = new HashMap<>();
        newExcludeServices.put("6","13-15,31,21");
        boolean isExcludeSame = IpAndServiceExcludeUtils.verifyServiceAndExclude(newDredgeServiceDTOS, newExcludeServices, 0);
        boolean isExclude = IpAndServiceExcludeUtils.verifyServiceAndExclude(newDredgeServiceDTOS, newExcludeServices, 1);
        System.out.println(isExcludeSame);
        System.out.println(isExclude);
    }

    /**
     * 获取对应服务下端口
     * @param serviceNames
     * @return
     */
    @Override
    public Map<String,String> getServiceByName(String[] serviceNames){
        // Builds one map from protocol to merged port list across all the named services. Names
        // with no stored entity, or with blank object info, are skipped.
        Map<String,String> map = new HashMap<>();
        for (String serviceName : serviceNames) {
            ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
            // Object type 1 is the value every service lookup in this class uses; address lookups
            // use 0.
            complianceApiByNameDTO.setObjectType(1);
            complianceApiByNameDTO.setObjectName(serviceName);
            RiskComplianceManageEntity riskComplianceManageEntity = riskComplianceManageService.getComplianceManageEntity(complianceApiByNameDTO);
            if(riskComplianceManageEntity == null || StringUtils.isBlank(riskComplianceManageEntity.getObjectInfo())){
                continue;
            }
            String objectInfo = riskComplianceManageEntity.getObjectInfo();
            // Object info is a JSON array of service entries, each with a protocol and a
            // destination port list.
            List<DredgeServiceDTO> dredgeServiceDTOS = JSONArray.parseArray(objectInfo, DredgeServiceDTO.class);
            for (DredgeServiceDTO dredgeServiceDTO : dredgeServiceDTOS) {
                //获取传输层
                String protocol = dredgeServiceDTO.getProtocol();
                //获取端口
                String dsPort = dredgeServiceDTO.getDstPorts();
                // An empty port list for a protocol overrides everything: it replaces any ports
                // seen so far, and later ports for that protocol are ignored. For example, entries
                // 6:"80", 6:"443", 6:"" and 6:"22" end as 6:"".
                if(map.containsKey(protocol)){
                    if(StringUtils.isEmpty(dsPort)){
                        map.put(protocol,dsPort);
                        continue;
                    }
                    String mapPort = map.get(protocol);
                    if(StringUtils.isEmpty(mapPort)){
                        continue;
                    }
                    // Otherwise the stored and new lists are joined, so "80" and "443" become
                    // "80,443", and the result passes through checkServiceAndAutoCorrect before it
                    // is stored.
                    StringBuffer stringBuffer = new StringBuffer(mapPort).append(",").append(dsPort);
                    String newPort = InputIpAndObjectCheckUtils.checkServiceAndAutoCorrect(stringBuffer.toString(), true);
                    map.put(protocol,newPort);
                }else{
                    map.put(protocol,dsPort);
                }

            }
        }
        return map;
    }

    /**
     * Same merge as getServiceByName, but the object info comes from the caller's map keyed by
     * service name, so no lookup is made per name. Names missing from that map, or mapped to blank
     * info, are skipped.
     */
    @Override
    public Map<String,String> getServiceByNameMap(String[] serviceNames,Map<String,String> serviceMap){
        Map<String,String> map = new HashMap<>();
        for (String serviceName : serviceNames) {
            String objectInfo = serviceMap.get(serviceName);
            if(com.valnevo.totems.common.utils.StringUtils.isBlank(objectInfo)){
                continue;
            }
            List<DredgeServiceDTO> dredgeServiceDTOS = JSONArray.parseArray(objectInfo, DredgeServiceDTO.class);
            for (DredgeServiceDTO dredgeServiceDTO : dredgeServiceDTOS) {
                //获取传输层
                String protocol = dredgeServiceDTO.getProtocol();
                //获取端口
                String dsPort = dredgeServiceDTO.getDstPorts();
                if(map.containsKey(protocol)){
                    if(StringUtils.isEmpty(dsPort)){
                        map.put(protocol,dsPort);
                        continue;
                    }
                    String mapPort = map.get(protocol);
                    if(StringUtils.isEmpty(mapPort)){
                        continue;
                    }
                    StringBuffer stringBuffer = new StringBuffer(mapPort).append(",").append(dsPort);
                    String newPort = InputIpAndObjectCheckUtils.checkServiceAndAutoCorrect(stringBuffer.toString(), true);
                    map.put(protocol,newPort);
                }else{
                    map.put(protocol,dsPort);
                }

            }
        }
        return map;
    }

    /**
     * Passes the district id straight to the mapper's count.
     */
    @Override
    public int countComplianceRulesByDistrictUuid(String districtUuid){
        return riskComplianceRulesMapper.countComplianceRulesByDistrictUuid(districtUuid);
    }
    /**
     * Passes the zone id straight to the subnet mapper.
     */
    @Override
    public List<LogicZoneSubnetEntity> findByZoneUuid(String zoneUuid){
       return logicZoneSubnetMapper.findByZoneUuid(zoneUuid);
    }

    /**
     * 根据名称或者IP，转换成IP地址
     *
     * @param complianceApiByNameDTO
     * @param isCheckSrc
     * @param isCheckDst
     * @return
     */
    private String getIpByName(ComplianceApiByNameDTO complianceApiByNameDTO, boolean isCheckSrc, boolean isCheckDst) {
        // Appends each resolved object info followed by a comma, then drops the last comma, so
        // names resolving to X and Y give "X,Y". At least one info must be appended, because on an
        // empty buffer lastIndexOf returns -1 and deleteCharAt throws.
        StringBuffer newAddress1 = new StringBuffer();
        // Source branch: with check type 2 the whole value is fetched as one matrix set. Any other
        // type resolves each comma-separated name in getNewAddress.
        if (isCheckSrc) {
            String ipNames = complianceApiByNameDTO.getObjectName();
            Integer srcCheckType = complianceApiByNameDTO.getSrcCheckType();
            if (null != srcCheckType && srcCheckType.intValue() == 2) {
                RiskComplianceManageEntity riskComplianceManageEntity = riskComplianceManageService.getMatrixSetManageInfoMerge(ipNames);
                newAddress1.append(riskComplianceManageEntity.getObjectInfo()).append(",");
            } else {
                getNewAddress(complianceApiByNameDTO, newAddress1, true, isCheckDst);
            }
        } else if (isCheckDst) {
            Integer dstCheckType = complianceApiByNameDTO.getDstCheckType();
            if (null != dstCheckType && dstCheckType.intValue() == 2) {
                String dstObjectName = complianceApiByNameDTO.getObjectName();
                RiskComplianceManageEntity riskComplianceManageEntity = riskComplianceManageService.getMatrixSetManageInfoMerge(dstObjectName);
                newAddress1.append(riskComplianceManageEntity.getObjectInfo()).append(",");
            } else {
                getNewAddress(complianceApiByNameDTO, newAddress1, false, true);
            }
        } else {
            // With neither flag set, each name is looked up plainly as an address object (type 0).
            // This is the path used for exclude names.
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
        return newAddress1.deleteCharAt(newAddress1.lastIndexOf(",")).toString();
    }

    /**
     * Appends one object info per name, each followed by a comma. A name of "all" appends the full
     * IPv4 range and returns at once, so names after it are not resolved, while names before it
     * are already in the buffer.
     */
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
            // Only the first entity returned for a name is used, so the list must not be empty.
            List<RiskComplianceManageEntity> riskComplianceManageEntities = riskComplianceManageService.getComplianceManageByNames(complianceApiByNameDTO, isCheckSrc, isCheckDst);
            RiskComplianceManageEntity riskComplianceManageEntity = riskComplianceManageEntities.get(0);
            String objectInfo = riskComplianceManageEntity.getObjectInfo();
            newAddress1.append(objectInfo).append(",");
        }
    }

    /**
     * @param saveComplianceRulesDTO
     * @return
     * @Description 判断规则范围是否属于矩阵源、目的范围，不属于提示信息，添加、修改问题
     */
    private Map<String,String> checkRuleScopeAndMatrixAddress(SaveComplianceRulesDTO saveComplianceRulesDTO) {
        // ruleType must be set, because intValue on null throws. Type 1 rules get an empty map and
        // no check.
        Integer ruleType = saveComplianceRulesDTO.getRuleType();
        //新建手动
        Map<String,String> map = new HashMap<>(5);
        if (ruleType.intValue() == 1) {
            return map;
        }
        // If either the source or the destination check type is 2, the method also ends with an
        // empty map and gives no notice.
        int type = 2;
        Integer dstType = saveComplianceRulesDTO.getDstCheckType();
        Integer srcType = saveComplianceRulesDTO.getSrcCheckType();
        //只要源或者目的有一个是矩阵集，不在战对象下提示
        if (null != dstType && dstType.intValue() == type) {
            return map;
        }
        if (null != srcType && srcType.intValue() == type) {
            return map;
        }
        // Each side yields a message or null. Both keys are stored even when their value is null,
        // and object type 0 makes the names resolve as addresses.
        String srcAddress1 = saveComplianceRulesDTO.getSrcAddress();
        String noticeOverlap = convertRuleAddressName2Ips(srcAddress1, 0, saveComplianceRulesDTO, true, false);
        map.put("noticeMessage",noticeOverlap);
        String dstAddress = saveComplianceRulesDTO.getDstAddress();
        String noticeOverlap2 = convertRuleAddressName2Ips(dstAddress, 0, saveComplianceRulesDTO, false, true);
        map.put("dstNoticeMessage",noticeOverlap2);
        return map;
    }

    /**
     * @param srcOrDstAddress     源地址或者目的地址名
     * @param objectType          对象类型
     * @param saveComplianceRulesDTO 保存规则inpu
     * @param isSrcFlag           是否源地址
     * @param isDstFlag           是否目的地址
     * @return
     * @Description 矩阵管理地址转换成对应地址
     */
    private String convertRuleAddressName2Ips(String srcOrDstAddress, int objectType, SaveComplianceRulesDTO saveComplianceRulesDTO, boolean isSrcFlag, boolean isDstFlag) {
        // Matrix ranges are appended to this list for every entity checked on this side, so the
        // list grows across loop iterations.
        List<IP4AddressRangePO> infoList = new ArrayList<>();
        // A non-empty address is resolved by name. A value of all returns the notice for the
        // chosen side with no lookup; with both flags false it falls through to a lookup of the
        // literal name.
        if (StringUtils.isNotEmpty(srcOrDstAddress)) {
            //如果是all直接提示
            if ("all".equalsIgnoreCase(srcOrDstAddress)) {
                if (isSrcFlag) {
                    return  "规则地址【" + srcOrDstAddress + "】不属于【" + saveComplianceRulesDTO.getMatrixSrcDistrictName() + "】源区域的地址范围";
                } else if (isDstFlag) {
                    return  "规则地址【" + srcOrDstAddress + "】不属于【" + saveComplianceRulesDTO.getMatrixDstDistrictName() + "】目的区域的地址范围";
                }
            }
            ComplianceApiByNameDTO complianceApiByNameDTO = new ComplianceApiByNameDTO();
            complianceApiByNameDTO.setObjectName(srcOrDstAddress);
            complianceApiByNameDTO.setObjectType(objectType);
            //获取对应地址对应的地址梁
            List<RiskComplianceManageEntity> riskComplianceManageEntities = riskComplianceManageService.getComplianceManageByNames(complianceApiByNameDTO, isSrcFlag, isDstFlag);
            // Entities are checked in turn. The first one without overlap ends the loop with its
            // notice, and later entities are not checked.
            for (RiskComplianceManageEntity riskComplianceManageEntity : riskComplianceManageEntities) {
                //判断矩阵源、目的对象地址与规则源、目的对象地址是否有交集
                String noticeOverlap = isIntersectMatrixAndRule(saveComplianceRulesDTO, riskComplianceManageEntity.getObjectInfo(), infoList, isSrcFlag, isDstFlag);
                if (StringUtils.isNotEmpty(noticeOverlap)) {
                    return noticeOverlap;
                }
            }
        } else {
            // An empty rule address is treated as the whole IPv4 range. It gets a notice only when
            // the matrix ranges do not overlap that range.
            String noticeOverlap = isIntersectMatrixAndRule(saveComplianceRulesDTO, "0.0.0.0-255.255.255.255", infoList, isSrcFlag, isDstFlag);
            if (StringUtils.isNotEmpty(noticeOverlap)) {
                return noticeOverlap;
            }
        }
        // null means every resolved address overlapped the matrix range.
        return null;
    }

    private String isIntersectMatrixAndRule(SaveComplianceRulesDTO saveComplianceRulesDTO, String srcAddress, List<IP4AddressRangePO> infoList, boolean isSrcFlag, boolean isDstFlag) {
        // Parses the matrix addresses for the chosen side and the rule addresses into ranges, then
        // reports a notice when mode 2 of rangeOpMatch finds no overlap. The notice quotes the
        // resolved address string passed in, not the object name.
        String[] srcIps = srcAddress.trim().split(",");
        String[] matrixIps;
        //获取矩阵源
        if (isSrcFlag) {
            matrixIps = saveComplianceRulesDTO.getMatrixSrcAddress().split(",");

        } else {
            //获取矩阵目的
            matrixIps = saveComplianceRulesDTO.getMatrixDstAddress().split(",");
        }
        // commonConditionList appends the parsed ranges of each piece to the caller's infoList.
        for (String matrixIp : matrixIps) {
            //地址名转化成长整型
            InputIpAndObjectCheckUtils.commonConditionList(matrixIp, infoList);
        }
        // This reassignment rebinds only the local parameter, so the caller keeps its own list
        // object.
        infoList = RangeUtil.sortAndCompressLongRanges(infoList);
        List<IP4AddressRangePO> conditionList = new ArrayList<>();
        for (String srcIp : srcIps) {
            InputIpAndObjectCheckUtils.commonConditionList(srcIp, conditionList);
        }
        conditionList = RangeUtil.sortAndCompressLongRanges(conditionList);
        //矩阵地址范围与规则地址范围是否有交集
        boolean isIntersect = InputIpAndObjectCheckUtils.rangeOpMatch(infoList, conditionList, 2);
        // With both flags false no message is built, and null is returned even without overlap.
        if (!isIntersect) {
            if (isSrcFlag) {
                return"规则地址【" + srcAddress + "】不属于【" + saveComplianceRulesDTO.getMatrixSrcDistrictName() + "】源区域的地址范围";
            } else if (isDstFlag) {
                return "规则地址【" + srcAddress + "】不属于【" + saveComplianceRulesDTO.getMatrixDstDistrictName() + "】目的区域的地址范围";
            }

        }
        return null;
    }

    /**
     * @param o
     * @param ruleId
     * @return
     * @Description 批量添加规则详情
     */
    private int insertBatch(Object o, Long ruleId) {
        // A check type of 1 means that side is not stored: it gets no object rows and no exclude
        // rows. Rows are tagged 0 source, 1 destination, 2 service, 3 source exclude, 4
        // destination exclude, 5 service exclude. For example, source "a,b", destination type 1,
        // service "s" and no excludes give three rows: a and b with tag 0, and s with tag 2.
        int status = 1;
        String[] dstExcludeAddresses = new String[0];
        String[] srcExcludeAddresses = new String[0];
        String[] dtsAddressArray;
        String[] srcAddressArray;
        String[] serviceArray;
        String[] excludeService = new String[0];
        if (o instanceof SaveComplianceRulesDTO) {
            SaveComplianceRulesDTO saveComplianceRulesDTO = (SaveComplianceRulesDTO) o;
            Integer dstCheckType = saveComplianceRulesDTO.getDstCheckType();
            Integer srcCheckType = saveComplianceRulesDTO.getSrcCheckType();
            Integer serviceCheckType = saveComplianceRulesDTO.getServiceCheckType();
            if (null != dstCheckType && dstCheckType.intValue() == status) {
                dtsAddressArray = new String[0];
            } else {
                // Required fields are split directly, so an empty string yields one row with an
                // empty name. Exclude fields go through covertArray instead and yield no rows when
                // empty.
                dtsAddressArray = saveComplianceRulesDTO.getDstAddress().split(",");
                String excludeDstAddress = saveComplianceRulesDTO.getExcludeDstAddress();
                dstExcludeAddresses =covertArray(excludeDstAddress);
            }

            if (null != srcCheckType && srcCheckType.intValue() == status) {
                srcAddressArray = new String[0];
            } else {
                srcAddressArray = saveComplianceRulesDTO.getSrcAddress().split(",");
                String excludeSrcAddress = saveComplianceRulesDTO.getExcludeSrcAddress();
                srcExcludeAddresses =covertArray(excludeSrcAddress);
            }
            if (null != serviceCheckType && serviceCheckType.intValue() == status) {
                serviceArray = new String[0];
            } else {
                serviceArray = saveComplianceRulesDTO.getServices().split(",");
                String excludeSrcAddress = saveComplianceRulesDTO.getexcludeService();
                excludeService = covertArray(excludeSrcAddress);
            }


        } else {
            UpdateComplianceRulesDTO updateComplianceRulesDTO = (UpdateComplianceRulesDTO) o;
            Integer dstCheckType = updateComplianceRulesDTO.getDstCheckType();
            Integer srcCheckType = updateComplianceRulesDTO.getSrcCheckType();
            Integer serviceCheckType = updateComplianceRulesDTO.getServiceCheckType();
            // The destination decision below reads srcCheckType1, which holds getDstCheckType.
            // This branch handles the sides in a different order from the save branch, but the
            // rows are tagged the same way.
            Integer srcCheckType1 = updateComplianceRulesDTO.getDstCheckType();
            if (null != serviceCheckType && serviceCheckType.intValue() == status) {
                serviceArray =new String[0];
            } else {
                serviceArray = updateComplianceRulesDTO.getServices().split(",");
                excludeService = covertArray(updateComplianceRulesDTO.getexcludeService());
            }
            if (null != srcCheckType && srcCheckType.intValue() == status) {
                srcAddressArray = new String[0];
            } else {
                srcAddressArray = updateComplianceRulesDTO.getSrcAddress().split(",");
                srcExcludeAddresses = covertArray(updateComplianceRulesDTO.getExcludeSrcAddress());
            }

            if (null != srcCheckType1 && srcCheckType1.intValue() == status) {
                dtsAddressArray = new String[0];
            } else {
                dtsAddressArray = updateComplianceRulesDTO.getDstAddress().split(",");
                dstExcludeAddresses = covertArray(updateComplianceRulesDTO.getExcludeDstAddress());

            }
        }
        // Rows are collected in tag order 0 to 5 and sent in one batch.
        List<RiskComplianceRulesDetailEntity> complianceRulesDetailEntities = new ArrayList<>();
        complianceRulesDetailEntities.addAll(commonParamPrep(0, ruleId, srcAddressArray));
        complianceRulesDetailEntities.addAll(commonParamPrep(1, ruleId, dtsAddressArray));
        complianceRulesDetailEntities.addAll(commonParamPrep(2, ruleId, serviceArray));
        complianceRulesDetailEntities.addAll(commonParamPrep(3, ruleId, srcExcludeAddresses));
        complianceRulesDetailEntities.addAll(commonParamPrep(4, ruleId, dstExcludeAddresses));
        complianceRulesDetailEntities.addAll(commonParamPrep(5, ruleId, excludeService));
        // Returns whatever count the mapper's batch insert reports.
        return riskComplianceRulesDetailMapper.insertBatch(complianceRulesDetailEntities);

    }

    /**
     * Null or empty input gives a zero-length array and so no exclude rows. Otherwise each
     * comma-separated piece becomes one name.
     */
    private String[] covertArray(String exclude) {
        String[] excludes;
        if (StringUtils.isNotEmpty(exclude)) {
            excludes = exclude.split(",");
        } else {
            excludes = new String[]{};
        }
        return excludes;
    }

    /**
     * Builds one detail entity per name, all with the same rule id and role tag, in input order. A
     * zero-length array gives an empty list.
     */
    private List<RiskComplianceRulesDetailEntity> commonParamPrep(int adoptedType, Long ruleId, String... objectNames) {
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


    /**
     * Follows the same validation-first order as save. The rule row is updated selectively, and
     * its details are replaced only when a row was actually updated.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Map<String, String> updateComplianceRulesInfo(UpdateComplianceRulesDTO updateComplianceRulesDTO) {
        // 校验排除地址及服务
        verifyIpAndServiceByExclude(updateComplianceRulesDTO);
        // The SaveComplianceRulesDTO copy exists because the matrix notice check accepts only that
        // type. Fields are matched by property name.
        SaveComplianceRulesDTO saveComplianceRulesDTO = new SaveComplianceRulesDTO();
        BeanUtils.copyProperties(updateComplianceRulesDTO, saveComplianceRulesDTO);
        RiskComplianceRulesEntity riskComplianceRulesEntity = new RiskComplianceRulesEntity();
        BeanUtils.copyProperties(updateComplianceRulesDTO, riskComplianceRulesEntity);
        int count = riskComplianceRulesMapper.updateByPrimaryKeySelective(riskComplianceRulesEntity);
        // The notice map is returned even when no row was updated.
        Map<String, String> noticeOverlap = checkRuleScopeAndMatrixAddress(saveComplianceRulesDTO);
        if (count > 0) {
            //根据规则id删除详情,批量添加详情
            Long ruleId = updateComplianceRulesDTO.getId();
            // Old details are deleted before the new ones are inserted, inside the same
            // transaction, so a failing insert also restores the deleted rows.
            int delCount = riskComplianceRulesDetailMapper.deleteByRuleId(ruleId);
            int addCount = insertBatch(updateComplianceRulesDTO, ruleId);
            LOGGER.debug("删除了{},批量添加了{}", delCount, addCount);
        }
        return noticeOverlap;
    }

    /**
     * Deletes the rule rows for the id list in one call, then their details one id at a time. The
     * returned count covers only the rule rows, and any exception rolls back both.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deleteComplianceRulesInfo(DeleteBatchComplianceRulesDTO deleteBatchComplianceRulesDTO) {
        int count = riskComplianceRulesMapper.deleteBatchByPrimaryKey(deleteBatchComplianceRulesDTO.getId());
        //根据id批量删除详情
        List<Long> ruleIds = deleteBatchComplianceRulesDTO.getId();
        for (Long ruleId : ruleIds) {
            int delCount = riskComplianceRulesDetailMapper.deleteByRuleId(ruleId);
            LOGGER.debug("删除了规则详情{}", delCount);
        }
        return count;
    }

    @Override
    public List<ComplianceRules2DetailsVO> remoteRiskComplianceRules2Details(ComplianceRulesByRemoteDTO complianceRulesByRemoteDTO) {
        // Builds one export view per matching rule: copied fields, then services, exclude names
        // and addresses resolved to their stored content, with and without exclusions, and the
        // rule level replaced by its description.
        List<ComplianceRules2DetailsVO> complianceRules2DetailsVOS = new ArrayList<>();
        List<RiskComplianceRulesEntity> riskComplianceRulesEntityList = riskComplianceRulesMapper.listComplianceRulesForRemote(complianceRulesByRemoteDTO);
        // An empty or null mapper result gives an empty list, never null.
        if (CollectionUtils.isNotEmpty(riskComplianceRulesEntityList)) {
            for (RiskComplianceRulesEntity riskComplianceRulesEntity : riskComplianceRulesEntityList) {
                ComplianceRules2DetailsVO complianceRules2DetailsVO = new ComplianceRules2DetailsVO();
                BeanUtils.copyProperties(riskComplianceRulesEntity, complianceRules2DetailsVO);
                // Services: any passes through with an empty after-exclude value. All stays "all"
                // while the protocol and port ranges left after exclusion are set on the view.
                // Named services get two expansions, one with exclusions and one without.
                String services = riskComplianceRulesEntity.getServices();
                //若传入任意，则不处理,将值赋值给原有字段
                if ("any".equalsIgnoreCase(services)) {
                    complianceRules2DetailsVO.setExcludeAfterService("");
                    complianceRules2DetailsVO.setServices(services);
                } else if ("all".equalsIgnoreCase(services)) {
                    //若传入all，查询排除服务
                    String servicesAfter = nameChangeToService(services, riskComplianceRulesEntity.getExcludeService(), complianceRules2DetailsVO);
                    complianceRules2DetailsVO.setServices(servicesAfter);
                    LOGGER.info("all有排除，但是已经赋值给了{}", servicesAfter);
                } else {
                    //若未传任意，则查询服务
                    String servicesAfter = nameChangeToService(services, riskComplianceRulesEntity.getExcludeService(), complianceRules2DetailsVO);
                    complianceRules2DetailsVO.setExcludeAfterService(servicesAfter);
                    // This second expansion passes an empty exclude, so dredgeExcludeService hands
                    // an empty exclude list to each entry.
                    services = nameChangeToService(services, "", complianceRules2DetailsVO);
                    complianceRules2DetailsVO.setServices(services);

                }

                String dstAddress = riskComplianceRulesEntity.getDstAddress();
                //排除服务名
                String excludeService = riskComplianceRulesEntity.getExcludeService();
                // Exclude service names are expanded with no exclusions of their own.
                if(StringUtils.isNotEmpty(excludeService)){
                    excludeService = nameChangeToService(excludeService, "", complianceRules2DetailsVO);
                    complianceRules2DetailsVO.setExcludeService(excludeService);
                }
                // 目的地址排除地址名
                String excludeDstAddress = riskComplianceRulesEntity.getExcludeDstAddress();
                if(com.valnevo.totems.common.utils.StringUtils.isNotEmpty(excludeDstAddress)){
                    // Exclude addresses resolve as plain names: check type 0 and both flags false.
                    String excludeDstIp = nameChangeToIp(excludeDstAddress, "", 0, false, false);
                    complianceRules2DetailsVO.setExcludeDstAddress(excludeDstIp);
                }
                // 源地址排除地址名
                String excludeSrcAddress = riskComplianceRulesEntity.getExcludeSrcAddress();
                if(com.valnevo.totems.common.utils.StringUtils.isNotEmpty(excludeSrcAddress)){
                   String excludeSrcIp = nameChangeToIp(excludeSrcAddress, "", 0, false, false);
                   complianceRules2DetailsVO.setExcludeSrcAddress(excludeSrcIp);
                }
                // The after-exclude destination is computed only when the address is not any. The
                // plain value below is always set, and an address of any comes back unchanged from
                // nameChangeToIp.
                if (!"any".equalsIgnoreCase(dstAddress)) {
                    //目的地址去除排除后地址
                    String dstIp = nameChangeToIp(dstAddress, excludeDstAddress, riskComplianceRulesEntity.getDstCheckType(), false, true);
                    complianceRules2DetailsVO.setExcludeDstAfterAddress(dstIp);
                }
                dstAddress = nameChangeToIp(dstAddress, "", riskComplianceRulesEntity.getDstCheckType(), false, true);
                complianceRules2DetailsVO.setDstAddress(dstAddress);
                String srcAddress = riskComplianceRulesEntity.getSrcAddress();
                if (!"any".equalsIgnoreCase(srcAddress)) {
                    //源地址去除排除后地址
                    String srcIp = nameChangeToIp(srcAddress, excludeSrcAddress, riskComplianceRulesEntity.getSrcCheckType(), true, false);
                    complianceRules2DetailsVO.setExcludeSrcAfterAddress(srcIp);
                }
                // The source side follows the same two steps as the destination side, using the
                // source check type and the source flag.
                srcAddress = nameChangeToIp(srcAddress, "", riskComplianceRulesEntity.getSrcCheckType(), true, false);
                complianceRules2DetailsVO.setSrcAddress(srcAddress);
                // The stored level code is replaced by its description from
                // ComplianceRuleTypeEnum.getDescribeByCode.
                complianceRules2DetailsVO.setRuleLevel(ComplianceRuleTypeEnum.getDescribeByCode(riskComplianceRulesEntity.getRuleLevel()));
                complianceRules2DetailsVOS.add(complianceRules2DetailsVO);
            }
        }
        return complianceRules2DetailsVOS;
    }

    /**
     * Returns any unchanged. For all it fills the view's after-exclude protocol and port ranges
     * and returns "all". Otherwise each name is expanded with the exclude entries applied. The
     * view is written only in the all case.
     */
    private String nameChangeToService(String services, String excludeService, ComplianceRules2DetailsVO complianceRules2DetailsVO) {
        String newServices;
        //若传入all或者any，直接返回原值
        if ("any".equalsIgnoreCase(services)) {
            return services;
        } else if ("all".equalsIgnoreCase(services)) {
            //若被排除服务为为all,则查询排除服务返回的ip、service字段，传输层剔除0-255、0-65535比对，端口的话缺省处理
            changeServiceAllToExclude(complianceRules2DetailsVO, excludeService);
            return services;
        } else {
            List<DredgeServiceDTO> dredgeExcludeServiceDTOS = dredgeExcludeService(excludeService);
            newServices = commonServiceCovert(services, dredgeExcludeServiceDTOS);
        }
        return newServices;
    }

    /**
     * Concatenates the parsed entries of every exclude name into one list; an empty exclude gives
     * an empty list. Each name must resolve to an entity, because its object info is read
     * directly.
     */
    private List<DredgeServiceDTO> dredgeExcludeService(String excludeService) {
        List<DredgeServiceDTO> dredgeExcludeServiceDTOS = new LinkedList<>();
        if (StringUtils.isNotEmpty(excludeService)) {
            String[] excludeServiceNames = excludeService.split(",");
            for (String name : excludeServiceNames) {
                RiskComplianceManageEntity riskComplianceManageEntity = getDredgeServiceDTOByName(name);
                String objectInfo = riskComplianceManageEntity.getObjectInfo();
                List<DredgeServiceDTO> dredgeServiceDTOList1 = JSONArray.parseArray(objectInfo, DredgeServiceDTO.class);
                dredgeExcludeServiceDTOS.addAll(dredgeServiceDTOList1);
            }
        } else {
            LOGGER.debug("排除服务无为空，不排除服务对象");
        }
        return dredgeExcludeServiceDTOS;
    }

    /**
     * Output is "name(json)" per service, with the parts joined by ";".
     */
    private String commonServiceCovert(String services, List<DredgeServiceDTO> dredgeExcludeServiceDTOS) {
        StringBuffer stringBuffer = new StringBuffer();
        String[] arrayService = services.split(",");
        for (String s : arrayService) {
            List<DredgeServiceDTO> newServiceDTOS = new LinkedList<>();
            RiskComplianceManageEntity riskComplianceManageEntity = getDredgeServiceDTOByName(s);
            String objectInfo = riskComplianceManageEntity.getObjectInfo();
            List<DredgeServiceDTO> dredgeServiceDTOS = JSONArray.parseArray(objectInfo, DredgeServiceDTO.class);
            for (DredgeServiceDTO dredgeServiceDTO : dredgeServiceDTOS) {
                // Each entry is trimmed against all exclude entries. It is dropped if it comes
                // back null or without a protocol.
                dredgeServiceDTO = dredgeVerifyComplianceService.excludeStartRuleForReportService(dredgeServiceDTO, dredgeExcludeServiceDTOS);
                if (dredgeServiceDTO == null || StringUtils.isEmpty(dredgeServiceDTO.getProtocol())) {
                    continue;
                }
                newServiceDTOS.add(dredgeServiceDTO);
            }
            // A service with nothing left still adds its ";". So "ftp,http" with ftp fully
            // excluded gives ";http([...])", and "http,ftp" gives "http([...]);" once the last ";"
            // is removed.
            if (!CollectionUtils.isEmpty(newServiceDTOS)) {
                String newObjectInfo = JSONObject.toJSONString(newServiceDTOS);
                stringBuffer.append(s).append("(").append(newObjectInfo).append(")");
            }
            stringBuffer.append(";");
        }
        // Every name appends one ";", and splitting always yields at least one name, so there is
        // always a ";" to remove here.
        stringBuffer = stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(";"));
        return String.valueOf(stringBuffer);

    }

    /**
     * Object type 1 is the same service lookup value that getServiceByName uses.
     */
    private RiskComplianceManageEntity getDredgeServiceDTOByName(String serviceName) {
        ComplianceApiByNameDTO complianceManageEntity = new ComplianceApiByNameDTO();
        complianceManageEntity.setObjectName(serviceName);
        complianceManageEntity.setObjectType(1);
        RiskComplianceManageEntity riskComplianceManageEntity = riskComplianceManageService.getComplianceManageEntity(complianceManageEntity);

        return riskComplianceManageEntity;
    }

    /**
     * 地址名转换成地址
     *
     * @param dstSrcAddress
     * @param excludeDstAddress
     * @param dstSrcCheckType
     * @param isSrcCheck
     * @param isDstCheck
     * @return
     */
    private String nameChangeToIp(String dstSrcAddress, String excludeDstAddress, Integer dstSrcCheckType, boolean isSrcCheck, boolean isDstCheck) {
        //若传入any，则直接返回原来的值
        if ("any".equalsIgnoreCase(dstSrcAddress)) {
            return dstSrcAddress;
        }
        // Each name is resolved with the exclude applied, and names whose result is empty are left
        // out. The rest are joined as "name(info)" with ";" between them, so the result is an
        // empty string when every name is left out.
        String[] arrayService = dstSrcAddress.split(",");
        StringBuffer stringBuffer = new StringBuffer();
        for (String address : arrayService) {
            String objectInfo = dredgeVerifyComplianceService.covertExcludeForIp(address, excludeDstAddress, dstSrcCheckType, isSrcCheck, isDstCheck);
            if (com.valnevo.totems.common.utils.StringUtils.isNotEmpty(objectInfo)) {
                stringBuffer.append(address).append("(").append(objectInfo).append(")");
                stringBuffer.append(";");
            }
        }
        // This guard avoids calling deleteCharAt(-1) when nothing was appended.
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(";"));
        }
        return stringBuffer.toString();
    }

    /**
     * services为all，查某部分排除service字段，传输层剔除0-255、0-65535比对，端口的话缺省处理
     *
     * @param excludeService
     */
    private void changeServiceAllToExclude(ComplianceRules2DetailsVO complianceRules2DetailsVO, String excludeService) {
        //all默认传输层为0-255，端口为0-65535
        String[] serviceProtocol = "0-255".trim().split(",");
        // The protocol universe is the single range 0-255 parsed from the literal above. The
        // exclude protocols gathered below are cut out of it.
        List<DredgeServiceDTO> dredgeExcludeServiceDTOS = dredgeExcludeService(excludeService);
        StringBuffer protocols = new StringBuffer();
        List<String> portList = new LinkedList<>();
        // Every exclude protocol is collected, but only non-empty port lists. An entry without
        // ports adds to the protocol cut and nothing to the port cut.
        for (DredgeServiceDTO dredgeServiceDTO : dredgeExcludeServiceDTOS) {
            String protocol = dredgeServiceDTO.getProtocol();
            protocols.append(protocol).append(",");
            String ports = dredgeServiceDTO.getDstPorts();
            if (StringUtils.isNotEmpty(ports)) {
                portList.add(ports);
            }
        }
        String[] protocolStr;
        // isNotEmpty works on the StringBuffer directly. With no exclude entries the protocol cut
        // list is empty.
        if(StringUtils.isNotEmpty(protocols)){
            protocolStr = protocols.toString().split(",");
        }else{
            protocolStr = new String[]{};
        }
        List<IP4AddressRangePO> ip4AddressRangePOS = IpAndServiceExcludeUtils.excludeServicePort(
                serviceProtocol, protocolStr);
        List<CommonRangeIntegerDTO> protocolsAfterExclude = new LinkedList<>();
        // Results come back as IPv4 range objects, so their numeric address values are narrowed to
        // int protocol bounds.
        for (IP4AddressRangePO ip4AddressRangePO : ip4AddressRangePOS) {
            int pStart = ip4AddressRangePO.getStart().getAddress().intValue();
            int pEnd = ip4AddressRangePO.getEnd().getAddress().intValue();
            CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO(pStart, pEnd);
            protocolsAfterExclude.add(commonRangeIntegerDTO);
        }
        // The protocol ranges are always set on the view, even when the list is empty.
        complianceRules2DetailsVO.setProtocolsAfterExclude(protocolsAfterExclude);
        List<CommonRangeIntegerDTO> portAfterExclude = new LinkedList<>();
        // Port ranges are set only when some exclude entry carried ports. Otherwise the view's
        // destination port field is left as it was.
        if (CollectionUtils.isNotEmpty(portList)) {
            // Every exclude port is cut from what the earlier ones left, so none comes back.
            List<IP4AddressRangePO> portRangePOS = IpAndServiceExcludeUtils.excludePortsFromAll(portList);
            for (IP4AddressRangePO ip4AddressRangePO : portRangePOS) {
                int pStart = ip4AddressRangePO.getStart().getAddress().intValue();
                int pEnd = ip4AddressRangePO.getEnd().getAddress().intValue();
                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO(pStart, pEnd);
                portAfterExclude.add(commonRangeIntegerDTO);
            }
            complianceRules2DetailsVO.setDstPortsAfterExclude(portAfterExclude);
        }
    }

}
