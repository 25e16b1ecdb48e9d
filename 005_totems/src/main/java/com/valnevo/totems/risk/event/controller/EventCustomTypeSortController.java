/*
 * Serves POST endpoints under the start path plus /eventCustom/ that manage custom type and sort
 * records (CustomTypeSortEntity) and the links between event names and those records
 * (EventCustomEntity), plus a paged sub-event-type query through EventService. Most handlers
 * reject null or empty input with code -1, call EventCustomTypeSortService, wrap the result in
 * ReturnT, and turn any exception into a logged ReturnT.FAIL. Paged endpoints take a BaseRequest
 * that holds the filter in val together with page and limit. Deleting a type and sort record loads
 * it first to get its UUID, and then removes the record and the links that use that UUID, in that
 * order.
 */
package com.valnevo.totems.risk.event.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.event.dto.EventSubEventTypeDto;
import com.valnevo.totems.risk.event.entity.mysql.CustomTypeSortEntity;
import com.valnevo.totems.risk.event.entity.mysql.EventCustomEntity;
import com.valnevo.totems.risk.event.request.CustomTypeSortUuidByEventNameListUpdateRequest;
import com.valnevo.totems.risk.event.request.EventCustomTypeSortQueryRequest;
import com.valnevo.totems.risk.event.request.EventCustomTypeSortSaveOrUpdateRequest;
import com.valnevo.totems.risk.event.request.EventSubEventByNotInSubEventTypeListQueryRequest;
import com.valnevo.totems.risk.event.request.IdListDeleteRequest;
import com.valnevo.totems.risk.event.service.EventCustomTypeSortService;
import com.valnevo.totems.risk.event.service.EventService;
import com.valnevo.totems.risk.event.vo.CustomTypeSortVO;
import com.valnevo.totems.risk.event.vo.EventCustomVO;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${startPath}/eventCustom/")
@Api(tags = "安全事件-自定义分类，综合排序")
public class EventCustomTypeSortController extends BaseController {

    /**
     * Handles every custom type and sort read and write in this controller.
     */
    @Resource
    private EventCustomTypeSortService eventCustomTypeSortService;

    /**
     * Used only by the sub-event-type query.
     */
    @Autowired
    private EventService eventService;

    @ApiOperation(value = "批量更新所属自定义分类")
    @PostMapping("/updateCustomTypeSortUuidByEventNameList")
    public ReturnT<String> updateCustomTypeSortUuidByEventNameList(@RequestBody CustomTypeSortUuidByEventNameListUpdateRequest request) {
        // An empty list of event names is treated the same as a missing request.
        if (request == null || request.getUpdateEventNameList() == null || request.getUpdateEventNameList().size() == 0) {
            return new ReturnT<>(-1, "必要参数缺失");
        }
        // 自定义分类 UUID 和名称不能都为空
        if (StringUtils.isAllBlank(request.getCustomName(), request.getRiskSecurityCustomTypeSortUuid())) {
            return new ReturnT<>(-1, "自定义名称选择或填写不能为空！");
        }
        // This is the only handler here that does not catch service exceptions.
        return eventCustomTypeSortService.updateCustomTypeSortUuidByEventNameList(request);
    }

