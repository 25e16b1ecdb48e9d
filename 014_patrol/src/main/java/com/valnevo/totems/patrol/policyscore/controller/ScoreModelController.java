/*
 * Lists all score models and saves one, choosing insert or update by whether the submitted DTO has
 * an id. The caller's name from the Spring Security Authentication is stamped as creator on insert
 * or modifier on update.
 */
package com.valnevo.totems.patrol.policyscore.controller;

import com.valnevo.totems.patrol.common.BaseController;
import com.valnevo.totems.patrol.common.ReturnResult;
import com.valnevo.totems.patrol.policyscore.dto.ScoreModelDTO;
import com.valnevo.totems.patrol.policyscore.entity.ScoreModel;
import com.valnevo.totems.patrol.policyscore.service.ScoreModelService;

import io.swagger.annotations.Api;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "管理员评分模式", tags = "评分模式")
@RestController
@RequestMapping(path = "${startPath}/scoreModel")
public class ScoreModelController extends BaseController {

    @Resource
    private ScoreModelService service;

    /**
     * Returns every row from selectList, unfiltered, wrapped in a ReturnResult.
     */
    @GetMapping("getList")
    public ReturnResult<List<ScoreModel>> getList(){
        List<ScoreModel> list = service.selectList();
        return new ReturnResult<>(list);
    }

    @PostMapping("insertOrUpdateOne")
    public ReturnResult<String> insertOrUpdateOne(@RequestBody ScoreModelDTO record, Authentication authentication){
        // Fallback used when there is no authentication or it has no name.
        String userId="未知用户";
        if (authentication!=null && authentication.getName()!=null){
            userId=authentication.getName();
        }
        Integer id = record.getId();
        // A null id means a new record: insert and set created_user. Any id, even one with no
        // matching row, goes to updateById with modified_user.
        if (id!=null){
            record.setModified_user(userId);
            service.updateById(record);
        }else {
            record.setCreated_user(userId);
            service.insertOne(record);
        }
        // Returns the shared SUCCESS result without checking how many rows were written.
        return ReturnResult.SUCCESS;
    }
}
