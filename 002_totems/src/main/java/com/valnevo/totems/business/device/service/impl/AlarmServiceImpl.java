/*
 * Records device alarms and reports on them. The add*Alarm methods build a title and detail text,
 * then pass them to a private builder. The builder writes a status to the device through the
 * device service and inserts the alarm through the public addAlarm(Alarm), which stamps a fresh
 * uuid, active flag and time, and for types 0 and 1 first updates the device's earlier on/offline
 * alarms. The query methods page or aggregate rows from AlarmMapper and add branch names and layer
 * ids from the branch, layer and layer-node services. The two branch ranking methods fold per-type
 * count rows into one entry per branch name, sort them by total and number the ranks from 1.
 */
package com.valnevo.totems.business.device.service.impl;

import com.valnevo.totems.business.device.dao.mysql.AlarmMapper;
import com.valnevo.totems.business.device.dao.mysql.LayerNodeInfoMapper;
import com.valnevo.totems.business.device.dto.AlarmDTO;
import com.valnevo.totems.business.device.dto.BranchDTO;
import com.valnevo.totems.business.device.entity.Alarm;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DeviceLldp;
import com.valnevo.totems.business.device.entity.DeviceRoute;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.pojo.AlarmCountByTypeAndDay;
import com.valnevo.totems.business.device.pojo.AlarmStatusCount;
import com.valnevo.totems.business.device.service.AlarmService;
import com.valnevo.totems.business.device.service.BranchService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.device.service.LayerInfoService;
import com.valnevo.totems.business.device.vo.AlarmTopTenVO;
import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.constant.DeviceConstants;
import com.valnevo.totems.common.signature.AliStringUtils;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The class holds no mutable state beyond its injected collaborators, so each call works only on
 * its arguments and on what the mappers and services return.
 */
@Service
public class AlarmServiceImpl implements AlarmService {
    private static final Logger log = LoggerFactory.getLogger(AlarmServiceImpl.class);

    /**
     * Every alarm table read, insert, update, delete and count in this class goes through this
     * mapper.
     */
    @Autowired
    private AlarmMapper alarmMapper;

    /**
     * Used only by listAlarm, to find the layers a device is placed in.
     */
    @Autowired
    private LayerNodeInfoMapper layerNodeInfoMapper;

    /**
     * Resolves a branch level code to a BranchDTO; listAlarm uses it for display names, and both
     * ranking methods group by the branch name it returns.
     */
    @Autowired
    private BranchService branchService;

    /**
     * Supplies a branch's default layer uuid: listAlarm uses it as a fallback layer, and
     * listBranchTopTen reports it as defaultLayerUuid.
     */
    @Autowired
    private LayerInfoService layerInfoService;

    /**
     * Receives the device status write made before each generated alarm is inserted, and returns
     * device lists for listBranchAlarmDevices.
     */
    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    /**
     * 新增一条告警记录
     * @param alarm
     * @return
     */
    @Override
    public int addAlarm(Alarm alarm){
        // These three fields are always overwritten here, so any uuid, status or time set by a
        // caller is discarded; the active flag is set to 1.
        alarm.setAlarmUuid(IdGenerator.uuid());
        alarm.setActiveStatus(1);
        alarm.setOccurTime(new Date());
        // Type codes follow the list used elsewhere in this class: 0 device offline, 1 device
        // online, 2 and 3 port events, 4 and 5 link events. Only on/offline alarms update the
        // device's earlier alarms, and that update runs before the insert so it cannot touch the
        // new record.
        switch (alarm.getType()){
            case 0://设备下线，先更新该设备之前的上下线告警状态
                updateOnOfflineAlarmStatus(alarm);
            case 1://设备上线
                updateOnOfflineAlarmStatus(alarm);
                break;
            default:
                break;

        }

        // Returns the mapper's insert count, which every add*Alarm method passes back to its
        // caller.
        return alarmMapper.insertSelective(alarm);
    }

