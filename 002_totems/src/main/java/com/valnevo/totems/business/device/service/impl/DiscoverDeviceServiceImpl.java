/*
 * Manages discovered network devices across two stores. MySQL, read through MyBatis mappers, holds
 * device rows and the links between devices and branches. MongoDB holds per-device documents for
 * interfaces, ARP, routes, bridge tables, LLDP and CDP, plus the link collections built from them.
 * Most read methods split comma-separated filter strings into lists, run one mapper query, then
 * add data from a second source such as branch names or the CMDB asset table, and wrap the result
 * in a ReturnResult. Paged SQL lists depend on PageHelper being started right before their query,
 * while the Mongo protocol tables are paged in memory with MemoryPagination. Deleting a device
 * removes its MySQL row first and then its entries in each Mongo collection keyed by its uuid.
 */
package com.valnevo.totems.business.device.service.impl;

import com.valnevo.totems.business.device.dao.mongo.DeviceArpDao;
import com.valnevo.totems.business.device.dao.mongo.DeviceBridgeDao;
import com.valnevo.totems.business.device.dao.mongo.DeviceCdpDao;
import com.valnevo.totems.business.device.dao.mongo.DeviceLldpDao;
import com.valnevo.totems.business.device.dao.mongo.DeviceRouteDao;
import com.valnevo.totems.business.device.dao.mongo.DiscoverDeviceDao;
import com.valnevo.totems.business.device.dao.mysql.BranchMapper;
import com.valnevo.totems.business.device.dao.mysql.CmdbDeviceMapper;
import com.valnevo.totems.business.device.dao.mysql.DiscoverDeviceBranchRelatedMapper;
import com.valnevo.totems.business.device.dao.mysql.DiscoverDeviceMapper;
import com.valnevo.totems.business.device.dto.BranchDTO;
import com.valnevo.totems.business.device.dto.BranchValueDTO;
import com.valnevo.totems.business.device.dto.DeviceArpDTO;
import com.valnevo.totems.business.device.dto.DeviceBridgeDTO;
import com.valnevo.totems.business.device.dto.DeviceCdpDTO;
import com.valnevo.totems.business.device.dto.DeviceExportDTO;
import com.valnevo.totems.business.device.dto.DevicePageDTO;
import com.valnevo.totems.business.device.dto.DeviceRouteDTO;
import com.valnevo.totems.business.device.dto.DiscoverDeviceDTO;
import com.valnevo.totems.business.device.entity.Branch;
import com.valnevo.totems.business.device.entity.CmdbDevice;
import com.valnevo.totems.business.device.entity.DeviceArp;
import com.valnevo.totems.business.device.entity.DeviceBridge;
import com.valnevo.totems.business.device.entity.DeviceCdp;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DeviceLldp;
import com.valnevo.totems.business.device.entity.DeviceRoute;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.entity.DiscoverDeviceBranchRelated;
import com.valnevo.totems.business.device.po.DeviceArpPO;
import com.valnevo.totems.business.device.po.DeviceBridgePO;
import com.valnevo.totems.business.device.po.DeviceCdpPO;
import com.valnevo.totems.business.device.po.DeviceLldpPO;
import com.valnevo.totems.business.device.po.DeviceRoutePO;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.pojo.DeviceTypeCount;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.device.vo.CurrentLayerDevicesUnderDeviceGroups;
import com.valnevo.totems.business.link.dao.mongo.DiscoverBridgeLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverFilterLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverLldpLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverManualLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverRouteLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverSubnetLinkDao;
import com.valnevo.totems.business.link.dto.DiscoverLinkInfoDTO;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.config.DictConfig;
import com.valnevo.totems.common.constant.DeviceConstants;
import com.valnevo.totems.common.pagination.MemoryPagination;
import com.valnevo.totems.discover.common.utils.IPUtil;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.discover.common.utils.NameUtils;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service whose fields are all collaborators injected once at startup; no method writes to
 * a field.
 */
@Service
public class DiscoverDeviceServiceImpl implements DiscoverDeviceService{

    private static final Logger log = LoggerFactory.getLogger(DiscoverDeviceServiceImpl.class);
    /**
     * Rows linking a device uuid to branch levels; moveDeviceToBranch rewrites them and
     * getDiscoverDeviceList reads them to build each device's branch names.
     */
    @Autowired
    private DiscoverDeviceBranchRelatedMapper discoverDeviceBranchRelatedMapper;

    @Autowired
    private DiscoverDeviceMapper discoverDeviceMapper;

    @Autowired
    private BranchMapper branchMapper;

    /**
     * Dozer copies matching properties between entities, DTOs and export rows; every conversion
     * here goes through it, and the code then sets the fields that need translating or overriding.
     */
    @Autowired
    private Mapper dozerMapper;

    /**
     * Asset table queried by IP address or host name to attach model and rack location to devices.
     */
    @Autowired
    private CmdbDeviceMapper cmdbDeviceMapper;

    /**
     * Supplies the code-to-label maps for ARP types, route types and protocols, bridge FDB status
     * and CDP address types, used by the list methods for the protocol tables.
     */
    @Autowired
    private DictConfig dictConfig;

    /**
     * Mongo DAOs for per-device documents, each found by device uuid and holding one list of
     * protocol entries.
     */
    @Autowired
    private DiscoverDeviceDao deviceDao;

    @Autowired
    private DeviceArpDao arpDao;
    
    @Autowired
    private DeviceRouteDao routeDao;
    
    @Autowired
    private DeviceBridgeDao bridgeDao;
    
    @Autowired
    private DeviceLldpDao lldpDao;

    @Autowired
    private DeviceCdpDao cdpDao;
    
    /**
     * Mongo DAOs for link records; deleteDiscoverDeviceByIds clears a device's entries from all
     * six.
     */
    @Autowired
    private DiscoverLldpLinkDao lldpLinkDao;
    
    @Autowired
    private DiscoverFilterLinkDao filterLinkDao;
    
    @Autowired
    private DiscoverManualLinkDao manualLinkDao;
    
    @Autowired
    private DiscoverRouteLinkDao routeLinkDao;
    
