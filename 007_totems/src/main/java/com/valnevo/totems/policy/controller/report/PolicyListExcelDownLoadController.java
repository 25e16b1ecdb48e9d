/*
 * Serves policy-list Excel exports by generating files in the background and downloading them
 * later, using a "policyListExcel" folder under the configured download directory. Each endpoint
 * builds a target file name and checks that both that file and a per-device "doing.temp" marker
 * stay inside the folder. It then reports status, starts a background thread, or streams the
 * stored file. The marker is the state shared between a request and its thread: a request creates
 * it with createNewFile before starting a PolicyListViewTask or PolicyListContentTask, and the
 * thread deletes it when it ends. Status 1 means a stored file is ready, 2 that generation is
 * running or was just started, and 3 that the request failed.
 */
package com.valnevo.totems.policy.controller.report;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.utils.DateUtil;
import com.valnevo.totems.policy.common.utils.FileUtils;
import com.valnevo.totems.policy.general.PolicyListGen;
import com.valnevo.totems.policy.vo.PolicyListPreViewVO;
import com.valnevo.totems.policy.vo.PolicyListSheetVO;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 报表下载
 */
@Api(value = "PolicyListExcelDownLoadController", description = "策略列表报表Excel下载")
@Controller
public class PolicyListExcelDownLoadController extends ReportBaseController{
    /**
     * Shared by both endpoints and by the inner task threads, which log through it after the
     * request has returned.
     */
    private static final Logger log = LoggerFactory.getLogger(PolicyListExcelDownLoadController.class);

    /**
     * Root folder from the policy.download-file property; both endpoints append "/policyListExcel"
     * and keep every export and marker file there.
     */
    @Value("${policy.download-file}")
    protected String dirPath;

    /**
     * Supplies the device's ip/vsys name for file names, and does the data packaging and Excel
     * writing inside the task threads.
     */
    @Autowired
    private PolicyListGen policyListGen;