    /**
     * 更新设备之前的上下线告警状态
     * @param alarm
     * @return
     */
    @Override
    public int updateOnOfflineAlarmStatus(Alarm alarm){
        // Reads only the device uuid from the alarm and passes it to the mapper with the fixed
        // argument 2.
        return alarmMapper.updateOnOfflineAlarmBefore(alarm.getDeviceUuid(),2);
    }


    /**
     * 分页查询告警列表
     * @param branchLevel 分组
     * @param sourceTpye 来源类型
     * @param alarmTypeList
     * @param title
     * @param currentPage
     * @param pageSize
     * @return
     */
    @Override
    public ReturnResult<PageInfo<AlarmDTO>> listAlarm(String branchLevel, String title, Integer currentPage, Integer pageSize,List<Integer> alarmTypeList, Integer sourceTpye, Integer activeStatus) throws Exception {
        // PageHelper applies paging to the next query on the current thread, so this call must
        // stay directly before selectByCondition; the branch and layer lookups in the loop below
        // are not paged.
        PageHelper.startPage(currentPage, pageSize);
        log.info("开始查询告警  条件：分组：{}，title：{}，警告类型有：{}，来源类型：{}，告警状态：{}",branchLevel,title,alarmTypeList,sourceTpye,activeStatus);
        // Under PageHelper this list holds only the requested page, and it carries the total row
        // count that PageInfo reads further down.
        List<AlarmDTO> listAlarm = alarmMapper.selectByCondition(branchLevel, title, alarmTypeList, sourceTpye, activeStatus);
        for(AlarmDTO alarmDTO:listAlarm){
            String deviceUuid=alarmDTO.getDeviceUuid();
            // Runs one branch lookup per row; an unknown branch leaves branchLevelName unset and
            // also disables the default-layer fallback below.
            BranchDTO branchByLevel = branchService.getBranchByLevel(alarmDTO.getBranchLevel());
            if(ObjectUtils.isNotEmpty(branchByLevel)){
                alarmDTO.setBranchLevelName(branchByLevel.getBranchName());
            }
            // Layers are chosen in this order: the layers the device is placed in, then the
            // branch's default layer as a one-element list, then nothing.
            List<String> layerIdByDeviceUuidList = layerNodeInfoMapper.getLayerIdByDeviceUuid(deviceUuid);
            if(!CollectionUtils.isEmpty(layerIdByDeviceUuidList)){
                alarmDTO.setLayerUuid(layerIdByDeviceUuidList);
            }else {
                // The default layer is looked up by the resolved branch's level, and only when the
                // branch exists.
                String layerUuidByBranchLevel = ObjectUtils.isNotEmpty(branchByLevel) ? layerInfoService.getDefaultLayerUuidByBranchLevel(branchByLevel.getLevel()) : null;
                if(!AliStringUtils.isEmpty(layerUuidByBranchLevel)){
                    List<String> layerUUids = new ArrayList<>();
                    layerUUids.add(layerUuidByBranchLevel);
                    alarmDTO.setLayerUuid(layerUUids);
                }else {
                    log.info("设备uuid：{}，不存在与任何图层，且无默认图层，",deviceUuid);
                }
            }
            // Guarantees a non-null layerUuid in the response: a device with no layer and no
            // default layer gets an empty list.
            if(CollectionUtils.isEmpty(alarmDTO.getLayerUuid())){
                alarmDTO.setLayerUuid(Collections.emptyList());
            }

        }
        // PageInfo is built from the mapper's own list, so its page numbers and totals describe
        // the query, not the loop.
        PageInfo<AlarmDTO> pageInfo = new PageInfo<>(listAlarm);
        return new ReturnResult<>(pageInfo);
    }