    @Autowired
    private DiscoverBridgeLinkDao bridgeLinkDao;
    
    @Autowired
    private DiscoverSubnetLinkDao subnetLinkDao;

    /**
     * @desc 新增发现任务结果
     * @param  discoverDevice
     * @return int
     **/
    @Override
    public int addDiscoverDevice(DiscoverDevice discoverDevice) {
        // A caller-supplied uuid is kept; only a null or empty one is replaced with a generated
        // id, so the passed entity always carries its key after the call.
        if (StringUtils.isEmpty(discoverDevice.getDeviceUuid())){
            discoverDevice.setDeviceUuid(IdGenerator.uuid());
        }
        // Every inserted discovery result is forced online and flagged as newly discovered
        // whatever the caller set, and the modified date is stamped now.
        discoverDevice.setStatus(DeviceConstants.STATUS_ONLINE);
        discoverDevice.setNewDiscovery(DeviceConstants.NEW_DISCOVERY);
        discoverDevice.setModifiedDate(new Date());
        // insertSelective writes only the non-null properties; the returned value is the affected
        // row count.
        return discoverDeviceMapper.insertSelective(discoverDevice);
    }

    /**
     * @desc 修改发现任务结果
     * @param  discoverDevice
     * @return int
     **/
    @Override
    public int updateDiscoverDevice(DiscoverDevice discoverDevice) {
        // Selective update by primary key: properties left null on the argument keep their stored
        // values, and the count is 0 when no row has that uuid.
        return discoverDeviceMapper.updateByPrimaryKeySelective(discoverDevice);
    }

    /**
     * @desc 根据名称、IP修改
     * @param  discoverDevice
     * @return int
     **/
    @Override
    public int updateByNameAndIp(DiscoverDevice discoverDevice) {
        // Matches on device name and IP address instead of uuid, so the count can be zero or more
        // than one.
        return discoverDeviceMapper.updateByNameAndIp(discoverDevice);
    }

    /**
     * @desc 修改设备chassisId
     * @param  discoverDevice
     * @return int
     **/
    @Override
    public int updateChassisId(DiscoverDevice discoverDevice) {
        return discoverDeviceMapper.updateChassisId(discoverDevice);
    }

    /**
     * @desc 根据uuid查询设备信息
     * @param  deviceUuid
     * @return DiscoverDevice
     **/
    @Override
    public DiscoverDevice getDiscoverDeviceByUuid(String deviceUuid) {
        // Returns null when no row has the uuid; deleteDiscoverDeviceByIds and moveDeviceToLevel
        // treat that null as not found.
        return discoverDeviceMapper.selectByPrimaryKey(deviceUuid);
    }

    /**
     * @desc 根据设备ID集合删除发现的设备
     * @param  uuids
     * @return ReturnResult
     **/
    @Override
    public ReturnResult deleteDiscoverDeviceByIds(String uuids){
        // Null or empty input is rejected with code 500 before any store is touched.
        if(StringUtils.isEmpty(uuids)){
            return new ReturnResult<>(500,"参数不能为空");
        }
        log.info("删除发现设备，入参uuids:{}", uuids);
        // Ids are split on commas with no trimming, so "a, b" looks up " b" with its leading
        // space.
        String[] arr = uuids.split(",");
        for (String uuid : arr) {
            // A uuid with no MySQL row is logged and skipped, so any Mongo documents or links
            // under it are left in place.
            DiscoverDevice device = discoverDeviceMapper.selectByPrimaryKey(uuid);
            if (device == null) {
                log.warn("根据id:{}查询发现设备为空", uuid);
                continue;
            }
            // The MySQL row goes first, then each Mongo collection; the calls are independent, so
            // an exception from any one leaves the loop and later collections and later uuids are
            // not reached.
            discoverDeviceMapper.deleteByPrimaryKey(uuid);    // mysql中device表
            deviceDao.deleteByUuid(uuid);    // mongodb中device表
            arpDao.delByDeviceUuid(uuid);   // mongodb中arp表
            bridgeDao.delByDeviceUuid(uuid);   // mongodb中bridge表
            cdpDao.delByDeviceUuid(uuid);   // mongodb中cdp表
            lldpDao.delByDeviceUuid(uuid);   // mongodb中lldp表
            routeDao.delByDeviceUuid(uuid);   // mongodb中route表
            lldpLinkDao.delByDeviceUuid(uuid);   // mongodb中lldpLink表
            filterLinkDao.delByDeviceUuid(uuid);   // mongodb中filterLink表
            manualLinkDao.delByDeviceUuid(uuid);   // mongodb中manualLink表
            routeLinkDao.delByLocDeviceUuid(uuid);   // mongodb中routeLink表
            bridgeLinkDao.delByLocDeviceUuid(uuid);   // mongodb中bridgeLink表
            subnetLinkDao.delByLocDeviceUuid(uuid);   // mongodb中subnetLink表
        }
        return ReturnResult.SUCCESS;
    }

