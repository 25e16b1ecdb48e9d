package com.valnevo.totems.business.device.dao.mysql;

import com.valnevo.totems.business.device.dto.DiscoverDeviceDTO;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.pojo.DeviceTypeCount;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface DiscoverDeviceMapper {

    /**
     * Takes no branch argument, unlike most queries here, which are narrowed by branchLevel.
     */
    List<DiscoverDevice> findListAll();

    /**
     * Keyed by the uuid string. deleteByTaskUuid removes rows by discovery task instead.
     */
    int deleteByPrimaryKey(String uuid);

    /**
     * 通过任务uuid删除
     * @param discoverTaskUuid 任务uuid
     * @return 影响行数
     */
    int deleteByTaskUuid(@Param("discoverTaskUuid") String discoverTaskUuid);

    /**
     * NodeMapper documents insert for its own pair as the variant that writes null fields too, and
     * insertSelective as the one that skips them. This pair follows the same naming.
     */
    int insert(DiscoverDevice record);

    int insertSelective(DiscoverDevice record);

    /**
     * Returns the entity. selectByUuid returns the DTO for the same key.
     */
    DiscoverDevice selectByPrimaryKey(String uuid);

    /**
     * updateByNameAndIp and updateChassisId take the same record type as this method. Which record
     * fields identify the target row therefore differs from method to method.
     */
    int updateByPrimaryKeySelective(DiscoverDevice record);

    /**
     * 根据名字和ip更新
     * @param record 实体类
     * @return 影响行数
     */
    int updateByNameAndIp(DiscoverDevice record);

    /**
     * 更新上级id
     * @param record 实体类
     * @return 影响行数
     */
    int updateChassisId(DiscoverDevice record);

    /**
     * The full-update counterpart of updateByPrimaryKeySelective.
     */
    int updateByPrimaryKey(DiscoverDevice record);

    /**
     * 条件查询
     * @param branchLevel 部门节点
     * @param branchList 部门列表
     * @param deviceTypeHandlerList 插件值列表
     * @param taskName 任务名称
     * @param addressRange ip地址段
     * @param discoverTaskUuid 任务uuid
     * @param statusList 在线状态
     * @param deviceName 设备名称
     * @param deviceTypeList 设备类型
     * @param vendorList 设备厂商
     * @param deployList 设备插件值
     * @param isImportList 是否导入
     * @return 设备列表
     */
    List<DiscoverDeviceDTO> selectByCondition(@Param("branchLevel") String branchLevel, @Param("branchList") List<String> branchList, @Param("deviceTypeHandlerList") List<String> deviceTypeHandlerList,
                                              @Param("taskName") String taskName, @Param("addressRange") String addressRange, @Param("discoverTaskUuid") String discoverTaskUuid,
                                              @Param("statusList") List<String> statusList, @Param("deviceName") String deviceName, @Param("deviceTypeList") List<String> deviceTypeList,
                                              @Param("vendorList") List<String> vendorList, @Param("deployList") List<String> deployList, @Param("isImportList") List<String> isImportList);

    /**
     * 通过任务uuid获取设备信息
     * @param discoverTaskUuid 任务uuid
     * @param newDiscovery 最新发现
     * @return 设备列表
     */
    List<DiscoverDevice> selectByTaskUuid(@Param("discoverTaskUuid") String discoverTaskUuid,@Param("newDiscovery") Integer newDiscovery);

    /**
     * 根据IP查询发现设备
     *
     * @param ipAddress IP地址
     * @return 发现设备
     */
    DiscoverDevice selectDiscoverDeviceByIpAddress(@Param("ipAddress") String ipAddress);

    /**
     * 统计任务下的设备总数
     * @param discoverTaskUuid uuid
     * @return 设备数量
     */
    int countDeviceByTaskUuid(@Param("discoverTaskUuid") String discoverTaskUuid);

    /**
     * 设备统计总数
     *
     * @param branchLevel 部门节点
     * @param status 状态
     * @param isImport 是否导入
     * @return 设备数量
     */
    int countDevice(@Param("branchLevel") String branchLevel, @Param("status") Integer status, @Param("isImport") Integer isImport);

    /**
     * 通过接口md5查询设备
     * @param interfaceMacMd5 md5
     * @return 设备详细信息
     */
    DiscoverDevice selectDiscoverDeviceByInterfaceMacMd5(@Param("interfaceMacMd5") String interfaceMacMd5);

    /**
     * 通过任务uuid列表查询
     * @param branchLevel 部门节点
     * @param discoverTaskUuids 任务uuid列表
     * @return 设备列表
     */
    List<DiscoverDevice> selectByTaskUuids(@Param("branchLevel") String branchLevel, @Param("discoverTaskUuids") List<String> discoverTaskUuids);

    /**
     * 通过匹配到的设备uuid列表查询设备列表
     * @param branchLevel 部门
     * @param deviceUuids 设备uuid列表
     * @return 设备列表
     */
    List<DiscoverDevice> selectByDeviceUuidsStrongMatchBranch(@Param("branchLevel") String branchLevel, @Param("deviceUuids") List<String> deviceUuids);

    /**
     * 通过部门节点查询设备列表
     * @param branchLevel 部门节点
     * @return 设备列表
     */
    List<DiscoverDevice> selectByBranchLevel(@Param("branchLevel") String branchLevel);

    /**
     * 通过部门节点和插件查询设备列表
     * @param branchLevel 部门节点
     * @param deviceTypeHandler 插件名称
     * @return  设备列表
     */
    List<DiscoverDevice> selectByBranchLevelAndTypeHandler(@Param("branchLevel") String branchLevel, @Param("deviceTypeHandler") String deviceTypeHandler);

    /**
     * 部门节点统计
     * @param branchLevel 部门节点
     * @return 计数
     */
    int countByBranchLevel(@Param("branchLevel") String branchLevel);

    /**
     * 根据IP或设备名称查询
     * @param ipAddress IP
     * @param deviceName 设备名称
     * @return 设备信息
     */
    DiscoverDevice selectDeviceByIpOrName(@Param("ipAddress") String ipAddress, @Param("deviceName") String deviceName);

    /**
     * 根据uuid查询
     * @param uuid uuid
     * @return 设备详细信息
     */
    DiscoverDeviceDTO selectByUuid(String uuid);

    /**
     * 根据设备名称查询设备信息
     * @param deviceName 设备名称
     * @return 设备详细信息
     */
    List<DiscoverDevice> selectDeviceByName(@Param("deviceName") String deviceName);

    /**
     * 是否已匹配 设备未入账
     *
     * @param discoverTaskUuid 任务uuid
     * @param branchLevel 部门节点
     * @return 设备数量
     */
    int countDeviceByTaskNotNull(@Param("discoverTaskUuid") String discoverTaskUuid, @Param("branchLevel") String branchLevel);

    /**
     * 按设备类型及IP或设备名称查询
     *
     * @param branchLevel 部门节点
     * @param deviceType 设备类型
     * @param ipOrName IP或设备名称
     * @return 设备列表
     */
    List<DiscoverDeviceDTO> selectByTypeAndIpOrName(@Param("branchLevel") String branchLevel, @Param("deviceType") String deviceType, @Param("ipOrName") String ipOrName);

    /**
     * 通过部门节点查询无链接关系的设备
     *
     * @param branchLevel 部门节点
     * @return 无链接关系设备列表
     */
    List<DiscoverDevice> selectNoLinkByBranch(@Param("branchLevel") String branchLevel);

    /**
     * 通过部门列表查询
     * @param branchList 部门列表
     * @return 设备列表
     */
    List<DiscoverDevice> selectByBranchLevelList(@Param("branchList") List<String> branchList);

    /**
     * 设备类型count
     * @param branchLevel 部门节点
     * @return List
     */
    List<DeviceTypeCount> countByDeviceType(@Param("branchLevel") String branchLevel);
}