    /**
     * 处理告警：按逗号分隔的uuid逐条删除告警记录
     * @param alarmUuids
     * @return
     */
    @Override
    public ReturnResult handleAlarm(String alarmUuids, String userName) {
        // A null or empty argument is rejected with code 500 before any delete runs.
        if(StringUtils.isEmpty(alarmUuids)){
            return new ReturnResult<>(500,"参数不能为空");
        }
        log.info("处理告警，入参alarmUuids:{}",alarmUuids);
        // Splits on commas without trimming, so "a, b" yields "a" and " b". Each piece deletes one
        // row by primary key, and the per-row count is ignored, so SUCCESS is returned whatever
        // each delete affected, unless a delete throws.
        String[] arr = alarmUuids.split(",");
        for(String uuid:arr){
            alarmMapper.deleteByPrimaryKey(uuid);
        }
        return ReturnResult.SUCCESS;
    }

    /**
     * 查询告警记录详情
     * @param alarmUuid
     * @return
     */
    @Override
    public ReturnResult alarmDetail(String alarmUuid) {
        // The DTO is returned as the mapper gives it, without the branch name and layer lookups
        // that listAlarm adds.
        AlarmDTO alarmDTO = alarmMapper.selectByUuid(alarmUuid);
        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(alarmDTO);
        return result;
    }

    /**
     * 端口up/down警告
     * @param deviceInterface
     */
    @Override
    public int addInterfaceAlarm(DeviceInterface deviceInterface){
        //  1=up
        String alarmTitle =deviceInterface.getIfOperStatus()==1?"设备接口UP事件":"设备接口DOWN事件";
        // Only ifOperStatus 1 counts as up; any other value produces the up-to-down text. For
        // example, ifDescr "GE0/1" with status 1 gives "设备端口GE0/1状态由down变更为up".
        String alarmDetails = deviceInterface.getIfOperStatus()==1?"设备端口"+deviceInterface.getIfDescr()+"状态由down变更为up":"设备端口"+deviceInterface.getIfDescr()+"状态由up变更为down";
        // Both directions use type 2 and level 5, with no link, LLDP or route data attached.
        return addAlarm(deviceInterface.getDeviceUuid(),alarmTitle,alarmDetails,2,5,null,null,null);
    }

    /**
     * 设备上线下线警告
     * @param device 设备
     */
    @Override
    public int addDeviceAlarm(DiscoverDevice device){
        String alarmTitle="";
        String alarmDetails="";
        String vendorName = "";
        String ipAddr = "";

        // A missing vendor name or IP becomes an empty string, so the formatted text never
        // contains "null".
        if(!AliStringUtils.isEmpty(device.getVendorName())){
            vendorName = device.getVendorName();
        }
        if(!AliStringUtils.isEmpty(device.getIpAddress())){
            ipAddr = device.getIpAddress();
        }
        // Any status other than STATUS_ONLINE is reported as going offline. Type 1 or 0 is used,
        // so addAlarm(Alarm) updates the device's earlier on/offline alarms before this alarm is
        // inserted.
        if(device.getStatus()==DeviceConstants.STATUS_ONLINE){
            //设备上线
            alarmTitle="设备上线事件";
            // With vendor name "V" and no IP address the detail reads "V设备状态由下线变更为在线".
            alarmDetails=String.format("%s设备%s状态由下线变更为在线",vendorName, ipAddr);
            return addAlarm(device.getDeviceUuid(),alarmTitle,alarmDetails,1,5,null,null,null);
        }else {
            //设备下线
            alarmTitle="设备下线事件";
            alarmDetails=String.format("%s设备%s状态由在线变更为下线",vendorName, ipAddr);

            return addAlarm(device.getDeviceUuid(),alarmTitle,alarmDetails,0,5,null,null,null);
        }

    }