    @Override
    public ReturnResult getDiscoverDeviceList(String branchLevel, String deviceTypeHandlerStr, String taskName, String addressRange,
                                              String discoverTaskUuid, String statusStr, String deviceName, String deviceTypeStr, String branchStr,
                                              String vendorStr, String deployStr, String isImportStr, Integer currentPage, Integer pageSize){
        // Each filter string is split on commas into a list; a null or empty string leaves that
        // filter null.
        List<String> deviceTypeHandlerList = null;
        if (!StringUtils.isEmpty(deviceTypeHandlerStr)) {
            deviceTypeHandlerList = Arrays.asList(deviceTypeHandlerStr.split(","));
        }
        List<String> statusList = null;
        if (!StringUtils.isEmpty(statusStr)) {
            statusList = Arrays.asList(statusStr.split(","));
        }
        // 设备类型为全部时，查询时不需要传该条件
        List<String> deviceTypeList = null;
        // Only the exact string "0,1,2,3" counts as all four types and drops the filter; the same
        // set written "3,2,1,0" is still passed as a list.
        if(!StringUtils.isEmpty(deviceTypeStr) && !"0,1,2,3".equals(deviceTypeStr)){
            deviceTypeList = Arrays.asList(deviceTypeStr.split(","));
        }
        List<String> branchList = null;
        if (!StringUtils.isEmpty(branchStr)) {
            branchList = Arrays.asList(branchStr.split(","));
        }
        // Unlike the other filters, vendor is passed as an empty list rather than null when no
        // vendors are given.
        List<String> vendorList = new ArrayList<>();
        if (!StringUtils.isEmpty(vendorStr)) {
            vendorList.addAll(Arrays.asList(vendorStr.split(",")));
        }
        List<String> deployList = null;
        if (!StringUtils.isEmpty(deployStr)) {
            deployList = Arrays.asList(deployStr.split(","));
        }
        List<String> isImportList = null;
        if (!StringUtils.isEmpty(isImportStr)) {
            isImportList = Arrays.asList(isImportStr.split(","));
        }
        
        // PageHelper pages the next query run on this thread, so this call must stay directly
        // before selectByCondition; a query placed between them would be paged instead.
        PageHelper.startPage(currentPage, pageSize);
        List<DiscoverDeviceDTO> list = discoverDeviceMapper.selectByCondition(branchLevel, branchList, deviceTypeHandlerList, taskName,
                addressRange, discoverTaskUuid, statusList, deviceName, deviceTypeList, vendorList,
                deployList, isImportList);

        // Branch names are filled in only for rows on the current page, with one relation query
        // per device plus one branch query per relation.
        for(DiscoverDeviceDTO discoverDeviceDTO:list){
            String deviceUuid = discoverDeviceDTO.getDeviceUuid();
            List<DiscoverDeviceBranchRelated> relatedList = discoverDeviceBranchRelatedMapper.selectByDeviceUuid(deviceUuid);
            if(relatedList != null && relatedList.size() > 0){
                String branchValueStr = "";
                for(DiscoverDeviceBranchRelated related : relatedList){
                    String branchLevel1 = related.getBranchLevel();
                    Branch branchByLevel = branchMapper.getBranchByLevel(branchLevel1);
                    branchValueStr += branchByLevel.getBranchName()+",";
                }
                // Drops the trailing comma: relations to branches named Core and Edge build
                // "Core,Edge," which becomes "Core,Edge". The relation list is non-empty here, so
                // there is always a comma to remove.
                branchValueStr = branchValueStr.substring(0, branchValueStr.length() - 1);
                discoverDeviceDTO.setBranchName(branchValueStr);
            }
        }

        // PageInfo reads the total that PageHelper attached to the list the mapper returned, so it
        // must wrap that same list.
        PageInfo<DiscoverDeviceDTO> pageInfo = new PageInfo<DiscoverDeviceDTO>(list);
        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(pageInfo);
        return result;
    }

    @Override
    public List<DiscoverDevice> getDiscoverDeviceListByTaskUuid(String taskUuid, Integer newDiscovery) {
        // newDiscovery narrows the task's devices by their discovery flag; listNewDiscoveryDevice
        // passes 1.
        return discoverDeviceMapper.selectByTaskUuid(taskUuid, newDiscovery);
    }

    @Override
    public DiscoverDevice getDiscoverDeviceByIpAddress(String ipAddress) {
        return discoverDeviceMapper.selectDiscoverDeviceByIpAddress(ipAddress);
    }

    @Override
    public ReturnResult deviceStatData(String branchLevel) {
        // Null status and import arguments count every device under the branch.
        int countAll = discoverDeviceMapper.countDevice(branchLevel, null, null);
        int countOnline = discoverDeviceMapper.countDevice(branchLevel, 1, null);
        // Offline is derived, not queried: every device not counted with status 1 is reported
        // offline, so 10 devices with 7 online give 3, including devices in any other status.
        int countOffline = countAll - countOnline;
        // The imported and unimported counts come from the same query and differ only in the first
        // argument, "1" versus null.
        int countImport = discoverDeviceMapper.countDeviceByTaskNotNull("1", branchLevel);
        int countUnImport = discoverDeviceMapper.countDeviceByTaskNotNull(null, branchLevel);

        ReturnResult returnResult = ReturnResult.SUCCESS;
        Map<String, Object> map = new HashMap<String, Object>(5);
        map.put("countAll", countAll);
        map.put("countOnline", countOnline);
        map.put("countOffline", countOffline);
        map.put("countImport", countImport);
        map.put("countUnImport", countUnImport);
        returnResult.setContent(map);
        return returnResult;
    }

    @Override
    public DiscoverDevice getDiscoverDeviceByInterfaceMacMd5(String interfaceMacMd5) {
        return discoverDeviceMapper.selectDiscoverDeviceByInterfaceMacMd5(interfaceMacMd5);
    }

    @Override
    public ReturnResult listNewDiscoveryDevice(String taskUuid) {
        // Devices of the task with discovery flag 1; a null or empty result still gives success
        // with an empty list rather than FAIL.
        List<DiscoverDevice> deviceList = this.getDiscoverDeviceListByTaskUuid(taskUuid, 1);
        List<DiscoverDeviceDTO> dtoList = new ArrayList<>();
        if (deviceList != null && !deviceList.isEmpty()) {
            for (DiscoverDevice device : deviceList) {
                DiscoverDeviceDTO dto = new DiscoverDeviceDTO();
                this.dozerMapper.map(device, dto);
                dtoList.add(dto);
            }
        }
        ReturnResult returnResult = ReturnResult.SUCCESS;
        returnResult.setContent(dtoList);
        return returnResult;
    }

    @Override
    public List<DiscoverDevice> getDeviceByTaskUuids(String branchLevel, String taskUuids) {
        // Returns null, not an empty list, for a null or empty id string, so callers must check
        // for null.
        if (StringUtils.isEmpty(taskUuids)) {
            return null;
        }
        List<String> taskUuidList = Arrays.asList(taskUuids.split(","));
        return discoverDeviceMapper.selectByTaskUuids(branchLevel,taskUuidList);
    }
    
