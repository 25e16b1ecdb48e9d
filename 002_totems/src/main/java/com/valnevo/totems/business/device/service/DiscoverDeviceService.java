package com.valnevo.totems.business.device.service;

import com.valnevo.totems.business.device.dto.DeviceExportDTO;
import com.valnevo.totems.business.device.dto.DevicePageDTO;
import com.valnevo.totems.business.device.dto.DiscoverDeviceDTO;
import com.valnevo.totems.business.device.entity.CmdbDevice;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.pojo.DeviceTypeCount;
import com.valnevo.totems.business.device.vo.CurrentLayerDevicesUnderDeviceGroups;
import com.valnevo.totems.common.ReturnResult;

import java.util.List;

/**
 * Methods return either a ReturnResult for callers that need a status, or bare entities, POs,
 * lists or int. Only moveDeviceToLevel declares a checked exception.
 */
public interface DiscoverDeviceService {

    /**
     * 添加设备信息
     * @param discoverDevice 设备信息
     * @return int
     */
    int addDiscoverDevice(DiscoverDevice discoverDevice);

    /**
     * 根据uuid修改设备信息
     * @param discoverDevice 更新的设备信息
     * @return int
     */
    int updateDiscoverDevice(DiscoverDevice discoverDevice);

    /**
     * 根据设备名称和管理ip修改设备信息
     * @param discoverDevice 更新的设备信息
     * @return int
     */
    int updateByNameAndIp(DiscoverDevice discoverDevice);

    /**
     * 根据Id更新chassisId字段
     * @param discoverDevice
     * @return int
     */

    int updateChassisId(DiscoverDevice discoverDevice);


    /**
     * 根据uuid获取设备信息
     * @param deviceUuid 设备uuid
     * @return DiscoverDevice
     */
    DiscoverDevice getDiscoverDeviceByUuid(String deviceUuid);

    /**
     * 删除设备信息
     * @param deviceUuids
     * @return
     */
    ReturnResult deleteDiscoverDeviceByIds(String deviceUuids);

    /**
     * 多条件查询设置信息
     * @param branchLevel
     * @param deviceTypeHandlerStr
     * @param taskName
     * @param addressRange
     * @param discoverTaskUuid
     * @param statusStr
     * @param deviceName
     * @param deviceTypeStr
     * @param branchStr
     * @param vendorStr
     * @param deployStr
     * @param isImportStr
     * @param pageNum
     * @param pageSize
     * @return
     */
    ReturnResult getDiscoverDeviceList(String branchLevel, String deviceTypeHandlerStr, String taskName, String addressRange, String discoverTaskUuid, String statusStr, String deviceName,String deviceTypeStr,String branchStr,String  vendorStr, String deployStr, String isImportStr, Integer pageNum, Integer pageSize);

    /**
     * 根据任务uuid获取设备信息
     * @param taskUuid
     * @param newDiscovery
     * @return
     */
    List<DiscoverDevice> getDiscoverDeviceListByTaskUuid(String taskUuid,Integer newDiscovery);

    /**
     * 根据ip地址获取设备信息
     * @param ipAddress
     * @return
     */
    DiscoverDevice getDiscoverDeviceByIpAddress(String ipAddress);

    /**
     * 资源统计
     * @param branchLevel
     * @return
     */
    ReturnResult deviceStatData(String branchLevel);

    /**
     * 根据deviceName和ipAddress获取CMDB信息
     * @param deviceName
     * @param ipAddress
     * @return
     */
    CmdbDevice getCmdbDevice(String ipAddress, String deviceName);

    /**
     * 根据deviceName 获取cmdbdeviceName
     * @param deviceName
     * @return
     */
    CmdbDevice getCmdbDeviceByDeviceName(String deviceName);


    /**
     * 根据接口mac的md5值获取设备信息
     * @param macMd5
     * @return
     */
    DiscoverDevice getDiscoverDeviceByInterfaceMacMd5(String macMd5);

    /**
     * 按ip来非激活状态新发现，除去链路设备情况
     * @param taskUuid
     * @return
     */
    ReturnResult listNewDiscoveryDevice(String taskUuid);

    /**
     * 查询设备
     * @return
     */
    List<DiscoverDevice> getDeviceByTaskUuids(String branchLevel,String taskUuids);