    /**
     * 链路添加或减少警告
     * @param type 链路点是多了还是少了 4新增 5减少
     * @param linkInfo 链路
     */
    @Override
    public int addLinkAlarm(DiscoverLinkInfo linkInfo,Integer type){
        // The whole link is serialized with fastjson and stored on the alarm, keeping a snapshot
        // of both ends as they were when the alarm was raised.
        String linkJosn = JSON.toJSONString(linkInfo);
        String alarmTitle = "";
        String alarmDetails = "";

        // type is an Integer compared with ==, which unboxes it, so a null type throws
        // NullPointerException. 4 records an added link and 5 a removed one, both against the
        // local device at level 5.
        if(type == 4){
            alarmTitle = "链路新增事件";
            alarmDetails = String.format("本端设备uuid及端口：%s %s ,远端设备uuid及端口: %s %s",
                    linkInfo.getLocDeviceUuid(),linkInfo.getLocPortName(),
                    linkInfo.getRemDeviceUuid(),linkInfo.getRemPortName());

            return addAlarm(linkInfo.getLocDeviceUuid(),alarmTitle,alarmDetails,4,5,linkJosn,null,null);
        }else if(type == 5){
            alarmTitle = "链路减少事件";
            alarmDetails = String.format("本端设备uuid及端口：%s %s ,远端设备uuid及端口: %s %s",
                    linkInfo.getLocDeviceUuid(),linkInfo.getLocPortName(),
                    linkInfo.getRemDeviceUuid(),linkInfo.getRemPortName());

            return addAlarm(linkInfo.getLocDeviceUuid(),alarmTitle,alarmDetails,5,5,linkJosn,null,null);
        }else {
            // Any other type returns 0 without writing a device status or an alarm.
            return 0;
        }

    }


    /**
     * 添加一条发现新设备告警
     * @param device
     */
    @Override
    public int addFindNewDeviceAlarm(DiscoverDevice device){
        String alarmTitle = "发现新设备事件";
        String vendorName = "";
        String ipAddr = "";

        // The same empty-string defaults as in addDeviceAlarm keep "null" out of the detail text.
        if(!AliStringUtils.isEmpty(device.getVendorName())){
            vendorName = device.getVendorName();
        }
        if(!AliStringUtils.isEmpty(device.getIpAddress())){
            ipAddr = device.getIpAddress();
        }

        // Recorded as type 1, the code a device coming online also uses, so addAlarm(Alarm)
        // updates the device's earlier on/offline alarms before inserting this one.
        String alarmDetails = String.format("发现新设备:%s,%s", vendorName, ipAddr);
        return addAlarm(device.getDeviceUuid(),alarmTitle,alarmDetails,1,5,null,null,null);

    }

    /**
     * 添加发现未知设备和未知服务器警告
     * @param locDevice 本端设备
     * @param lldp 未知远端设备
     * @param route 路由发现的未知设备
     */
    @Override
    public int addFindUnknownDeviceAlarm(DiscoverDevice locDevice, DeviceLldp lldp,DeviceRoute route){
        String alarmTitle = "";
        String alarmDetails = "";

        // LLDP data takes precedence: when both lldp and route are given, route is ignored.
        // locDevice is dereferenced in this branch and in the route branch.
        if(ObjectUtils.isNotEmpty(lldp)){
            // A remote device name marks a named device (type 7); without one the neighbour is
            // reported as a server (type 8). Both use the local port, remote IP and chassis MAC,
            // which the builder also copies onto the alarm.
            if(StringUtils.hasLength(lldp.getLldpRemDeviceName())){
                //发现未知设备事件
                alarmTitle = "lldp 发现未知设备事件";
                alarmDetails =String.format("lldp发现未知设备！！ 设备%s:端口:【%s】发现未知设备ip:%s mac:%s",locDevice.getDeviceUuid(),lldp.getLldpLocPortName(),lldp.getLldpRemDeviceIp(),lldp.getLldpRemChassisMac());

                return addAlarm(locDevice.getDeviceUuid(),alarmTitle,alarmDetails,7,5,null,lldp,null);
            }else {
                //发现未知服务器事件
                alarmTitle = "lldp 发现未知服务器事件";
                alarmDetails = String.format("lldp发现未知服务器！设备%s:端口:【%s】发现未知服务器ip:%s mac:%s",
                        locDevice.getDeviceUuid(),lldp.getLldpLocPortName(),lldp.getLldpRemDeviceIp(),lldp.getLldpRemChassisMac());

                return addAlarm(locDevice.getDeviceUuid(),alarmTitle,alarmDetails,8,5,null,lldp,null);
            }
        }else if(ObjectUtils.isNotEmpty(route)){
            //发现route未知设备
            alarmTitle = "route 发现未知设备事件";
            // The route case also uses type 7, taking the route's interface description as the
            // port and its next hop as the remote IP; no MAC is recorded.
            alarmDetails =String.format("route发现未知设备！！ 本端设备uuid:%s;端口:【%s】发现未知设备ip:%s",locDevice.getDeviceUuid(),route.getIfDescr(),route.getNextHop());

            return addAlarm(locDevice.getDeviceUuid(),alarmTitle,alarmDetails,7,5,null,null,route);
        }else {
            // With neither lldp nor route the detail is still empty, so an empty message is logged
            // and 0 is returned with nothing written.
            log.info(alarmDetails);
        }
        return 0;

    }


