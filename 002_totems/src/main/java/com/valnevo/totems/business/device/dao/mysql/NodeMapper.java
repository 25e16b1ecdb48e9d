package com.valnevo.totems.business.device.dao.mysql;

import com.valnevo.totems.business.device.entity.Node;
import com.valnevo.totems.business.device.entity.NodeHistory;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface NodeMapper {

    /**
     * 根据主键删除
     *
     * @param pk 主键Id
     * @return 影响条数
     */
    int deleteByPrimaryKey(Integer pk);

    /**
     * 插入数据   如果字段是null会进行插入null
     *
     * @param record 实体类
     * @return 影响条数
     */
    int insert(Node record);

    /**
     * 插入数据  如果字段值为null则不会插入
     *
     * @param record 实体类
     * @return 影响条数
     */
    int insertSelective(Node record);

    /**
     * 根据主键Id进行查询设备
     * @param pk 主键
     * @return 实体类
     */
    Node selectByPrimaryKey(Integer pk);

    /**
     * 根据主键Id进行更新
     * @param record 实体类
     * @return 影响条数
     */
    int updateByPrimaryKeySelective(Node record);

    /**
     * 根据主键ID进行更新   如果值为null会进行插入null
     * @param record 实体类
     * @return 影响条数
     */
    int updateByPrimaryKey(Node record);

    /**
     * 根据UUID查询device
     * @param deviceUUID device的UUID
     * @return 实体类
     */
    Node getTheNodeByUuid(@Param("deviceUuid") String deviceUUID);

    /**
     * 读取所有的设备UUid
     * @param branchLevel 部门名字
     * @return 设备列表
     */
    List<Node> getAllDeviceUuid(@Param("branchLevel") String branchLevel);

    /**
     * 查找条件
     * @param deviceType 设备类型
     * @param vendor 厂商
     * @param name 名字
     * @param ipAddress ip地址
     * @param display 是否显示
     * @param parser 模式（配置解析还是手工配置）
     * @param branchLevel 部门节点
     * @param start 开始
     * @param size size
     * @return 返回值
     */
    List<Node> findByCondition(@Param("type") Integer deviceType, @Param("vendor") String vendor,
                               @Param("deviceUuid") String name, @Param("filter") String ipAddress,
                               @Param("display") Integer display, @Param("origin") Integer parser,
                               @Param("branchLevel") String branchLevel, @Param("start") Integer start, @Param("size") Integer size);

    /**
     *
     * 查找记录条数
     * @param deviceType 设备类型
     * @param vendor 厂商
     * @param name 名字
     * @param ipAddress ip地址
     * @param display 是否显示
     * @param parser 模式（配置解析还是手工配置）
     * @param branchLevel 部门节点
     * @return 返回值
     */
    Integer findTotalByCondition(@Param("type") Integer deviceType, @Param("vendor") String vendor,
                                 @Param("deviceUuid") String name, @Param("filter") String ipAddress,
                                 @Param("display") Integer display, @Param("origin") Integer parser,
                                 @Param("branchLevel") String branchLevel);

    /**
     * 根据设备uuid获取文件信息
     *
     * @param deviceUuid 设备uuid
     * @return 实体类
     */
    Node getFileInfo(@Param("deviceUuid") String deviceUuid);

    /**
     * 根据类型、分支、UUID查询节点信息
     * @param type 类型
     * @param branchLevel 分支
     * @param deviceUuid 设备UUID
     * @return 节点信息
     */
    List<Node> findFireByCondition(@Param("type") Integer type, @Param("branchLevel") String branchLevel, @Param("uuid") String deviceUuid);

    /**
     * 查询所有的记录
     * @return 列表
     */
    List<Node> selectAll();

    /**
     * 通过ip地址分页搜索历史记录
     * @param ipAddress ip地址
     * @param pageFrom 开始
     * @param pageSize size
     * @return 节点历史记录列表
     */
    List<NodeHistory> getHistoryList(@Param("ip") String ipAddress, @Param("start") Integer pageFrom, @Param("size") Integer pageSize);
    /**
     * 根据id获取node的nodeHistory
     * @param id id
     * @return NodeHistory
     */
    public NodeHistory getNodeHistoryById(@Param("id") Integer id);

    /**
     * 根据ip和版本号获取node history
     * @param ip ip地址
     * @param version 版本号
     * @return NodeHistory
     */
    NodeHistory getNodeHistoryByIpAndVersion(@Param("ip") String ip, @Param("version") Integer version);

    /**
     * 获取路由表文件信息
     * @param uuid 设备uuid
     * @return 实体类
     */
    Node getRouteTableFileInfo(String uuid);

    /**
     * 根据ip获取路由节点
     * @param ipAddress ip地址
     * @return 实体类
     */
    Node getNodeByIp(@Param("ipAddress") String ipAddress);
}
