/*
 * Implements the asset host service: paged host listings whose packed IP info strings are expanded
 * into readable text, and create, read, update and delete of a host together with its IP rows,
 * IP-to-subnet links, IPtables rules and installed software rows. Zone filters are first turned
 * into subnet UUID lists, and PageHelper paging is started right before the mapper query it must
 * apply to. Writes resolve subnets and their linked devices through whaleSubnetObjectClient when
 * the caller supplies none, and replace child rows by deleting them and inserting again.
 * batchInsert calls insert through the lazily injected self proxy, and batchDelete also asks the
 * topology server to remove matching nodes.
 */
package com.valnevo.totems.basic.service.impl;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.basic.dao.mysql.AssetGroupMapper;
import com.valnevo.totems.basic.dao.mysql.AssetIpMapper;
import com.valnevo.totems.basic.dao.mysql.AssetIpSubnetMapper;
import com.valnevo.totems.basic.dao.mysql.AssetIptablesMapper;
import com.valnevo.totems.basic.dao.mysql.AssetMapper;
import com.valnevo.totems.basic.dao.mysql.HostComputerSoftwareMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.dao.mysql.NodeMapper;
import com.valnevo.totems.basic.dto.AssetHostDto;
import com.valnevo.totems.basic.dto.EffectiveAssetHostDto;
import com.valnevo.totems.basic.dto.LogicZoneSubnetDto;
import com.valnevo.totems.basic.dto.SubnetDto;
import com.valnevo.totems.basic.entity.mysql.AssetEntity;
import com.valnevo.totems.basic.entity.mysql.AssetGroupEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIpEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIpSubnetEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIptablesEntity;
import com.valnevo.totems.basic.entity.mysql.HostComputerSoftwareEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.basic.request.AssetHostQueryRequest;
import com.valnevo.totems.basic.request.IPtablesQueryRequest;
import com.valnevo.totems.basic.service.AssetHostService;
import com.valnevo.totems.basic.service.BusinessZoneService;
import com.valnevo.totems.basic.service.HostComputerSoftwareService;
import com.valnevo.totems.basic.vo.AssetHostVO;
import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.CollectionConfig;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.Ipv4PositionUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.whale.baseapi.ro.DeviceSummaryDataRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetLinkedDeviceRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetListRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetUuidListRO;
import com.valnevo.totems.whale.baseapi.service.WhaleSubnetObjectClient;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.maxmind.geoip2.model.CityResponse;
import com.maxmind.geoip2.record.City;
import com.maxmind.geoip2.record.Country;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 资产主机
 */
@Service
public class AssetHostServiceImpl extends BaseService implements AssetHostService {

    private static final String STR_SYMBOL_1 = "/";
    private static final String STR_SYMBOL_2 = "-";

    /**
     * Copies fields between AssetHostDto and AssetEntity in insert, update and getByUUID.
     */
    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private LogClientSimple logClientSimple;

    @Resource
    private AssetMapper assetDao;

    @Autowired
    private AssetGroupMapper assetGroupDao;

    @Resource
    private AssetIpMapper assetIpDao;

    @Resource
    private AssetIpSubnetMapper assetIpSubnetDao;

    @Resource
    private AssetIptablesMapper assetIptablesDao;

    @Resource
    private HostComputerSoftwareMapper hostComputerSoftwareDao;

    /**
     * Remote subnet lookups used by insert and update when an IP arrives without subnet links: IP
     * to subnet UUIDs, subnet details, and the subnet's linked devices.
     */
    @Autowired
    private WhaleSubnetObjectClient whaleSubnetObjectClient;

    /**
     * Supplies getIpNetworkTypeMap, which turns a one-character network type code into its display
     * name for listings and getAndConnectNetworkTypeByUUID.
     */
    @Autowired
    private CollectionConfig collectionConfig;

    @Resource
    private BusinessZoneService businessZoneService;

    @Resource
    private LogicZoneSubnetMapper logicZoneSubnetDao;

    @Resource
    private LogicZoneMapper logicZoneDao;

    @Resource
    private HostComputerSoftwareService hostComputerSoftwareService;

    @Resource
    private NodeMapper nodeDao;

    @Lazy
    @Autowired
    private AssetHostService self;

    /**
     * Prepended as is to "topology/node/nodeDelete.action" in batchDelete, so the configured value
     * must end with its own slash.
     */
    @Value("${topology.topology-server-prefix}")
    private String topologyServerPrefix;