    /**
     * Every add*Alarm method in this class goes through this builder; sourceType is always 1 for
     * alarms built here.
     */
    private int addAlarm(String deviceUuid,String alarmTitle,String alarmDetails,int type ,int level,String linkJsonString,DeviceLldp lldp,DeviceRoute route){
        log.info("【{}】：有关设备uuid:{}，{}",alarmTitle,deviceUuid,alarmDetails);
        Alarm alarm = new Alarm();
        alarm.setDeviceUuid(deviceUuid);
        alarm.setTitle(alarmTitle);
        alarm.setAlarmDetails(alarmDetails);
        alarm.setType(type);
        alarm.setLevel(level);
        alarm.setSourceType(1);
        // Link JSON is stored only when it is non-empty. Interface and remote IP come from LLDP if
        // it is present, otherwise from the route, and the route case leaves the chassis MAC
        // unset.
        if(!AliStringUtils.isEmpty(linkJsonString)){
            alarm.setDiscoverLinkInfo(linkJsonString);
        }
        if(ObjectUtils.isNotEmpty(lldp)){
            alarm.setDeviceInterface(lldp.getLldpLocPortName());
            alarm.setRemDeviceIp(lldp.getLldpRemDeviceIp());
            alarm.setRemDeviceChassisMac(lldp.getLldpRemChassisMac());
        }else if(ObjectUtils.isNotEmpty(route)){
            alarm.setDeviceInterface(route.getIfDescr());
            alarm.setRemDeviceIp(route.getNextHop());
        }

        //发生告警更新设备告警状态
        DiscoverDevice discoverDevice = new DiscoverDevice();
        // Every alarm built here first writes a status to the device: 1 for type 1, otherwise 0.
        // Only uuid and status are set on this object, and the insert below runs after that write.
        discoverDevice.setDeviceUuid(deviceUuid);
        discoverDevice.setStatus(type == 1 ? DeviceConstants.STATUS_ONLINE : DeviceConstants.STATUS_OFFLINE);
        // If this status update throws, the alarm below is never inserted.
        discoverDeviceService.updateDiscoverDevice(discoverDevice);


        // Hands off to the public addAlarm(Alarm), which sets the uuid, active flag and time and
        // returns the insert count.
        return addAlarm(alarm);

    }

    /**
     * The mapper's per-level counts are returned as content unchanged; the shape of each map is
     * defined by the mapper query.
     */
    @Override
    public ReturnResult statAlarmByLevel(String branchLevel) {
        List<Map<Integer, Integer>> statData = alarmMapper.statAlarmByLevel(branchLevel);
        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(statData);
        return result;
    }

