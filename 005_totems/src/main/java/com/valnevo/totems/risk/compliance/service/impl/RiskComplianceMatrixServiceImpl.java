/*
 * Maintains a matrix of zones, each with a comma-separated address scope, and counts compliance
 * rules between every ordered pair of zones. Two read methods build an N×N grid: one from matrix
 * table rows, the other from logical zones and their subnets. Save and update normalise the
 * address scope, write the row and return a warning, without blocking the write, when the scope
 * overlaps another zone's scope. Update first carries a zone rename into the rule details and
 * rules that reference the zone, and delete is refused while any rule references it.
 */
package com.valnevo.totems.risk.compliance.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.InputIpAndObjectCheckUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceMatrixMapper;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceRulesDetailMapper;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceRulesMapper;
import com.valnevo.totems.risk.compliance.dto.SaveComplianceMatrixDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateComplianceMatrixDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateSrcOrDstNameDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateSrcOrDstRuleDetailNameDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceMatrixEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesEntity;
import com.valnevo.totems.risk.compliance.service.RiskComplianceMatrixService;
import com.valnevo.totems.risk.compliance.vo.ComplianceMatrixRuleNumVO;
import com.valnevo.totems.risk.compliance.vo.ComplianceMatrixRuleVO;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.valnevo.totems.whale.common.utils.RangeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RiskComplianceMatrixServiceImpl implements RiskComplianceMatrixService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RiskComplianceMatrixServiceImpl.class);
    /**
     * All injected mappers are shared by every method; the rules mapper supplies both pair counts
     * and rename updates.
     */
    @Resource
    RiskComplianceRulesMapper riskComplianceRulesMapper;
    @Resource
    RiskComplianceMatrixMapper riskComplianceMatrixMapper;
    @Resource
    RiskComplianceRulesDetailMapper riskComplianceRulesDetailMapper;
    @Resource
    private LogicZoneMapper logicZoneDao;
    @Resource
    private LogicZoneSubnetMapper logicZoneSubnetMapper;


    /**
     * Each matrix row is a source, and every row, itself included, is a destination, so N rows
     * give N result rows of N cells and N×N count queries. For example, 3 zones give 9 cells, with
     * the diagonal counting rules from a zone to itself. An empty or null table gives an empty
     * list, not null.
     */
    @Override
    public List<ComplianceMatrixRuleVO> getComplianceMatrix() {

        // 查询所有区域信息
        List<RiskComplianceMatrixEntity> riskComplianceMatrixEntityList  = riskComplianceMatrixMapper.selectForAll();
        // 用于接收返回结果list
        List<ComplianceMatrixRuleVO> complianceMatrixRuleVOList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(riskComplianceMatrixEntityList)){

            //循环遍历所有数据
            for (RiskComplianceMatrixEntity riskComplianceMatrixEntity: riskComplianceMatrixEntityList) {

                ComplianceMatrixRuleVO complianceMatrixRuleVO = new ComplianceMatrixRuleVO();
                // copyProperties copies only same-named properties, so the row's districtUuid must
                // also be set explicitly as srcDistrictUuid.
                BeanUtils.copyProperties(riskComplianceMatrixEntity, complianceMatrixRuleVO);
                complianceMatrixRuleVO.setSrcDistrictUuid(riskComplianceMatrixEntity.getDistrictUuid());

                List<ComplianceMatrixRuleNumVO> complianceMatrixRuleNumDTOList = new ArrayList<>();
                for (RiskComplianceMatrixEntity riskComplianceMatrixEntityX: riskComplianceMatrixEntityList) {
                    RiskComplianceRulesEntity riskComplianceRulesEntity = new RiskComplianceRulesEntity();
                    // Source comes from the outer row and destination from the inner row, so cell
                    // [i][j] counts rules from zone i to zone j.
                    riskComplianceRulesEntity.setSrcDistrictId(riskComplianceMatrixEntity.getDistrictUuid());
                    riskComplianceRulesEntity.setDstDistrictId(riskComplianceMatrixEntityX.getDistrictUuid());

                    int ruleNum = riskComplianceRulesMapper.countComplianceRulesByDstAndSrc(riskComplianceRulesEntity);
                    ComplianceMatrixRuleNumVO complianceMatrixRuleXNumVO = new ComplianceMatrixRuleNumVO();
                    // Each cell carries the destination zone's own properties plus its count.
                    BeanUtils.copyProperties(riskComplianceMatrixEntityX,complianceMatrixRuleXNumVO);
                    complianceMatrixRuleXNumVO.setRuleNum(ruleNum);
                    complianceMatrixRuleXNumVO.setDstDistrictUuid(riskComplianceMatrixEntityX.getDistrictUuid());
                    complianceMatrixRuleNumDTOList.add(complianceMatrixRuleXNumVO);

                }
                complianceMatrixRuleVO.setComplianceMatrixRuleNumVOList(complianceMatrixRuleNumDTOList);
                complianceMatrixRuleVOList.add(complianceMatrixRuleVO);

            }
        }

        return complianceMatrixRuleVOList;
    }

    @Override
    public List<ComplianceMatrixRuleVO> getComplianceMatrixMerge() {

        // 查询所有区域信息
        List<LogicZoneEntity> zoneList = logicZoneDao.listAllZone();
        // 用于接收返回结果list
        List<ComplianceMatrixRuleVO> complianceMatrixRuleVOList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(zoneList)){

            //循环遍历所有数据
            for (LogicZoneEntity yZone: zoneList) {

                ComplianceMatrixRuleVO complianceMatrixRuleVO = new ComplianceMatrixRuleVO();
                complianceMatrixRuleVO.setSrcDistrictUuid(yZone.getZoneUuid());
                complianceMatrixRuleVO.setDistrictName(yZone.getZoneName());
                complianceMatrixRuleVO.setRemark(yZone.getRemark());
                complianceMatrixRuleVO.setId(yZone.getId().longValue());

                List<LogicZoneSubnetEntity> zoneSubnet = logicZoneSubnetMapper.findByZoneUuid(yZone.getZoneUuid());

                // With no subnets, addressScope stays unset rather than becoming an empty string.
                if (CollectionUtils.isNotEmpty(zoneSubnet)){
                    String collect = zoneSubnet.stream().map(r -> r.getIpAddress() + "/" + r.getMaskLength())
                            .collect(Collectors.joining(","));
                    complianceMatrixRuleVO.setAddressScope(collect);
                }

                List<ComplianceMatrixRuleNumVO> complianceMatrixRuleNumDTOList = new ArrayList<>();
                for (LogicZoneEntity xZone: zoneList) {
                    RiskComplianceRulesEntity riskComplianceRulesEntity = new RiskComplianceRulesEntity();
                    riskComplianceRulesEntity.setSrcDistrictId(yZone.getZoneUuid());
                    riskComplianceRulesEntity.setDstDistrictId(xZone.getZoneUuid());

                    int ruleNum = riskComplianceRulesMapper.countComplianceRulesByDstAndSrc(riskComplianceRulesEntity);
                    ComplianceMatrixRuleNumVO complianceMatrixRuleXNumVO = new ComplianceMatrixRuleNumVO();
                    complianceMatrixRuleXNumVO.setDistrictName(xZone.getZoneName());
                    complianceMatrixRuleXNumVO.setRemark(xZone.getRemark());

                    complianceMatrixRuleXNumVO.setRuleNum(ruleNum);
                    complianceMatrixRuleXNumVO.setDstDistrictUuid(xZone.getZoneUuid());
                    complianceMatrixRuleXNumVO.setId(xZone.getId().longValue());
                    List<LogicZoneSubnetEntity> zoneSubnetLs = logicZoneSubnetMapper.findByZoneUuid(xZone.getZoneUuid());
                    if (CollectionUtils.isNotEmpty(zoneSubnetLs)) {
                        String collect = zoneSubnetLs.stream().map(r -> r.getIpAddress() + "/" + r.getMaskLength())
                                .collect(Collectors.joining(","));
                        complianceMatrixRuleXNumVO.setAddressScope(collect);
                    }
                    complianceMatrixRuleNumDTOList.add(complianceMatrixRuleXNumVO);

                }
                complianceMatrixRuleVO.setComplianceMatrixRuleNumVOList(complianceMatrixRuleNumDTOList);
                complianceMatrixRuleVOList.add(complianceMatrixRuleVO);

            }
        }

        return complianceMatrixRuleVOList;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String saveComplianceMatrixInfo(SaveComplianceMatrixDTO riskComplianceMatrixDTO) {
        RiskComplianceMatrixEntity riskComplianceMatrixEntity = new RiskComplianceMatrixEntity();
        //校验IP 修改IP的前导0
        String newAddressScope = InputIpAndObjectCheckUtils.checkIpAndAutoCorrect(riskComplianceMatrixDTO.getAddressScope());
        riskComplianceMatrixDTO.setAddressScope(newAddressScope);
        BeanUtils.copyProperties(riskComplianceMatrixDTO, riskComplianceMatrixEntity);
        riskComplianceMatrixEntity.setDistrictUuid(IdGen.uuid());
        //判断IP地址段是否重合
        String noticeOverlap = isSrcOrDstAddressFlag(newAddressScope,riskComplianceMatrixDTO.getDistrictName());

        int count = riskComplianceMatrixMapper.insert(riskComplianceMatrixEntity);

        LOGGER.debug("添加区域记录{}==是否提示重叠{}", count, noticeOverlap);
        return noticeOverlap;
    }
    /**
     * Ips must be non-null. It is trimmed and split on commas, each piece is parsed into ranges
     * appended to one list, and the list is sorted and merged. Every other zone's stored scope
     * goes through the same steps and is compared in both rangeOpMatch modes used here. The first
     * zone that matches in either mode ends the loop, and its name goes into the warning, so the
     * zone reported depends on the mapper's row order. When no zone matches, the result is an
     * empty string.
     */
    private String isSrcOrDstAddressFlag(String Ips,String districtName){
        String[] addressScopesCondition = Ips.trim().split(",");
        //查询出名称不是自己本身的数据
        List<RiskComplianceMatrixEntity> riskComplianceMatrixEntityList  = riskComplianceMatrixMapper.selectForAllExceptName(districtName);
        List<IP4AddressRangePO> infoList = new ArrayList<>();
        for (String dredgeSrcIp : addressScopesCondition) {
            InputIpAndObjectCheckUtils.commonConditionList(dredgeSrcIp, infoList);
        }
        //排序合并
        infoList = RangeUtil.sortAndCompressLongRanges(infoList);
        for (RiskComplianceMatrixEntity riskComplianceMatrixEntity : riskComplianceMatrixEntityList) {
            // Each stored scope is parsed the same way as the input, so both sides are sorted,
            // merged range lists when compared.
            String[] addressScopesInfo = riskComplianceMatrixEntity.getAddressScope().trim().split(",");
            List<IP4AddressRangePO> conditionList = new ArrayList<>();
            for (String address : addressScopesInfo) {
                InputIpAndObjectCheckUtils.commonConditionList(address, conditionList);
            }
            conditionList = RangeUtil.sortAndCompressLongRanges(conditionList);
            boolean isIntersect = InputIpAndObjectCheckUtils.rangeOpMatch(conditionList, infoList, 2);
            boolean isBeIntersect = InputIpAndObjectCheckUtils.rangeOpMatch(conditionList, infoList, 1);
            if (isIntersect || isBeIntersect) {
                return "区域地址范围与["+riskComplianceMatrixEntity.getDistrictName()+"]区域有重叠";
            }
        }
        return "";
    }

    /**
     * Standalone harness that runs the same overlap comparison on a single address against a range
     * starting at that address and prints the boolean. It then prints the start and end addresses
     * IpUtils derives for a /24 block.
     */
    public static void main(String[] args) {
        String[] addressScopesCondition = "192.168.3.101".split(",");
        List<IP4AddressRangePO> infoList = new ArrayList<>();
        for (String dredgeSrcIp : addressScopesCondition) {
            InputIpAndObjectCheckUtils.commonConditionList(dredgeSrcIp, infoList);
        }
        //排序合并
        infoList = RangeUtil.sortAndCompressLongRanges(infoList);
        String[] addressScopesInfo = "192.168.3.101-192.168.3.255".split(",");
        List<IP4AddressRangePO> conditionList = new ArrayList<>();
        for (String address : addressScopesInfo) {
            InputIpAndObjectCheckUtils.commonConditionList(address, conditionList);
        }
        conditionList = RangeUtil.sortAndCompressLongRanges(conditionList);
        boolean isIntersect = InputIpAndObjectCheckUtils.rangeOpMatch(conditionList, infoList, 2);
        boolean isBeIntersect = InputIpAndObjectCheckUtils.rangeOpMatch(conditionList, infoList, 1);
        if (isIntersect || isBeIntersect) {
            System.out.println(true);
        }else {
            System.out.println(false);
        }
        String address =  "192.168.1.0/24";
        String startIp = IpUtils.getStartIp(address);
        String endIp = IpUtils.getEndIp(address);
        System.out.println("开始"+startIp+"结束{}"+endIp);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String updateComplianceMatrixInfo(UpdateComplianceMatrixDTO updateComplianceMatrixDTO) {
        RiskComplianceMatrixEntity riskComplianceMatrixEntity = new RiskComplianceMatrixEntity();
        //校验IP 修改IP的前导0
        String newAddressScope = InputIpAndObjectCheckUtils.checkIpAndAutoCorrect(updateComplianceMatrixDTO.getAddressScope());
        updateComplianceMatrixDTO.setAddressScope(newAddressScope);
        BeanUtils.copyProperties(updateComplianceMatrixDTO, riskComplianceMatrixEntity);
        //更新区域名称信息
        updateComplianceRuleByMatrix(riskComplianceMatrixEntity);

        int count = riskComplianceMatrixMapper.updateByPrimaryKeySelective(riskComplianceMatrixEntity);
        //判断IP地址段是否重合
        String noticeOverlap = isSrcOrDstAddressFlag(newAddressScope,updateComplianceMatrixDTO.getDistrictName());
        LOGGER.debug("修改区域记录{}==是否提示重叠{}", count, noticeOverlap);
        return noticeOverlap;
    }

    /**
     * Reads the stored row by the incoming id and returns when none is found. Propagation happens
     * only when the incoming name is non-null and differs from the stored name. For example,
     * stored "DMZ" renamed to "DMZ-A" rewrites rule detail addresses and rule source and
     * destination names that held "DMZ" for that zone's UUID. A same name or a null new name
     * changes nothing.
     */
    private void updateComplianceRuleByMatrix(RiskComplianceMatrixEntity riskComplianceMatrixEntity) {
        //根据id查原名称和地址
        Long id = riskComplianceMatrixEntity.getId();
        RiskComplianceMatrixEntity riskComplianceMatrixEntity1 = riskComplianceMatrixMapper.selectByDistrictId(id);
        // The double negative returns early when the stored row is null or empty.
        if (!ObjectUtils.isNotEmpty(riskComplianceMatrixEntity1)){
            return;
        }
        String districtUuid = riskComplianceMatrixEntity1.getDistrictUuid();
        String districtName = riskComplianceMatrixEntity.getDistrictName();
        String districtName1 = riskComplianceMatrixEntity1.getDistrictName();
        // This rejects only the case where both names are blank; the inner condition decides
        // whether a rename actually happened.
        if (!StringUtils.isAllBlank(districtName, districtName1)){
            if (districtName != null && !districtName.equals(districtName1)) {

                //更新规则详情中匹配上匹配类型的目的、源 addressName
                UpdateSrcOrDstRuleDetailNameDTO updateSrcOrDstRuleDetailNameDTO = new UpdateSrcOrDstRuleDetailNameDTO();
                // checkType 2 is passed unchanged to both detail updates and, through the second
                // DTO, to both rule updates.
                updateSrcOrDstRuleDetailNameDTO.setCheckType(2);
                updateSrcOrDstRuleDetailNameDTO.setDistrictUuid(districtUuid);
                updateSrcOrDstRuleDetailNameDTO.setPrimevalAddressName(districtName1);
                updateSrcOrDstRuleDetailNameDTO.setObjectName(districtName);
                updateSrcOrDstRuleDetailNameDTO.setAdoptedType(0);
                //更新源
                riskComplianceRulesDetailMapper.updateByPrimaryKeySrcBatch(updateSrcOrDstRuleDetailNameDTO);
                // The same DTO is reused, and only adoptedType changes between the source update
                // (0) and the destination update (1), so the source call must run before this
                // mutation.
                updateSrcOrDstRuleDetailNameDTO.setAdoptedType(1);
                //更新目的
                riskComplianceRulesDetailMapper.updateByPrimaryKeyDstBatch(updateSrcOrDstRuleDetailNameDTO);


                //根据src和dst addressName进行更新区域匹配上类型  更新规则中 原区域名称更改为name
                UpdateSrcOrDstNameDTO updateSrcOrDstNameDTO = new UpdateSrcOrDstNameDTO();
                updateSrcOrDstNameDTO.setNowAddressName(districtName);
                updateSrcOrDstNameDTO.setPrimevalAddressName(districtName1);
                updateSrcOrDstNameDTO.setCheckType(2);
                updateSrcOrDstNameDTO.setDistrictUuid(districtUuid);
                //更新源名称
                int countX = riskComplianceRulesMapper.updateSrcNameBySrcDistrict(updateSrcOrDstNameDTO);
                //更新目的名称
                int countY = riskComplianceRulesMapper.updateDstNameByDstDistrict(updateSrcOrDstNameDTO);

            }
        }
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer deleteComplianceMatrixByUuid(String districtUuid) {
        //删除区域 查看该区域是否已有规则，有的话给出提示
        Integer count = riskComplianceRulesMapper.countComplianceRulesByDistrictUuid(districtUuid);
        if (count!= null && count > 0){
            throw  new UnsupportedOperationException("请先删除此区域中已有规则");

        }
        //删除区域名称及地址
        count = riskComplianceMatrixMapper.deleteByDistrictUuid(districtUuid);
        return count;
    }

    @Override
    public RiskComplianceMatrixEntity getComplianceMatrix(String districtName) {
        return riskComplianceMatrixMapper.selectByDistrictName(districtName);
    }
}
