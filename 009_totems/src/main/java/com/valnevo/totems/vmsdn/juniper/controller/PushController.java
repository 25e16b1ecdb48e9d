/*
 * Exposes POST endpoints under /push_task for listing push tasks, inspecting one task's networks,
 * policies and RT entries, and starting a batch of tasks. The read endpoints check required input,
 * fill paging defaults where they page, and wrap the PushService result in ReturnT, answering code
 * -1 with a message when input is missing. pushStart loads each requested task through
 * SdnPushTaskMapper and filters it by push status. It then turns the remaining tasks into DTOs
 * through SdnPushTaskManager and hands the whole batch to SdnPushTaskService in one call.
 */
package com.valnevo.totems.vmsdn.juniper.controller;

import com.valnevo.totems.common.enums.PushStatusEnum;
import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPushTaskMapper;
import com.valnevo.totems.vmsdn.juniper.dto.SearchDTO;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPushTask;
import com.valnevo.totems.vmsdn.juniper.push.dto.SdnPushTaskDTO;
import com.valnevo.totems.vmsdn.juniper.push.manager.SdnPushTaskManager;
import com.valnevo.totems.vmsdn.juniper.push.service.SdnPushTaskService;
import com.valnevo.totems.vmsdn.juniper.service.PushService;
import com.valnevo.totems.vmsdn.juniper.vo.NetworkVO;
import com.valnevo.totems.vmsdn.juniper.vo.RtInfoVO;
import com.valnevo.totems.vmsdn.juniper.vo.SdnPushTaskVO;
import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api("下发相关API")
@RestController
@RequestMapping("/push_task")
public class PushController {
    private static final Logger log = LoggerFactory.getLogger(PushController.class);

    @Autowired
    private PushService pushService;
    @Autowired
    private SdnPushTaskService sdnPushTaskService;
    @Autowired
    private SdnPushTaskMapper sdnPushTaskMapper;
    @Autowired
    private SdnPushTaskManager sdnPushTaskManager;

    /**
     * Only null paging values are replaced, by page 1 and size 20; a supplied zero or negative
     * value reaches the service unchanged. Any exception from the service is logged and answered
     * with code -1 and a fixed message.
     */
    @ApiOperation("获取下发列表信息")
    @PostMapping("/getList")
    public ReturnT getList(@RequestBody @ApiParam(name = "searchDTO", required = true) SearchDTO searchDTO) {
        Integer currentPage = searchDTO.getCurrentPage();
        Integer pageSize = searchDTO.getPageSize();
        if (null == currentPage) {
            searchDTO.setCurrentPage(1);
        }
        if (null == pageSize) {
            searchDTO.setPageSize(20);
        }
        try {
            PageInfo pageInfo = pushService.getList(searchDTO);
            return new ReturnT<>(pageInfo);
        } catch (Exception e) {
            log.error("获取下发列表异常：{}", e);
            return new ReturnT<>(-1, "获取列表失败");
        }
    }

    /**
     * The id must arrive as a JSON number, since a quoted id makes the Integer cast throw
     * ClassCastException; a key present with a null value passes null on to selectPushTaskById.
     * Nothing here catches service exceptions.
     */
    @ApiOperation("查看下发的任务的详情信息")
    @PostMapping("/getPushTaskDetail")
    public ReturnT getPushTaskDetail(@RequestBody @ApiParam(name = "map") Map map) {
        if(!map.containsKey("id")) {
            return new ReturnT<>(-1,"下发任务的id为空");
        }
        Integer id= (Integer) map.get("id");
        SdnPushTaskVO sdnPushTaskVO=pushService.selectPushTaskById(id);
        return new ReturnT<>(sdnPushTaskVO);
    }

    /**
     * The network list is wrapped in a map under the key networkList, so the response payload is
     * an object rather than a bare array. Only the presence of taskId is checked before the cast.
     */
    @ApiOperation("查看策略下发的所有network列表")
    @PostMapping("/getPushNetWorkList")
    public ReturnT getPushNetWorkList(@RequestBody @ApiParam(name = "map") Map map){
        if(!map.containsKey("taskId")) {
           return new ReturnT<>(-1,"下发路径的pathId为空");
        }
        Integer taskId= (Integer) map.get("taskId");
        List<NetworkVO> list=pushService.getNetworkList(taskId);
        Map result= new HashMap();
        result.put("networkList",list);
        return new ReturnT<>(result);
    }

