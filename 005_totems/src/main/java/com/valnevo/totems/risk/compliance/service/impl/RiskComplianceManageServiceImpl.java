/*
 * Normalizes compliance object text before saving or updating, lists objects with a usage count,
 * and turns a district or zone into an object-shaped entity for name lookups. IP objects (type 0)
 * go through the IP auto-corrector. Any other type is parsed as a JSON array of DredgeServiceDTO
 * whose destination ports are corrected and then serialized back. Name lookups pick one of three
 * sources depending on a check type of 2 on the source or destination side: the matrix service,
 * logic zones with their subnets, or the object mapper.
 */
package com.valnevo.totems.risk.compliance.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.common.utils.InputIpAndObjectCheckUtils;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceManageMapper;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceRulesDetailMapper;
import com.valnevo.totems.risk.compliance.dto.ComplianceApiByNameDTO;
import com.valnevo.totems.risk.compliance.dto.ComplianceInfoByPageDTO;
import com.valnevo.totems.risk.compliance.dto.DeleteComplianceObjectDTO;
import com.valnevo.totems.risk.compliance.dto.DredgeServiceDTO;
import com.valnevo.totems.risk.compliance.dto.SaveComplianceInfoDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateComplianceInfoDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceManageEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceMatrixEntity;
import com.valnevo.totems.risk.compliance.service.RiskComplianceManageService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceMatrixService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RiskComplianceManageServiceImpl implements RiskComplianceManageService {
    /**
     * Injected collaborators; the class keeps no other fields, so each call works only through
     * these mappers and the matrix service.
     */
    @Resource
    RiskComplianceManageMapper riskComplianceManageMapper;
    /**
     * Source of the usage counts: how many rule details refer to an object by name and type.
     */
    @Resource
    RiskComplianceRulesDetailMapper complianceRulesDetailMapper;
    @Resource
    RiskComplianceMatrixService riskComplianceMatrixService;
    /**
     * Logic zones and their subnets back the Merge lookups, found first by zone name and then by
     * zone uuid.
     */
    @Resource
    LogicZoneMapper logicZoneMapper;
    @Resource
    LogicZoneSubnetMapper logicZoneSubnetMapper;

    @Override
    public PageInfo<RiskComplianceManageEntity> listComplianceManageForPage(ComplianceInfoByPageDTO complianceInfoByPageDTO) {
        // PageHelper pages the next query run on this thread, so startPage must stay directly
        // before selectByConditionPage; the count queries in the loop run afterwards and are not
        // paged.
        PageHelper.startPage(complianceInfoByPageDTO.getCurrentPage(), complianceInfoByPageDTO.getPageSize());
        List<RiskComplianceManageEntity> complianceManageEntityList = riskComplianceManageMapper.selectByConditionPage(complianceInfoByPageDTO);
        for (RiskComplianceManageEntity complianceManageEntity : complianceManageEntityList) {
            // One count query per row on the current page, stored as beAdopted; for example 3 when
            // three rule details name this object with the same type.
            Integer beAdopted = complianceRulesDetailMapper.countByObjectName(complianceManageEntity.getObjectName(),complianceManageEntity.getObjectType());
            complianceManageEntity.setBeAdopted(beAdopted);
        }

        return new PageInfo<>(complianceManageEntityList);
    }

    /**
     * 新增合规对象信息
     *
     * @param saveComplianceInfoDTO
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int saveComplianceInfo(SaveComplianceInfoDTO saveComplianceInfoDTO) {
        // Type 0 marks an IP object; every other type is handled as a JSON service list.
        if (saveComplianceInfoDTO.getObjectType() == 0) {
            // The corrected text replaces the submitted text, so the normalized form is what gets
            // stored.
            String newIpAddress = InputIpAndObjectCheckUtils.checkIpAndAutoCorrect(saveComplianceInfoDTO.getObjectInfo());
            saveComplianceInfoDTO.setObjectInfo(newIpAddress);
        } else {
            // Re-serializing after correction stores the parsed list in fastjson's output form
            // rather than the text as submitted.
            List<DredgeServiceDTO> dredgeServiceDTOList = commonAutoCheckServiceDTO(saveComplianceInfoDTO.getObjectInfo());
            saveComplianceInfoDTO.setObjectInfo(JSONObject.toJSONString(dredgeServiceDTOList));
        }
        RiskComplianceManageEntity riskComplianceManageEntity = new RiskComplianceManageEntity();
        // Copies same-named properties from the DTO, so the normalized objectInfo must be set
        // before this copy.
        BeanUtils.copyProperties(saveComplianceInfoDTO, riskComplianceManageEntity);
        // Returns the mapper's insert count; the transaction rolls back on any exception,
        // including one raised by the checks above.
        return riskComplianceManageMapper.insert(riskComplianceManageEntity);
    }

    /**
     * 根据uuid 批量删除合规对象信息
     *
     * @param deleteComplianceObjectDTO
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deleteComplianceObjectById(DeleteComplianceObjectDTO deleteComplianceObjectDTO) {
        // Passes the DTO's id value straight to the batch delete and returns the count the mapper
        // reports.
        return riskComplianceManageMapper.deleteBatchByIds(deleteComplianceObjectDTO.getId());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int updateComplianceObject(UpdateComplianceInfoDTO updateComplianceInfoDTO) {
        RiskComplianceManageEntity riskComplianceManageEntity = new RiskComplianceManageEntity();
        // Same normalization as saving: IP text for type 0, otherwise the JSON service list with
        // corrected ports.
        if (0 == updateComplianceInfoDTO.getObjectType()) {
            String newIpAddress = InputIpAndObjectCheckUtils.checkIpAndAutoCorrect(updateComplianceInfoDTO.getObjectInfo());
            updateComplianceInfoDTO.setObjectInfo(newIpAddress);
        } else {
            List<DredgeServiceDTO> dredgeServiceDTOList = commonAutoCheckServiceDTO(updateComplianceInfoDTO.getObjectInfo());
            updateComplianceInfoDTO.setObjectInfo(JSONObject.toJSONString(dredgeServiceDTOList));
        }
        // The copy follows normalization so the entity receives the corrected objectInfo.
        BeanUtils.copyProperties(updateComplianceInfoDTO, riskComplianceManageEntity);
        return riskComplianceManageMapper.updateByPrimaryKeySelective(riskComplianceManageEntity);
    }

    /**
     * Parses objectInfo as a JSON array of DredgeServiceDTO and rewrites each non-empty dstPorts
     * in place. Entries with null or empty ports are left as they are; for example, of two
     * entries, one with ports and one without, only the first has its ports replaced.
     */
    private List<DredgeServiceDTO> commonAutoCheckServiceDTO(String objectInfo) {
        List<DredgeServiceDTO> dredgeServiceDTOList = JSONArray.parseArray(objectInfo, DredgeServiceDTO.class);
        dredgeServiceDTOList.forEach(p-> {
            String dstPorts = p.getDstPorts();
            if(StringUtils.isNotEmpty(dstPorts)) {
                // The false flag is passed unchanged to the port checker, and the corrected string
                // overwrites the original on the same object.
                String newPorts = InputIpAndObjectCheckUtils.checkServiceAndAutoCorrect(dstPorts, false);
                p.setDstPorts(newPorts);
            }
        });
        // Returns the parsed list itself after mutation, not a copy.
        return dredgeServiceDTOList;
    }

    @Override
    public List<RiskComplianceManageEntity> listComplianceManageMenu(ComplianceInfoByPageDTO complianceInfoByPageDTO) {
        // Same query as the paged listing, but with no startPage before it and no beAdopted counts
        // filled in.
        return riskComplianceManageMapper.selectByConditionPage(complianceInfoByPageDTO);
    }

    @Override
    public RiskComplianceManageEntity getComplianceManageEntity(ComplianceApiByNameDTO complianceApiByNameDTO) {
        return riskComplianceManageMapper.getComplianceManageByApi(complianceApiByNameDTO);
    }

    /**
     * Returns a one-element list holding a zone-built entity when the source check type is 2 and
     * isSrcFlag is set, or else when the destination check type is 2 and isDstFlag is set;
     * otherwise returns whatever the object mapper finds by name.
     */
    @Override
    public List<RiskComplianceManageEntity> getComplianceManageByNames(ComplianceApiByNameDTO complianceApiByNameDTO, boolean isSrcFlag, boolean isDstFlag) {
        Integer srcCheckType = complianceApiByNameDTO.getSrcCheckType();
        Integer dstCheckType = complianceApiByNameDTO.getDstCheckType();

        // Check type 2 selects the district lookup; a null type never matches because each is
        // null-checked before unboxing.
        int status = 2;
        List<RiskComplianceManageEntity> riskComplianceManageEntityList = new LinkedList<>();

        // The source side is tested first, and a source type of 2 with isSrcFlag false falls
        // through to the destination test. For example, src 2, isSrcFlag false, dst 2, isDstFlag
        // true takes the zone branch; with dst 1 it reaches the mapper instead.
        if(srcCheckType!=null && srcCheckType==status && isSrcFlag){
            RiskComplianceManageEntity riskComplianceManageEntity = getMatrixSetManageInfoMerge(complianceApiByNameDTO.getObjectName());
            riskComplianceManageEntityList.add(riskComplianceManageEntity);
        }else if(dstCheckType!=null &&  dstCheckType==status && isDstFlag){
            RiskComplianceManageEntity riskComplianceManageEntity = getMatrixSetManageInfoMerge(complianceApiByNameDTO.getObjectName());
            riskComplianceManageEntityList.add(riskComplianceManageEntity);
        }else {
            // Only this branch can yield more than one entity or an empty list.
            riskComplianceManageEntityList.addAll(riskComplianceManageMapper.getComplianceManageByNames(complianceApiByNameDTO));
        }

        return riskComplianceManageEntityList;
    }


    /**
     * Same selection as the flag-taking overload without the flags, but the district comes from
     * getMatrixSetManageInfo, which reads the matrix service.
     */
    @Override
    public List<RiskComplianceManageEntity> getComplianceManageByNames(ComplianceApiByNameDTO complianceApiByNameDTO) {
        Integer srcCheckType = complianceApiByNameDTO.getSrcCheckType();
        Integer dstCheckType = complianceApiByNameDTO.getDstCheckType();

        int status = 2;
        List<RiskComplianceManageEntity> riskComplianceManageEntityList = new LinkedList<>();
        if(srcCheckType!=null && srcCheckType==status){
            RiskComplianceManageEntity riskComplianceManageEntity = getMatrixSetManageInfo(complianceApiByNameDTO.getObjectName());
            riskComplianceManageEntityList.add(riskComplianceManageEntity);
        }else if(dstCheckType!=null &&  dstCheckType==status){
            RiskComplianceManageEntity riskComplianceManageEntity = getMatrixSetManageInfo(complianceApiByNameDTO.getObjectName());
            riskComplianceManageEntityList.add(riskComplianceManageEntity);
        }else {
            riskComplianceManageEntityList.addAll(riskComplianceManageMapper.getComplianceManageByNames(complianceApiByNameDTO));
        }
        return riskComplianceManageEntityList;
    }

    /**
     * Same selection as the overload above, but the district comes from logic zones through
     * getMatrixSetManageInfoMerge.
     */
    @Override
    public List<RiskComplianceManageEntity> getComplianceManageByNamesMerge(ComplianceApiByNameDTO complianceApiByNameDTO) {
        Integer srcCheckType = complianceApiByNameDTO.getSrcCheckType();
        Integer dstCheckType = complianceApiByNameDTO.getDstCheckType();
        int status = 2;
        List<RiskComplianceManageEntity> riskComplianceManageEntityList = new LinkedList<>();
        if(srcCheckType!=null && srcCheckType==status){
            RiskComplianceManageEntity riskComplianceManageEntity = getMatrixSetManageInfoMerge(complianceApiByNameDTO.getObjectName());
            riskComplianceManageEntityList.add(riskComplianceManageEntity);
        }else if(dstCheckType!=null &&  dstCheckType==status){
            RiskComplianceManageEntity riskComplianceManageEntity = getMatrixSetManageInfoMerge(complianceApiByNameDTO.getObjectName());
            riskComplianceManageEntityList.add(riskComplianceManageEntity);
        }else {
            riskComplianceManageEntityList.addAll(riskComplianceManageMapper.getComplianceManageByNames(complianceApiByNameDTO));
        }
        return riskComplianceManageEntityList;
    }

    @Override
    public RiskComplianceManageEntity getMatrixSetManageInfo(String districtName) {
        // Maps the district matrix onto an object entity: addressScope becomes objectInfo and
        // districtName becomes objectName, with createTime carried over.
        RiskComplianceMatrixEntity riskComplianceMatrixEntity = riskComplianceMatrixService.getComplianceMatrix(districtName);
        RiskComplianceManageEntity riskComplianceManageEntity = new RiskComplianceManageEntity();
        riskComplianceManageEntity.setObjectInfo(riskComplianceMatrixEntity.getAddressScope());
        riskComplianceManageEntity.setCreateTime(riskComplianceMatrixEntity.getCreateTime());
        riskComplianceManageEntity.setObjectName(riskComplianceMatrixEntity.getDistrictName());
        return riskComplianceManageEntity;
    }



    @Override
    public int countByObjectName(String objectName,Integer objectType) {
        // Same count that the paged listing stores as beAdopted.
        return complianceRulesDetailMapper.countByObjectName(objectName,objectType);
    }

    @Override
    public RiskComplianceManageEntity getMatrixSetManageInfoMerge(String districtName) {
        // A new entity is always returned; when no zone has this name it comes back with none of
        // its fields set.
        RiskComplianceManageEntity riskComplianceManageEntity = new RiskComplianceManageEntity();
        LogicZoneEntity riskComplianceMatrixEntity = logicZoneMapper.getByZoneName(districtName);
        if (null != riskComplianceMatrixEntity) {
            List<LogicZoneSubnetEntity> byZoneUuid = logicZoneSubnetMapper.findByZoneUuid(riskComplianceMatrixEntity.getZoneUuid());
            // With no subnets, objectInfo stays unset while createTime and objectName are still
            // filled from the zone.
            if (CollectionUtils.isNotEmpty(byZoneUuid)) {
                String collect = byZoneUuid.stream().map(r -> r.getIpAddress() +"/"+ r.getMaskLength()).collect(Collectors.joining(","));
                riskComplianceManageEntity.setObjectInfo(collect);
            }
            riskComplianceManageEntity.setCreateTime(riskComplianceMatrixEntity.getCreateTime());
            riskComplianceManageEntity.setObjectName(riskComplianceMatrixEntity.getZoneName());
        }
        return riskComplianceManageEntity;
    }
}
