/*
 * Serves the alarm REST endpoints for paged listing, detail, handling and several statistics
 * views, and each one delegates to AlarmService. Endpoints that take the caller's Authentication
 * resolve a branch level through BranchService.getUser. When no User is found they fall back to
 * "00", which the parameter descriptions call headquarters. The remaining endpoints take the level
 * from the request, or default it to "00". The statistics endpoints parse optional date strings
 * with DateUtils.parseDate and fill in a default alarm-type list before calling the service. Most
 * handlers wrap their work in try/catch, so an exception is logged and answered with a 500
 * ReturnResult instead of propagating.
 */
package com.valnevo.totems.business.device.controller;

import com.valnevo.totems.business.device.dto.AlarmDTO;
import com.valnevo.totems.business.device.dto.AlarmPageDTO;
import com.valnevo.totems.business.device.entity.User;
import com.valnevo.totems.business.device.pojo.AlarmCountByTypeAndDay;
import com.valnevo.totems.business.device.pojo.AlarmStatusCount;
import com.valnevo.totems.business.device.service.AlarmService;
import com.valnevo.totems.business.device.service.BranchService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.device.service.LayerInfoService;
import com.valnevo.totems.business.device.vo.AlarmCountByTypeAndDayVO;
import com.valnevo.totems.business.device.vo.AlarmStatusCountVO;
import com.valnevo.totems.business.device.vo.AlarmTopTenVO;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.signature.AliStringUtils;
import com.valnevo.totems.discover.common.utils.DateUtils;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler here is a POST mapped beneath the configurable startPath property followed by
 * "/alarm".
 */
@RestController
@RequestMapping("${startPath}/alarm")
@Api(value = "告警")
public class AlarmController {
    private static final Logger log = LoggerFactory.getLogger(AlarmController.class);

    @Autowired
    private AlarmService alarmService;

    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    /**
     * Used only to map the authenticated name to a User, whose branch level scopes the alarm
     * queries.
     */
    @Autowired
    private BranchService branchService;

    @Autowired
	private LayerInfoService layerInfoService;

    /**
     * Lists one page of alarms. A branch level sent in the body wins. Only when it is null or ""
     * is the caller's own level looked up, and that value is written back into pageDTO so the
     * service call below reads the resolved level.
     */
    @ApiOperation("告警列表")
    @PostMapping("/list")
    public ReturnResult<PageInfo<AlarmDTO>> alarmList(@RequestBody AlarmPageDTO pageDTO, Authentication attributePrincipal) {
        try {
            if (StringUtils.isEmpty(pageDTO.getBranchLevel())) {
                String branchLevel = "00";
                // A caller with no User record keeps "00", so a body without branchLevel from an
                // unknown user queries at headquarters level.
                User user = this.branchService.getUser(attributePrincipal.getName());
                if (user != null) {
                    branchLevel = user.getBranchLevel();
                }
                pageDTO.setBranchLevel(branchLevel);
            }
            return this.alarmService.listAlarm(pageDTO.getBranchLevel(),
                    pageDTO.getTitle(),
                    pageDTO.getCurrentPage(),
                    pageDTO.getPageSize(),
                    pageDTO.getAlarmTypeList(),
                    pageDTO.getSourceType(),
                    pageDTO.getActiveStatus());
        } catch (Exception e) {
            // Any failure is logged with its stack trace and turned into a 500 result. This
            // includes a null Authentication, which fails at getName() when the lookup is needed.
            log.error("", e);
            return new ReturnResult<>(500, "获取告警列表异常");
        }
    }

    /**
     * There is no try/catch here, so exceptions from the service reach Spring's own error handling
     * rather than becoming a 500 ReturnResult.
     */
    @ApiOperation("告警详情")
    @PostMapping(value = "/detail")
    public ReturnResult getAlarmDetail(@ApiParam(name = "uuid", value = "告警uuid", required = true)
                                       @RequestParam String uuid) {
        return this.alarmService.alarmDetail(uuid);
    }

    @ApiOperation("处理告警")
    @PostMapping(value = "/handle")
    public ReturnResult handleAlarm(@ApiParam(name = "uuids", value = "多个告警uuid,用逗号分隔", required = true)
                                    @RequestParam("uuids") String uuids,
                                    Authentication attributePrincipal) {
        // The comma-separated uuids string is passed unsplit, together with the caller's name, so
        // splitting and per-alarm handling happen in AlarmService.
        return this.alarmService.handleAlarm(uuids,attributePrincipal.getName());
    }

    @ApiOperation("告警统计")
    @PostMapping(value = "/stat")
    public ReturnResult statAlarm(@ApiParam(name="branchLevel", value = "分组等级，总部00，每下一级加两位数字，默认总部",required=false)
                                  @RequestParam(required = false) String branchLevel) {
        // The level comes only from the request and may be null here, because this handler applies
        // no "00" default.
        return this.alarmService.statAlarmByLevel(branchLevel);
    }


