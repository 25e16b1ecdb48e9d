/*
 * Exposes two endpoints that build policy-check Excel reports for a device in the background and
 * let the client poll until the file can be fetched. Each request works out a report path and a
 * per-device "doing.temp" marker in one shared directory, then picks one of four outcomes from
 * whether a finished report and the marker exist, and from isReload. These outcomes are: answer
 * "ready" (status 1), start a generation thread, answer "generating" (status 2), or stream the
 * existing file. The marker is created atomically before a thread starts and deleted by the thread
 * when it ends, so it is the only shared state between requests.
 */
package com.valnevo.totems.policy.controller.report;

import com.valnevo.totems.common.utils.DateUtil;
import com.valnevo.totems.policy.common.utils.FileUtils;
import com.valnevo.totems.policy.general.PolicyCheckGen;
import com.valnevo.totems.policy.general.PolicyListGen;
import com.valnevo.totems.policy.vo.PolicyCheckPreViewVO;
import com.valnevo.totems.policy.vo.PolicyCheckSheetVO;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.io.IOException;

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
 * @Description 策略检查导出
 */
@Api(value = "PolicyCheckExcelDownLoadController", description = "策略检查报表Excel下载")
@Controller
public class PolicyCheckExcelDownLoadController extends ReportBaseController{

    private static final Logger log = LoggerFactory.getLogger(PolicyCheckExcelDownLoadController.class);

    /**
     * Root under which the "policyCheckExcel" report directory is created; it comes from the
     * policy.download-file property.
     */
    @Value("${policy.download-file}")
    protected String dirPath;

    /**
     * Used only inside the background tasks, to gather the check data and write the workbook.
     */
    @Autowired
    private PolicyCheckGen policyCheckGen;

    /**
     * Used only to look up the IP/vsys label embedded in report file names.
     */
    @Autowired
    private PolicyListGen policyListGen;