    /**
     * 根据分组和发生时间按状态统计告警
     * @param branchLevel 分组
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return List<AlarmStatusCount>
     * @throws Exception
     */
    @Override
    public List<AlarmStatusCount> countByStatus(String branchLevel, Date startTime, Date endTime) throws Exception {
        // Passes the filters straight to the mapper; no branch or layer data is added.
        return alarmMapper.countByStatus(branchLevel, startTime, endTime);
    }


    /**
     * 根据分组和发生时间按类型和日期统计告警
     * @param branchLevel 分组
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return List<AlarmCountByTypeAndDay>
     * @throws Exception
     */
    @Override
    public List<AlarmCountByTypeAndDay> alarmCountByTypeAndDay(String branchLevel, Date startTime, Date endTime,List<Integer> alarmTypeList) throws Exception {
        // Pure delegation; alarmTypeList narrows which alarm types are counted.
        return alarmMapper.countByTypeAndDay(branchLevel, startTime, endTime, alarmTypeList);
    }


    /**
     * 根据分组和发生时间统计告警(按照类型、日期和分组）
     * @param branchLevel 分组
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return List<AlarmCountByTypeAndDay>
     * @throws Exception
     */
    @Override
    public List<AlarmCountByTypeAndDay> alarmCountByTypeAndDayAndBranch(String branchLevel, Date startTime, Date endTime,List<Integer> alarmTypeList) throws Exception {
        // Source rows for listBranchTopTen; each row carries a branch level, an alarm type and a
        // count.
        return alarmMapper.countByTypeAndDayAndBranch(branchLevel, startTime, endTime, alarmTypeList);
    }



    /**
     * 根据分组和发生时间统计告警(按照类型、日期和分组）
     * @param branchLevel 分组
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return List<AlarmCountByTypeAndDay>
     * @throws Exception
     */
    @Override
    public List<AlarmCountByTypeAndDay> alarmCountByTypeAndDayAndBranchMatched(String branchLevel, Date startTime, Date endTime,List<Integer> alarmTypeList) throws Exception {
        // Source rows for listBranchAlarmDevices, which also reads each row's device uuid list
        // string.
        return alarmMapper.countByTypeAndDayAndBranchMatched(branchLevel, startTime, endTime, alarmTypeList);
    }