    @Override
    public List<DiscoverDevice> getDeviceByDeviceUuidsStrongMactchBranch(String branchLevel, String deviceUuids) {
        // Same contract as getDeviceByTaskUuids: null for blank input, otherwise the split uuids
        // passed as one list.
        if (StringUtils.isEmpty(deviceUuids)) {
            return null;
        }
        List<String> deviceUuidList = Arrays.asList(deviceUuids.split(","));
        return discoverDeviceMapper.selectByDeviceUuidsStrongMatchBranch(branchLevel,deviceUuidList);
    }

    @Override
    public ReturnResult addDevice(DiscoverDeviceDTO deviceDTO) {
        // One query catches a clash on either the IP address or the device name; any match rejects
        // the add with code 500.
        DiscoverDevice existDevice = discoverDeviceMapper.selectDeviceByIpOrName(deviceDTO.getIpAddress(), deviceDTO.getDeviceName());
        if(existDevice != null) {
            return new ReturnResult<>(500,"设备名称或管理地址已存在");
        }else {
            DiscoverDevice device = new DiscoverDevice();
            // DTO fields are copied first so the setters below override them: the uuid is always
            // newly generated even if the DTO had one, the status is the manual-entry value and
            // the handler type is 3.
            this.dozerMapper.map(deviceDTO, device);
            device.setModifiedDate(new Date());
            device.setDeviceUuid(IdGenerator.uuid());
            device.setStatus(DeviceConstants.STATUS_HAND);
            device.setDeviceTypeHandler(3);
            discoverDeviceMapper.insertSelective(device);
            ReturnResult result = ReturnResult.SUCCESS;
            // The content is the inserted entity, including its generated uuid.
            result.setContent(device);
            return result;
        }
    }

    @Override
    public ReturnResult updateDevice(DiscoverDeviceDTO deviceDTO) {
        // The DTO must carry the device uuid because the selective update is keyed on it; fields
        // left null keep their stored values, and the modified date is always refreshed.
        DiscoverDevice device = new DiscoverDevice();
        this.dozerMapper.map(deviceDTO, device);
        device.setModifiedDate(new Date());
        discoverDeviceMapper.updateByPrimaryKeySelective(device);
        return ReturnResult.SUCCESS;
    }

    @Override
    public ReturnResult moveDeviceToBranch(String uuids, String branchLevel) {
        log.info("移动设备: " + uuids + "到分组 " + branchLevel);
        if (StringUtils.isEmpty(uuids) || StringUtils.isEmpty(branchLevel)) {
            return new ReturnResult<>(500,"参数不能为空");
        } else {
            // 分组一新分组就是单个，多分组存在两个以上逗号分隔
            String[] branchSplit = branchLevel.split(",");
            String[] arr = uuids.split(",");
            // Neither the uuid nor the branch levels are checked to exist. Because the old
            // relations are removed first, the call replaces a device's branches instead of adding
            // to them.
            for (String uuid : arr) {
                // 根据设备id删除原有的分组设备关系
                discoverDeviceBranchRelatedMapper.deleteByDeviceUuid(uuid);
                // One relation row per device and level: uuids "u1,u2" with levels "A,B" end with
                // four rows.
                for (String branchValue : branchSplit){
                    DiscoverDeviceBranchRelated discoverDeviceBranchRelated = new DiscoverDeviceBranchRelated();
                    discoverDeviceBranchRelated.setDeviceUuid(uuid);
                    discoverDeviceBranchRelated.setBranchLevel(branchValue);
                    discoverDeviceBranchRelatedMapper.insertSelective(discoverDeviceBranchRelated);
                }
            }
            return ReturnResult.SUCCESS;
        }
    }
    
    @Override
    public ReturnResult moveDeviceToLevel(String uuids, Integer deviceLevel) throws Exception {
        // Collects uuids that have no device row, so the caller learns which moves were skipped.
        List<String> nullIds = new ArrayList<>();
        log.info("移动设备: " + uuids + "到层级 " + deviceLevel);
        // For the Integer level, isEmpty is true only for null, so a level of 0 is accepted.
        if (StringUtils.isEmpty(uuids) || StringUtils.isEmpty(deviceLevel)) {
            return new ReturnResult<>(500,"参数不能为空");
        } else {
            String[] arr = uuids.split(",");
            for (String uuid : arr) {
                // Each device is read and written back with only its level changed.
                DiscoverDevice device = discoverDeviceMapper.selectByPrimaryKey(uuid);
                if (device == null) {
                    log.info("根据id:{}查询发现设备为空", uuid);
                    nullIds.add(uuid);
                } else {
                    device.setDeviceLevel(deviceLevel);
                    discoverDeviceMapper.updateByPrimaryKeySelective(device);
                }
            }
            // Success wraps the list of unknown uuids, which may be empty; the level has been
            // applied to every known uuid.
            return new ReturnResult<>(nullIds);
        }
    }