    /**
     * @param request
     * @return
     * JSONObject
     * @Description 下载策略检查列表Excel文件
     */
    @ApiOperation(value = "下载策略检查列表Excel文件", httpMethod = "POST", nickname = "张三")
    @RequestMapping(value = "/report/policyCheck/download", produces = {"application/json; charset=utf-8"})
    @ResponseBody
    public JSONObject policyCheckDownload(HttpServletResponse response, HttpServletRequest request, String deviceUuid, String isReload){
        //返回结果集对象
        JSONObject result = new JSONObject();
        // The timestamp goes only into the new file name, so each generation gets a distinct name.
        String standardDateTime = DateUtil.getTimeStamp();
        //生成报表名称
        String fileDownLoadName = "策略优化报表";
        // If the label lookup throws, the name keeps only the bare prefix and the request still
        // continues.
        try {
            String ip = policyListGen.getIpVsysName(deviceUuid);
            fileDownLoadName = fileDownLoadName + "【" + ip + "】__" + standardDateTime;
            fileDownLoadName = new String(fileDownLoadName.getBytes("UTF-8"), "UTF-8");
        } catch (Exception e1) {
            log.error("生成报表名称异常", e1);
        }
        // Both endpoints write into this same directory.
        String destDirName = dirPath + "/" + "policyCheckExcel";
        // The device uuid in parentheses is part of every report name for that device.
        String filePath = destDirName + "/" + fileDownLoadName + "(" + deviceUuid + ").xlsx";
        // The marker is keyed by deviceUuid alone, so a generation started by either endpoint
        // shows as "generating" to both for that device.
        String doingFileTemp = destDirName + "/" + deviceUuid + "doing.temp";
        // Example: with directory /d/policyCheckExcel and deviceUuid "../x", the marker resolves
        // canonically to /d/xdoing.temp, which is outside the directory, so status 3 is returned
        // before any file is touched.
        if(!isInsideDir(destDirName, filePath) || !isInsideDir(destDirName, doingFileTemp)){
            result.put("msg", "数据导出失败");
            result.put("failed", true);
            result.put("status", 3);
            return result;
        }
        //判断报表存放目录是否存在，不存在则创建
        File destDir = new File(destDirName);
        if(!destDir.exists()){
            FileUtils.createDir(destDirName);
        }
        // Name of an already generated report found by FileUtils.isDirExistFile under the device
        // key; it is joined to the directory for the existence test and for download.
        String fileIsExistsName = FileUtils.isDirExistFile(destDirName, deviceUuid);
        // Set only when this request created the marker, so the catch block never deletes a marker
        // that belongs to another request's running task.
        boolean ownsMarker = false;
        // The first branch is taken when isReload is absent, or when it is "true" while a
        // generation is still running; a "true" with no marker goes to the rebuild step; any other
        // value streams the existing file.
        try {
            //判断报表是否在生成中
            boolean doingFileTempIsExists = FileUtils.fileIsExists(doingFileTemp);
            //判断报表是否存在
            boolean fileIsExists = FileUtils.fileIsExists(destDirName + "/" + fileIsExistsName);
            //第一次点击重构按钮
            if( null == isReload || ("true".equals(isReload) && doingFileTempIsExists)){
                //文件存在且没在生成中直接下载
                if(fileIsExists && !doingFileTempIsExists) {
                    // Status 1: filePath is the existing file's name, for the client to fetch.
                    result.put("msg", "文件生成成功");
                    result.put("success", true);
                    result.put("filePath", fileIsExistsName);
                    result.put("status", 1);
                    return result;
                } else if(doingFileTempIsExists){// 文件生成过程中直接返回提醒
                    // Status 2: filePath is the newly computed name, not an existing file.
                    result.put("msg", "文件正在生成");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");
                    result.put("status", 2);
                    return result;
                } else if(!doingFileTempIsExists && !fileIsExists){// 文件未通过线程生成，需要先生成文件在下载文件
                    //生成报表任务
                    File doingFile = new File(doingFileTemp);
                    //创建生成中的临时文件
                    ownsMarker = doingFile.createNewFile();
                    // createNewFile returns true for only one of several concurrent callers, so
                    // only one thread is started per device.
                    if(ownsMarker){
                        new PolicyCheckTask(response, deviceUuid, filePath, doingFile).start();
                    }
                    // The reply is "generating" even when another request won the marker race.
                    result.put("msg", "文件正在生成");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");
                    result.put("status", 2);
                    return result;
                }
            }
            // Rebuild: the old report is deleted first, so a later poll cannot return the stale
            // file while the new one is being written.
            if("true".equals(isReload)){//用户点击重构按钮
                //删除以前的文件
                FileUtils.deleteFileByPath(destDirName + "/" + fileIsExistsName);
                //生成报表任务
                File doingFile = new File(doingFileTemp);
                //创建生成中的临时文件
                ownsMarker = doingFile.createNewFile();
                //生成报表任务
                new PolicyCheckTask(response, deviceUuid, filePath, doingFile).start();
                result.put("msg", "文件生成中");
                result.put("success", true);
                result.put("filePath", fileDownLoadName + ".xlsx");
                result.put("status", 2);
                return result;
            }
            // Reached for isReload values other than null or "true"; the existing report is
            // written straight to the response and the method returns null.
            downLoadPolicyCheck(response, request, destDirName + "/" + fileIsExistsName, destDirName);
        } catch (Exception e) {
            //删除失败的生成中的临时文件
            File doingFile = new File(doingFileTemp);
            // Removes the marker so the next request can start a fresh generation instead of
            // waiting forever on "generating".
            if(ownsMarker){
                doingFile.delete();
            }
            log.error("下载策略检查Excel表格失败:", e);
            // If nothing has been written yet and an older report exists, that file is sent
            // instead of an error.
            if(!response.isCommitted() && new File(destDirName + "/" + fileIsExistsName).isFile()){
                downLoadPolicyCheck(response, request, destDirName + "/" + fileIsExistsName, destDirName);
                return null;
            }
            // Once the body has been partly sent, a JSON result can no longer be returned.
            if(response.isCommitted()){
                return null;
            }
            //返回结果集对象
            result.put("msg", "数据导出失败:" + e);
            result.put("failed", true);
            result.put("filePath", filePath);
            result.put("status", 3);
            e.printStackTrace();
            return result;
        }
        // Null tells Spring the response body was already written by the download.
        return null;
    }


