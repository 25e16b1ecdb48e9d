/*
 * REST endpoints for policy-suggestion task results: paged result lists looked up by task id or by
 * the newest task linked to a policy uuid, single-field and accurate-match details, command
 * download, file export and raw log search. Three handlers load the task and attach device data
 * first. A devId with no comma gets that device's interfaces and one node; a comma-separated devId
 * gets one node per uuid. Export reads files under dirPath that the result service produces: a
 * .zip or .xlsx picked by result count against maxExportCount, and a .tmp marker meaning an export
 * is still being written.
 */
package com.valnevo.totems.combing.suggest.controller;

import com.valnevo.totems.combing.hit.BaseController;
import com.valnevo.totems.combing.hit.dto.SuggestSearchDTO;
import com.valnevo.totems.combing.suggest.dao.mysql.TopoPolicySuggestTaskPolicyMapper;
import com.valnevo.totems.combing.suggest.dto.QueryAccurateDetailDto;
import com.valnevo.totems.combing.suggest.dto.QueryFieldDetailDto;
import com.valnevo.totems.combing.suggest.entity.clickhouse.PolicySuggestResultEntity;
import com.valnevo.totems.combing.suggest.entity.mysql.NodeEntity;
import com.valnevo.totems.combing.suggest.entity.mysql.PolicySuggestTaskEntity;
import com.valnevo.totems.combing.suggest.entity.mysql.TopoPolicySuggestTaskPolicyEntity;
import com.valnevo.totems.combing.suggest.service.NodeService;
import com.valnevo.totems.combing.suggest.service.SuggestResultService;
import com.valnevo.totems.combing.suggest.service.SuggestTaskService;
import com.valnevo.totems.combing.suggest.vo.PolicySuggestResultOneVo;
import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 策略建议结果
 */
@Api(tags = "策略建议结果")
@RestController
@RequestMapping("${startPath}/${suggestPath}/result")
public class SuggestResultController extends BaseController {

    /** 策略建议结果service */
    @Autowired
    private SuggestResultService suggestResultService;

    /** 策略建议任务service */
    @Autowired
    private SuggestTaskService suggestTaskService;

    /**
     * Returns a device record by uuid. For single-device tasks, only the interfaces of the first
     * entry in its data list are copied onto the task.
     */
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    /**
     * Turns each device uuid from the task's devId into a NodeEntity for the task's node list.
     */
    @Autowired
    private NodeService nodeService;

    /**
     * Finds the newest task linked to a policy uuid. listByPolicyUuid and downloadsuggestCommand
     * use it to get a task id.
     */
    @Autowired
    private TopoPolicySuggestTaskPolicyMapper topoPolicySuggestTaskPolicyMapper;

    /** 导出文件所在目录 */
    @Value("${suggest.download-suggest-file}")
    private String dirPath;

    /**
     * Result-count threshold that decides the export format. A count above it means the zip file
     * is served; a count at or below it means the xlsx file.
     */
    @Value("${max_export_suggest_count}")
    private int maxExportCount;

