/*
 * Exposes REST endpoints under /ban that create, list, resend and sync IP ban and unban tasks, and
 * hands storage and device work to DisposalBanService, DisposalForbidApiService and
 * DisposalBanTaskMapper. The two create endpoints follow a similar path. They reject the request
 * while any stored task has status 0, deduplicate the comma-separated source IPs and drop private
 * IPv4 addresses with internalIp. For a ban they also subtract each device's earlier ban history,
 * giving a device-to-IP map. addBanTask stores the task and passes command sending to
 * forbidExecutor, whose job queues one job per scene device on banTaskExecutor, waits on a
 * CountDownLatch and then hands the task entity to listen. The send flow sets the entity's status
 * to 1 before sending and to 2 when the scene lookup or sending fails.
 */
package com.valnevo.totems.disposal.controller;

import com.valnevo.totems.common.lang.TotemsStringUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.disposal.BaseController;
import com.valnevo.totems.disposal.ReturnT;
import com.valnevo.totems.disposal.common.executor.ExecutorDto;
import com.valnevo.totems.disposal.common.executor.ExtendedLatchRunnable;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskMapper;
import com.valnevo.totems.disposal.dto.DisposalBanApiDTO;
import com.valnevo.totems.disposal.dto.DisposalScenesNodeDTO;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskDetailsEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.service.DisposalBanService;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;
import com.google.common.base.Joiner;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.annotations.Param;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.security.core.Authentication;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import sun.net.util.IPAddressUtil;

/**
 * @Description 封禁任务controller
 */
@Api(tags = "封禁任务")
@RestController
@RequestMapping("/ban")
public class DisposalBanController extends BaseController {


    private static final Logger log = LoggerFactory.getLogger(DisposalBanController.class);
    /**
     * 封禁动作：拒绝
     */
    private static final Integer DENY = 0;
    /**
     * 解封动作：允许
     */
    private static final Integer PERMIT = 1;

    @Autowired
    DisposalBanService disposalBanService;

    @Autowired
    DisposalForbidApiService disposalForbidApiService;

    /**
     * Messages returned with code -4 by the checks below. Message 06 covers a blank or fully
     * filtered input, and also a ban with no device left. Message 09 is the busy guard that fires
     * while another task is at status 0.
     */
    private static final String ERROR_MESSAGE_01 = "必要参数缺失！";
    private static final String ERROR_MESSAGE_02 = "封禁ip数量不能小于0或者大于1000！";
    private static final String ERROR_MESSAGE_03 = "封禁类型参数不匹配！";
    private static final String ERROR_MESSAGE_04 = "封禁IP重复！重复IP为：";
    private static final String ERROR_MESSAGE_05 = "解封IP全部未找到！";
    private static final String ERROR_MESSAGE_06 = "去除重复、非法IP之后无可下发IP";
    private static final String ERROR_MESSAGE_07 = "下发历史无数据";
    private static final String ERROR_MESSAGE_08 = "已经全部下发成功，请勿重新点击";
    private static final String ERROR_MESSAGE_09 = "其他任务正在执行中，请稍候";

    /**
     * Values of the task's ipType. In addBanTask, 1 sends each entry through the IPv4
     * private-range filter and 2 keeps the deduplicated list unchanged.
     */
    private static final Integer IPV4 = 1;
    private static final Integer IPV6 = 2;
    /**
     * banTaskType value that selects the unban path in the forbidExecutor job; every other value
     * takes the ban path.
     */
    private static final Integer PERMIT_CODE = 1;

    private final static String STRING_TOPIC_BAN_TASK = "topic-ban-task";
    private final static String STRING_TOPIC_BAN_TASK_DETAILS = "topic-ban-task-details";

    /**
     * Runs the whole per-task send flow off the request thread, so addBanTask replies before any
     * device command is sent.
     */
    @Qualifier("forbidExecutor")
    @Autowired
    private Executor forbidExecutor;

    @Autowired
    DisposalBanTaskMapper disposalBanTaskMapper;


    /**
     * Runs the per-device jobs that a forbidExecutor thread waits on through a CountDownLatch.
     */
    @Qualifier("banTaskExecutor")
    @Autowired
    private Executor banTaskExecutor;

    @Autowired
    private KafkaTemplate kafkaTemplate;