    /**
     * 按照分组统计告警并按总数排名
     * @param branchLevel 分组
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return List<AlarmTopTenVO>
     * @throws Exception
     */
    @Override
    public ReturnResult<List<AlarmTopTenVO>> listBranchTopTen(List<Integer> alarmTypeList,String branchLevel,Date endTime,Date startTime) throws Exception  {

        // This method takes endTime before startTime, but the helper expects start first, so the
        // call swaps them into the order the helper expects.
        List<AlarmCountByTypeAndDay> alarmCountByTypeAndDays = this.alarmCountByTypeAndDayAndBranch(branchLevel, startTime, endTime,alarmTypeList);
        // Keyed by branch name, not level, so two levels that share a name are merged into one
        // entry.
        Map<String,AlarmTopTenVO> alarmTopTenVOMap = new HashMap<>();
        for (AlarmCountByTypeAndDay alarmElement : alarmCountByTypeAndDays) {
            String elementBranchLevel = alarmElement.getBranchLevel();
            BranchDTO branchByLevel = branchService.getBranchByLevel(elementBranchLevel);
            // Rows whose branch cannot be resolved or has a blank name are dropped, and their
            // counts appear in no total.
            if (!org.springframework.util.ObjectUtils.isEmpty(branchByLevel) && !StringUtils.isEmpty(branchByLevel.getBranchName())) {
                String branchName = branchByLevel.getBranchName();
                if (!alarmTopTenVOMap.containsKey(branchName)) {
                    AlarmTopTenVO alarmTopTenVO = new AlarmTopTenVO();
                    // The default layer is looked up once per branch name, using the level of the
                    // first row seen for that name.
                    String layerUuid = layerInfoService.getDefaultLayerUuidByBranchLevel(elementBranchLevel);
                    alarmTopTenVO.setDefaultLayerUuid(layerUuid);
                    alarmTopTenVOMap.put(branchName, alarmTopTenVO);
                    alarmTopTenVO.setBranchName(branchName);
                    alarmTopTenVO.setBranchLevel(elementBranchLevel);
                    int onlineCount = 0;
                    int offCount = 0;
                    int totalCount = 0;
                    // Only types 0 and 1 have their own counters, but every row adds to the total.
                    // For rows (A,0,3), (A,1,2) and (A,4,1), branch A ends with offline 3, online
                    // 2 and total 6.
                    switch (alarmElement.getAlarmType()) {
                        case 0:
                            offCount += alarmElement.getAlarmCount();
                            break;
                        case 1:
                            onlineCount += alarmElement.getAlarmCount();
                            break;
                        default:
                            break;
                    }
                    totalCount += alarmElement.getAlarmCount();

                    alarmTopTenVO.setDeviceOfflineCount(offCount);
                    alarmTopTenVO.setDeviceOnlineCount(onlineCount);
                    alarmTopTenVO.setTotalCount(totalCount);

                } else {

                    AlarmTopTenVO alarmTopTenVO = alarmTopTenVOMap.get(branchName);
                    switch (alarmElement.getAlarmType()) {
                        case 0:
                            alarmTopTenVO.setDeviceOfflineCount(alarmTopTenVO.getDeviceOfflineCount() + alarmElement.getAlarmCount());
                            break;
                        case 1:
                            alarmTopTenVO.setDeviceOnlineCount(alarmTopTenVO.getDeviceOnlineCount() + alarmElement.getAlarmCount());
                            break;
                        default:
                            break;
                    }

                    alarmTopTenVO.setTotalCount(alarmTopTenVO.getTotalCount() + alarmElement.getAlarmCount());
                }
            }

        }
        ArrayList<AlarmTopTenVO> alarmTopTenVOS = new ArrayList<>(alarmTopTenVOMap.values());
        // Sorted by total, highest first; the map values come in no fixed order, so branches with
        // equal totals can appear in any order.
        alarmTopTenVOS.sort((o1,o2) -> o2.getTotalCount()-o1.getTotalCount());
        // Ranks start at 1 and run over every branch found, with no cut-off at ten.
        int rank = 1;
        for(AlarmTopTenVO alarmTopTenVO:alarmTopTenVOS){
            alarmTopTenVO.setRank(rank++);
        }

        return new ReturnResult<>(alarmTopTenVOS);
    }