    /**
     * Exports the overview of one device. The JSON reply carries msg, success or failed, filePath
     * and status; in the streaming case no status object is returned and the stored file is handed
     * to downLoadPolicyList instead.
     */
    @ApiOperation(value = "下载策略列表Excel文件", httpMethod = "POST", nickname = "李明")
    @RequestMapping(value = "/report/policyList/download", produces = "application/json; charset=utf-8")
    @ResponseBody
    public JSONObject policyListDownload(HttpServletResponse response, HttpServletRequest request, String deviceUuid,
                                         String isReload) {
        JSONObject result = new JSONObject();
        // The timestamp makes each built name differ from call to call, so a later call finds the
        // stored file through FileUtils.isDirExistFile with deviceUuid, not through this name.
        String standardDateTime = DateUtil.getTimeStamp();
        String fileDownLoadName = "策略列表报表";
        try {
            // If the lookup or the re-encoding throws, the name stays the bare base text with no
            // ip or timestamp, and the request carries on.
            String ip = policyListGen.getIpVsysName(deviceUuid);
            fileDownLoadName = fileDownLoadName + "【" + ip + "】__" + standardDateTime;
            fileDownLoadName = new String(fileDownLoadName.getBytes("UTF-8"),"UTF-8");
        } catch (Exception e1) {
            log.error("生成报表名称异常", e1);
        }
        // Example: with dirPath "/data" and deviceUuid "d1", the export goes to
        // "/data/policyListExcel/<name>(d1).xlsx" and the marker to
        // "/data/policyListExcel/d1doing.temp".
        String destDirName = new StringBuilder().append(dirPath).append('/').append("policyListExcel").toString();
        String filePath = destDirName + '/' + fileDownLoadName + "(" + deviceUuid + ").xlsx";

        String doingFileTemp = destDirName + '/' + deviceUuid + "doing.temp";
        // deviceUuid comes straight from the request and is part of both paths, so both are
        // checked before any file is touched; a rejected path returns status 3 with no filePath.
        if (!isInsideDir(destDirName, filePath) || !isInsideDir(destDirName, doingFileTemp)) {
            log.error("下载策略概览Excel表格失败: 文件路径无效");
            result.put("msg", "数据导出失败:文件路径无效");
            result.put("failed", true);
            result.put("status", 3);
            return result;
        }
        // Set only when this request itself created the marker, so the catch block removes a
        // marker this request owns and never one held by another request's running task.
        boolean ownsMarker = false;
        try {
            File file = new File(destDirName);
            // Created on first use so that the lookup and createNewFile below have a folder to
            // work in.
            if(!file.exists()){
                FileUtils.createDir(destDirName);
            }
            // Name of the stored export found for this device; it is joined to the folder for the
            // existence check, the status 1 reply and the download.
            String fileIsExistsName = FileUtils.isDirExistFile(destDirName, deviceUuid);
            boolean doingFileTempIsExists = FileUtils.fileIsExists(doingFileTemp);
            boolean fileIsExists = FileUtils.fileIsExists(destDirName + '/' + fileIsExistsName);
            // isReload selects the mode. Null reports or starts generation, "true" forces
            // regeneration unless one is running, and any other value streams the stored file.
            if(null == isReload || ("true".equals(isReload) && doingFileTempIsExists)) {
                //文件已经存在，直接响应
                if (fileIsExists && !doingFileTempIsExists) {
                    result.put("msg", "文件生成成功");
                    result.put("success", true);
                    result.put("filePath", fileIsExistsName);
                    result.put("status", 1);
                    return result;
                }

                //文件生成中
                if (doingFileTempIsExists) {
                    result.put("msg", "文件正在生成");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");
                    result.put("status", 2);
                    return result;
                }

                if (!doingFileTempIsExists && !fileIsExists) {
                    //创建占位符
                    File doingFile = new File(doingFileTemp);
                    // createNewFile is atomic and returns false if the marker already exists, so
                    // when two requests race only the one that created it starts a task; the other
                    // still gets status 2.
                    ownsMarker = doingFile.createNewFile();
                    if (ownsMarker) {
                        // The thread gets this request's response object and the target filePath,
                        // and the reply below is sent without waiting for it.
                        new PolicyListViewTask(deviceUuid, response, filePath, doingFile).start();
                    }

                    result.put("msg", "文件生成成功");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");
                    result.put("status", 2);
                    return result;
                }
            }

            // A reload while no marker exists deletes the stored file and starts a new task.
            if("true".equals(isReload)){
                //删除文件
                FileUtils.deleteFileByPath(destDirName + '/' + fileIsExistsName);
                // ownsMarker records whether the marker was created here; the task is started
                // either way, and the reply has status 2 like a fresh start.
                File doingFile = new File(doingFileTemp);
                ownsMarker = doingFile.createNewFile();
                new PolicyListViewTask(deviceUuid, response, filePath, doingFile).start();
                result.put("msg", "文件生成中");
                result.put("success", true);
                result.put("filePath", fileDownLoadName + ".xlsx");
                result.put("status", 2);
                return result;
            }

            //下载
            downLoadPolicyList(response, request, destDirName + '/' + fileIsExistsName);
            // Returns null instead of a status object, since this call's result is the file handed
            // to FileUtils.downloadZip through the response.
            return null;

        } catch (Exception e) {
            // The status 3 reply echoes the intended target filePath and puts the exception text
            // into msg.
            File doingFile = new File(doingFileTemp);
            if (ownsMarker) {
                doingFile.delete();
            }
            log.error("下载策略概览Excel表格失败:", e);
            result.put("msg", "数据导出失败:" + e);
            result.put("failed", true);
            result.put("filePath", filePath);
            result.put("status", 3);
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Exports filtered policies or objects of one device, or of all devices when deviceUuid is
     * empty, with the same marker and status rules as policyListDownload. The stored export is
     * looked up by onlyName instead of deviceUuid, so each policy or object type of a device keeps
     * its own file.
     */
    @ApiOperation(value = "新策略列表导出", httpMethod = "POST", nickname = "李明")
    @RequestMapping(value = "/report/newPolicyList/download", produces = "application/json; charset=utf-8")
    @ResponseBody
    public JSONObject newPolicyListDownload(HttpServletResponse response, HttpServletRequest request, String isReload,
                                            @ApiParam(name = "exportType", value = "导出类型 1 策略 2对象 ") @RequestParam Integer exportType,
                                            @ApiParam(name = "deviceUuid", value = "设备uuid") @RequestParam(required = false) String deviceUuid,
                                            @ApiParam(name = "policyListUuid", value = "策略集uuid") @RequestParam(required = false) String policyListUuid,
                                            @ApiParam(name = "type", value = "类型:1策略路由、2安全策略、3Nat策略、4Acl策略、5静态路由，6路由表") @RequestParam(required = false) Integer type,
                                            @ApiParam(name = "isImplicitValue", value = "是否过滤默认策略，true只返回默认策略,false只返回非默认策略，为空返回所有") @RequestParam(required = false) Boolean isImplicitValue,
                                            @ApiParam(name = "quickSearchText", value = "关键字查询") @RequestParam(required = false) String quickSearchText,
                                            @ApiParam(name = "searchType", value = "类型：IP搜地址IPv4，IP6搜地址IPv6，TEXT搜关键字") @RequestParam(required = false, defaultValue = "TEXT") String searchType,
                                            @ApiParam(name = "objectType", value = "类型：NETWORK_OBJECT 或 NETWORK_GROUP_OBJECT 或 SERVICE_OBJECT " +
                                                    "或 SERVICE_GROUP_OBJECT 或PREDEFINED_SERVICE_OBJECT 或 TIME_OBJECT")@RequestParam(required = false) String objectType,
                                            @ApiParam(name = "content", value = "关键字或ip") @RequestParam(required = false) String content,
                                            @ApiParam(name = "nextHop", value = "搜索下一跳,支持单IP、范围、子网") @RequestParam(required = false) String nextHop,
                                            @ApiParam(name = "jsonQuery", value = "字段查询") @RequestParam(required = false) String jsonQuery,
                                            @ApiParam(name = "protocol", value = "协议") @RequestParam(required = false) Integer protocol,
                                            @ApiParam(name = "srcPortStart", value = "源端口-开始") @RequestParam(required = false) Integer srcPortStart,
                                            @ApiParam(name = "srcPortEnd", value = "源端口-结束") @RequestParam(required = false) Integer srcPortEnd,
                                            @ApiParam(name = "dstPortStart", value = "目的端口-开始") @RequestParam(required = false) Integer dstPortStart,
                                            @ApiParam(name = "dstPortEnd", value = "目的端口-结束") @RequestParam(required = false) Integer dstPortEnd,
                                            @ApiParam(name = "ipTerms", value = "五元组查询") @RequestParam(required = false) String ipTerms,
                                            @ApiParam(name = "skipAny", value = "是否跳过any") @RequestParam(required = false) Boolean skipAny) {
        JSONObject result = new JSONObject();
        String standardDateTime = DateUtil.getTimeStamp();
        String fileDownLoadName = "策略列表报表";
        // onlyName is the lookup key for a finished export: the ip, or "all", followed by the
        // policy or object type name. If building the name throws, it is the bare file name with
        // "(deviceUuid)".
        String onlyName = "";
        try {
            if(StringUtils.isNotEmpty(deviceUuid)){
                String ip = policyListGen.getIpVsysName(deviceUuid);
                // exportType 1 names the file after the policy type chosen by the code in type;
                // every other value names it after objectType.
                if (exportType == 1) {
                    PolicyTypeEnum policyTypeByCode = PolicyTypeEnum.getPolicyTypeByCode(type);
                    onlyName = ip + policyTypeByCode.getName();
                    fileDownLoadName = fileDownLoadName + "【" + ip + policyTypeByCode.getName() + "】__" + standardDateTime;
                }else {
                    DeviceObjectTypeEnum deviceObjectTypeByCode = DeviceObjectTypeEnum.getDeviceObjectTypeByCode(objectType);
                    onlyName = ip + deviceObjectTypeByCode.getName();
                    fileDownLoadName = fileDownLoadName + "【" + ip + deviceObjectTypeByCode.getName() + "】__" + standardDateTime;
                }
                fileDownLoadName = new String(fileDownLoadName.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            }else {
                if (exportType == 1) {
                    PolicyTypeEnum policyTypeByCode = PolicyTypeEnum.getPolicyTypeByCode(type);
                    onlyName = "all" + policyTypeByCode.getName();
                    fileDownLoadName = fileDownLoadName + "【all" + policyTypeByCode.getName() + "】__" + standardDateTime;
                }else {
                    DeviceObjectTypeEnum deviceObjectTypeByCode = DeviceObjectTypeEnum.getDeviceObjectTypeByCode(objectType);
                    onlyName = "all" + deviceObjectTypeByCode.getName();
                    fileDownLoadName = fileDownLoadName + "【all" + deviceObjectTypeByCode.getName() + "】__" + standardDateTime;
                }
                fileDownLoadName = new String(fileDownLoadName.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            }

        } catch (Exception e1) {
            log.error("生成报表名称异常", e1);
            onlyName = fileDownLoadName + "(" + deviceUuid + ")";
        }
        String destDirName = new StringBuilder().append(dirPath).append('/').append("policyListExcel").toString();
        // With deviceUuid absent, string concatenation puts "null" into this path and the marker
        // path below.
        String filePath = destDirName + '/' + fileDownLoadName + "(" + deviceUuid + ").xlsx";

        // The marker is keyed by deviceUuid alone, so every export of one device shares it
        // whatever the type, and all exports without a device share "nulldoing.temp".
        String doingFileTemp = destDirName + '/' + deviceUuid + "doing.temp";
        if (!isInsideDir(destDirName, filePath) || !isInsideDir(destDirName, doingFileTemp)) {
            log.error("下载策略概览Excel表格失败: 文件路径无效");
            result.put("msg", "数据导出失败:文件路径无效");
            result.put("failed", true);
            result.put("status", 3);
            return result;
        }
        boolean ownsMarker = false;
        try {
            File file = new File(destDirName);
            if(!file.exists()){
                FileUtils.createDir(destDirName);
            }
            // onlyName is the search key here; if building the name failed above, it is the
            // fallback name with the device suffix.
            String fileIsExistsName = FileUtils.isDirExistFile(destDirName, onlyName);
            boolean doingFileTempIsExists = FileUtils.fileIsExists(doingFileTemp);
            boolean fileIsExists = FileUtils.fileIsExists(destDirName + '/' + fileIsExistsName);
            // Handed to the task thread, which passes page 1 with page size 10000 to each
            // PolicyListGen packaging call.
            int pageSize = 10000;
            int currentPage = 1;

            // Same modes as in policyListDownload: no isReload reports or starts, "true" while a
            // marker exists only reports, and other values download.
            if(null == isReload || ("true".equals(isReload) && doingFileTempIsExists)) {
                //文件已经存在，直接响应
                if (fileIsExists && !doingFileTempIsExists) {
                    result.put("msg", "文件生成成功");
                    result.put("success", true);
                    result.put("filePath", fileIsExistsName);
                    result.put("status", 1);
                    return result;
                }

                //文件生成中
                if (doingFileTempIsExists) {
                    result.put("msg", "文件正在生成");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");
                    result.put("status", 2);
                    return result;
                }

                //创建占位符
                File doingFile = new File(doingFileTemp);
                // The marker is created before the query parameters are parsed, so if this request
                // created it and the parsing below throws, the catch block removes it again.
                ownsMarker = doingFile.createNewFile();
                // skipAny defaults to false for the packaging call when the client omits it.
                if (skipAny == null) {
                    skipAny = false;
                }
               // "%5B%5D" is a percent-encoded empty JSON array, and such an ipTerms is treated as
               // no filter.
               if (StringUtils.isNotBlank(ipTerms) && ipTerms.toUpperCase().equalsIgnoreCase("%5B%5D")){
                    ipTerms = "";
                }
                // Only values that still contain the percent-encoded braces "%7B" and "%7D" are
                // decoded, so text that arrives already decoded is left as it is.
                if(StringUtils.isNotBlank(ipTerms) && ipTerms.toUpperCase().indexOf("%7B")!= -1
                        && ipTerms.toUpperCase().indexOf("%7D")!= -1 ){
                    ipTerms = URLDecoder.decode(ipTerms,"UTF-8");
                }

                if(StringUtils.isNotBlank(jsonQuery) && jsonQuery.toUpperCase().indexOf("%7B")!= -1
                        && jsonQuery.toUpperCase().indexOf("%7D")!= -1 ){
                    jsonQuery = URLDecoder.decode(jsonQuery,"UTF-8");
                }

                // ipTerms must be a JSON object and may hold a "jsonQuery" object. Its value is
                // used only when the jsonQuery parameter is blank.
                if (StringUtils.isNotBlank(ipTerms)){
                    // If parsing throws, the catch block replies with status 3 and removes a
                    // marker this request created.
                    JSONObject jsonObject = JSONObject.parseObject(ipTerms);
                    JSONObject ipTermsJsonQueryObject = jsonObject.getJSONObject("jsonQuery");
                    String ipTerms_jsonQuery = ipTermsJsonQueryObject == null ? null : ipTermsJsonQueryObject.toJSONString();
                    if (StringUtils.isBlank(jsonQuery) && ipTerms_jsonQuery != null){
                        jsonQuery = ipTerms_jsonQuery;
                    }
                }
                // Only the request that created the marker starts the thread; the reply is status
                // 2 either way.
                if (ownsMarker) {
                    new PolicyListContentTask(deviceUuid, exportType,policyListUuid,type, currentPage, pageSize, isImplicitValue, quickSearchText, jsonQuery, ipTerms, skipAny,false, response, filePath, doingFile, searchType,
                            objectType, content, nextHop, protocol, srcPortStart, srcPortEnd, dstPortStart, dstPortEnd).start();
                }

                result.put("msg", "文件生成成功");
                result.put("success", true);
                result.put("filePath", fileDownLoadName + ".xlsx");
                result.put("status", 2);
                return result;
            }

            // Reload with no marker deletes the file found by onlyName and starts a new task. Here
            // ipTerms, jsonQuery and skipAny go to the task as received, because the decoding and
            // the null default above run only in the first branch.
            if("true".equals(isReload)){
                //删除文件
                FileUtils.deleteFileByPath(destDirName + '/' + fileIsExistsName);
                File doingFile = new File(doingFileTemp);
                ownsMarker = doingFile.createNewFile();
                new PolicyListContentTask(deviceUuid, exportType,policyListUuid, type, currentPage, pageSize, isImplicitValue, quickSearchText, jsonQuery, ipTerms, skipAny,false, response, filePath, doingFile, searchType,
                        objectType, content, nextHop, protocol, srcPortStart, srcPortEnd, dstPortStart, dstPortEnd).start();
                result.put("msg", "文件生成中");
                result.put("success", true);
                result.put("filePath", fileDownLoadName + ".xlsx");
                result.put("status", 2);
                return result;
            }

            //下载
            downLoadPolicyList(response, request, destDirName + '/' + fileIsExistsName);
            // Null reply: the stored file found by onlyName was passed to downLoadPolicyList
            // together with the response.
            return null;

        } catch (Exception e) {
            File doingFile = new File(doingFileTemp);
            if (ownsMarker) {
                doingFile.delete();
            }
            log.error("下载策略概览Excel表格失败:", e);
            result.put("msg", "数据导出失败:" + e);
            result.put("failed", true);
            result.put("filePath", filePath);
            result.put("status", 3);
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Resolves both paths to absolute, normalized form so ".." segments are removed before the
     * prefix test. Path.startsWith compares whole name elements, so "/data/policyListExcel2/x" is
     * not inside "/data/policyListExcel". Example: deviceUuid "../x" gives the marker
     * "/data/policyListExcel/../xdoing.temp", which normalizes to "/data/xdoing.temp" and is
     * rejected. The folder itself is rejected too, and a path the platform cannot parse returns
     * false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            Path base = Paths.get(baseDir).toAbsolutePath().normalize();
            Path target = Paths.get(path).toAbsolutePath().normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Serves the stored export through FileUtils.downloadZip, which receives both the request and
     * the response.
     */
    private void downLoadPolicyList(HttpServletResponse response, HttpServletRequest request, String existFilePath) {
        File src = new File(existFilePath);
        FileUtils.downloadZip(src, response, request);
    }

    /**
     * Background job for policyListDownload: it fills a preview VO and a sheet VO for the device,
     * writes the workbook to filePath and removes the marker. It runs after the request has
     * returned, and holds that request's response object.
     */
    private class PolicyListViewTask extends Thread {
        private String deviceUuid;
        private HttpServletResponse response;
        private String filePath;
        private File doingFile;

        public PolicyListViewTask(String deviceUuid, HttpServletResponse response, String filePath, File doingFile) {
            this.deviceUuid = deviceUuid;
            this.response = response;
            this.filePath = filePath;
            this.doingFile = doingFile;
        }

        public PolicyListViewTask(){

        }

        @Override
        public void run()
        {
            try {
                //封装数据
                PolicyListPreViewVO policyList = new PolicyListPreViewVO();
                PolicyListSheetVO policyListSheetVO = new PolicyListSheetVO();
                // A ParseException during packaging is only logged; the export below still runs
                // with whatever the two VOs hold.
                try {
                    log.info("-- PolicyListViewTask 下载任务开始执行--- ");
                    policyListGen.packagingPolicyListToEntity(policyList, policyListSheetVO,
                            deviceUuid, false, false, null, null, null);
                } catch (ParseException e) {
                    log.error("策略列表报表导出时，封装数据异常", e);
                }
                //下载文件
                policyListGen.exportDataToExcel(policyList, policyListSheetVO, deviceUuid, response, filePath, false, false);

                // The marker is deleted both here and in the catch, so a later request sees either
                // the finished file or no marker, and may then start over.
                doingFile.delete();
            }catch(Exception e) {
                log.error("策略列表报表导出异常", e);
                doingFile.delete();
            }
        }
    }

    /**
     * Background job for newPolicyListDownload that holds every filter of the request; run chooses
     * the packaging and export calls by exportType.
     */
    private class PolicyListContentTask extends Thread {
        private final String deviceUuid;
        private final Integer exportType;
        private final String policyListUuid;
        private final Integer type;
        private final Integer pageSize;
        private final Integer currentPage;
        private final Boolean isImplicitValue;
        private final String quickSearchText;
        private final String jsonQuery;
        private final String ipTerms;
        private final Boolean skipAny;
        private Boolean formatObjDetail;
        private final HttpServletResponse response;
        private final String filePath;
        private final File doingFile;
        private final String searchType;
        private final String objectType;
        private final String content;
        private final String nextHop;
        private final Integer protocol;
        private final Integer srcPortStart;
        private final Integer srcPortEnd;
        private final Integer dstPortStart;
        private final Integer dstPortEnd;

        public PolicyListContentTask(String deviceUuid,
                                 Integer exportType,
                                 String policyListUuid,
                                 Integer type,
                                 Integer currentPage,
                                 Integer pageSize,
                                 Boolean isImplicitValue,
                                 String quickSearchText,
                                 String jsonQuery,
                                 String ipTerms,
                                 Boolean skipAny,
                                 Boolean formatObjDetail,
                                 HttpServletResponse response,
                                 String filePath,
                                 File doingFile,
                                 String searchType,
                                 String objectType,
                                 String content,
                                 String nextHop,
                                 Integer protocol,
                                 Integer srcPortStart,
                                 Integer srcPortEnd,
                                 Integer dstPortStart,
                                 Integer dstPortEnd
                                 ) {
            this.deviceUuid = deviceUuid;
            this.exportType = exportType;
            this.policyListUuid = policyListUuid;
            this.type = type;
            this.pageSize = pageSize;
            this.currentPage = currentPage;
            this.isImplicitValue = isImplicitValue;
            this.quickSearchText = quickSearchText;
            this.jsonQuery = jsonQuery;
            this.ipTerms = ipTerms;
            this.skipAny = skipAny;
            this.formatObjDetail = formatObjDetail;
            this.response = response;
            this.filePath = filePath;
            this.doingFile = doingFile;
            this.searchType = searchType;
            this.objectType = objectType;
            this.content = content;
            this.nextHop = nextHop;
            this.protocol = protocol;
            this.srcPortStart = srcPortStart;
            this.srcPortEnd = srcPortEnd;
            this.dstPortStart = dstPortStart;
            this.dstPortEnd = dstPortEnd;
        }

        @Override
        public void run()
        {
            try {
                PolicyListSheetVO policyListSheetVO = new PolicyListSheetVO();
                try {
                    log.info("-- PolicyListViewTask 下载任务开始执行--- ");
                    // 1 exports policies, 2 address objects, 3 service objects and 4 time objects;
                    // any other value packages and writes nothing, yet the marker is still
                    // deleted, so a later poll starts a new task.
                    if(exportType == 1){
                        policyListGen.packagingPolicyDataToList(policyListSheetVO, deviceUuid, policyListUuid, type, currentPage, pageSize, isImplicitValue,
                                quickSearchText, jsonQuery, ipTerms, skipAny, false, content, nextHop);
                    }else if(exportType == 2){
                        policyListGen.packagingAddressDataToList(policyListSheetVO,deviceUuid, objectType, searchType, content, currentPage, pageSize);
                    }else if(exportType == 3){
                        policyListGen.packagingServiceDataToList(policyListSheetVO,deviceUuid, objectType, searchType, protocol,
                                srcPortStart, srcPortEnd, dstPortStart, dstPortEnd, content, currentPage, pageSize);
                    }else if(exportType == 4){
                        policyListGen.packagingTimeDataToList(policyListSheetVO,deviceUuid, objectType, currentPage, pageSize);
                    }
                } catch (ParseException e) {
                    // As in PolicyListViewTask, a packaging ParseException is logged and the
                    // export below still runs on the partly filled sheet VO.
                    log.error("策略列表报表导出时，封装数据异常", e);
                }
                //下载文件
                if(exportType == 1){
                    policyListGen.exportPolicyDataToExcel(policyListSheetVO, type, response, filePath);
                }else if(exportType == 2){
                    policyListGen.exportAddressDataToExcel(policyListSheetVO, objectType, response, filePath);
                }else if(exportType == 3){
                    policyListGen.exportServiceDataToExcel(policyListSheetVO, objectType, response, filePath);
                }else if(exportType == 4){
                    policyListGen.exportTimeDataToExcel(policyListSheetVO, response, filePath);
                }

                // The marker is removed after the export or after any Exception, which ends the
                // status 2 replies for this device.
                doingFile.delete();
            }catch(Exception e) {
                log.error("策略列表报表导出异常", e);
                doingFile.delete();
            }
        }
    }

}