    /**
     * 封禁任务查询
     * 传参JSON格式
     *
     * @param disposalBanTaskEntity
     * @return 返回PageInfo<DisposalBanTask>
     */
    @ApiOperation("封禁任务，查询传参JSON格式")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", dataType = "Integer")
    })
    @PostMapping("/banTask/pageList")
    public ReturnT pageList(@RequestBody DisposalBanTaskEntity disposalBanTaskEntity) {

        try {
            // Filters come from the request body. Any exception is logged and the reply becomes
            // ReturnT.FAIL.
            PageInfo<DisposalBanTaskEntity> pageInfoList = disposalBanService.selectList(disposalBanTaskEntity);
            return new ReturnT<>(pageInfoList);
        } catch (Exception e) {
            log.error("封禁任务查询报错", e);
            return ReturnT.FAIL;
        }
    }

    /**
     * 新增封禁任务，返回-1即新增失败
     *
     * @return JSONObject
     */
    @ApiOperation("新增封禁任务")
    @PostMapping("/banTask/addBanTask")
    public JSONObject addBanTask(Authentication authentication, @RequestBody @Validated DisposalBanTaskEntity disposalBanTaskEntity) {

        try {
            JSONObject rs = null;
            // Holds this controller instance's lock across the busy check, IP filtering, insert
            // and job hand-off, so two addBanTask calls on this instance cannot interleave these
            // steps. addBanTaskApi takes the same lock only around its filtering and insert.
            synchronized (this) {

                DisposalBanTaskEntity param = new DisposalBanTaskEntity();
                param.setStatus(0);
                // A stored task still at status 0 counts as running. Any such row makes the
                // request fail with code -4 and message 09 before anything is changed.
                PageInfo<DisposalBanTaskEntity> pageInfoList = disposalBanService.selectList(param);
                if (pageInfoList.getList().size() != 0) {
                    return returnJSON("-1", Optional.empty(), "-4", ERROR_MESSAGE_09);
                }

                // The creator comes from the authenticated principal.
                disposalBanTaskEntity.setCreateUser(authentication.getName());
                // Query for earlier device history: status 2, the scene uuids and banObjType, plus
                // banType unless banType is 2, in which case no banType filter is set.
                Map<String, Object> map = new HashMap<>();
                map.put("status", 2);
                if (!disposalBanTaskEntity.getBanType().equals(2)) {
                    map.put("banType", disposalBanTaskEntity.getBanType());
                }

                map.put("scenesUuid", disposalBanTaskEntity.getScenesUuid());
                map.put("banObjType", disposalBanTaskEntity.getBanType());
                // A blank srcIp is rejected before splitting, so the split below always has at
                // least one element.
                if (StringUtils.isBlank(disposalBanTaskEntity.getSrcIp())) {
                    return returnJSON("-1", Optional.empty(), "-4", ERROR_MESSAGE_06);
                }
                String[] ips = disposalBanTaskEntity.getSrcIp().split(",");
                List<String> ipList = new ArrayList<String>(Arrays.asList(ips));

                ipList = ipList.stream().distinct().collect(Collectors.toList());
                // tempList collects the entries kept after the private-range filter. For an ipType
                // other than 1 or 2 it stays empty, so a ban then ends with message 06.
                List<String> tempList = new ArrayList<>();
                //IP去除掉白名单
                if (IPV4.equals(disposalBanTaskEntity.getIpType())) {
                    for (String ipStr : ipList) {
                        String tempIpStr = ipStr;
                        // A segment is tested by the address IpUtils extracts from it. A range is
                        // dropped when its end address is private; otherwise its start address is
                        // tested, so it is kept only if neither end is private.
                        if (IpUtils.isIPSegment(ipStr)) {
                            tempIpStr = IpUtils.getIpFromIpSegment(ipStr);
                        } else if (IpUtils.isIPRange(ipStr)) {
                            byte[] addr = IPAddressUtil.textToNumericFormatV4(IpUtils.getEndIpFromRange(ipStr));
                            if (internalIp(addr)) {
                                continue;
                            }
                            tempIpStr = IpUtils.getStartIpFromRange(ipStr);
                        }
                        byte[] addr = IPAddressUtil.textToNumericFormatV4(tempIpStr);
                        if (!internalIp(addr)) {
                            // The original entry, not the extracted address, is kept, so segments
                            // and ranges are stored in the form they were given.
                            tempList.add(ipStr);
                        }
                    }
                } else if (IPV6.equals(disposalBanTaskEntity.getIpType())) {
                    tempList = ipList;
                }
                //封禁任务
                Map<String, Object> deviceIpMap = new HashMap<>();

                if (disposalBanTaskEntity.getBanTaskType().equals(DENY)) {//封禁
                    // Each history entry maps a device key to IPs already banned there; the keys
                    // are later matched against scene node device uuids in
                    // generateDenyCommandAndSend.
                    Map<String, Object> historyMap = disposalForbidApiService.getIpMapByBanType(map);
                    for (Map.Entry<String, Object> entry : historyMap.entrySet()) {
                        System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                        // A fresh copy of tempList and a fresh removeList for each device keep one
                        // device's removals from affecting the next device.
                        ipList = new ArrayList<>(tempList);
                        List<String> removeList = new ArrayList<>();
                        List<String> historyList = (List<String>) entry.getValue();
                        for (String ipStr : ipList) {
                            for (String historyIp : historyList) {
                                if (historyIp.contains(" ")) {
                                    historyIp = historyIp.substring(historyIp.indexOf(" ") + 1);
                                }
                                if (historyIp.equals(ipStr)) {
                                    removeList.add(ipStr);
                                }
                            }
                        }
                        if (removeList.size() != 0) {
                            ipList.removeAll(removeList);
                        }
                        //map对象非空判断
                        if (ipList.size() != 0) {
                            deviceIpMap.put(entry.getKey(), ipList);
                        }
                    }
                    // Empty when historyMap has no entries or when every device already holds all
                    // kept IPs; the ban is then refused before anything is stored.
                    if (deviceIpMap.isEmpty()) {
                        return returnJSON("-1", Optional.empty(), "-4", ERROR_MESSAGE_06);
                    }
                }
                // For a ban, tempList is the deduplicated input after whitelist filtering (the
                // per-device lists are carried in deviceIpMap). For an unban, ipList is the
                // deduplicated input before whitelist filtering.
                disposalBanTaskEntity.setSrcIp(Joiner.on(",").join(disposalBanTaskEntity.getBanTaskType().equals(DENY) ? tempList : ipList));
                //数据新增数据库
                disposalForbidApiService.insertBanTask(disposalBanTaskEntity, false, deviceIpMap);

                DisposalBanApiDTO banApiDTO = new DisposalBanApiDTO();
                banApiDTO.setBanType(disposalBanTaskEntity.getBanType());
                //去除白名单的ip列表
                banApiDTO.setIpList(Arrays.asList(disposalBanTaskEntity.getSrcIp().split(",")));


                // 命令行生成、下发，放在异步执行中
                forbidExecutor.execute(() -> {
                    if (disposalBanTaskEntity.getBanTaskType().equals(PERMIT_CODE)) {
                        generatePermitCommandAndSend(banApiDTO, disposalBanTaskEntity);
                    } else {

                        generateDenyCommandAndSend(banApiDTO, disposalBanTaskEntity, deviceIpMap);
                    }
                });

                // Reads the id and uuid from the entity after insertBanTask has run. Code 0 means
                // the task was accepted and queued, not that devices were updated.
                rs = getReturnJSON(0, String.valueOf(disposalBanTaskEntity.getId()));
                rs.put("uuid", disposalBanTaskEntity.getUuid());
                rs.put("id", disposalBanTaskEntity.getId());
                rs.put("code", 0);
            }
            return rs;
        } catch (Exception e) {
            // An exception before the hand-off, such as from selectList or insertBanTask, means no
            // send job was queued; the reply is code 255.
            log.error("封禁任务新增报错", e);
            return getReturnJSON(255, "新增封禁任务报错");
        }
    }