    /**
     * Both ids are checked before the paging defaults are filled in, so a request missing either
     * gets code -1 without reaching the service.
     */
    @ApiOperation("查看策略下发生成下发所有策略列表")
    @PostMapping("/getPushPolicyList")
    public ReturnT getPushPolicyList(@RequestBody @ApiParam(name = "") SearchDTO searchDTO){
        if(null==searchDTO.getTaskId()) {
            return new ReturnT<>(-1,"的taskId为空");
        }
        if(null==searchDTO.getNetworkId() ) {
            return new ReturnT<>(-1,"下发路径的networkId为空");
        }
        if(null==searchDTO.getCurrentPage()){
            searchDTO.setCurrentPage(1);
        }
        if(null==searchDTO.getPageSize()){
            searchDTO.setPageSize(20);
        }
        PageInfo pageInfo = pushService.getPushPolicyList(searchDTO);
        return new ReturnT<>(pageInfo);
    }

    /**
     * taskId is cast to Integer but networkId to String, so the client must send the task id as a
     * JSON number and the network id as a JSON string. The list comes back under the key
     * pushRtList.
     */
    @ApiOperation("查看策略下发RT")
    @PostMapping("/getPushRTList")
    public ReturnT getPushRTList(@RequestBody @ApiParam(name = "") Map map){
        if(!map.containsKey("taskId")) {
            return new ReturnT<>(-1,"taskId为空");
        }
        if(!map.containsKey("networkId") ) {
            return new ReturnT<>(-1,"下发路径的networkId为空");
        }
        Integer taskId= (Integer) map.get("taskId");
        String networkId= (String) map.get("networkId");
        List<RtInfoVO> rtInfoVO= pushService.getPushRTList(taskId,networkId);
        Map result= new HashMap();
        result.put("pushRtList",rtInfoVO);
        return new ReturnT<>(result);
    }
    /**
     * The body is bound as a raw string and parsed with fastjson, so it must be an object such as
     * {"ids":"3,7"} whose ids value is itself a comma-separated string.
     */
    @ApiOperation("开始策略下发")
    @PostMapping("/pushStart")
    public ReturnT startPushTaskList(
            @RequestBody @ApiParam(name = "ids", value = "下发id", required = true, defaultValue = "") String ids) {
        String pushId = (String) JSON.parseObject(ids).get("ids");
        // A missing ids key gives null here and is rejected like an empty string.
        if (StringUtil.isEmpty(pushId)) {
            log.error("开始策略下发任务为空！");
            return new ReturnT<>(-1, "开始策略下发任务为空！");
        }
        String[] pushIds = pushId.split(",");

        // Integer.parseInt is strict: "3, 7" fails on the space and ",3" fails on the empty first
        // element, and the NumberFormatException is not caught here. A trailing comma is harmless
        // because String.split drops trailing empty strings.
        List<Integer> idList = Stream.of(pushIds).map(Integer::parseInt).collect(Collectors.toList());
        // Reached when the value holds only commas, such as ",", because split then returns an
        // empty array.
        if (ObjectUtils.isEmpty(idList)) {
            log.error("开始策略下发任务为空！");
            return new ReturnT<>(-1, "开始策略下发任务为空！");
        }
        log.info("传入的下发id" + idList);

        List<String> themeList = new ArrayList<String>();
        List<SdnPushTask> taskEntitylist = new ArrayList<>();
        // Tasks that are missing, or whose status code is PUSH_STATUS_PUSHING or above, are logged
        // and skipped, so one bad id does not reject the rest. A duplicated id is loaded and
        // queued twice.
        for (int id : idList) {

            log.info(String.format("获取下发任务(%d)", id));
            SdnPushTask entity = this.sdnPushTaskMapper.load(id);

            if (entity == null) {
                log.error(String.format("获取下发任务(%d)失败, 任务不存在, 继续查找下一个...", id));
                continue;
            }
            if (entity.getPushStatus() >= PushStatusEnum.PUSH_STATUS_PUSHING.getCode()) {
                log.error(String.format("无法开始任务(%s), 任务正在下发！\n", entity.getTheme()));
                continue;
            }
            taskEntitylist.add(entity);
            themeList.add(entity.getTheme());
        }
        List<SdnPushTaskDTO> taskDtoList = new ArrayList<>();
        for (SdnPushTask taskEntity :
                taskEntitylist) {
            SdnPushTaskDTO taskDTO = sdnPushTaskManager.getPushTaskDTOByPushTaskEntity(taskEntity);
            taskDtoList.add(taskDTO);

        }


        // Called even when every id was skipped; an empty list is then handed over, and the reply
        // below says nothing was queued.
        this.sdnPushTaskService.addPushTaskList(taskDtoList);

        log.info(String.format("工单：%s 进行下发", StringUtils.join(themeList, ",")));
        // The count is of queued tasks, not requested ids: for "3,7,9" where 7 does not exist and
        // 9 is already pushing, the message reports 1.
        String errmsg = String.format("%d个任务已加入策略下发任务队列。\n", taskEntitylist.size());
        if (taskEntitylist.size() == 0) {
            errmsg = "没有策略下发任务加入策略下发队列。";
        }
        return new ReturnT<>(errmsg);
    }
}