    /**
     * @param request
     * @return
     * JSONObject
     * @Description 下载策略检查对象&策略列表Excel文件，可对二者任意一种进行导出
     */
    @ApiOperation(value = "下载策略检查列表Excel文件（支持对象和策略分别导出）", httpMethod = "POST", nickname = "张三")
    @RequestMapping(value = "/report/policyAndObjectCheck/download", produces = {"application/json; charset=utf-8"})
    @ResponseBody
    public JSONObject newPolicyCheckDownload(HttpServletResponse response, HttpServletRequest request, String deviceUuid, @ApiParam(name = "exportType", value = "导出类型 1 策略 2对象 ") @RequestParam Integer exportType, String isReload){
        //返回结果集对象
        JSONObject result = new JSONObject();
        // Same flow as policyCheckDownload, but the name and the task also depend on exportType.
        String standardDateTime = DateUtil.getTimeStamp();
        //生成报表名称
        String fileDownLoadName = "策略优化报表";
        // Same as the display name but without the timestamp, so the search key stays the same
        // across requests made at different times.
        String fileTempName = "策略优化报表";
        try {
            // With no device the label is "all"; filePath and the marker then still contain the
            // literal text "null" if deviceUuid is null.
            if(StringUtils.isNotEmpty(deviceUuid)){
                String ip = policyListGen.getIpVsysName(deviceUuid);
                fileDownLoadName = fileDownLoadName + "【" + ip;
                fileTempName = fileTempName + "【" + ip;
            }else {
                fileDownLoadName = fileDownLoadName + "【all";
                fileTempName = fileTempName + "【all";
            }
            // Here exportType 1 means policy and any other value means object, while the task only
            // exports for 1 or 2.
            if(exportType == 1){
                fileDownLoadName = fileDownLoadName + "-策略优化】__" + standardDateTime;
                fileTempName = fileTempName + "-策略优化】__";
            }else {
                fileDownLoadName = fileDownLoadName + "-对象优化】__" + standardDateTime;
                fileTempName = fileTempName + "-对象优化】__";
            }
            fileDownLoadName = new String(fileDownLoadName.getBytes("UTF-8"), "UTF-8");
            fileTempName = new String(fileTempName.getBytes("UTF-8"), "UTF-8");
        } catch (Exception e1) {
            log.error("生成报表名称异常", e1);
            // On a failure the device uuid is appended to the search key, which matches the
            // "(uuid)" part of report names.
            fileTempName = fileTempName + "(" + deviceUuid + ")";
        }
        String destDirName = dirPath + "/" + "policyCheckExcel";
        String filePath = destDirName + "/" + fileDownLoadName + "(" + deviceUuid + ").xlsx";
        // Same marker path as the other endpoint, so the two endpoints block each other per
        // device.
        String doingFileTemp = destDirName + "/" + deviceUuid + "doing.temp";
        if(!isInsideDir(destDirName, filePath) || !isInsideDir(destDirName, doingFileTemp)){
            result.put("msg", "数据导出失败");
            result.put("failed", true);
            result.put("status", 3);
            return result;
        }
        //判断报表存放目录是否存在，不存在则创建
        File destDir = new File(destDirName);
        if(!destDir.exists()){
            FileUtils.createDir(destDirName);
        }
        // The lookup uses fileTempName here, unlike policyCheckDownload, which uses the raw
        // deviceUuid.
        String fileIsExistsName = FileUtils.isDirExistFile(destDirName, fileTempName);
        boolean ownsMarker = false;
        try {
            //判断报表是否在生成中
            boolean doingFileTempIsExists = FileUtils.fileIsExists(doingFileTemp);
            //判断报表是否存在
            boolean fileIsExists = FileUtils.fileIsExists(destDirName + "/" + fileIsExistsName);
            //第一次点击重构按钮
            if( null == isReload || ("true".equals(isReload) && doingFileTempIsExists)){
                //文件存在且没在生成中直接下载
                if(fileIsExists && !doingFileTempIsExists) {
                    result.put("msg", "文件生成成功");
                    result.put("success", true);
                    result.put("filePath", fileIsExistsName);
                    result.put("status", 1);
                    return result;
                } else if(doingFileTempIsExists){// 文件生成过程中直接返回提醒
                    result.put("msg", "文件正在生成");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");
                    result.put("status", 2);
                    return result;
                } else if(!doingFileTempIsExists && !fileIsExists){// 文件未通过线程生成，需要先生成文件在下载文件
                    //生成报表任务
                    File doingFile = new File(doingFileTemp);
                    //创建生成中的临时文件
                    ownsMarker = doingFile.createNewFile();
                    //生成报表任务
                    if(ownsMarker){
                        // Passes exportType through so the thread writes only the requested sheet
                        // type.
                        new PolicyAndObjectCheckTask(response, deviceUuid, exportType, filePath, doingFile).start();
                    }
                    result.put("msg", "文件正在生成");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");
                    result.put("status", 2);
                    return result;
                }
            }
            // Rebuild works as in policyCheckDownload: the old file is deleted, the marker is
            // created, and a task is started.
            if("true".equals(isReload)){//用户点击重构按钮
                //删除以前的文件
                FileUtils.deleteFileByPath(destDirName + "/" + fileIsExistsName);
                //生成报表任务
                File doingFile = new File(doingFileTemp);
                //创建生成中的临时文件
                ownsMarker = doingFile.createNewFile();
                //生成报表任务
                new PolicyAndObjectCheckTask(response, deviceUuid, exportType, filePath, doingFile).start();
                result.put("msg", "文件生成中");
                result.put("success", true);
                result.put("filePath", fileDownLoadName + ".xlsx");
                result.put("status", 2);
                return result;
            }
            // Any other isReload value streams the existing report directly.
            downLoadPolicyCheck(response, request, destDirName + "/" + fileIsExistsName, destDirName);
        } catch (Exception e) {
            //删除失败的生成中的临时文件
            File doingFile = new File(doingFileTemp);
            if(ownsMarker){
                doingFile.delete();
            }
            log.error("下载策略检查Excel表格失败:", e);
            if(!response.isCommitted() && new File(destDirName + "/" + fileIsExistsName).isFile()){
                downLoadPolicyCheck(response, request, destDirName + "/" + fileIsExistsName, destDirName);
                return null;
            }
            if(response.isCommitted()){
                return null;
            }
            //返回结果集对象
            result.put("msg", "数据导出失败:" + e);
            result.put("failed", true);
            result.put("filePath", filePath);
            result.put("status", 3);
            e.printStackTrace();
            return result;
        }
        return null;
    }

