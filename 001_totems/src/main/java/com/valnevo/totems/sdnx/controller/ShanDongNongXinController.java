/*
 * Exposes POST /sdnx/getFile. It accepts a JSON body holding a list of id/name pairs and passes
 * that list to SdnxGetFileService.getFileAndUpload, returning that service's ReturnT. A null body
 * or an empty list is answered with code -1 and a missing-parameter message, without calling the
 * service. Any exception is logged and returned as code -1 with the exception's message.
 */
package com.valnevo.totems.sdnx.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.sdnx.dto.IdAndNameDTO;
import com.valnevo.totems.sdnx.dto.IdAndNameListDTO;
import com.valnevo.totems.sdnx.service.SdnxGetFileService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 山东农信控制层
 */

@Api(tags = "山东农信api")
@RestController
@RequestMapping("/sdnx")
public class ShanDongNongXinController extends BaseController {

    private static Logger logger = Logger.getLogger(ShanDongNongXinController.class);

    @Autowired
    protected SdnxGetFileService sdnxGetFileService;


    /**
     * @Description: 获取id和文件名称-获取文件-上传至仿真列表
     */
    @ApiOperation(value = "获取id和文件名称-获取文件-上传至仿真列表")
    @PostMapping(value = "/getFile")
    public ReturnT<String> syn(@RequestBody IdAndNameListDTO idAndNameListDTO) {
        try {
            if (null == idAndNameListDTO || CollectionUtils.isEmpty(idAndNameListDTO.getIdAndNameList())) {
                return new ReturnT<String>(-1, "必要参数缺失！");
            }
            List<IdAndNameDTO> idAndNameList = idAndNameListDTO.getIdAndNameList();
            return sdnxGetFileService.getFileAndUpload(idAndNameList);
        } catch (Exception e) {
            logger.error("获取id和文件名称-获取文件-上传至仿真列表异常", e);
            // getMessage can be null, in which case the response carries code -1 with no message
            // text.
            return new ReturnT<>(-1, e.getMessage());
        }
    }
}