    @ApiOperation(value = "查询过滤指定子事件类型集合后的list")
    @PostMapping("/findEventSubEventTypeDtoListByNotInSubEventTypeList")
    public ReturnT findEventSubEventTypeDtoListByNotInSubEventTypeList(@RequestBody BaseRequest<EventSubEventByNotInSubEventTypeListQueryRequest> br) {
        // The checks sit inside the try, so an exception raised while reading the request also
        // ends as ReturnT.FAIL.
        try {
            if (br == null || br.getVal() == null) {
                return new ReturnT<>(-1, "参数接收对象为空！");
            }
            // All three values must be present, but an empty subEventTypeList passes this check.
            if (br.getVal().getSubEventTypeList() == null || br.getVal().getStartTime() == null || br.getVal().getEndTime() == null) {
                return new ReturnT<>(-1, "必要参数缺失！");
            }
            // Page and limit are passed from the wrapper unchanged.
            PageInfo<EventSubEventTypeDto> pageInfo = eventService.findEventSubEventTypeDtoListByNotInSubEventTypeList(br.getVal().getSubEventTypeList(),
                    br.getVal().getStartTime(), br.getVal().getEndTime(), br.getPage(), br.getLimit());
            return new ReturnT<>(pageInfo);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "新增 安全事件名称 与 自定义名称，综合排序的关系")
    @PostMapping("/saveEventCustom")
    public ReturnT<String> saveEventCustom(@RequestBody EventCustomTypeSortSaveOrUpdateRequest request) {
        // No checks are made here, so a null or incomplete request goes straight to the service.
        try {
            return eventCustomTypeSortService.saveEventCustom(request);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "新增 自定义名称，综合排序信息")
    @PostMapping("/saveCustomTypeSortInfo")
    public ReturnT<String> saveCustomTypeSortInfo(@RequestBody CustomTypeSortEntity entity) {
        try {
            return eventCustomTypeSortService.saveCustomTypeSortInfo(entity);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "修改 安全事件名称 与 自定义名称，综合排序的关系")
    @PostMapping("/updateEventCustom")
    public ReturnT<String> updateEventCustom(@RequestBody EventCustomTypeSortSaveOrUpdateRequest request) {
        try {
            return eventCustomTypeSortService.updateEventCustom(request);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "修改 自定义名称，综合排序信息")
    @PostMapping("/updateCustomTypeSortInfo")
    public ReturnT<String> updateCustomTypeSortInfo(@RequestBody CustomTypeSortEntity entity) {
        try {
            return eventCustomTypeSortService.updateCustomTypeSortInfo(entity);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "删除安全事件与自定义名称，综合排序的关系数据")
    @PostMapping("/deleteEventCustom")
    public ReturnT<String> deleteEventCustom(@RequestBody IdListDeleteRequest request) {
        // An empty idList gets the same -1 answer as a null request.
        if (request == null || request.getIdList() == null || request.getIdList().size() == 0) {
            return new ReturnT<>(-1, "参数接收对象结果为空！");
        }
        try {
            // Ids are handled one at a time. An exception on any id stops the loop and returns
            // FAIL, and this method does not undo ids already deleted.
            for (Integer id : request.getIdList()) {
                eventCustomTypeSortService.deleteEventCustom(id);
            }
            return ReturnT.SUCCESS;
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "删除自定义名称，综合排序信息")
    @PostMapping("/deleteCustomTypeSortInfo")
    public ReturnT<String> deleteCustomTypeSortInfo(@RequestBody IdListDeleteRequest request) {
        if (request == null || request.getIdList() == null || request.getIdList().size() == 0) {
            return new ReturnT<>(-1, "参数接收对象结果为空！");
        }
        try {
            for (Integer id : request.getIdList()) {
                // The record is read before it is deleted because its UUID is needed afterwards to
                // remove the links. An id with no record leaves entity null, so getUuid throws and
                // the request ends as FAIL.
                CustomTypeSortEntity entity = eventCustomTypeSortService.getCustomTypeSortInfoById(id);
                eventCustomTypeSortService.deleteCustomTypeSortInfo(id);
                // Removes every event-name link that points to the deleted type and sort record.
                eventCustomTypeSortService.deleteEventCustomByRiskSecurityCustomTypeSortUuid(entity.getUuid());
            }
            return ReturnT.SUCCESS;
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "查询 自定义名称，综合排序列表 VO list")
    @PostMapping("/findCustomTypeSortVOList")
    public ReturnT findCustomTypeSortVOList(@RequestBody CustomTypeSortEntity entity) {
        List<CustomTypeSortVO> list = null;
        try {
            list = eventCustomTypeSortService.findCustomTypeSortVOList(entity);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
        // Whatever list the service returns, including null, is wrapped as a success.
        return new ReturnT<>(list);
    }

    @ApiOperation(value = "查询 自定义名称，综合排序列表 Entity list")
    @PostMapping("/findCustomTypeSortList")
    public ReturnT findCustomTypeSortList(@RequestBody CustomTypeSortEntity entity) {
        List<CustomTypeSortEntity> list = null;
        try {
            list = eventCustomTypeSortService.findCustomTypeSortEntityList(entity);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
        // Whatever list the service returns, including null, is wrapped as a success.
        return new ReturnT<>(list);
    }

    @ApiOperation(value = "分页查询 自定义名称，综合排序列表 list")
    @PostMapping("/findCustomTypeSortPageList")
    public ReturnT findCustomTypeSortPageList(@RequestBody BaseRequest<CustomTypeSortEntity> br) {
        // The wrapper and its val filter are required, while page and limit are passed on without
        // checks.
        if (br == null || br.getVal() == null) {
            return new ReturnT<>(-1, "必要参数缺失");
        }

        ReturnT returnT;
        try {
            PageInfo<CustomTypeSortEntity> pageInfo = eventCustomTypeSortService.findCustomTypeSortEntityPageList(br.getVal(), br.getPage(), br.getLimit());
            returnT = new ReturnT<>(pageInfo);
        } catch (Exception e) {
            logger.error("", e);
            returnT = ReturnT.FAIL;
        }
        return returnT;
    }

    @ApiOperation(value = "查询 get EventCustomEntity By Id")
    @PostMapping("/getEventCustomById")
    public ReturnT getEventCustomById(int id) {
        EventCustomEntity entity = null;
        try {
            entity = eventCustomTypeSortService.getEventCustomById(id);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
        // Whatever the service returns, including null for an unknown id, is wrapped as a success.
        return new ReturnT<>(entity);
    }

    @ApiOperation(value = "查询 get EventCustomEntity By Id")
    @PostMapping("/getCustomTypeSortInfoByUUID")
    public ReturnT getCustomTypeSortInfoByUUID(String uuid) {
        CustomTypeSortEntity entity = null;
        try {
            entity = eventCustomTypeSortService.getCustomTypeSortInfoByUUID(uuid);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
        // Whatever the service returns, including null, is wrapped as a success, so callers must
        // check the data and not only the code.
        return new ReturnT<>(entity);
    }

    @ApiOperation(value = "分页查询")
    @PostMapping("/pageList")
    public ReturnT pageList(@RequestBody BaseRequest<EventCustomTypeSortQueryRequest> br) {
        if (br == null || br.getVal() == null) {
            return new ReturnT<>(-1, "必要参数缺失");
        }

        ReturnT returnT;
        try {
            // Page and limit come from the wrapper, and the filter comes from val.
            PageInfo<EventCustomVO> pageInfo = eventCustomTypeSortService.pageList(br.getVal(), br.getPage(), br.getLimit());
            returnT = new ReturnT<>(pageInfo);
        } catch (Exception e) {
            logger.error("", e);
            returnT = ReturnT.FAIL;
        }
        return returnT;
    }
}