    /**
     * 检查数据，打包层实体，做Excel处理
     *
     */
    private class PolicyCheckTask extends Thread{

        /**
         * State captured at construction and read later on the worker thread; the response is the
         * original request's response object.
         */
        private HttpServletResponse response;
        private String deviceUuid;
        private String filePath;
        private File doingFile;

        public PolicyCheckTask(HttpServletResponse response, String deviceUuid, String filePath, File doingFile){
            this.response = response;
            this.deviceUuid = deviceUuid;
            this.filePath = filePath;
            this.doingFile = doingFile;
        }

        public PolicyCheckTask(){

        }

        /**
         * Loads the check data into fresh preview and sheet objects, then writes the workbook to
         * filePath. The marker is deleted on success and on failure, which ends the "generating"
         * state either way.
         */
        @Override
        public void run() {
            try {
                //Excel sheet页数据
                PolicyCheckSheetVO sheetVO = new PolicyCheckSheetVO();
                //预览数据
                PolicyCheckPreViewVO preViewVO = new PolicyCheckPreViewVO();
                // 遍历策略检查报表设备，填写实体
                policyCheckGen.packagingPolicyCheckDataToEntity(preViewVO, sheetVO, deviceUuid);
                // 生成报表
                policyCheckGen.policyCheckExport(preViewVO, sheetVO, response, filePath, deviceUuid);
                //删除生成中的临时文件
                doingFile.delete();
            } catch (Exception e) {
                // Errors are only logged; the client learns of a failure when polling finds
                // neither a marker nor a file, which starts a new generation.
                log.error("策略检查报表导出异常", e);
                //删除失败的生成中的临时文件
                doingFile.delete();
            }
        }
    }