    /**
     * Counts alarms per status and adds a grand total. The branch level always comes from the
     * signed-in user, since this endpoint accepts no level parameter.
     */
    @ApiOperation(value = "获取各状态告警数量统计")
    @PostMapping(value = "/countByAlarmStatus")
    public ReturnResult<AlarmStatusCountVO> countByStatus(@ApiParam(name = "startTimeString", value = "开始时间,默认当天,2021-02-05 13:30:41/2021-02-05")
                                                          @RequestParam(required = false) String startTimeString,
                                                          @ApiParam(name = "endTimeString", value = "结束时间，默认当天")
                                                          @RequestParam(required = false) String endTimeString,
                                                          Authentication attributePrincipal) {
        try {
            AlarmStatusCountVO alarmStatusCountVO = new AlarmStatusCountVO();
            String branchLevel = "00";
            User user = this.branchService.getUser(attributePrincipal.getName());
            if (user != null)
                branchLevel = user.getBranchLevel();
            // ObjectUtils.isEmpty on a Date is true only for null, so only an absent or unparsed
            // end time is replaced, and it becomes the moment of the call.
            Date endTime = DateUtils.parseDate(endTimeString);
            if (ObjectUtils.isEmpty(endTime)) {
                endTime = new Date();
            }
            // The start time falls back on its own, independently of the end time, so omitting
            // both strings passes two "now" values to the service.
            Date startTime = DateUtils.parseDate(startTimeString);
            if (ObjectUtils.isEmpty(startTime)) {
                startTime = new Date();
            }
            List<AlarmStatusCount> alarmStatusCounts = this.alarmService.countByStatus(branchLevel, startTime, endTime);
            alarmStatusCountVO.setAlarmStatusCountList(alarmStatusCounts);
            // The total is the sum of the per-status counts, each narrowed with intValue(). For
            // example, statuses counted 3 and 5 give totalCount 8, and an empty list gives 0.
            int totalCount = 0;
            for (AlarmStatusCount alarmStatusCount : alarmStatusCounts) {
                totalCount += alarmStatusCount.getStatusCount().intValue();
            }
            alarmStatusCountVO.setTotalCount(totalCount);
            return new ReturnResult(alarmStatusCountVO);
        } catch (Exception e) {
            log.error("", e);
        }
        // Reached only after an exception, because the success path returns inside the try.
        return new ReturnResult<>(500,"获取各状态告警数量统计异常");
    }

    /**
     * Resolves the branch and dates the same way as countByStatus, but counts alarms by type and
     * day. The type filter defaults to all seven codes listed in the parameter description.
     */
    @ApiOperation(value = "获取各类型告警数量统计")
    @PostMapping(value = "/countByAlarmType")
    public ReturnResult<AlarmCountByTypeAndDayVO> countByTypeAndDay(@ApiParam(name = "alarmTypeList", value = "告警类型，默认所有类型  0-设备下线 1-设备上线  2-端口Up 3-端口down  4-新增链路 5-链路减少 6-其他，")
                                                                    @RequestParam(required = false) List<Integer> alarmTypeList,
                                                                    @ApiParam(name = "startTimeString", value = "开始时间,默认当天,2021-02-05 13:30:41/2021-02-05")
                                                                    @RequestParam(required = false) String startTimeString,
                                                                    @ApiParam(name = "endTimeString", value = "结束时间，默认当天")
                                                                    @RequestParam(required = false) String endTimeString,
                                                                    Authentication attributePrincipal) {
        try {
            AlarmCountByTypeAndDayVO alarmCountByTypeAndDayVO = new AlarmCountByTypeAndDayVO();
            String branchLevel = "00";
            User user = this.branchService.getUser(attributePrincipal.getName());
            if (user != null)
                branchLevel = user.getBranchLevel();
            Date endTime = DateUtils.parseDate(endTimeString);
            if (ObjectUtils.isEmpty(endTime)) {
                endTime = new Date();
            }
            Date startTime = DateUtils.parseDate(startTimeString);
            if (ObjectUtils.isEmpty(startTime)) {
                startTime = new Date();
            }
            List<Integer> newAlarmTypeList = new ArrayList<>();
            // CollectionUtils.isEmpty covers both an absent parameter (null) and an empty list.
            // Either way the filter becomes 0 through 6, so leaving it out counts every type
            // rather than none.
            if (CollectionUtils.isEmpty(alarmTypeList)) {
                newAlarmTypeList.add(0);
                newAlarmTypeList.add(1);
                newAlarmTypeList.add(2);
                newAlarmTypeList.add(3);
                newAlarmTypeList.add(4);
                newAlarmTypeList.add(5);
                newAlarmTypeList.add(6);
                alarmTypeList = newAlarmTypeList;
            }
            List<AlarmCountByTypeAndDay> alarmCountByTypeAndDays = this.alarmService.alarmCountByTypeAndDay(branchLevel, startTime,endTime,alarmTypeList);
            alarmCountByTypeAndDayVO.setAlarmCountByTypeAndDayList(alarmCountByTypeAndDays);
            // Grand total across all type/day rows; for example, rows of 2, 4 and 1 give 7.
            int totalCount = 0;
            for (AlarmCountByTypeAndDay alarmCountByTypeAndDay : alarmCountByTypeAndDays) {
                totalCount += alarmCountByTypeAndDay.getAlarmCount().intValue();
            }
            alarmCountByTypeAndDayVO.setTotalCount(totalCount);
            return new ReturnResult(alarmCountByTypeAndDayVO);
        } catch (Exception e) {
            log.error("", e);
        }
        return new ReturnResult<>(500,"获取各类型告警数量统计异常");
    }

