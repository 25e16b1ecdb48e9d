/*
 * Exposes change-log data two ways: a Kafka listener that takes change records from the
 * change_log_info topic, and three POST endpoints under /change/log that query them. Incoming
 * messages are parsed from JSON into KafkaReceivedLogDTO and handed to ChangeLogService for
 * storage. The HTTP handlers delegate straight to the same service and wrap its result in
 * TotemsReturnT. Beyond the injected service and logger the controller keeps no state, so writes
 * and reads meet only in the service layer.
 */
package com.valnevo.totems.legal.change.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.legal.change.dto.ChangeLogDTO;
import com.valnevo.totems.legal.change.dto.KafkaReceivedLogDTO;
import com.valnevo.totems.legal.change.dto.TimeRangeDTO;
import com.valnevo.totems.legal.change.service.ChangeLogService;
import com.valnevo.totems.legal.change.vo.ChangeLogExtendVO;
import com.valnevo.totems.legal.change.vo.ChangeLogTypeVO;
import com.valnevo.totems.legal.change.vo.ChangeLogVO;
import com.valnevo.totems.legal.common.BaseController;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 变更日志
 **/
@Api(tags = "变更日志")
@Validated
@RestController
@RequestMapping("/change/log")
public class ChangeLogController extends BaseController{
    private static final Logger log = LoggerFactory.getLogger(ChangeLogController.class);

    @Resource
    private ChangeLogService changeLogService;

    @KafkaListener(topics = "change_log_info")
    public void callback(String content) {
        // The raw payload is logged before parsing, so a message that later fails to parse still
        // appears in the log.
        log.info("change_log_info---------------------------:" + content);
        try {
            // A null or blank payload is skipped without error and without a call to the service.
            if (StringUtils.isNotBlank(content)){
                KafkaReceivedLogDTO kafkaReceivedLogDTO = TotemsJsonMapper.fromJson(content, KafkaReceivedLogDTO.class);
                // A null parse result is dropped rather than saved.
                if (kafkaReceivedLogDTO != null){
                    changeLogService.saveChangeLogByKafka(kafkaReceivedLogDTO);
                }
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the listener returns normally and the
            // listener container sees no failure for that record.
            log.error("变更日志收取出现异常", e);
        }
    }

    /**
     * 变更日志列表
     * @param changeLogDTO
     * @return
     */
    @ApiOperation(value = "变更日志列表",httpMethod = "POST")
    @PostMapping(value = "/findWithNodeInfo")
    public TotemsReturnT<PageInfo<ChangeLogVO>> findWithNodeInfo(@Valid @RequestBody ChangeLogDTO changeLogDTO ){
        // @Valid on the body makes bean validation run before this line, so the DTO's constraints
        // already hold here.
        PageInfo<ChangeLogVO> changeLogVOPageInfo = changeLogService.findWithNodeInfo(changeLogDTO);
        return  new TotemsReturnT<PageInfo<ChangeLogVO>>(changeLogVOPageInfo);
    }

    @ApiOperation("单个变更日志查询")
    @PostMapping(value = "/findByUuid")
    public TotemsReturnT<ChangeLogExtendVO> findByUuid(@RequestParam @ApiParam(value = "变更列表uuid", required = true) String uuid ){
        // uuid is a required query parameter even though the method is POST, and whatever the
        // service returns is wrapped unchanged.
        ChangeLogExtendVO changeLog = changeLogService.findByUuid(uuid);
        return  new TotemsReturnT<ChangeLogExtendVO>(changeLog);
    }

    @ApiOperation(value = "变更日志分组信息",httpMethod = "POST")
    @PostMapping(value = "/findGrouping")
    public TotemsReturnT<List<ChangeLogTypeVO>> findGrouping(@Valid @RequestBody TimeRangeDTO timeRangeDTO ){
        // Only the two bounds of the validated range reach the service; the DTO itself is not
        // passed on.
        List<ChangeLogTypeVO> list = changeLogService.changeLogGrouping(timeRangeDTO.getTimeFrom(), timeRangeDTO.getTimeTo());
        return  new TotemsReturnT<List<ChangeLogTypeVO>>(list);
    }

}