    /**
     * 根据纳管配置检索分组
     * @param branchDto
     * @param deviceIp
     * @param deviceName
     * @return
     */
    private boolean checkBranch(BranchDTO branchDto, String deviceIp, String deviceName) {
        // Returns true at the first rule that matches and false when none does or when the IP
        // address or branch is missing. Each BranchValueDTO is tried in order, and within it the
        // IP ranges, then the name prefixes, then the name substrings, each a comma-separated list
        // whose empty entries are skipped.
        if (StringUtils.isEmpty(deviceIp) || branchDto == null) {
            return false;
        }
        boolean result = false;
        List<BranchValueDTO> list = branchDto.getBranchValueDTOList();
        if (list.isEmpty()) {
            return result;
        }
        for (BranchValueDTO branchValue : list) {
            String ipRange = branchValue.getIpRange();
            if (!StringUtils.isEmpty(ipRange)) {
                String[] ipRangeArr = ipRange.split(",");
                for (String range : ipRangeArr) {
                    // Each range is checked on its own by IPUtil.checkIpRange against the device
                    // IP.
                    if (!StringUtils.isEmpty(range) && IPUtil.checkIpRange(deviceIp, range)) {
                        result = true;
                        return result;
                    }
                }
            }
            String preName = branchValue.getDevicePreName();
            if (!StringUtils.isEmpty(preName)) {
                String[] preNameArr = preName.split(",");
                for (String pre : preNameArr) {
                    // Prefix rule: devicePreName "SW,RT" matches deviceName "SW-CORE-01" on "SW".
                    if (!StringUtils.isEmpty(pre) && deviceName.startsWith(pre)) {
                        result = true;
                        return result;
                    }
                }
            }
            String nameFilter = branchValue.getDeviceNameFilter();
            if (!StringUtils.isEmpty(nameFilter) && !StringUtils.isEmpty(deviceName)) {
                String[] nameFilterArr = nameFilter.split(",");
                for (String filter : nameFilterArr) {
                    // Substring rule: nameFilter "core" matches "SW-core-01" anywhere in the name,
                    // with case compared exactly.
                    if (!StringUtils.isEmpty(filter) && deviceName.contains(filter)) {
                        result = true;
                        return result;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public ReturnResult getDeviceDetail(String deviceUuid) {
        // Detail combines the device row with its CMDB asset, which is null when no asset matches;
        // an unknown uuid gives FAIL.
        DiscoverDeviceDTO deviceDTO = discoverDeviceMapper.selectByUuid(deviceUuid);
        if (deviceDTO != null) {
            Map<String, Object> resultData = new HashMap<>(2);
            resultData.put("device", deviceDTO);
            CmdbDevice cmdbDevice = getCmdbDevice(deviceDTO.getIpAddress(), deviceDTO.getDeviceName());
            resultData.put("cmdbDevice", cmdbDevice);
            ReturnResult result = ReturnResult.SUCCESS;
            result.setContent(resultData);
            return result;
        }
        return ReturnResult.FAIL;
    }

    /**
     * 根据ip地址和设备名称查询资产
     * @param ipAddress
     * @param deviceName
     * @return CmdbDevice
     */
    @Override
    public CmdbDevice getCmdbDevice(String ipAddress, String deviceName) {
        CmdbDevice cmdbDevice = null;
        // Looks up by IP address first; when several assets share it, the first row is used.
        List<CmdbDevice> listCmdbDevice = cmdbDeviceMapper.selectByIpAddressOrHostName(ipAddress, null);
        if(listCmdbDevice != null) {
            if (!listCmdbDevice.isEmpty()) {
                cmdbDevice = listCmdbDevice.get(0);
            } else {
                // The name lookup runs only when the IP query returned an empty list; a null
                // result from the IP query returns null without trying the name.
                listCmdbDevice = cmdbDeviceMapper.selectByIpAddressOrHostName(null, deviceName);
                if (listCmdbDevice != null && !listCmdbDevice.isEmpty()) {
                    cmdbDevice = listCmdbDevice.get(0);
                }
            }
        }
        return cmdbDevice;
    }

    @Override
    public CmdbDevice getCmdbDeviceByDeviceName(String deviceName) {
        CmdbDevice cmdbDevice = null;
        // Name-only variant of getCmdbDevice that skips the IP lookup; the first match is used.
        List<CmdbDevice> listCmdbDevice = cmdbDeviceMapper.selectByIpAddressOrHostName(null, deviceName);
        if (listCmdbDevice != null && !listCmdbDevice.isEmpty()) {
            cmdbDevice = listCmdbDevice.get(0);
            }
        return cmdbDevice;
    }

    @Override
    public List<DiscoverDevice> getDeviceByName(String deviceName) {
        return discoverDeviceMapper.selectDeviceByName(deviceName);
    }

    @Override
    public ReturnResult getDeviceNodeList(String branchLevel, String deviceType, String ipOrName, Integer currentPage, Integer pageSize) {
        // As in getDiscoverDeviceList, startPage must directly precede the query it pages.
        PageHelper.startPage(currentPage, pageSize);
        List<DiscoverDeviceDTO> list = discoverDeviceMapper.selectByTypeAndIpOrName(branchLevel, deviceType, ipOrName);
        if(list != null && !list.isEmpty()) {
            for (DiscoverDeviceDTO deviceDTO : list) {
                // Each device on the page costs one or two CMDB queries.
                CmdbDevice cmdbDevice = getCmdbDevice(deviceDTO.getIpAddress(), deviceDTO.getDeviceName());
                if(cmdbDevice != null) {
                    deviceDTO.setEquipmentModel(cmdbDevice.getEquipmentmodel());
                    // Location joins room, cabinet and U position, skipping blanks and putting a
                    // space after the room and after the cabinet: room "R1", no cabinet and U "12"
                    // give "R1 12", while room "R1", cabinet "C3" and no U give "R1 C3 " with a
                    // trailing space.
                    String machineLocation = (!StringUtils.isEmpty(cmdbDevice.getMachineroom()) ? cmdbDevice.getMachineroom() +" " : "") +
                            (!StringUtils.isEmpty(cmdbDevice.getCabinet()) ? cmdbDevice.getCabinet() +" " : "") +
                            (!StringUtils.isEmpty(cmdbDevice.getUwei()) ? cmdbDevice.getUwei() : "");
                    deviceDTO.setMachineLocation(machineLocation);
                }
            }
        }
        PageInfo<DiscoverDeviceDTO> pageInfo = new PageInfo<DiscoverDeviceDTO>(list);
        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(pageInfo);
        return result;
    }
    
    @Override
    public List<DeviceExportDTO> getExportList(DevicePageDTO pageDTO) {
        // Builds the same filters as getDiscoverDeviceList, but without PageHelper or the
        // branch-name lookup, so every matching row is exported.
        List<String> deviceTypeHandlerList = null;
        if (!StringUtils.isEmpty(pageDTO.getDeviceTypeHandlerStr())) {
            deviceTypeHandlerList = Arrays.asList(pageDTO.getDeviceTypeHandlerStr().split(","));
        }
        List<String> statusList = null;
        if (!StringUtils.isEmpty(pageDTO.getStatusStr())) {
            statusList = Arrays.asList(pageDTO.getStatusStr().split(","));
        }
        // 设备类型为全部时，查询时不需要传该条件
        List<String> deviceTypeList = null;
        // Same rule as the list query: only the exact string "0,1,2,3" drops the type filter.
        if(!StringUtils.isEmpty(pageDTO.getDeviceTypeStr()) && !"0,1,2,3".equals(pageDTO.getDeviceTypeStr())){
            deviceTypeList = Arrays.asList(pageDTO.getDeviceTypeStr().split(","));
        }
        List<String> branchList = null;
        if (!StringUtils.isEmpty(pageDTO.getBranchStr())) {
            branchList = Arrays.asList(pageDTO.getBranchStr().split(","));
        }
        List<String> vendorList = new ArrayList<>();
        if (!StringUtils.isEmpty(pageDTO.getVendorStr())) {
            vendorList.addAll(Arrays.asList(pageDTO.getVendorStr().split(",")));
        }
        List<String> deployList = null;
        if (!StringUtils.isEmpty(pageDTO.getDeployStr())) {
            deployList = Arrays.asList(pageDTO.getDeployStr().split(","));
        }
        List<String> isImportList = null;
        if (!StringUtils.isEmpty(pageDTO.getIsImportStr())) {
            isImportList = Arrays.asList(pageDTO.getIsImportStr().split(","));
        }
        List<DiscoverDeviceDTO> dtoList = discoverDeviceMapper.selectByCondition(pageDTO.getBranchLevel(), branchList, deviceTypeHandlerList,
                pageDTO.getTaskName(), pageDTO.getAddressRange(), pageDTO.getDiscoverTaskUuid(), statusList, pageDTO.getDeviceName(),
                deviceTypeList, vendorList, deployList, isImportList);
        List<DeviceExportDTO> exportList = new ArrayList<>();
        if (dtoList != null && !dtoList.isEmpty()) {
            for (DiscoverDeviceDTO device : dtoList) {
                DeviceExportDTO exportDTO = new DeviceExportDTO();
                // Dozer copies the shared fields first; the blocks below add Chinese display
                // strings for the coded values.
                this.dozerMapper.map(device, exportDTO);
                // 设备类型状态
                if (!StringUtils.isEmpty(device.getDeviceType())) {
                    // Type codes 0 to 3 become the firewall, router, load balancer and switch
                    // labels; any other code leaves the label as Dozer copied it.
                    if ("0".equals(device.getDeviceType())) {
                        exportDTO.setDeviceTypeStr("防火墙");
                    } else if ("1".equals(device.getDeviceType())) {
                        exportDTO.setDeviceTypeStr("路由器");
                    } else if ("2".equals(device.getDeviceType())) {
                        exportDTO.setDeviceTypeStr("负载均衡");
                    } else if ("3".equals(device.getDeviceType())) {
                        exportDTO.setDeviceTypeStr("交换机");
                    }
                }
                // 设备状态
                if (device.getStatus() != null) {
                    // A non-null status that matches none of the three constants leaves statusStr
                    // as copied, while a null status gives an empty string.
                    if (device.getStatus() == DeviceConstants.STATUS_OFFLINE) {
                        exportDTO.setStatusStr("离线");
                    } else if (device.getStatus() == DeviceConstants.STATUS_ONLINE) {
                        exportDTO.setStatusStr("在线");
                    }else if (device.getStatus() == DeviceConstants.STATUS_HAND) {
                        exportDTO.setStatusStr("人工采集");
                    }
                            
                } else {
                    exportDTO.setStatusStr("");
                }
                // 是否导入
                if (device.getIsImport() != null) {
                    // Only the UN_IMPORT value shows 否 (no); every other non-null value shows 是
                    // (yes).
                    exportDTO.setIsImportStr(device.getIsImport() == DeviceConstants.UN_IMPORT ? "否" : "是");
                } else {
                    exportDTO.setIsImportStr("");
                }
                if (!StringUtils.isEmpty(device.getElseInfo())) {
                    // sysDescr is taken from the free-form elseInfo text with NameUtils.subString,
                    // using the markers "sysDescr=" and "sysObjectID".
                    exportDTO.setSysDescr(NameUtils.subString(device.getElseInfo(), "sysDescr=", "sysObjectID"));
                }
                if (device.getHasFilterLink() != null) {
                    // The protocol flags all follow one rule: 0 shows 否 (no), any other value 是
                    // (yes) and null an empty string, so a flag of 2 still reads as yes.
                    exportDTO.setHasFilterLinkStr(device.getHasFilterLink() == 0 ? "否" : "是");
                } else {
                    exportDTO.setHasFilterLinkStr("");
                }
                if (device.getHasArp() != null) {
                    exportDTO.setHasArpStr(device.getHasArp() == 0 ? "否" : "是");
                } else {
                    exportDTO.setHasArpStr("");
                }
                if (device.getHasRoute() != null) {
                    exportDTO.setHasRouteStr(device.getHasRoute() == 0 ? "否" : "是");
                } else {
                    exportDTO.setHasRouteStr("");
                }
                if (device.getHasBridge() != null) {
                    exportDTO.setHasBridgeStr(device.getHasBridge() == 0 ? "否" : "是");
                } else {
                    exportDTO.setHasBridgeStr("");
                }
                if (device.getHasLldp() != null) {
                    exportDTO.setHasLldpStr(device.getHasLldp() == 0 ? "否" : "是");
                } else {
                    exportDTO.setHasLldpStr("");
                }
                if (device.getHasCdp() != null) {
                    exportDTO.setHasCdpStr(device.getHasCdp() == 0 ? "否" : "是");
                } else {
                    exportDTO.setHasCdpStr("");
                }
                exportList.add(exportDTO);
            }
        }
        return exportList;
    }

    @Override
    public List<DiscoverDevice> listDeviceByBranchAndTypeHandler(String branchLevel, String deviceTypeHandler) {
        return discoverDeviceMapper.selectByBranchLevelAndTypeHandler(branchLevel, deviceTypeHandler);
    }

    @Override
    public List<DiscoverDevice> listNoLinkDeviceByBranch(String branchLevel) {
        return discoverDeviceMapper.selectNoLinkByBranch(branchLevel);
    }

    @Override
    public ReturnResult listArp(String deviceUuid, Integer currentPage, Integer pageSize) {
        // One Mongo document per device holds the whole ARP table; a missing document or an empty
        // table gives FAIL rather than an empty page.
        DeviceArpPO arpPO = arpDao.findOne(deviceUuid);
        if (arpPO != null) {
            List<DeviceArp> arpList = arpPO.getArpList();
            if (!arpList.isEmpty()) {
                List<DeviceArpDTO> arpDTOList = new ArrayList<DeviceArpDTO>();
                Map<String, String> arpTypeMap = dictConfig.getArpTypeMap();
                for (DeviceArp arp : arpList) {
                    DeviceArpDTO arpDTO = new DeviceArpDTO();
                    this.dozerMapper.map(arp, arpDTO);

                    // ARP types missing from the dictionary keep their raw value, unlike the
                    // route, bridge and CDP tables, where an unknown code leaves the label null.
                    String type = arpTypeMap.get(arpDTO.getType());
                    if (!StringUtils.isEmpty(type)){
                        arpDTO.setType(type);
                    }
                    arpDTOList.add(arpDTO);
                }
                // The whole table is converted and then paged in memory, so each call does work
                // for every entry whatever the page size.
                MemoryPagination page = new MemoryPagination(currentPage, pageSize, arpDTOList);
                ReturnResult result = ReturnResult.SUCCESS;
                result.setContent(page);
                return result;
            }
        }
        return ReturnResult.FAIL;
    }

    @Override
    public ReturnResult listIpRoute(String deviceUuid, Integer currentPage, Integer pageSize) {
        DeviceRoutePO routePO = routeDao.findDeviceRoute(deviceUuid);
        if (routePO != null) {
            List<DeviceRoute> routeList = routePO.getRouteList();
            if (!routeList.isEmpty()) {
                List<DeviceRouteDTO> routeDTOList = new ArrayList<DeviceRouteDTO>();
                Map<Integer, String> routeTypeMap = dictConfig.getRouteTypeMap();
                Map<Integer, String> routeProtocolMap = dictConfig.getRouteProtocolMap();
                for (DeviceRoute route : routeList) {
                    DeviceRouteDTO routeDTO = new DeviceRouteDTO();
                    this.dozerMapper.map(route, routeDTO);
                    // 类型与协议转文字显示
                    routeDTO.setTypeStr(routeTypeMap.get(routeDTO.getType()));
                    routeDTO.setProtoStr(routeProtocolMap.get(routeDTO.getProto()));
                    routeDTOList.add(routeDTO);
                }
                MemoryPagination page = new MemoryPagination(currentPage, pageSize, routeDTOList);
                ReturnResult result = ReturnResult.SUCCESS;
                result.setContent(page);
                return result;
            }
        }
        return ReturnResult.FAIL;
    }

    @Override
    public ReturnResult listLldp(String deviceUuid, Integer currentPage, Integer pageSize) {
        DeviceLldpPO lldpPO = lldpDao.findDeviceLldp(deviceUuid);
        if (lldpPO != null) {
            List<DeviceLldp> lldpList = lldpPO.getLldpList();
            if (!lldpList.isEmpty()) {
                List<DiscoverLinkInfoDTO> linkInfoDTOList = new ArrayList<DiscoverLinkInfoDTO>();
                
                for (DeviceLldp lldp : lldpList) {
                    DiscoverLinkInfoDTO linkInfoDTO = new DiscoverLinkInfoDTO();
                    // LLDP entries are not copied with Dozer; only the local and remote chassis
                    // MAC and port names are carried into the link-info rows, so other LLDP fields
                    // are not returned.
                    linkInfoDTO.setLocChassisId(lldp.getLldpLocChassisMac());
                    linkInfoDTO.setLocPortName(lldp.getLldpLocPortName());
                    linkInfoDTO.setRemChassisId(lldp.getLldpRemChassisMac());
                    linkInfoDTO.setRemPortName(lldp.getLldpRemPortName());
                    linkInfoDTOList.add(linkInfoDTO);
                }
                MemoryPagination page = new MemoryPagination(currentPage, pageSize, linkInfoDTOList);
                ReturnResult result = ReturnResult.SUCCESS;
                result.setContent(page);
                return result;
            }
        }
        return ReturnResult.FAIL;
    }

    @Override
    public ReturnResult listBridge(String deviceUuid, Integer currentPage, Integer pageSize) {
        DeviceBridgePO bridgePO = bridgeDao.findDeviceBridge(deviceUuid);
        if (bridgePO != null) {
            List<DeviceBridge> bridgeList = bridgePO.getBridgeList();
            if (!bridgeList.isEmpty()) {
                List<DeviceBridgeDTO> bridgeDTOList = new ArrayList<DeviceBridgeDTO>();
                Map<Integer, String> bridgeTypeMap = dictConfig.getBridgeTypeMap();
                for (DeviceBridge bridge : bridgeList) {
                    DeviceBridgeDTO bridgeDTO = new DeviceBridgeDTO();
                    this.dozerMapper.map(bridge, bridgeDTO);
                    // 类型转文字显示
                    bridgeDTO.setFdbStatusStr(bridgeTypeMap.get(bridgeDTO.getFdbStatus()));
                    bridgeDTOList.add(bridgeDTO);
                }
                MemoryPagination page = new MemoryPagination(currentPage, pageSize, bridgeDTOList);
                ReturnResult result = ReturnResult.SUCCESS;
                result.setContent(page);
                return result;
            }
        }
        return ReturnResult.FAIL;
    }

    @Override
    public ReturnResult listCdp(String deviceUuid, Integer currentPage, Integer pageSize) {
        DeviceCdpPO cdpPO = cdpDao.findOne(deviceUuid);
        if (cdpPO != null) {
            List<DeviceCdp> cdpList = cdpPO.getCdpList();
            if (!cdpList.isEmpty()) {
                List<DeviceCdpDTO> cdpDTOList = new ArrayList<DeviceCdpDTO>();
                Map<Integer, String> cdpCacheAddressTypeMap = dictConfig.getCdpCacheAddressTypeMap();
                for (DeviceCdp cdp : cdpList) {
                    DeviceCdpDTO cdpDTO = new DeviceCdpDTO();
                    this.dozerMapper.map(cdp, cdpDTO);
                    // 类型转文字显示
                    cdpDTO.setCdpCacheAddressTypeStr(cdpCacheAddressTypeMap.get(cdpDTO.getCdpCacheAddressType()));
                    cdpDTOList.add(cdpDTO);
                }
                MemoryPagination page = new MemoryPagination(currentPage, pageSize, cdpDTOList);
                ReturnResult result = ReturnResult.SUCCESS;
                result.setContent(page);
                return result;
            }
        }
        return ReturnResult.FAIL;
    }
    
    @Override
    public int delDeviceAndInterfaceByDeviceUuid(String deviceUuid){  
        // Removes only the Mongo device document; the MySQL row, protocol tables and links stay,
        // unlike in deleteDiscoverDeviceByIds.
        return deviceDao.deleteByUuid(deviceUuid);
    }
    
    @Override
    public DiscoverDevicePO addDeviceAndInterface(DiscoverDevicePO device) {
        return deviceDao.insert(device);
    }
    
    @Override
    public List<DiscoverDevicePO> listDiscoverDevicePO(String branchLevel, List<String> deviceUuidList) {
        return deviceDao.findDevices(branchLevel, deviceUuidList);
    }
    
    @Override
    public DiscoverDevicePO getDiscoverDevicePO(String deviceUuid) {
        return deviceDao.findOne(deviceUuid);
    }
    
    @Override
    public DiscoverDevicePO getDiscoverDevicePOByChassisId(String chassisId) {
        return deviceDao.findOneByChassisId(chassisId);
    }
    
    @Override
    public DeviceInterface getInterfaceByDeviceNameAndPortName(String deviceName, String ifDescr) {
        return deviceDao.findInterfaceByDeviceNameAndPortName(deviceName, ifDescr);
    }

    /**
     * @param branchLevelStr
     * @return List<DiscoverDevice>
     * @description 根据分组查询设备
     */
    @Override
    public List<DiscoverDevice> listDeviceByBranchLevelStr(String branchLevelStr) {
        List<String> branchLevelList = new ArrayList<>();
        if (!StringUtils.isEmpty(branchLevelStr)) {
            // A null or empty input gives an empty list rather than null, so the mapper always
            // receives a list.
            branchLevelList.addAll(Arrays.asList(branchLevelStr.split(",")));
        }
        return discoverDeviceMapper.selectByBranchLevelList(branchLevelList);
    }

    /**
     * @param branchLevel
     * @return
     * @description 按设备类型分组统计当前层级的设备
     */
    @Override
    public ReturnResult<List<DeviceTypeCount>> countByDeviceType(String branchLevel) {
        List<DeviceTypeCount> deviceTypeCounts = discoverDeviceMapper.countByDeviceType(branchLevel);
        // Wraps the per-type counts, whatever their number, as the result content.
        return new ReturnResult<>(deviceTypeCounts);
    }

    /**
     * Groups the devices of one layer by one dash-separated segment of their CMDB system name. The
     * segment position comes from the first device that has a system name and is reused for every
     * device, and devices whose names have fewer segments are left out of every group.
     * Devices without a system name are left out of every group.
     */
    @Override
    public ReturnResult<CurrentLayerDevicesUnderDeviceGroups> listCurrentLayerDevicesUnderDeviceGroups(String branchLevel){
        CurrentLayerDevicesUnderDeviceGroups currentLayerDevicesUnderDeviceGroups = new CurrentLayerDevicesUnderDeviceGroups();
        Map<String, List<DiscoverDevice>> devicesUnderDeviceGroupsMap = new HashMap<>();

        // 该层级所有设备
        List<DiscoverDevice> discoverDeviceList = discoverDeviceMapper.selectByBranchLevel(branchLevel);

        // 找到该层级任一个解析正确的的设备系统名称，获取用于拆分的 目标节点位置
        int spiltPoint = -1;
        // The first device with a non-blank system name fixes the position. With no such device it
        // stays -1, and the grouping loop below then has no named devices to handle.
        for (DiscoverDevice device : discoverDeviceList) {
            if (!StringUtils.isEmpty(device.getCmdbSysName())) {
                String cmdbSysName = device.getCmdbSysName();
                // For "BJ-CORE-SW01" the split gives three segments, so the index is 2, the last
                // segment; split drops trailing empty parts, so "BJ-CORE-" counts as two.
                spiltPoint = cmdbSysName.split("-").length-1;
                break;
            }
        }

        // 对该层级设备按照目标关键节点信息分为若干组，信息存入map中
        for (DiscoverDevice device : discoverDeviceList) {
            if (!StringUtils.isEmpty(device.getCmdbSysName())) {
                String[] sysNameSplits = device.getCmdbSysName().split("-");
                // With index 2, a name "BJ-SW" has two segments and is skipped, while
                // "SH-AGG-SW02-A" has four and goes into group "SW02".
                if (sysNameSplits.length <= spiltPoint) {
                    continue;
                }
                List<DiscoverDevice> mapDeviceList = devicesUnderDeviceGroupsMap.get(sysNameSplits[spiltPoint]);
                // Lists stored in the map always hold at least one device, so an empty result here
                // means the key is new and a fresh list is stored for it.
                if (!ObjectUtils.isEmpty(mapDeviceList)){
                    mapDeviceList.add(device);
                    continue;
                }
                List<DiscoverDevice> newMapDeviceList = new ArrayList<>();
                newMapDeviceList.add(device);
                devicesUnderDeviceGroupsMap.put(sysNameSplits[spiltPoint], newMapDeviceList);
            }
        }
        currentLayerDevicesUnderDeviceGroups.setDevicesUnderDeviceGroupsMap(devicesUnderDeviceGroupsMap);
        return new ReturnResult<>(currentLayerDevicesUnderDeviceGroups);
    }
}