/**
 * 按设备同步已下发的封禁数据
 * @return JSONObject
 */
@PostMapping("/syncPolicyReachMysql")
public JSONObject syncPolicyReachMysql(@RequestBody DisposalBanTaskObjectEntity pushBanTaskObjectEntity) {
    JSONObject jo = new JSONObject();
    try {
        DisposalBanTaskEntity param = new DisposalBanTaskEntity();
        param.setStatus(0);
        // Same busy guard as task creation: a task at status 0 makes the sync fail with code -4.
        PageInfo<DisposalBanTaskEntity> pageInfoList = disposalBanService.selectList(param);
        if (pageInfoList.getList().size() != 0) {
            return returnJSON("-1", Optional.empty(), "-4", ERROR_MESSAGE_09);
        }
        // data 0 means the service call returned. On any exception data is 1 and msg carries the
        // exception text.
        disposalForbidApiService.syncPolicyReachMysql(pushBanTaskObjectEntity.getDeviceUuid());
        jo.put("msg", "同步成功");
        jo.put("data", 0);
        return jo;
    }catch (Exception e){
        jo.put("data", 1);
        jo.put("msg", "同步失败："+e.getMessage());
        log.info("地址封禁数据同步失败：{}",e.getMessage());
    }
    return jo;
}

    public void generatePermitCommandAndSend(DisposalBanApiDTO banApiDTO,
                                             DisposalBanTaskEntity pushBanTaskEntity) {
        // Status 1 is set on the shared entity before any lookup; both catch blocks below
        // overwrite it with 2.
        pushBanTaskEntity.setStatus(1);
        try {
            //查询需要下发的场景
            List<DisposalScenesNodeDTO> scenesNodeList = new ArrayList<>();
            try {
                // Only the first comma-separated scene uuid is used. If the lookup throws, status
                // 2 is written through the mapper and the flow goes on with an empty list: the
                // latch count is zero, await returns at once, and listen still receives status 2.
                String[] tempScenes = pushBanTaskEntity.getScenesUuid().split(",");
                scenesNodeList = disposalForbidApiService.getNodeListByUuid(tempScenes[0]);
            } catch (Exception e) {
                log.error("查询场景设备异常", e);
                //场景出现异常
                pushBanTaskEntity.setStatus(2);
                disposalBanTaskMapper.update(pushBanTaskEntity);
            }
            log.info("去重之前，设备数：" + scenesNodeList.size());
            // distinct uses the DTO's equals, so a node listed twice by the scene query gets one
            // job.
            scenesNodeList = scenesNodeList.stream().distinct().collect(Collectors.toList());
            log.info("去重之后，设备数：" + scenesNodeList.size());
            //初始化countDownLatch为需要执行的子线程数量
            CountDownLatch latch = new CountDownLatch(scenesNodeList.size());
            for (DisposalScenesNodeDTO disposalScenesNode : scenesNodeList) {
                // Job id is the prefix, the device uuid and a 32-character hex UUID with its
                // dashes removed.
                String str = UUID.randomUUID().toString().replace("-", "");
                String executorDtoId = "banPermitTask_" + disposalScenesNode.getDeviceUuid() + "_" + str;
                banTaskExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, "", "", new Date()),
                        latch) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        log.info("----------------------进入解封任务子线程 executorDtoId = " + executorDtoId + "---------------------------------");
                        // Every device job gets the same banApiDTO and the same task entity, so
                        // these objects are shared across banTaskExecutor threads.
                        disposalForbidApiService.generatePermitCommandAndSendMain(banApiDTO, pushBanTaskEntity, disposalScenesNode);
                    }
                });
            }
            //主线程等待所有子线程执行结束，等待所有子线程执行完之后再往下执行
            try {
                // Blocks this forbidExecutor thread. An interruption is rethrown as a plain
                // Exception and lands in the outer catch, which sets status 2 before calling
                // listen.
                latch.await();
            } catch (Exception e) {
                log.error("解封任务子线程完成异常", e.getMessage());
                throw new Exception("解封任务子线程完成异常" + e.getMessage());
            }

            // 生命周期监听
            disposalForbidApiService.listen(pushBanTaskEntity);
        } catch (Exception e) {
            log.error("命令行下发报错", e);
            //下发报错
            pushBanTaskEntity.setStatus(2);
            disposalForbidApiService.listen(pushBanTaskEntity);
        }

    }

    /**
     * 下发封禁策略
     *
     * @param disposalBanTaskEntity
     */
    public void generateDenyCommandAndSend(DisposalBanApiDTO banApiDTO,
                                           DisposalBanTaskEntity disposalBanTaskEntity, Map<String, Object> deviceIpMap) throws RuntimeException {
        // Status 1 marks the task as sending; a failed scene lookup or any later exception changes
        // it to 2.
        disposalBanTaskEntity.setStatus(1);
        try {

            //查询需要下发的场景
            List<DisposalScenesNodeDTO> scenesNodeList = new ArrayList<>();
            // As in the unban flow, only the first scene uuid is looked up, and a failed lookup
            // leaves an empty device list after status 2 is written.
            String[] tempScenes = disposalBanTaskEntity.getScenesUuid().split(",");
            log.info("需要下发的场景：{}", tempScenes);
            try {
                scenesNodeList = disposalForbidApiService.getNodeListByUuid(tempScenes[0]);
            } catch (Exception e) {
                log.error("查询场景异常", e);
                disposalBanTaskEntity.setStatus(2);
                disposalBanTaskMapper.update(disposalBanTaskEntity);
            }
            log.info("去重之前，设备数：" + scenesNodeList.size());
            scenesNodeList = scenesNodeList.stream().distinct().collect(Collectors.toList());
            log.info("去重之后，设备数：" + scenesNodeList.size());
            // 去除未找到有效Ip的设备
            List<DisposalScenesNodeDTO> tempScenesNodeList = new ArrayList<>();

            // Keeps only devices that have an entry in deviceIpMap. Because that map is built from
            // historyMap, a scene device missing from the history query gets no command.
            for (DisposalScenesNodeDTO disposalScenesNodeDTO : scenesNodeList) {
                if (deviceIpMap.get(disposalScenesNodeDTO.getDeviceUuid()) != null && !"".equals(deviceIpMap.get(disposalScenesNodeDTO.getDeviceUuid()))) {
                    tempScenesNodeList.add(disposalScenesNodeDTO);
                }
            }
            log.info("去非法ip之后，设备数：" + tempScenesNodeList.size());

            // 初始化countDownLatch为需要执行的子线程数量
            CountDownLatch latch = new CountDownLatch(tempScenesNodeList.size());
            for (DisposalScenesNodeDTO disposalScenesNode : tempScenesNodeList) {
                String str = UUID.randomUUID().toString().replace("-", "");
                String executorDtoId = "banTask_" + disposalScenesNode.getDeviceUuid() + "_" + str;
                //匹配对应执行设备的ipList
                DisposalBanApiDTO deviceBanApiDTO = new DisposalBanApiDTO();
                deviceBanApiDTO.setBanType(banApiDTO.getBanType());
                // The cast holds because addBanTask and addBanTaskApi put a List<String> under
                // each device key.
                deviceBanApiDTO.setIpList((List<String>) deviceIpMap.get(disposalScenesNode.getDeviceUuid()));
                banTaskExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, "", "", new Date()),
                        latch) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        log.info("----------------------进入封禁任务子线程 executorDtoId = " + executorDtoId + "---------------------------------");
                        disposalForbidApiService.generateDenyCommandAndSendMain(disposalScenesNode, deviceBanApiDTO, disposalBanTaskEntity);
                    }
                });
            }
            //主线程等待所有子线程执行结束
            try {
                // As in the unban flow, this thread waits for every device job, and an
                // interruption turns into status 2 through the outer catch.
                latch.await();
            } catch (Exception e) {
                log.error("封禁任务子线程完成异常", e.getMessage());
                throw new Exception("封禁任务子线程完成异常" + e.getMessage());
            }
            // 生命周期监听
            disposalForbidApiService.listen(disposalBanTaskEntity);
        } catch (Exception e) {
            log.error("下发失败", e);
            //下发报错
            disposalBanTaskEntity.setStatus(2);
            disposalForbidApiService.listen(disposalBanTaskEntity);
        }
    }

    /**
     * 判断是否是内网白名单
     *
     * @param addr
     * @return
     */
    public static boolean internalIp(byte[] addr) {
        // Only the first two octets are read, so addr must hold at least two bytes; the IPv4 form
        // from textToNumericFormatV4 has four.
        final byte b0 = addr[0];
        final byte b1 = addr[1];
        //10.x.x.x/8
        final byte SECTION_1 = 0x0A;
        //172.16.x.x/12
        final byte SECTION_2 = (byte) 0xAC;
        final byte SECTION_3 = (byte) 0x10;
        final byte SECTION_4 = (byte) 0x1F;
        //192.168.x.x/16
        final byte SECTION_5 = (byte) 0xC0;
        final byte SECTION_6 = (byte) 0xA8;
        switch (b0) {
            case SECTION_1:
                return true;
            case SECTION_2:
                if (b1 >= SECTION_3 && b1 <= SECTION_4) {
                    return true;
                }
                return false;
            case SECTION_5:
                switch (b1) {
                    case SECTION_6:
                        return true;
                }
            default:
                return false;
        }
    }

    /**
     * 封禁任务详情
     *
     * @param disposalBanTaskDetailsEntity
     * @return PageInfo<DisposalBanTaskDetailsEntity>
     */
    @ApiOperation("封禁任务详情")
    @PostMapping("/banTask/detailsList")
    public ReturnT detailsList(@RequestBody DisposalBanTaskDetailsEntity disposalBanTaskDetailsEntity) {
        try {
            // Paging and filters come from the request body; any exception becomes ReturnT.FAIL.
            PageInfo<DisposalBanTaskDetailsEntity> list = disposalBanService.findList(disposalBanTaskDetailsEntity);
            return new ReturnT<>(list);
        } catch (Exception e) {
            log.error("封禁任务详情",e);
            return ReturnT.FAIL;
        }
    }

    /**
     * 新增封禁任务（接口调用）
     * 传参JSON格式
     *
     */
    @ApiOperation("新增封禁任务")
    @PostMapping("/banTask/addBanTask/api")
    public JSONObject addBanTaskApi(Authentication authentication,@RequestBody @Validated DisposalBanTaskEntity disposalBanTaskEntity) {
        try {

            DisposalBanTaskEntity param = new DisposalBanTaskEntity();
            param.setStatus(0);
            // Here the busy guard runs before the lock is taken, while addBanTask runs it inside
            // the lock.
            PageInfo<DisposalBanTaskEntity> pageInfoList = disposalBanService.selectList(param);
            if (pageInfoList.getList().size() != 0) {
                return returnJSON("-1", Optional.empty(), "-4", ERROR_MESSAGE_09);
            }

            // The creator comes from the authenticated principal, as in addBanTask.
            disposalBanTaskEntity.setCreateUser(authentication.getName());
            // This history query has no banObjType key, unlike the one in addBanTask.
            Map<String, Object> map = new HashMap<>();
            map.put("status",2);
            if(!disposalBanTaskEntity.getBanType().equals(2))
                map.put("banType",disposalBanTaskEntity.getBanType());
            map.put("scenesUuid",disposalBanTaskEntity.getScenesUuid());
            synchronized (this) {
                // Unlike addBanTask, there is no blank check and no ipType branch here: an
                // entry that does not parse as IPv4 is kept without the whitelist test.
                String[] ips = disposalBanTaskEntity.getSrcIp().split(",");
                List<String> ipList = new ArrayList<String>(Arrays.asList(ips));
                ipList = ipList.stream().distinct().collect(Collectors.toList());
                List<String> tempList = new ArrayList<>();
                //IP去除掉白名单
                for (String ipStr : ipList) {
                    // A segment is tested by its extracted address, and a range only by its start
                    // address; the end of a range is not tested in this endpoint.
                    String tempIpStr = IpUtils.isIPSegment(ipStr) ? IpUtils.getIpFromIpSegment(ipStr)
                            : IpUtils.isIPRange(ipStr) ? IpUtils.getStartIpFromRange(ipStr) : ipStr;
                    byte[] addr = IPAddressUtil.textToNumericFormatV4(tempIpStr);
                    if (addr == null || !internalIp(addr)) {
                        tempList.add(ipStr);
                    }
                }
                //封禁任务
                Map<String, Object> deviceIpMap = new HashMap<>();
                if (disposalBanTaskEntity.getBanTaskType().equals(DENY)) {
                    Map<String, Object> historyMap = disposalForbidApiService.getIpMapByBanType(map);
                    // Each history entry starts from its own copy of tempList and its own
                    // removeList, so removals for one device do not affect another.
                    for (Map.Entry<String, Object> entry : historyMap.entrySet()) {
                        System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                        ipList = new ArrayList<>(tempList);
                        List<String> removeList = new ArrayList<>();
                        List<String> historyList = (List<String>) entry.getValue();

                        for (String ipStr : ipList) {
                            for (String historyIp : historyList) {
                                if (historyIp.contains(" ")) {
                                    historyIp = historyIp.substring(historyIp.indexOf(" ") + 1);
                                }
                                if (historyIp.equals(ipStr)) {
                                    removeList.add(ipStr);
                                }
                            }
                        }
                        if(removeList.size()!=0){
                            ipList.removeAll(removeList);
                        }
                        //map对象非空判断
                        if(ipList.size()!=0){
                            deviceIpMap.put(entry.getKey(),ipList);
                        }
                    }
                }
                // This emptiness check applies to bans only.
                if(disposalBanTaskEntity.getBanTaskType().equals(DENY) && deviceIpMap.isEmpty()){
                    return returnJSON("-1", Optional.empty(), "-4", ERROR_MESSAGE_06);
                }
                // As in addBanTask, a ban stores the filtered tempList and an unban stores the
                // deduplicated input.
                disposalBanTaskEntity.setSrcIp(Joiner.on(",").join(disposalBanTaskEntity.getBanTaskType().equals(DENY) ? tempList : ipList));
                //数据新增数据库
                disposalForbidApiService.insertBanTaskApi(disposalBanTaskEntity, deviceIpMap);
            }
            // insertBanTaskApi stores the task and sends it; its end status comes back through
            // the topic-ban-task listener, so the stored task may still be at status 0. The
            // result comes from the task read back by its uuid: status 1 returns success, status
            // 0 returns the id as still sending, and any other status or an empty page returns
            // an error.
            DisposalBanTaskEntity task = new DisposalBanTaskEntity();
            task.setUuid(disposalBanTaskEntity.getUuid());
            PageInfo<DisposalBanTaskEntity> pageInfo = disposalBanService.selectList(task);
            //判断处理情况，返回结果
            if (pageInfo.getList().size() == 0) {
                return getReturnJSON(-1,"新增封禁任务错误");
            } else if (pageInfo.getList().get(0).getStatus() !=null) {
                Integer status = pageInfo.getList().get(0).getStatus();
                if (1 == status || 0 == status) {
                    JSONObject rs = getReturnJSON(0);
                    // The id comes from the request entity after insertBanTaskApi, not from the
                    // row just read back.
                    rs.put("id", disposalBanTaskEntity.getId());
                    rs.put("msg", 1 == status ? "执行成功" : "下发中");
                    return rs;
                }
                return getReturnJSON(-1,"新增封禁任务错误");
            }
            return getReturnJSON(-1,"新增封禁任务错误");
        } catch (Exception e) {
            // Any exception gives code -1, with the exception message appended to the reply text.
            log.error("新增封禁任务报错:{}",e.getMessage());
            return getReturnJSON(-1, "新增封禁任务报错:" + e.getMessage());
        }
    }

    /**
     * 同步数据
     * 单独的执行同步任务
     *
     * @return
     */
    @ApiOperation("同步数据")
    @PostMapping("/banTask/syncData")
    public JSONObject syncData() {
        JSONObject jo = new JSONObject();
        try {
            DisposalBanTaskEntity param = new DisposalBanTaskEntity();
            param.setStatus(0);
            PageInfo<DisposalBanTaskEntity> pageInfoList = disposalBanService.selectList(param);
            // Same busy guard; a task at status 0 makes the request fail with code -4 before the
            // sync starts.
            if (pageInfoList.getList().size() != 0) {
                return returnJSON("-1", Optional.empty(), "-4", ERROR_MESSAGE_09);
            }
            disposalForbidApiService.syncData();
            // syncData has rebuilt every device (a failing one is logged and skipped) by now,
            // although the message reports the sync as in progress.
            jo.put("msg", "同步执行中，请稍候");
            jo.put("data", "成功");
            return jo;
        }catch (Exception e){
            log.error("同步数据失败：{}",e.getMessage());
            // On failure only msg is set; data is absent from the reply.
            jo.put("msg", "报错了");
            log.info("地址封禁数据同步失败：{}",e.getMessage());
        }
        return jo;
    }

    /**
     * 每日封禁IP数据
     *
     */
    @ApiOperation("每日封禁IP")
    @PostMapping("/banTask/queryToDaysIps")

    public JSONObject queryToDaysIps(@Param("startTime") String startTime,@Param("endTime") String endTime) {
        JSONObject jo = new JSONObject();
        try {
            // One string per IP for the time window. They are joined with commas, and total is the
            // list size.
            List<String> list = disposalForbidApiService.queryToDaysIps(startTime,endTime);
            String joinedIps="";
            for (String s:list
                 ) {
                joinedIps=joinedIps+s+",";
            }
            // 去掉末尾多余的逗号
            if (joinedIps.endsWith(",")) {
                joinedIps = joinedIps.substring(0, joinedIps.length() - 1);
            }
            jo.put("msg", "查询成功");
            jo.put("data", joinedIps);
            jo.put("total", list.size());
            return jo;
        } catch (Exception e) {
            log.error("封禁任务详情", e);
            // On error only msg is set; data and total are absent.
            jo.put("msg", "报错了");
        }
        return jo;
    }

    /**
     * 重新下发
     * 传参JSON格式
     *
     * @param disposalBanTaskEntity
     * @return JSONObject
     */
    @ApiOperation("重新下发失败设备")
    @PostMapping("/banTask/restartCmd")
    public JSONObject restartCmd(@RequestBody DisposalBanTaskEntity disposalBanTaskEntity) {
        String uuid = disposalBanTaskEntity.getUuid();
        // The reply is built with the uuid before validation; a null uuid is caught just below and
        // returns message 07.
        JSONObject rs = getReturnJSON(0, uuid);
        try {
            //验证uuid
            if (uuid == null) {
                return returnJSON("-1", Optional.empty(), "-4", ERROR_MESSAGE_07);
            }
            //查询组内未下发成功的设备
            DisposalBanTaskDetailsEntity pushBanTaskDetailsEntity = new DisposalBanTaskDetailsEntity();
            pushBanTaskDetailsEntity.setBanTaskUuid(uuid);
            // At most 1000 detail rows of the task are read, so devices beyond that page are not
            // resent.
            pushBanTaskDetailsEntity.setLimit(1000);
            PageInfo<DisposalBanTaskDetailsEntity> list = disposalBanService.findList(pushBanTaskDetailsEntity);
            if (list.getList().size() == 0) {
                return returnJSON("-1", Optional.empty(), "-4", ERROR_MESSAGE_07);
            }

            boolean flag = true;
            List<DisposalBanTaskDetailsEntity> restartList = new ArrayList<>();
            for (DisposalBanTaskDetailsEntity banTaskDetails : list.getList()
            ) {
                // pushStatus 2 marks a device whose push failed. If none failed, message 08
                // reports that everything was sent.
                if (banTaskDetails.getPushStatus().equals(2)) {
                    restartList.add(banTaskDetails);
                    flag = false;
                }
            }
            if (flag) {
                return returnJSON("-1", Optional.empty(), "-4", ERROR_MESSAGE_08);
            }

            // The task id passed here comes from the request body, while the failed rows were
            // found by the request's uuid.
            disposalForbidApiService.restartCmd(restartList, disposalBanTaskEntity.getId());
            rs.put("code", 0);
        } catch (Exception e) {
            log.error("重新下发失败设备报错",e);
            return getReturnJSON(255, "重新下发失败设备报错");
        }
        return rs;
    }

    /**
     * 地址封禁分页查询策略
     * 传参JSON格式
     * 返回PageInfo<DisposalBanStrategy>
     *
     * @param disposalBanStrategyEntity
     */
    @ApiOperation("地址封禁分页查询策略")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", dataType = "Integer")
    })
    @PostMapping("/history/pageStrategyList")
    public ReturnT pageStrategyList(@RequestBody DisposalBanStrategyEntity disposalBanStrategyEntity) {

        try {
            // Any exception is logged and the reply becomes ReturnT.FAIL.
            PageInfo<DisposalBanStrategyEntity> pageInfoList = disposalBanService.pageStrategyList(disposalBanStrategyEntity);
            return new ReturnT<>(pageInfoList);
        } catch (Exception e) {
            log.error("地址封禁分页查询策略查询报错",e);
            return ReturnT.FAIL;
        }
    }

    /**
     * 地址封禁分页查询地址组列表
     * 传参JSON格式
     * 返回PageInfo<DisposalBanObjectGroup>
     *
     * @param disposalBanObjectGroupEntity
     */
    @ApiOperation("地址封禁分页查询地址组列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", dataType = "Integer")
    })
    @PostMapping("/history/pageGroupList")
    public ReturnT pageGroupList(@RequestBody DisposalBanObjectGroupEntity disposalBanObjectGroupEntity) {
        try {
            // Any exception is logged and the reply becomes ReturnT.FAIL.
            PageInfo<DisposalBanObjectGroupEntity> pageInfoList = disposalBanService.pageGroupList(disposalBanObjectGroupEntity);
            return new ReturnT<>(pageInfoList);
        } catch(Exception e) {
            log.error("地址封禁分页查询地址组列表报错",e);
            return ReturnT.FAIL;
        }
    }

    /**
     * 地址封禁分页查询对象列表
     * 传参JSON格式
     * 返回PageInfo<DisposalBanTaskObjectEntity>
     *
     * @param disposalBanTaskObjectEntity
     */
    @ApiOperation("地址封禁分页查询对象列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", dataType = "Integer")
    })
    @PostMapping("/history/pageObjectList")
    public ReturnT pageObjectList(@RequestBody DisposalBanTaskObjectEntity disposalBanTaskObjectEntity) {
        try {
            PageInfo<DisposalBanTaskObjectEntity> pageInfoList = disposalBanService.pageObjectList(disposalBanTaskObjectEntity);
            List<DisposalBanTaskObjectEntity> list = pageInfoList.getList();
            // An empty page is returned unchanged.
            if (CollectionUtils.isNotEmpty(list)) {
                for (DisposalBanTaskObjectEntity banTaskObjectEntity : list) {
                    String srcIp = banTaskObjectEntity.getSrcIp();
                    if (StringUtils.isNotBlank(srcIp)) {
                        String[] ipArr = srcIp.split(",");
                        List<String> ipList = new ArrayList<>();
                        for (String ip : ipArr) {
                            // 该正则表达式用于匹配以空格分隔的两个串，第二个串以数字起始之后的串（如：ipv4,ipv6）
                            boolean matches = ip.matches("\\d+\\s\\d.*");
                            if (matches) {
                                ip=ip.trim();
                                ipList.add(ip.substring(ip.indexOf(" ") + 1));
                            } else {
                                ipList.add(ip);
                            }
                        }
                        // The cleaned list is rejoined with commas and written back onto each
                        // entity, so the returned page shows the addresses without their prefix.
                        banTaskObjectEntity.setSrcIp(TotemsStringUtils.join(ipList, ","));
                    }
                }
            }
            return new ReturnT<>(pageInfoList);
        } catch (Exception e) {
            log.error("地址封禁分页查询对象列表报错", e);
            return ReturnT.FAIL;
        }
    }

}