    /**
     * 按deviceUUids强匹配所在分组
     * @param deviceUuids
     * @return
     */
    List<DiscoverDevice> getDeviceByDeviceUuidsStrongMactchBranch(String branchLevel, String deviceUuids);

    /**
     * Takes a DTO and returns a ReturnResult, unlike addDiscoverDevice, which takes the entity and
     * returns an int.
     */
    ReturnResult addDevice(DiscoverDeviceDTO deviceDTO);

    /**
     * Takes a DTO and returns a ReturnResult, unlike updateDiscoverDevice, which takes the entity
     * and returns an int.
     */
    ReturnResult updateDevice(DiscoverDeviceDTO deviceDTO);

    /**
     * Moves a device by branchLevel string; moveDeviceToLevel takes an Integer level instead.
     */
    ReturnResult moveDeviceToBranch(String uuids, String branchLevel);

    /**
     * This is the only method here that declares throws Exception, so callers must catch or
     * propagate it.
     */
    ReturnResult moveDeviceToLevel(String uuids, Integer level) throws Exception;

    ReturnResult getDeviceDetail( String deviceUuid);

    /**
     * Returns a list, so callers must handle several matches or none.
     */
    List<DiscoverDevice> getDeviceByName(String deviceName);

    /**
     * Pages device nodes filtered by branchLevel, deviceType and ipOrName.
     */
    ReturnResult getDeviceNodeList(String branchLevel, String deviceType, String ipOrName, Integer pageNum, Integer pageSize);
    /*
    *获取导出设备信息
     */
    List<DeviceExportDTO> getExportList(DevicePageDTO pageDTO);
    /**
     * 限制性能处理获取设备
     * deviceTypeHandler 设备类型 limit:限制性能设备
     * branchLevel 层级id
     */
    List<DiscoverDevice> listDeviceByBranchAndTypeHandler(String branchLevel,String deviceTypeHandler);
    /**
     * 通过 branchLevel 分组层级来获取无链路的设备
     * 可以进行 模糊查询，
     * 例如："0-38402"
     */
    List<DiscoverDevice> listNoLinkDeviceByBranch(String branchLevel);

    /**
     * This method and the next four page one device's ARP, route, LLDP, bridge and CDP rows by
     * deviceUuid, pageNum and pageSize.
     */
    ReturnResult listArp(String deviceUuid, Integer pageNum, Integer pageSize);

    ReturnResult listIpRoute(String deviceUuid, Integer pageNum, Integer pageSize);

    ReturnResult listLldp(String deviceUuid, Integer pageNum, Integer pageSize);

    ReturnResult listBridge(String deviceUuid, Integer pageNum, Integer pageSize);

    ReturnResult listCdp(String deviceUuid, Integer pageNum, Integer pageSize);

    /**
     * 根据参数权限分组以及权限设备来查询
     * branchLevel
     * deviceUuidList
     */
    List<DiscoverDevicePO> listDiscoverDevicePO(String branchLevel, List<String> deviceUuidList);

    /**
     * Deletes both the device and its interfaces by deviceUuid and returns an int.
     */
    int delDeviceAndInterfaceByDeviceUuid(String deviceUuid);

    /**
     * Returns a DiscoverDevicePO rather than the int that addDiscoverDevice returns.
     */
    DiscoverDevicePO addDeviceAndInterface(DiscoverDevicePO discoverDevicePO);

    DiscoverDevicePO getDiscoverDevicePO(String deviceUuid);

    /**
     * Looks up by chassisId, the field that updateChassisId writes.
     */
    DiscoverDevicePO getDiscoverDevicePOByChassisId(String chassisId);

    /**
     * Looks up one interface by device name and port name together.
     */
    DeviceInterface getInterfaceByDeviceNameAndPortName(String deviceName, String ifDescr);

    /**
     * 获取当前分组下的所有设备信息，不包含子分组下的设备信息
     * @param branchLevel
     * @return
     */
    List<DiscoverDevice> listDeviceByBranchLevelStr(String branchLevel);

    /**
     * 按设备类型对设备进行计数统计
     * @param branchLevel
     * @return
     */
    ReturnResult<List<DeviceTypeCount>> countByDeviceType(String branchLevel);

    /**
     * 列出当前层级的设备信息和设备组名称
     * @param branchLevel
     * @return
     */
    ReturnResult<CurrentLayerDevicesUnderDeviceGroups> listCurrentLayerDevicesUnderDeviceGroups(String branchLevel);
}