    /**
     * 策略建议结果列表.
     * @param taskId
     * @param page
     * @param limit
     * @return
     */
    @ApiOperation(value = "策略建议结果列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "taskId", value = "任务ID", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer")
    })
    @PostMapping(value = "/list")
    public JSONObject list(@RequestParam Integer taskId, Integer page, Integer limit) {

        // Only taskId is annotated, so page and limit are bound as optional query parameters and
        // can be null. They go to the service unchanged.
        JSONObject jsonObject = new JSONObject();
        // All three stay empty unless validation fails, when they become "-1", "Tfpcs_1_0002" and
        // "参数有误".
        String status = "";
        String errcode = "";
        String errmsg = "";

        // A null or non-positive taskId skips every lookup and returns the empty jsonObject with
        // the error fields.
        if (taskId != null && taskId > 0) {
            PolicySuggestTaskEntity task = suggestTaskService.findPolicySuggestTaskById(taskId);
            if (task == null) {
                // An id with no stored task gets the same error code as an invalid id, but returns
                // here without any result list.
                return returnJSON("-1", jsonObject, "Tfpcs_1_0002", "参数有误");
            }
            // devId holds either one uuid or a comma-separated list. Example: "a,b" splits into
            // two lookups, giving a node list of two in that order, and interfaces are not set.
            if(!task.getDevId().contains(",")){
                DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(task.getDevId());
                // Interfaces are copied only if the call succeeded and returned at least one
                // record; otherwise the task keeps what it was loaded with.
                if(deviceRO!=null && deviceRO.getSuccess() && !Collections3.isEmpty(deviceRO.getData())){
                    task.setInterfaces(deviceRO.getData().get(0).getInterfaces());
                }
                List<NodeEntity> nodeList = new ArrayList<>();
                NodeEntity node = nodeService.getDevNodeByUuid(task.getDevId());
                nodeList.add(node);
                task.setNodeList(nodeList);
            }else{
                String[] devIds = task.getDevId().split(",");
                List<NodeEntity> nodeList = new ArrayList<>();
                for(String devId:devIds){
                    NodeEntity node = nodeService.getDevNodeByUuid(devId);
                    nodeList.add(node);
                }
                task.setNodeList(nodeList);
            }
            jsonObject.put("task",task);
            // The result page comes from the task id with the caller's page and limit; the
            // enriched task object is not passed in.
            jsonObject.put("resultList", suggestResultService.findResultListShortByTaskId(taskId, page, limit));
        } else {
            status = "-1";
            errcode = "Tfpcs_1_0002";
            errmsg = "参数有误";
        }

        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * 梳理详情表格字段详情.
     * @param queryFieldDetailDto
     * @return
     */
    @ApiOperation(value = "梳理详情表格字段详情")
    @PostMapping(value = "/fieldDetail")
    public TotemsReturnT fieldDetail(@RequestBody QueryFieldDetailDto queryFieldDetailDto) {
        TotemsReturnT totemsReturnT = new TotemsReturnT();

        // fieldType picks one column of one result row: 1 is srcIp, 2 is dstIp, 3 is service.
        // Example: fieldType 2 returns only dstIp. Null or any other value returns the parameter
        // error without querying.
        if (queryFieldDetailDto.getFieldType() != null && queryFieldDetailDto.getFieldType() >= 1 && queryFieldDetailDto.getFieldType() <= 3) {
            // The whole row is fetched once and a single field is taken from it below.
            PolicySuggestResultEntity policySuggestResultEntity = suggestResultService.findFieldDetail(queryFieldDetailDto);
            if (queryFieldDetailDto.getFieldType() == 1) {
                totemsReturnT.setData(policySuggestResultEntity.getSrcIp());
            } else if (queryFieldDetailDto.getFieldType() == 2) {
                totemsReturnT.setData(policySuggestResultEntity.getDstIp());
            } else {
                totemsReturnT.setData(policySuggestResultEntity.getService());
            }
        } else {
            totemsReturnT = new TotemsReturnT("Tfpcs_1_0002", "参数有误");
        }

        return totemsReturnT;
    }

    /**
     * 梳理条件为精确时展示该梳理ip的所有源或目的ip.
     * @param queryAccurateDetailDto
     * @return
     */
    @ApiOperation(value = "梳理条件为精确时展示该梳理ip的所有源或目的ip")
    @PostMapping(value = "/accurateDetail")
    public TotemsReturnT accurateDetail(@RequestBody QueryAccurateDetailDto queryAccurateDetailDto) {
        TotemsReturnT totemsReturnT = new TotemsReturnT();

        // Needs fieldType, ip and taskId all present, and fieldType 1 or 2 (source or
        // destination). Unlike fieldDetail, 3 is rejected here.
        if (queryAccurateDetailDto.getFieldType() != null && queryAccurateDetailDto.getIp() != null && queryAccurateDetailDto.getTaskId() != null
                && queryAccurateDetailDto.getFieldType() >= 1 && queryAccurateDetailDto.getFieldType() <= 2) {
            PolicySuggestResultOneVo policySuggestResultOneVo = suggestResultService.findAccurateDetail(queryAccurateDetailDto);
            totemsReturnT.setData(policySuggestResultOneVo);
        } else {
            totemsReturnT = new TotemsReturnT("Tfpcs_1_0002", "参数有误");
        }

        return totemsReturnT;
    }

    /**
     * 命中收敛查任务结果.
     * @param dto
     * @return
     */
    @ApiOperation(value = "命中收敛查任务结果")
    @PostMapping(value = "/listByPolicyUuid")
    public JSONObject list(@RequestBody SuggestSearchDTO dto) {
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // Defaults to 0, so a null dto or a policy with no linked task falls to the else branch.
        // That branch returns an empty page and a blank task with no error status.
        Integer taskId = 0;
        if (dto != null) {
            TopoPolicySuggestTaskPolicyEntity newTaskBypolicy = topoPolicySuggestTaskPolicyMapper.getNewTaskBypolicyUuid(dto.getPolicyUuid());
            // getTaskId may yield null; the check below treats null the same as 0.
            if (null != newTaskBypolicy) taskId = newTaskBypolicy.getTaskId();
        }

        if (taskId != null && taskId > 0) {
            PolicySuggestTaskEntity task = suggestTaskService.findPolicySuggestTaskById(taskId);
            if (task == null) {
                // A linked id whose task no longer exists gets the same empty placeholders and
                // blank status as the no-task case, not an error.
                jsonObject.put("resultList", new PageInfo<PolicySuggestResultEntity>());
                jsonObject.put("task", new PolicySuggestTaskEntity());
                return returnJSON(status, jsonObject, errcode, errmsg);
            }
            // Same device and node enrichment as in the taskId-based list.
            if(!task.getDevId().contains(",")){
                DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(task.getDevId());
                if(deviceRO!=null && deviceRO.getSuccess() && !Collections3.isEmpty(deviceRO.getData())){
                    task.setInterfaces(deviceRO.getData().get(0).getInterfaces());
                }
                List<NodeEntity> nodeList = new ArrayList<>();
                NodeEntity node = nodeService.getDevNodeByUuid(task.getDevId());
                nodeList.add(node);
                task.setNodeList(nodeList);
            }else{
                String[] devIds = task.getDevId().split(",");
                List<NodeEntity> nodeList = new ArrayList<>();
                for(String devId:devIds){
                    NodeEntity node = nodeService.getDevNodeByUuid(devId);
                    nodeList.add(node);
                }
                task.setNodeList(nodeList);
            }
            jsonObject.put("task",task);
            // Paging comes from the request body here rather than query parameters.
            jsonObject.put("resultList", suggestResultService.findResultListShortByTaskId(taskId, dto.getPage(), dto.getLimit()));
        } else {
            // Empty page object, so callers always get both keys in the response.
            PageInfo<PolicySuggestResultEntity> list = new PageInfo();
            jsonObject.put("resultList", list);
            jsonObject.put("task",new PolicySuggestTaskEntity());

        }

        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * 下载命令行.
     * @param dto
     * @return
     */
    @ApiOperation(value = "梳理结果下载命令行")
    @PostMapping(value = "/downloadsuggestCommand")
    public TotemsReturnT downloadsuggestCommand(@RequestBody SuggestSearchDTO dto) {
        // Resolves the task the same way as listByPolicyUuid: newest task for the policy uuid, or
        // 0 if none.
        Integer taskId = 0;
        if (dto != null) {
            TopoPolicySuggestTaskPolicyEntity newTaskBypolicy = topoPolicySuggestTaskPolicyMapper.getNewTaskBypolicyUuid(dto.getPolicyUuid());
            if (null != newTaskBypolicy) taskId = newTaskBypolicy.getTaskId();
        }
        if (taskId != null && taskId > 0) {
            // The task is loaded and enriched, but the service below receives only the task id,
            // the device uuid and the policy detail from the dto.
            PolicySuggestTaskEntity task = suggestTaskService.findPolicySuggestTaskById(taskId);
            if (task == null) {
                // A missing task and a missing or non-positive id (below) both answer with FAIL.
                return new TotemsReturnT(TotemsReturnT.FAIL);
            }
            if(!task.getDevId().contains(",")){
                DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(task.getDevId());
                if(deviceRO!=null && deviceRO.getSuccess() && !Collections3.isEmpty(deviceRO.getData())){
                    task.setInterfaces(deviceRO.getData().get(0).getInterfaces());
                }
                List<NodeEntity> nodeList = new ArrayList<>();
                NodeEntity node = nodeService.getDevNodeByUuid(task.getDevId());
                nodeList.add(node);
                task.setNodeList(nodeList);
            }else{
                String[] devIds = task.getDevId().split(",");
                List<NodeEntity> nodeList = new ArrayList<>();
                for(String devId:devIds){
                    NodeEntity node = nodeService.getDevNodeByUuid(devId);
                    nodeList.add(node);
                }
                task.setNodeList(nodeList);
            }

            return suggestResultService.downloadsuggestCommand(taskId,dto.getDeviceUuid(),dto.getPolicyDetailVO());
        }

        return  new TotemsReturnT(TotemsReturnT.FAIL);
    }


    /**
     * 策略建议结果导出.
     * @param taskId
     * @return
     */
    @ApiOperation(value = "策略建议结果导出")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "taskId", value = "任务ID", required = true, dataType = "Integer")
    })
    @GetMapping(value = "/export")
    public JSONObject export(@RequestParam Integer taskId, HttpServletRequest request, HttpServletResponse response) {
        // The task is looked up before taskId is checked. An invalid id or missing task skips
        // everything and returns null with no body written.
        PolicySuggestTaskEntity task = suggestTaskService.findPolicySuggestTaskById(taskId);
        if (taskId != null && taskId > 0 && task != null) {
            // The count picks the expected file. Example: with maxExportCount 10000, 25000 results
            // look for "<taskName>梳理结果.zip" and 800 results look for "<taskName>梳理结果.xlsx".
            long num = suggestResultService.countResultListByTaskId(taskId);
            File file = null;
            InputStream fin = null;
            ServletOutputStream out = null;
            try {
                String filePath = "";
                // dirPath is joined directly to the task name, so it must end with a path
                // separator.
                if (num > maxExportCount && new File(dirPath + task.getTaskName() +"梳理结果.zip").exists()){
                    filePath=dirPath + task.getTaskName() +"梳理结果.zip";

                }else if (num <= maxExportCount && new File(dirPath + task.getTaskName() +"梳理结果.xlsx").exists()){
                    filePath=dirPath + task.getTaskName() +"梳理结果.xlsx";
                } else {
                    // If the expected file is absent, a .tmp file means an export is already
                    // running. Otherwise a new export is started. Both paths return status "0"
                    // with a wait message, and the client requests again later.
                    if (new File(dirPath + task.getTaskName() +"梳理结果.tmp").exists()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msg", "正在导出，请稍后！");
                        return returnJSON("0", jsonObject, "", "");
                    }else{
                        suggestResultService.exportResultListZipByTaskId(task);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msg", "正在导出，请稍后！");
                        return returnJSON("0", jsonObject, "", "");
                    }

                }
                // Reached only when the matching file exists; it is streamed to the response
                // instead of returned as JSON.
                file = new File(filePath);
                fin = new FileInputStream(file);
                //获取文件名
                String fileName = file.getName();

                response.setCharacterEncoding("utf-8");
                // The content type follows the chosen file: zip archive or xlsx spreadsheet.
                response.setContentType(fileName.endsWith(".zip") ? "application/zip" : "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                // Lets browser scripts on another origin read Content-Disposition and so get the
                // download file name.
                response.setHeader("Access-Control-Expose-Headers","Content-Disposition");
                // The name is URL-encoded so its non-ASCII characters survive in the header.
                // URLEncoder turns spaces into '+'.
                response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));

                response.setCharacterEncoding("utf-8");
                //获取响应报文输出流对象
                out = response.getOutputStream();
                //创建缓冲区
                byte buffer[] = new byte[512];
                // The loop copies the file in 512-byte chunks until read returns -1 at end of
                // file.
                int len = -1;
                //将输入流中的数据读取到缓冲区当中
                while ((len=fin.read(buffer))!=-1) {
                    //输出缓冲区的内容到浏览器，实现文件下载
                    out.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // Any failure is only logged. Headers or part of the file may already be sent, and
                // the method still returns null.
                logger.error("导出下载异常",e);
            } finally {
                // The input stream is closed first, then output is flushed and closed. A failure
                // here is logged without its stack trace.
                try {
                    if (fin != null) {
                        fin.close();
                    }

                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    logger.error("io流异常");
                }
            }
        }
        // Null is returned for both a streamed download and an invalid id or missing task. Only
        // the "please wait" paths return JSON.
        return null;
    }

    /**
     * 策略建议结果原始日志.
     * @param taskId
     * @param srcIp
     * @param dstIp
     * @param inbound
     * @param outbound
     * @param dstPort
     * @param protocol
     * @param page
     * @param limit
     * @return
     */
    @ApiOperation(value = "策略建议结果原始日志")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "taskId", value = "任务ID", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "srcIp", value = "源iP", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstIp", value = "目的iP", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "inbound", value = "源接口", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "outbound", value = "目的接口", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstPort", value = "目的端口", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "protocol", value = "协议", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer")

    })
    @PostMapping(value = "/listLog")
    public JSONObject listLog(@RequestParam Integer taskId, String srcIp, String dstIp, String inbound, String outbound, Integer dstPort, String protocol, Integer page, Integer limit) {
        // Only taskId is annotated; the other filters arrive as optional query values, and any of
        // them may be null.
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";

        // Needs a positive taskId and at least one of srcIp or dstIp non-empty. The other filters
        // pass through as given, and matching logs are returned under "srcLogList".
        if (taskId != null && taskId > 0 && (!AliStringUtils.isEmpty(srcIp) || !AliStringUtils.isEmpty(dstIp))) {
            jsonObject.put("srcLogList", suggestResultService.findPacketFilterLogList(taskId, srcIp, dstIp, inbound, outbound, dstPort, protocol, page, limit));
        } else {
            status = "-1";
            errcode = "Tfpcs_1_0002";
            errmsg = "参数有误";
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

}
