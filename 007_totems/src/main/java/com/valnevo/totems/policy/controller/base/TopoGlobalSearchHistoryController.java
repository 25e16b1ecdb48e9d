/*
 * Endpoints for saved global-search records, each passing its work to
 * ITopoGlobalSearchHistoryService. insert works as an upsert keyed by name: it checks field
 * lengths, looks for an existing record with the same name, and updates that record or else
 * inserts a new one. Only pageList catches exceptions; the other endpoints let them go to Spring's
 * handling.
 */
package com.valnevo.totems.policy.controller.base;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.domain.TopoGlobalSearchHistoryEntity;
import com.valnevo.totems.policy.dto.GlobalSearchHistoryDTO;
import com.valnevo.totems.policy.service.ITopoGlobalSearchHistoryService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * topoGlobalSearchHistory Controller
 */
@Api(tags = "全局搜索历史记录")
@RestController
@RequestMapping("/globalSearchHistory")
public class TopoGlobalSearchHistoryController {
        private static final Logger log = LoggerFactory.getLogger(TopoGlobalSearchHistoryController.class);
    @Resource
    private ITopoGlobalSearchHistoryService topoGlobalSearchHistoryService;

    @ApiOperation("新增")
    @PostMapping("/insert")
    public ResultRO<String> insert(@ApiParam(name = "topoGlobalSearchHistory", value = "topoGlobalSearchHistory对象", required = true) @RequestBody TopoGlobalSearchHistoryEntity topoGlobalSearchHistory, Authentication auth) {
        // StringUtils.length counts null as 0, so a missing name or description passes. A
        // 256-character name is rejected here before any lookup.
        if(StringUtils.length(topoGlobalSearchHistory.getName()) > 255 || StringUtils.length(topoGlobalSearchHistory.getDescribtion()) > 255){
            return new ResultRO<>(false, "参数超长,无法保存");
        }
        // Matching on name makes a second save under the same name replace the first instead of
        // adding a duplicate.
        TopoGlobalSearchHistoryEntity byName = topoGlobalSearchHistoryService.getByName(topoGlobalSearchHistory.getName());
        if(byName != null){
            // Only content and description are copied, so the stored record keeps its own id and
            // name. Any other fields in the request are ignored on this path.
            byName.setContent(topoGlobalSearchHistory.getContent());
            byName.setDescribtion(topoGlobalSearchHistory.getDescribtion());
            return topoGlobalSearchHistoryService.update(byName);
        }
        return topoGlobalSearchHistoryService.insert(topoGlobalSearchHistory);
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public ResultRO<String> delete(int id) {
        return topoGlobalSearchHistoryService.delete(id);
    }

    @ApiOperation("更新")
    @PostMapping("/update")
    public ResultRO<String> update(@ApiParam(name = "topoGlobalSearchHistory", value = "topoGlobalSearchHistory对象", required = true) @RequestBody TopoGlobalSearchHistoryEntity topoGlobalSearchHistory) {
        return topoGlobalSearchHistoryService.update(topoGlobalSearchHistory);
    }

    @ApiOperation("查询 get By Id")
    @PostMapping("/getById")
    public TopoGlobalSearchHistoryEntity getById(@ApiParam(name = "id", value = "记录id", required = true) int id) {
        // Unlike the other endpoints, this returns the entity directly instead of wrapping it in a
        // ResultRO.
        return topoGlobalSearchHistoryService.getById(id);
    }
    @ApiOperation("分页查询")
    @PostMapping("/pageList")
    public ResultRO pageList(@ApiParam(name="topoGlobalSearchHistory",value="topoGlobalSearchHistor对象",required=true)
                                           @RequestBody GlobalSearchHistoryDTO globalSearchHistoryDTO){
        ResultRO resultRO;
        try {
            // The DTO carries the filter entity along with currentPage and pageSize, which are
            // forwarded as they are. How pages are counted is up to the service.
            resultRO = topoGlobalSearchHistoryService.findList(globalSearchHistoryDTO.getTopoGlobalSearchHistoryEntity(),globalSearchHistoryDTO.getCurrentPage(),globalSearchHistoryDTO.getPageSize());
        } catch (Exception e) {
            log.error("查询失败",e);
            // The exception is logged with its stack trace, and the caller receives only the
            // generic failure result.
            resultRO = ResultRO.fail();
        }
        return resultRO;
    }
}