    /**
     * 根据分组警告详情
     * @param branchLevel 分组
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return List<AlarmTopTenVO>
     * @throws Exception
     */
    @Override
    public ReturnResult<List<AlarmTopTenVO>> listBranchAlarmDevices(@RequestParam(required=false)@ApiParam(name="alarmTypeList", value="告警类型，默认上下线（0,1）  0-设备下线 1-设备上线  2-端口Up 3-端口down  4-新增链路 5-链路减少 6-其他，",required=false)List<Integer> alarmTypeList,
                                                                    @RequestParam(required=false)@ApiParam(name="branchLevel", value="分组等级，总部00，每下一级加两位数字，默认总部",required=false)String branchLevel, Date endTime, Date startTime) throws Exception  {

        // Uses the Matched count query and swaps the time arguments the same way listBranchTopTen
        // does.
        List<AlarmCountByTypeAndDay> alarmCountByTypeAndDays = this.alarmCountByTypeAndDayAndBranchMatched(branchLevel, startTime, endTime,alarmTypeList);
        Map<String,AlarmTopTenVO> alarmTopTenVOMap = new HashMap<>();
        for (AlarmCountByTypeAndDay alarmElement : alarmCountByTypeAndDays) {
            BranchDTO branchByLevel = branchService.getBranchByLevel(alarmElement.getBranchLevel());
            if (!org.springframework.util.ObjectUtils.isEmpty(branchByLevel) && !StringUtils.isEmpty(branchByLevel.getBranchName())) {
                String branchName = branchByLevel.getBranchName();
                if (!alarmTopTenVOMap.containsKey(branchName)) {
                    AlarmTopTenVO alarmTopTenVO = new AlarmTopTenVO();
                    alarmTopTenVOMap.put(branchName, alarmTopTenVO);
                    alarmTopTenVO.setBranchName(branchName);
                    alarmTopTenVO.setBranchLevel(alarmElement.getBranchLevel());
                    int onlineCount = 0;
                    int offCount = 0;
                    int totalCount = 0;
                    // The sets collect the devices behind each branch's offline and online counts
                    // and are attached to the VO before they are filled.
                    Set<DiscoverDevice> onDeviceDTOS = new HashSet<>();
                    Set<DiscoverDevice> offDeviceDTOS = new HashSet<>();
                    alarmTopTenVO.setOnlineDeviceList(onDeviceDTOS);
                    alarmTopTenVO.setOfflineDeviceList(offDeviceDTOS);
                    switch (alarmElement.getAlarmType()) {
                        case 0:
                            offCount += alarmElement.getAlarmCount();
                            // Devices are fetched with the request's branchLevel, not the row's
                            // own level, together with the row's device uuid list string; the
                            // service is called once for each type 0 or 1 row.
                            offDeviceDTOS.addAll(discoverDeviceService.getDeviceByDeviceUuidsStrongMactchBranch(branchLevel,alarmElement.getDeviceUuidListString()));

                            break;
                        case 1:
                            onlineCount += alarmElement.getAlarmCount();
                            onDeviceDTOS.addAll(discoverDeviceService.getDeviceByDeviceUuidsStrongMactchBranch(branchLevel,alarmElement.getDeviceUuidListString()));

                            break;
                        default:
                            break;
                    }
                    totalCount += alarmElement.getAlarmCount();

                    alarmTopTenVO.setDeviceOfflineCount(offCount);
                    alarmTopTenVO.setDeviceOnlineCount(onlineCount);
                    alarmTopTenVO.setTotalCount(totalCount);

                } else {

                    // Later rows for the same branch name add to the existing counts and extend
                    // the same device sets.
                    AlarmTopTenVO alarmTopTenVO = alarmTopTenVOMap.get(branchName);
                    switch (alarmElement.getAlarmType()) {
                        case 0:
                            alarmTopTenVO.setDeviceOfflineCount(alarmTopTenVO.getDeviceOfflineCount() + alarmElement.getAlarmCount());
                            alarmTopTenVO.getOfflineDeviceList().addAll(discoverDeviceService.getDeviceByDeviceUuidsStrongMactchBranch(branchLevel,alarmElement.getDeviceUuidListString()));
                            break;
                        case 1:
                            alarmTopTenVO.setDeviceOnlineCount(alarmTopTenVO.getDeviceOnlineCount() + alarmElement.getAlarmCount());
                            alarmTopTenVO.getOnlineDeviceList().addAll(discoverDeviceService.getDeviceByDeviceUuidsStrongMactchBranch(branchLevel,alarmElement.getDeviceUuidListString()));

                            break;
                        default:
                            break;
                    }

                    alarmTopTenVO.setTotalCount(alarmTopTenVO.getTotalCount() + alarmElement.getAlarmCount());
                }
            }

        }
        // Ranked the same way as in listBranchTopTen: by total, highest first, numbered from 1.
        ArrayList<AlarmTopTenVO> alarmTopTenVOS = new ArrayList<>(alarmTopTenVOMap.values());
        alarmTopTenVOS.sort((o1,o2) -> o2.getTotalCount()-o1.getTotalCount());
        int rank = 1;
        for(AlarmTopTenVO alarmTopTenVO:alarmTopTenVOS){
            alarmTopTenVO.setRank(rank++);
        }
        return new ReturnResult<>(alarmTopTenVOS);
    }
}