    /**
     * 用于（新）检查对象和策略的分别导出功能
     * 检查数据，打包层实体，做Excel处理
     */
    private class PolicyAndObjectCheckTask extends Thread{

        /**
         * Same as PolicyCheckTask's state, plus the export type chosen by the caller.
         */
        private HttpServletResponse response;
        private String deviceUuid;
        private Integer exportType;
        private String filePath;
        private File doingFile;

        public PolicyAndObjectCheckTask(HttpServletResponse response, String deviceUuid, Integer exportType, String filePath, File doingFile){
            this.response = response;
            this.deviceUuid = deviceUuid;
            this.exportType = exportType;
            this.filePath = filePath;
            this.doingFile = doingFile;
        }

        public PolicyAndObjectCheckTask(){

        }

        /**
         * The data loading is the same for both types; only the export call differs.
         */
        @Override
        public void run() {
            try {
                //Excel sheet页数据
                PolicyCheckSheetVO sheetVO = new PolicyCheckSheetVO();
                //预览数据
                PolicyCheckPreViewVO preViewVO = new PolicyCheckPreViewVO();
                // 遍历策略检查报表设备，填写实体
                policyCheckGen.packagingPolicyCheckDataToEntity(preViewVO, sheetVO, deviceUuid);
                // 生成报表
                if(exportType == 1){
                    // Type 1 writes policy results only; type 2 writes object results only; any
                    // other value writes nothing, but the marker is still removed.
                    policyCheckGen.policyOnlyCheckExport(preViewVO, sheetVO, response, filePath, deviceUuid);
                }else if (exportType == 2){
                    policyCheckGen.objectOnlyCheckExport(preViewVO, sheetVO, response, filePath, deviceUuid);
                }
                //删除生成中的临时文件
                doingFile.delete();
            } catch (Exception e) {
                // Marker removal on error lets a later request retry.
                log.error("策略检查报表导出异常", e);
                //删除失败的生成中的临时文件
                doingFile.delete();
            }
        }
    }

    /**
     * 下载报表
     * @param response
     * @param request
     * @param existFilePath
     * @param destDirName
     */
    private void downLoadPolicyCheck(HttpServletResponse response, HttpServletRequest request, String existFilePath, String destDirName){
          //原始文件
        File src = new File(existFilePath);
        // Hands the file to FileUtils.downloadZip, which writes it to the response.
        FileUtils.downloadZip(src, response, request);
    }

    /**
     * 判断文件路径是否位于报表目录内
     */
    private boolean isInsideDir(String dirName, String path){
        // Canonical forms resolve "..", symlinks and relative parts before the two paths are
        // compared.
        try {
            File base = new File(dirName).getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            // Path.startsWith compares whole name elements, so /d/policyCheckExcel2/a does not
            // count as inside /d/policyCheckExcel. The directory itself is also rejected.
            return target.toPath().startsWith(base.toPath()) && !target.equals(base);
        } catch (IOException e) {
            return false;
        }
    }
}