    /**
     * Used only for the topology node delete request in batchDelete; OAuth2RestTemplate obtains an
     * access token and attaches it to the request.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;

    @Override
    public List<EffectiveAssetHostDto> findEffectiveListBySubnetUuidList(List<String> querySubnetUuidList, List<String> queryHostIpList) {
        // Filters effective hosts by the given subnets and host IPs; the third filter is passed as
        // null here, and findEffectiveList passes null for all three.
        return assetDao.findEffectiveList(querySubnetUuidList, queryHostIpList, null);
    }

    @Override
    public List<EffectiveAssetHostDto> findEffectiveList() {
        return assetDao.findEffectiveList(null, null, null);
    }


    @Override
    public PageInfo<AssetHostVO> findVOList(AssetHostQueryRequest queryRequest, int pageNum, int pageSize) {
        // Stays unassigned when queryRequest is null; then no zone filtering happens and the
        // mapper query receives null.
        List<String> subnetUuidList;
       // 通过业务域寻找子网
        if (queryRequest != null) {
            subnetUuidList =  new ArrayList<>();
            // A business zone takes precedence over a logic zone: when both UUIDs are set, only
            // the business zone's subnets are used.
            if(StringUtils.isNotBlank(queryRequest.getBusinessZoneUuid())){
                String businessZoneUuid = queryRequest.getBusinessZoneUuid();
                List<LogicZoneSubnetEntity> logicZoneSubnetEntities = businessZoneService.findSubnetByBusinessUuid(businessZoneUuid);
                if (logicZoneSubnetEntities.size() > 0) {
                    subnetUuidList = logicZoneSubnetEntities.stream().map(LogicZoneSubnetEntity::getSubnetUuid).collect(Collectors.toList());
                }
                // A zone that resolves to no subnets yields an empty page without running the host
                // query at all.
                if (subnetUuidList.size() < 1){
                    logger.error("业务域：{}未查询到子网", businessZoneUuid);
                    return new PageInfo<>();
                }
                queryRequest.setSubnetUuidList(subnetUuidList);
            }else{
                //通过逻辑域查查询子网
                if(StringUtils.isNotBlank(queryRequest.getLogicZoneUuid())){
                    String logicZoneUuid = queryRequest.getLogicZoneUuid();
                    LogicZoneEntity logicZone = logicZoneDao.getLogicZoneByZoneUuid(logicZoneUuid);
                    // An unknown logic zone UUID leaves the list empty, so it ends in the same
                    // empty-page return below.
                    if(logicZone != null){
                        List<LogicZoneSubnetDto> subnetDtoList = logicZoneSubnetDao.listLogicZoneSubnet(logicZoneUuid);
                        if (subnetDtoList.size() > 0){
                            // distinct drops repeated subnet UUIDs from the link rows; the
                            // business zone branch above keeps duplicates as returned.
                            subnetUuidList = subnetDtoList.stream().map(LogicZoneSubnetDto::getSubnetUuid).distinct().collect(Collectors.toList());
                        }
                    }
                    if (subnetUuidList.size() < 1){
                        logger.error("逻辑域：{}未查询到子网", logicZoneUuid);
                        return new PageInfo<>();
                    }
                    queryRequest.setSubnetUuidList(subnetUuidList);
                }
            }
        }
        // PageHelper attaches paging to the next mapper query on this thread, so no other query
        // may run between this call and the findVOList or performanceFindVOList call.
        PageHelper.startPage(pageNum, pageSize);
        List<AssetHostVO> list;
        // findVOList is used when any of zone name, subnet name, IP address or network type is
        // filled; otherwise, including when queryRequest is null, the query goes to
        // performanceFindVOList.
        if(queryRequest != null && !StringUtils.isAllBlank(queryRequest.getZoneName(), queryRequest.getSubnetName(), queryRequest.getIpAddress(), queryRequest.getNetworkType())){
            list = assetDao.findVOList(queryRequest);
        }else {
            list = assetDao.performanceFindVOList(queryRequest);
        }
        // PageInfo takes total and page counts from the page list PageHelper returned; the loop
        // below only edits elements of that list, so the counts stay valid.
        PageInfo<AssetHostVO> pageInfo = new PageInfo<>(list);
        Map<String, String> ipNetworkTypeMap = collectionConfig.getIpNetworkTypeMap();
        for(AssetHostVO assetHostVO : pageInfo.getList()){
            String assetIpInfo = assetHostVO.getAssetIpInfo();
            if(StringUtils.isBlank(assetIpInfo)){
                continue;
            }
            // assetIpInfo packs comma-separated entries; each starts with a one-character network
            // type code, carries "ip@@@uuid" between the first ":" and the following "[", and may
            // contain the placeholder "@ip@". Every entry needs that "@@@" pair, or array[1]
            // fails.
            String[] ipInfoArray = assetIpInfo.split(",");
            List<String> ipInfoList = new ArrayList<>();
            Map<String, String> ipCorrespondUUIdMap = new HashMap<>();
            for(String ipInfo : ipInfoArray){
                // Codes missing from the configured map are shown as "未知类型".
                String networkType = ipInfo.substring(0,1);
                if(ipNetworkTypeMap.containsKey(networkType)){
                    networkType = ipNetworkTypeMap.get(networkType);
                }else {
                    networkType = "未知类型";
                }
                String ipAndUUId = StringUtils.substringBetween(ipInfo, ":", "[");
                String[] array = StringUtils.split(ipAndUUId, "@@@");
                String ip = array[0];
                String uuid = array[1];
                ipCorrespondUUIdMap.put(ip, uuid);
                // Drops the "@@@uuid" part so the displayed text keeps only the IP; the UUID
                // survives in ipCorrespondUUIdMap.
                ipInfo = ipInfo.replaceFirst(ipAndUUId, ip);
                // The default text stays when the lookup returns null. Otherwise the zh-CN country
                // name replaces it and the zh-CN city name is appended directly with no separator;
                // a city without a country name is appended to the default text.
                String defaults = "本地局域网";
                CityResponse cityResponse = Ipv4PositionUtils.getCityResponseByIpv4(ip);
                if(cityResponse != null){
                    Country country = cityResponse.getCountry();
                    if(country != null && country.getNames() != null && country.getNames().get("zh-CN") != null){
                        defaults = country.getNames().get("zh-CN");
                    }
                    City city = cityResponse.getCity();
                    if(city != null && city.getNames() != null && city.getNames().get("zh-CN") != null ){
                        defaults = defaults + city.getNames().get("zh-CN");
                    }
                }
                ipInfo = ipInfo.replace("@ip@", defaults);
                // substring(1) removes exactly one character, matching substring(0,1) above, so
                // type codes must be one character long.
                ipInfoList.add(networkType + ipInfo.substring(1));
            }
            String ret = String.join(",",ipInfoList);
            assetHostVO.setAssetIpInfo(ret);
            // Lets callers map a displayed IP back to its asset IP UUID; if an IP repeats within
            // one host, the later entry's UUID wins.
            assetHostVO.setIpCorrespondUUIdMap(ipCorrespondUUIdMap);
        }
        return pageInfo;
    }

    @Override
    public PageInfo<AssetHostVO> findVOListByTree(AssetHostQueryRequest queryRequest, int pageNum, int pageSize) {
        List<String> subnetUuidList;
        // 通过业务域寻找子网
        if (queryRequest != null) {
            subnetUuidList =  new ArrayList<>();
            if(StringUtils.isNotBlank(queryRequest.getBusinessZoneUuid())){
                String businessZoneUuid = queryRequest.getBusinessZoneUuid();
                List<LogicZoneSubnetEntity> logicZoneSubnetEntities = businessZoneService.findSubnetByBusinessUuid(businessZoneUuid);
                if (logicZoneSubnetEntities.size() > 0) {
                    subnetUuidList = logicZoneSubnetEntities.stream().map(LogicZoneSubnetEntity::getSubnetUuid).collect(Collectors.toList());
                }
                if (subnetUuidList.size() < 1){
                    logger.error("业务域：{}未查询到子网", businessZoneUuid);
                    return new PageInfo<>();
                }
                queryRequest.setSubnetUuidList(subnetUuidList);
            }else{
                //通过逻辑域查查询子网
                if(StringUtils.isNotBlank(queryRequest.getLogicZoneUuid())){
                    String logicZoneUuid = queryRequest.getLogicZoneUuid();
                    LogicZoneEntity logicZone = logicZoneDao.getLogicZoneByZoneUuid(logicZoneUuid);
                    if(logicZone != null){
                        List<LogicZoneSubnetDto> subnetDtoList = logicZoneSubnetDao.listLogicZoneSubnet(logicZoneUuid);
                        if (subnetDtoList.size() > 0){
                            subnetUuidList = subnetDtoList.stream().map(LogicZoneSubnetDto::getSubnetUuid).distinct().collect(Collectors.toList());
                        }
                    }
                    if (subnetUuidList.size() < 1){
                        logger.error("逻辑域：{}未查询到子网", logicZoneUuid);
                        return new PageInfo<>();
                    }
                    queryRequest.setSubnetUuidList(subnetUuidList);
                }
            }
        }
        // 资产组不为空时，查询资产库时过滤对应的group
        ArrayList<String> assetGroupIds = new ArrayList<>();
        // assetGroup must be a numeric group id, since getAssetGroupIds parses it with
        // Integer.valueOf.
        if( queryRequest != null && !StringUtils.isEmpty(queryRequest.getAssetGroup())){
            String assetGroup = queryRequest.getAssetGroup();
            getAssetGroupIds(assetGroup,assetGroupIds,0 );
            queryRequest.setAssetGroupList(assetGroupIds);
        }else {
            if(queryRequest == null) {
                queryRequest = new AssetHostQueryRequest();
            }
        }
        // Paging starts only after the recursive group lookup, because those getByParentid queries
        // would otherwise consume it.
        PageHelper.startPage(pageNum, pageSize);
        List<AssetHostVO> list;
        // queryRequest can no longer be null here, so the branch depends only on the four text
        // filters.
        if(queryRequest != null && !StringUtils.isAllBlank(queryRequest.getZoneName(), queryRequest.getSubnetName(), queryRequest.getIpAddress(), queryRequest.getNetworkType())){
            list = assetDao.findVOListByList(queryRequest);
        }else {
            list = assetDao.performanceFindVOListByList(queryRequest);
        }
        PageInfo<AssetHostVO> pageInfo = new PageInfo<>(list);
        Map<String, String> ipNetworkTypeMap = collectionConfig.getIpNetworkTypeMap();
        for(AssetHostVO assetHostVO : pageInfo.getList()){
            String assetIpInfo = assetHostVO.getAssetIpInfo();
            if(StringUtils.isBlank(assetIpInfo)){
                continue;
            }
            String[] ipInfoArray = assetIpInfo.split(",");
            List<String> ipInfoList = new ArrayList<>();
            Map<String, String> ipCorrespondUUIdMap = new HashMap<>();
            for(String ipInfo : ipInfoArray){
                String networkType = ipInfo.substring(0,1);
                if(ipNetworkTypeMap.containsKey(networkType)){
                    networkType = ipNetworkTypeMap.get(networkType);
                }else {
                    networkType = "未知类型";
                }
                String ipAndUUId = StringUtils.substringBetween(ipInfo, ":", "[");
                String[] array = StringUtils.split(ipAndUUId, "@@@");
                String ip = array[0];
                String uuid = array[1];
                ipCorrespondUUIdMap.put(ip, uuid);
                ipInfo = ipInfo.replaceFirst(ipAndUUId, ip);
                String defaults = "本地局域网";
                CityResponse cityResponse = Ipv4PositionUtils.getCityResponseByIpv4(ip);
                if(cityResponse != null){
                    Country country = cityResponse.getCountry();
                    if(country != null && country.getNames() != null && country.getNames().get("zh-CN") != null){
                        defaults = country.getNames().get("zh-CN");
                    }
                    City city = cityResponse.getCity();
                    if(city != null && city.getNames() != null && city.getNames().get("zh-CN") != null ){
                        defaults = defaults + city.getNames().get("zh-CN");
                    }
                }
                ipInfo = ipInfo.replace("@ip@", defaults);
                ipInfoList.add(networkType + ipInfo.substring(1));
            }
            String ret = String.join(",",ipInfoList);
            assetHostVO.setAssetIpInfo(ret);
            assetHostVO.setIpCorrespondUUIdMap(ipCorrespondUUIdMap);
        }
        return pageInfo;
    }

    /**
     * Collects the group id and its descendants in depth-first pre-order, querying children once
     * per visited group. The counter i is passed by value, so it counts depth along one branch
     * rather than total groups; recursion stops past 5000 levels, which keeps a cycle of parent
     * links from recursing forever. Example: group 3 with children 7 and 9, and 7 with child 11,
     * gives [3, 7, 11, 9].
     */
    private void getAssetGroupIds(String assetGroup, ArrayList<String> assetGroupIds, int i) {
        // 防止死递归
        if(++i > 5000){
            return;
        }
        assetGroupIds.add(assetGroup);
        List<AssetGroupEntity>  byParentid = assetGroupDao.getByParentid(Integer.valueOf(assetGroup));
        if(byParentid!=null && byParentid.size()>0){
            for (AssetGroupEntity assetGroupEntity:byParentid
                 ) {
                getAssetGroupIds(assetGroupEntity.getId()+"",assetGroupIds,i);
            }
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnT<String> insert(AssetHostDto dto, String userName) {
        try {
            String uuid = IdGen.uuid();
            // A caller-supplied UUID is kept only when thirdPartyDocking is true and the UUID is
            // non-blank; otherwise a fresh UUID replaces whatever the dto carried.
            if((dto.getThirdPartyDocking() != null   && dto.getThirdPartyDocking() )&&  StringUtils.isNotBlank(dto.getUuid())){
                uuid = dto.getUuid();
            }
            // Set on the dto before mapping so the AssetEntity carries it, and the child rows
            // below reference the same value.
            dto.setUuid(uuid);
            dto.setCreatedUser(userName);
            AssetEntity assetEntity = dozerMapper.map(dto, AssetEntity.class);
            // Validation runs after mapping but before any write, so this -1 result leaves nothing
            // to roll back.
            if(assetEntity == null || StringUtils.isBlank(dto.getName())){
                return new ReturnT<String>(-1, "资产主机信息数据新增保存失败！");
            }
            assetDao.insert(assetEntity);
            if(dto.getAssetIpList() != null && dto.getAssetIpList().size() > 0){
                List<AssetIpSubnetEntity> ipSubnetEntityList = new ArrayList<>();
                for(AssetIpEntity ipEntity : dto.getAssetIpList()){
                    // Each IP gets a new UUID even if the dto had one; the subnet links below
                    // reference it through assetIpUuid.
                    String assetIpUuid = IdGen.uuid();
                    ipEntity.setUuid(assetIpUuid);
                    ipEntity.setAssetUuid(uuid);
                    ipEntity.setUpdateUser(userName);
                    // ip所属子网
                    if(ipEntity.getAssetIpSubnetEntityList() == null || ipEntity.getAssetIpSubnetEntityList().size() == 0){
                        SubnetUuidListRO subnetUuidListRO = whaleSubnetObjectClient.getSubnetUuidList(ipEntity.getIp());
                        if(subnetUuidListRO.getData() != null && subnetUuidListRO.getData().size() > 0) {
                            for (String subnetId : subnetUuidListRO.getData()) {
                                SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(subnetId);
                                AssetIpSubnetEntity assetIpSubnetEntity = new AssetIpSubnetEntity();
                                assetIpSubnetEntity.setUuid(IdGen.uuid());
                                assetIpSubnetEntity.setAssetUuid(uuid);
                                assetIpSubnetEntity.setAssetIpUuid(assetIpUuid);
                                //设置子网ID
                                assetIpSubnetEntity.setSubnetUuid(subnetListRO.getData().get(0).getUuid());
                                // subnetName 格式：地址 + "/" + 掩码，与 ipSubnet 保持一致
                                if(StringUtils.isNoneBlank(subnetListRO.getData().get(0).getIp4BaseAddress(), subnetListRO.getData().get(0).getIp4MaskLength())){
                                    assetIpSubnetEntity.setSubnetName(subnetListRO.getData().get(0).getIp4BaseAddress() + STR_SYMBOL_1 + subnetListRO.getData().get(0).getIp4MaskLength());
                                }else {
                                    assetIpSubnetEntity.setSubnetName(subnetListRO.getData().get(0).getName());
                                }
                                //子网所属设备
                                SubnetLinkedDeviceRO subnetLinkedDeviceRO = whaleSubnetObjectClient.getSubnetLinkedDevice(subnetId);
                                // A subnet with no linked device produces no link row.
                                if(subnetLinkedDeviceRO != null && subnetLinkedDeviceRO.getData() != null && subnetLinkedDeviceRO.getData().size() > 0){
                                    DeviceSummaryDataRO deviceSummaryDataRO = subnetLinkedDeviceRO.getData().get(0);
                                    assetIpSubnetEntity.setDeviceUuid(deviceSummaryDataRO.getUuid());
                                    assetIpSubnetEntity.setDeviceName(deviceSummaryDataRO.getName());
                                    assetIpSubnetEntity.setDeviceAlias(deviceSummaryDataRO.getDeviceAlias());
                                    // 	关键字段都不为空时添加进集合
                                    if(StringUtils.isAnyBlank(assetIpSubnetEntity.getSubnetUuid(), assetIpSubnetEntity.getSubnetName(), assetIpSubnetEntity.getDeviceUuid(), assetIpSubnetEntity.getDeviceName()) ){
                                        continue ;
                                    }
                                    ipSubnetEntityList.add(assetIpSubnetEntity);
                                }else {
                                    assetIpSubnetEntity = null;
                                }
                            }
                        }
                    }else {
                        // Caller-supplied links always get fresh UUIDs and are pointed at this
                        // asset and IP; a blank subnet name becomes "-", which
                        // getSubnetByAssetGroup later leaves unsplit.
                        for(AssetIpSubnetEntity assetIpSubnetEntity : ipEntity.getAssetIpSubnetEntityList()){
                            assetIpSubnetEntity.setUuid(IdGen.uuid());
                            assetIpSubnetEntity.setAssetUuid(uuid);
                            assetIpSubnetEntity.setAssetIpUuid(assetIpUuid);
                            if(StringUtils.isBlank(assetIpSubnetEntity.getSubnetName())) {
                                assetIpSubnetEntity.setSubnetName("-");
                            }
                            ipSubnetEntityList.add(assetIpSubnetEntity);
                        }
                    }
                }
                // IP rows are inserted after the loop because the loop fills in their UUIDs and
                // asset UUID; link rows follow, and their bulk insert is skipped when no link
                // survived.
                assetIpDao.bulkInsert(dto.getAssetIpList());
                if(ipSubnetEntityList.size() > 0){
                    assetIpSubnetDao.bulkInsert(ipSubnetEntityList);
                }
            }

            //IPtables
            if(dto.getAssetIptablesList() != null && dto.getAssetIptablesList().size() > 0){
                // IPtables and software rows always get new ids and are tied to the new asset
                // UUID.
                for(AssetIptablesEntity iptablesEntity : dto.getAssetIptablesList()){
                    iptablesEntity.setUuid(IdGen.uuid());
                    iptablesEntity.setAssetUuid(uuid);
                    iptablesEntity.setUpdateUser(userName);
                }
                assetIptablesDao.bulkInsert(dto.getAssetIptablesList());
            }
            //主机软件
            if(dto.getHostComputerSoftwareList() != null && dto.getHostComputerSoftwareList().size() > 0){
                for(HostComputerSoftwareEntity softwareEntity : dto.getHostComputerSoftwareList()){
                    softwareEntity.setId(IdGen.uuid());
                    softwareEntity.setAssetId(uuid);
                    softwareEntity.setCreateDate(new Date());
                }
                hostComputerSoftwareDao.bulkInsert(dto.getHostComputerSoftwareList());
            }

        } catch (Exception e) {
            // Rethrowing, where update returns FAIL instead, lets the transactional proxy see the
            // exception and roll back, and makes batchInsert stop at the first failing host.
            logger.error("资产主机insert", e);
            throw e;
        }
        logClientSimple.addBusinessLog(LogLevel.INFO.getId(),BusinessLogType.SYNTHESIZE_CONFIGURE.getId(),"用户：" + userName + "，新增资产主机：" + dto.getName() + "，成功。");
        return ReturnT.SUCCESS;
    }

    /**
     * 批量导入-insert
     * @param assetHostDtoList
     * @param userName
     * @return
     */
    @Override
    public ReturnT<String> batchInsert(List<AssetHostDto> assetHostDtoList, String userName) throws Exception {
        // Imports in two passes: first each dto that names an asset group gets a new top-level
        // group saved through saveFileImport, with the returned id written back into assetGroup;
        // then each dto is validated and inserted.
        if(assetHostDtoList == null || assetHostDtoList.size() == 0){
            return new ReturnT<String>(-1, "数据为空！");
        }
        //先保存导入的资产组，并回填资产组id
        Iterator<AssetHostDto> iterator = assetHostDtoList.iterator();
        while (iterator.hasNext()){
            AssetHostDto assetHostDto = iterator.next();
            // Each dto with a group name triggers its own save call, so a name repeated across
            // rows reaches saveFileImport once per row.
            if(StringUtils.isNotEmpty(assetHostDto.getAssetGroupName())){
                AssetGroupEntity assetGroupEntity = new AssetGroupEntity();
                assetGroupEntity.setParentid(0);
                assetGroupEntity.setGrade(0);
                assetGroupEntity.setName(assetHostDto.getAssetGroupName());
                assetGroupEntity.setDescription("导入");
                assetGroupEntity = hostComputerSoftwareService.saveFileImport(assetGroupEntity);
                logger.info("==============导入资产时插入资产组=====组名称："+assetGroupEntity.getName()+",id:"+assetGroupEntity.getId());
                assetHostDto.setAssetGroup(assetGroupEntity.getId()+"");
            }
        }

        Iterator<AssetHostDto> it = assetHostDtoList.iterator();
        while (it.hasNext()){
            try {
                AssetHostDto dto = it.next();
                // Validation happens per dto in the second pass, so a blank name or empty IP list
                // stops the import after earlier dtos were already inserted and after groups for
                // every dto were saved. getAssetIpList must be non-null here.
                if (AliStringUtils.isEmpty(dto.getName())  || dto.getAssetIpList().isEmpty()) {
                    return new ReturnT<String>(-1, "名称和ip不能为空。");
                }
                // Goes through the proxy so insert's transaction settings apply to this host.
                self.insert(dto, userName);
            }catch (Exception e){
                logger.error("", e);
                throw e;
            }
        }
        return ReturnT.SUCCESS;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnT<String> batchDelete(String[] uuids) {
        try {
            int ret = assetDao.batchDelete(uuids);
            if(ret > 0){
                assetIpDao.batchDelete(uuids);
                assetIpSubnetDao.batchDelete(uuids);
                assetIptablesDao.batchDelete(uuids);
                hostComputerSoftwareDao.batchDelete(uuids);

                // 删除资产IPType为IPtables主机设备
                List<String> uuidList = Arrays.asList(uuids);
                List<String> ids = nodeDao.getIdsByUuids(uuidList);
                if(ids != null && ids.size() > 0) {
                    String url = topologyServerPrefix + "topology/node/nodeDelete.action?id=" + StringUtils.join(ids,",");
                    String result = clientCredentialsOAuth2RestTemplate.getForObject(url, String.class);
                    logger.warn(String.format("删除资产联动删除IPtables主机设备url： %s 返回结果：%s", url, result));
                }
            }
            return ret > 0 ? ReturnT.SUCCESS : ReturnT.FAIL;
        } catch (Exception e) {
            logger.error("资产主机批量删除", e);
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ReturnT.FAIL;
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnT<String> update(AssetHostDto dto, String userName) {
        ReturnT<String> retCode;
        try {
            String uuid = dto.getUuid();
            dto.setModifiedUser(userName);
            dto.setModifiedTime(new Date());
            AssetEntity assetEntity = dozerMapper.map(dto, AssetEntity.class);
            if(assetEntity == null || StringUtils.isBlank(dto.getName())){
                return new ReturnT<String>(-1, "资产主机信息数据编辑保存失败！");
            }
            int ret = assetDao.update(assetEntity);
            if(ret <= 0){
                return new ReturnT<String>(-1, "更新失败！");
            }
            // IP
            if(dto.getAssetIpList() != null && dto.getAssetIpList().size() > 0){
                List<AssetIpSubnetEntity> ipSubnetEntityList = new ArrayList<>();
                for(AssetIpEntity ipEntity : dto.getAssetIpList()){
                    // Existing IP UUIDs are kept, so an unchanged IP keeps the same id across
                    // delete and reinsert.
                    if(StringUtils.isBlank(ipEntity.getUuid())){
                        ipEntity.setUuid(IdGen.uuid());
                    }
                    ipEntity.setAssetUuid(uuid);
                    ipEntity.setUpdateUser(userName);
                    String assetIpUuid = ipEntity.getUuid();

                    // ip所属子网
                    if(ipEntity.getAssetIpSubnetEntityList() == null || ipEntity.getAssetIpSubnetEntityList().size() == 0){
                        SubnetUuidListRO subnetUuidListRO = whaleSubnetObjectClient.getSubnetUuidList(ipEntity.getIp());
                        if(subnetUuidListRO.getData() != null && subnetUuidListRO.getData().size() > 0) {
                            // Same remote discovery as insert, except that any subnet with a
                            // linked device is kept, without insert's check for blank key fields.
                            for (String subnetId : subnetUuidListRO.getData()) {
                                SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(subnetId);
                                AssetIpSubnetEntity assetIpSubnetEntity = new AssetIpSubnetEntity();
                                if(StringUtils.isBlank(assetIpSubnetEntity.getUuid())){
                                    assetIpSubnetEntity.setUuid(IdGen.uuid());
                                }
                                assetIpSubnetEntity.setAssetUuid(uuid);
                                assetIpSubnetEntity.setAssetIpUuid(assetIpUuid);
                                assetIpSubnetEntity.setSubnetUuid(subnetListRO.getData().get(0).getUuid());
                                // subnetName 格式：地址 + "/" + 掩码，与 ipSubnet 保持一致
                                if(StringUtils.isNoneBlank(subnetListRO.getData().get(0).getIp4BaseAddress(), subnetListRO.getData().get(0).getIp4MaskLength())){
                                    assetIpSubnetEntity.setSubnetName(subnetListRO.getData().get(0).getIp4BaseAddress() + STR_SYMBOL_1 + subnetListRO.getData().get(0).getIp4MaskLength());
                                }else {
                                    assetIpSubnetEntity.setSubnetName(subnetListRO.getData().get(0).getName());
                                }
                                //子网所属设备
                                SubnetLinkedDeviceRO subnetLinkedDeviceRO = whaleSubnetObjectClient.getSubnetLinkedDevice(subnetId);
                                if(subnetLinkedDeviceRO != null && subnetLinkedDeviceRO.getData() != null && subnetLinkedDeviceRO.getData().size() > 0){
                                    DeviceSummaryDataRO deviceSummaryDataRO = subnetLinkedDeviceRO.getData().get(0);
                                    assetIpSubnetEntity.setDeviceUuid(deviceSummaryDataRO.getUuid());
                                    assetIpSubnetEntity.setDeviceName(deviceSummaryDataRO.getName());
                                    assetIpSubnetEntity.setDeviceAlias(deviceSummaryDataRO.getDeviceAlias());
                                    ipSubnetEntityList.add(assetIpSubnetEntity);
                                }else {
                                    assetIpSubnetEntity = null;
                                }
                            }
                        }
                    }else {
                        for(AssetIpSubnetEntity assetIpSubnetEntity : ipEntity.getAssetIpSubnetEntityList()){
                            if(StringUtils.isBlank(assetIpSubnetEntity.getUuid())){
                                assetIpSubnetEntity.setUuid(IdGen.uuid());
                            }
                            assetIpSubnetEntity.setAssetUuid(uuid);
                            assetIpSubnetEntity.setAssetIpUuid(assetIpUuid);
                            if(StringUtils.isBlank(assetIpSubnetEntity.getSubnetName())) {
                                assetIpSubnetEntity.setSubnetName("-");
                            }
                            ipSubnetEntityList.add(assetIpSubnetEntity);
                        }
                    }
                }
                // Deletes run after the loop, so all remote lookups finish before any stored IP or
                // link row is removed.
                assetIpDao.deleteByAssetUuid(uuid);
                assetIpSubnetDao.deleteByAssetUuid(uuid);
                assetIpDao.bulkInsert(dto.getAssetIpList());
                if(ipSubnetEntityList.size() > 0){
                    assetIpSubnetDao.bulkInsert(ipSubnetEntityList);
                }
            }
            //IPtables
            assetIptablesDao.deleteByAssetUuid(uuid);
            if(dto.getAssetIptablesList() != null && dto.getAssetIptablesList().size() > 0){
                for(AssetIptablesEntity iptablesEntity : dto.getAssetIptablesList()){
                    if(StringUtils.isBlank(iptablesEntity.getUuid())){
                        iptablesEntity.setUuid(IdGen.uuid());
                    }
                    iptablesEntity.setAssetUuid(uuid);
                    iptablesEntity.setUpdateUser(userName);
                }
                assetIptablesDao.bulkInsert(dto.getAssetIptablesList());
            }
            //主机软件
            hostComputerSoftwareDao.deleteByAssetId(uuid);
            if(dto.getHostComputerSoftwareList() != null && dto.getHostComputerSoftwareList().size() > 0){
                for(HostComputerSoftwareEntity softwareEntity : dto.getHostComputerSoftwareList()){
                    if(StringUtils.isBlank(softwareEntity.getId())){
                        softwareEntity.setId(IdGen.uuid());
                    }
                    softwareEntity.setAssetId(uuid);
                    softwareEntity.setCreateDate(new Date());
                }
                hostComputerSoftwareDao.bulkInsert(dto.getHostComputerSoftwareList());
            }
            retCode = ReturnT.SUCCESS;
        } catch (Exception e) {
            logger.error("资产主机update", e);
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ReturnT.FAIL;
        }
        logClientSimple.addBusinessLog(LogLevel.INFO.getId(),BusinessLogType.SYNTHESIZE_CONFIGURE.getId(),"用户：" + userName + "，编辑资产主机：" + dto.getName() + "，成功。");
        return retCode;
    }

    @Override
    public AssetHostDto getAndConnectNetworkTypeByUUID(String uuid, String ip) {
        AssetHostDto assetHostDto = getByUUID(uuid);
        if (assetHostDto != null){
            List<AssetIpEntity> assetIpList = assetHostDto.getAssetIpList();
            String ipType = null;
            String ipTypeName = null;
            if (assetIpList != null && assetIpList.size() > 0) {
                for (AssetIpEntity ipEntity : assetIpList) {
                    if (ipEntity.getIp().equals(ip)) {
                        ipType = ipEntity.getType();
                        break;
                    }
                }
            }
            if (ip != null) {
                ipTypeName = collectionConfig.getIpNetworkTypeMap().get(ipType);
            }
            if (ipTypeName != null) {
                assetHostDto.setName(assetHostDto.getName() + ":" + ipTypeName);
            }
        }
        return assetHostDto;
    }

    @Override
    public AssetHostDto getByUUID(String uuid) {
        if(StringUtils.isBlank(uuid)){
            return null;
        }
        AssetHostDto assetHostDto = new AssetHostDto();
        AssetEntity assetEntity = assetDao.getByUUID(uuid);
        if(assetEntity == null){
            return null;
        }
        dozerMapper.map(assetEntity, assetHostDto);
        // IP
        List<AssetIpEntity> assetIpList = assetIpDao.findByAssetUuid(uuid);
        for(AssetIpEntity ipEntity : assetIpList){
            List<AssetIpSubnetEntity> ipSubnetEntityList = assetIpSubnetDao.findByAssetIpUuid(ipEntity.getUuid());
            ipEntity.setAssetIpSubnetEntityList(ipSubnetEntityList);
        }
        assetHostDto.setAssetIpList(assetIpList);
        // 主机软件
        List<HostComputerSoftwareEntity> hostComputerSoftwareEntityList = hostComputerSoftwareDao.findListByAssetId(uuid);
        assetHostDto.setHostComputerSoftwareList(hostComputerSoftwareEntityList);
        // IPtables
        List<AssetIptablesEntity> assetIptablesList = assetIptablesDao.findByAssetUuid(uuid);
        assetHostDto.setAssetIptablesList(assetIptablesList);
        return assetHostDto;
    }

    @Override
    public AssetEntity getAssetEntityByUUID(String uuid) {
        return assetDao.getByUUID(uuid);
    }

    @Override
    public PageInfo<AssetEntity> findList(AssetEntity asset, int pageNum, int pageSize) {
        return null;
    }

    @Override
    public List<AssetIpEntity> findAssetIpByIp(String ip) {
        // A blank ip returns null rather than an empty list, so callers must check for null.
        if(StringUtils.isBlank(ip)){
            return null;
        }
        return assetIpDao.findByIp(ip);
    }

    @Override
    public List<AssetIpEntity> findAssetIpListByAssetUuid(String assetUuid) {
        return assetIpDao.findByAssetUuid(assetUuid);
    }

    @Override
    public List<AssetIptablesEntity> findIptablesEntityByAssetUuid(String assetUuid) {
        return assetIptablesDao.findByAssetUuid(assetUuid);
    }

    /**
     * 查询 IPtables 规则集
     * @param queryRequest
     * @param pageNum
     * @param pageSize
     * @return
     */
    @Override
    public PageInfo<AssetIptablesEntity> findPageIptablesEntityByAssetUuid(IPtablesQueryRequest queryRequest, int pageNum, int pageSize) {
        // 根据 IP 查询 assetUuid
        List<AssetIpEntity> ipEntityList = null;
        // The IP is used only to find an asset UUID when none was given; the first matching IP row
        // decides, so an IP shared by several hosts uses whichever row the mapper returns first.
        if(StringUtils.isNoneBlank(queryRequest.getIp())){
            ipEntityList = assetIpDao.findByIp(queryRequest.getIp());
        }
        String assetUuid = queryRequest.getAssetUuid();
        if(ipEntityList != null && ipEntityList.size() != 0 && StringUtils.isBlank(assetUuid)){
            assetUuid = ipEntityList.get(0).getAssetUuid();
        }

        // Paging applies only when both numbers are positive; otherwise the query returns every
        // matching rule and PageInfo holds them all as one page.
        if(pageNum > 0 && pageSize > 0){
            PageHelper.startPage(pageNum, pageSize);
        }
        // assetUuid can still be null here when neither an asset UUID nor a known IP was given;
        // the second filter is always passed as null.
        List<AssetIptablesEntity> list = assetIptablesDao.findByIPtablesQueryRequest(assetUuid, null, queryRequest.getUuidList());
        return new PageInfo<>(list);
    }

    @Override
    public boolean getIpValidStatus(String ip) {
        if(StringUtils.isBlank(ip)){
            return false;
        }
        // True when at least one stored asset IP row has this address.
        int ret = assetIpDao.findCountByIp(ip);
        return ret > 0;
    }

    @Override
    public ReturnT bulkInsertAssetIptablesEntity(List<AssetIptablesEntity> list) {
        // Rows are inserted as given: unlike insert, no UUID, asset UUID or user is filled in, so
        // the caller must set them.
        if(list == null || list.size() == 0){
            return new ReturnT<String>(-1, "IPtables 数据为空！");
        }
        assetIptablesDao.bulkInsert(list);
        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT deleteAssetIptablesByAssetUuid(String assetUuid) {
        // FAIL also covers a host that had no rules, since only a positive delete count counts as
        // success.
        int ret = assetIptablesDao.deleteByAssetUuid(assetUuid);
        return ret > 0 ? ReturnT.SUCCESS : ReturnT.FAIL;
    }

    /**
     * 按资产组分页查询子网
     * @param assertGroup
     * @param ipAddress
     * @param page
     * @param limit
     * @return
     */
    @Override
    public PageInfo<SubnetDto> getSubnetByAssetGroup(String assertGroup, String ipAddress, Integer page, Integer limit) {
        // Paging attaches to getSubnetByAssertGroup, the next query; PageInfo is built from that
        // result so its totals come from the query, and then its list is swapped for the DTOs.
        PageHelper.startPage(page,limit);

        List<AssetIpSubnetEntity> assetIpSubnetEntities = assetIpSubnetDao.getSubnetByAssertGroup(assertGroup, ipAddress);
        List<SubnetDto> subnetDtos = new ArrayList<>();
        // Every DTO shares the same one-element list holding the requested group.
        List<String> assetGroups = Collections.singletonList(assertGroup);
        for (AssetIpSubnetEntity assetIpSubnetEntity : assetIpSubnetEntities) {
            SubnetDto subnetDto = new SubnetDto();
            subnetDto.setIp4SubnetUuid(assetIpSubnetEntity.getSubnetUuid());
            // subnetName 格式：地址 + "/" + 掩码，与 ipSubnet 保持一致
            String ipSubnet = assetIpSubnetEntity.getSubnetName();
            if(ipSubnet.contains(STR_SYMBOL_1)){
                String[] strings = ipSubnet.split(STR_SYMBOL_1);
                subnetDto.setIp4Address(strings[0]);
                subnetDto.setIp4SubnetAddress(strings[0]);
                subnetDto.setIp4MaskLength(strings[1]);
            }
            subnetDto.setAssetGroups(assetGroups);
            subnetDtos.add(subnetDto);
        }

        PageInfo pageInfo = new PageInfo(assetIpSubnetEntities);
        pageInfo.setList(subnetDtos);
        return pageInfo;
    }

}