    /**
     * Here the branch level comes from the request rather than the caller and defaults to "00"
     * when empty. The type filter defaults only to codes 0 and 1, device offline and online.
     */
    @ApiOperation("获取分行告警top10")
    @PostMapping(value = "/listBranchTopTen")
    public ReturnResult<List<AlarmTopTenVO>> listBranchTopTen(@ApiParam(name = "alarmTypeList", value = "告警类型，默认上下线（0,1）  0-设备下线 1-设备上线  2-端口Up 3-端口down  4-新增链路 5-链路减少 6-其他，")
                                                        @RequestParam(required = false) List<Integer> alarmTypeList,
                                                        @ApiParam(name = "startTimeString", value = "开始时间,默认当天,2021-02-05 13:30:41/2021-02-05")
                                                        @RequestParam(required = false) String startTimeString,
                                                        @ApiParam(name = "endTimeString", value = "结束时间，默认当天")
                                                        @RequestParam(required = false) String endTimeString,
                                                        @ApiParam(name = "branchLevel", value = "分组等级，总部00，每下一级加两位数字，默认总部")
                                                        @RequestParam(required = false) String branchLevel) {
        try {
            // AliStringUtils.isEmpty decides emptiness here, whereas alarmList uses Spring's
            // StringUtils.
            if ( AliStringUtils.isEmpty(branchLevel)) {
               branchLevel = "00";
            }
            Date endTime = DateUtils.parseDate(endTimeString);
            if (ObjectUtils.isEmpty(endTime)) {
                endTime = new Date();
            }

            Date startTime = DateUtils.parseDate(startTimeString);
            if (ObjectUtils.isEmpty(startTime)) {
                startTime = new Date();
            }

            List<Integer> newAlarmTypeList = new ArrayList<>();
            if (CollectionUtils.isEmpty(alarmTypeList)) {
                newAlarmTypeList.add(0);
                newAlarmTypeList.add(1);
                alarmTypeList = newAlarmTypeList;
            }
            // The service receives the end time before the start time, so keep this argument order
            // when editing either side.
            return this.alarmService.listBranchTopTen( alarmTypeList, branchLevel,  endTime,  startTime);
        } catch (Exception e) {
            log.error("", e);
        }
        return new ReturnResult(500, "获取分行告警top10异常");
    }

    /**
     * Shares listBranchTopTen's branch and type defaults, but the dates get no fallback. Whatever
     * DateUtils.parseDate returns for each string, null included, goes straight to the service.
     */
    @ApiOperation("获取当前图层告警设备信息")
    @PostMapping(value = "/listBranchAlarmDevices")
    public ReturnResult<List<AlarmTopTenVO>> listBranchAlarmDevices(@ApiParam(name = "alarmTypeList", value = "告警类型，默认上下线（0,1）  0-设备下线 1-设备上线  2-端口Up 3-端口down  4-新增链路 5-链路减少 6-其他，")
                                                             @RequestParam(required = false) List<Integer> alarmTypeList,
                                                              @ApiParam(name = "startTimeString", value = "开始时间")
                                                              @RequestParam(required = false) String startTimeString,
                                                              @ApiParam(name = "endTimeString", value = "结束时间")
                                                              @RequestParam(required = false) String endTimeString,
                                                              @ApiParam(name = "branchLevel", value = "分组等级，总部00，每下一级加两位数字，默认总部")
                                                              @RequestParam(required = false) String branchLevel) {
        try {
            if ( AliStringUtils.isEmpty(branchLevel)) {
                branchLevel = "00";
            }

            Date endTime = DateUtils.parseDate(endTimeString);

            Date startTime = DateUtils.parseDate(startTimeString);


            List<Integer> newAlarmTypeList = new ArrayList<>();
            if (CollectionUtils.isEmpty(alarmTypeList)) {
                newAlarmTypeList.add(0);
                newAlarmTypeList.add(1);
                alarmTypeList = newAlarmTypeList;
            }
            // Same end-before-start argument order as listBranchTopTen.
            return this.alarmService.listBranchAlarmDevices( alarmTypeList, branchLevel,  endTime,  startTime);
        } catch (Exception e) {
            log.error("", e);
        }
        return new ReturnResult(500, "获取当前图层告警异常");
    }


}
