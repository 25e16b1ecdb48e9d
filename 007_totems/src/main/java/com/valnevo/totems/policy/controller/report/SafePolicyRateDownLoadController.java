/*
 * Serves one POST endpoint that exports a device's security-policy hit data as an Excel workbook,
 * in one of two modes. With no ipTerms and no jsonQuery, it uses a per-device cache under
 * dirPath/safePolicyRateExcel. In that mode a "<uuid>doing.temp" marker file shows that a build is
 * running, and a background thread builds the workbook through writeExcel and getDataByDeviceUuid
 * and then removes the marker. Later calls either report progress or stream the finished file.
 * With search conditions, writeExcelByIO runs getDataBySearch and streams a freshly built workbook
 * straight into the response. JSON replies carry status 1 (cached file ready), 2 (build under way)
 * or 3 (failure).
 */
package com.valnevo.totems.policy.controller.report;

import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.DateUtil;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.common.utils.ExportPolicyExcelUtils;
import com.valnevo.totems.policy.common.utils.FileUtils;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.general.PolicyListGen;
import com.valnevo.totems.policy.general.SafePolicyListPackGen;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.PolicyRemarksService;
import com.valnevo.totems.policy.service.PolicyService;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.service.IpServiceNameRefClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The fields declared here are the logger, injected collaborators and dirPath, so whole-device
 * requests coordinate with each other only through the marker and output files on disk.
 */
@Api(description = "安全策略利用率excel报表下载")
@RestController
public class SafePolicyRateDownLoadController extends ReportBaseController {

    private static final Logger log = LoggerFactory.getLogger(SafePolicyRateDownLoadController.class);

    @Autowired
    PolicyService policyService;

    @Autowired
    private IpServiceNameRefClient ipServiceNameRefClient;

    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Autowired
    PolicyRemarksService policyRemarksService;

    @Autowired
    private NodeService nodeService;

    /**
     * Root folder for cached workbooks, read from the policy.download-file property; whole-device
     * exports go in its safePolicyRateExcel subdirectory.
     */
    @Value("${policy.download-file}")
    protected String dirPath;

    @Autowired
    private PolicyListGen policyListGen;

    @Autowired
    SafePolicyListPackGen safePolicyListPackGen;

    /**
     * Returns a JSON status object for whole-device exports, or null after writing the workbook
     * bytes to the response itself. isReload picks the action: null reuses a cached file or starts
     * a build, and "true" rebuilds unless a build is already running. Any other non-null value
     * streams whatever file FileUtils found for the device.
     */
    @ApiOperation(value = "安全策略利用率excel报表下载，支持策略条件搜索", notes = "整设备导出时，默认下载磁盘文件，条件导出时，每次都重新生成", nickname = "李华")
    @ApiResponses({
            @ApiResponse(code = 200, message = "")
    })
    @RequestMapping(value = "/report/safe-policy-rate/download", method = RequestMethod.POST)
    public JSONObject download(HttpServletResponse response, HttpServletRequest request,
                               @ApiParam(name = "deviceUuid", defaultValue = "", value = "设备uuid", required = true) @RequestParam(required = true) String deviceUuid,
                               @ApiParam(name = "isReload", defaultValue = "", value = "是否重新生成", required = false) @RequestParam(required = false) String isReload,
                               @ApiParam(name = "policyListUuid", value = "策略集uuid", required = false) @RequestParam(required = false) String policyListUuid,
                               @ApiParam(name = "jsonQuery", value = "字段查询", required = false) @RequestParam(required = false) String jsonQuery,
                               @ApiParam(name = "ipTerms", value = "五元组查询", required = false) @RequestParam(required = false) String ipTerms,
                               @ApiParam(name = "skipAny", value = "是否跳过any", required = false) @RequestParam(required = false) Boolean skipAny,
                               @ApiParam(name = "startTime", value = "时间戳,统计日志命中数的开始时间，不传默认统计半年", required = false) @RequestParam(required = false) Long startTime,
                               @ApiParam(name = "endTime", value = "时间戳,统计日志命中数的结束时间", required = false) @RequestParam(required = false) Long endTime,
                               @ApiParam(name = "timeType", value = "时间类型", required = false) @RequestParam(required = false) Long timeType) throws Exception {

        // Filled with the keys msg, success or failed, filePath and status, and returned as the
        // body for every whole-device outcome except a direct file download.
        JSONObject result = new JSONObject();

        //当前端组织的五元组数据为[]字符串时，标识ipTerms字段为空
        if (StringUtils.isNotBlank(ipTerms) && ipTerms.toUpperCase().equalsIgnoreCase("%5B%5D")) {
            // Blanking it here sends an empty condition list to the whole-device branch, provided
            // jsonQuery is also blank.
            ipTerms = "";
        }

        // Only values that contain percent-encoded '{' and '}' are URL-decoded, so JSON that
        // arrives already decoded is left as it is.
        if (StringUtils.isNotBlank(ipTerms) && ipTerms.toUpperCase().indexOf("%7B") != -1 && ipTerms.toUpperCase().indexOf("%7D") != -1) {
            ipTerms = URLDecoder.decode(ipTerms, "UTF-8");
        }

        if (StringUtils.isNotBlank(jsonQuery) && jsonQuery.toUpperCase().indexOf("%7B") != -1 && jsonQuery.toUpperCase().indexOf("%7D") != -1) {
            jsonQuery = URLDecoder.decode(jsonQuery, "UTF-8");
        }

        //若得到的jsonQuery为空，则用ipTerms中的jsonQuery去替代
        if (StringUtils.isNotBlank(ipTerms)) {
            // A non-blank ipTerms must be a JSON object and may hold a "jsonQuery" object. If it
            // is not an object, the exception escapes download.
            JSONObject jsonObject = JSONObject.parseObject(ipTerms);
            // Example: ipTerms {"jsonQuery":{"name":"a"}} with a blank jsonQuery sets jsonQuery to
            // {"name":"a"}. A jsonQuery passed explicitly always takes precedence over the nested
            // one.
            JSONObject ipTermsJsonQueryObject = jsonObject.getJSONObject("jsonQuery");
            String ipTerms_jsonQuery = ipTermsJsonQueryObject == null ? null : ipTermsJsonQueryObject.toJSONString();
            if (StringUtils.isBlank(jsonQuery) && ipTerms_jsonQuery != null) {
                jsonQuery = ipTerms_jsonQuery;
            }
        }

        // The base name is later extended with the device's IP/vsys label and a timestamp. If
        // building that suffix throws, the plain base name is kept and the export continues.
        String fileDownLoadName = "安全策略命中收敛报表";

        try {
            String standardDateTime = DateUtil.getTimeStamp();
            String ip = policyListGen.getIpVsysName(deviceUuid);
            fileDownLoadName += "【" + ip + "】__" + standardDateTime;
            fileDownLoadName = new String(fileDownLoadName.getBytes("UTF-8"), "UTF-8");
        } catch (Exception e) {
            log.error("生成报表名称异常", e);
        }

        //整设备导出，判断是否已有文件或正在生成，没有就异步生成
        if (!StringUtils.isNotBlank(ipTerms) && !StringUtils.isNotBlank(jsonQuery)) {

            //目标路径
            String destDirName = dirPath + "/" + "safePolicyRateExcel";

            // The deviceUuid is part of both the cached file name and the marker name, so each
            // device gets its own output file and its own marker.
            String filePath = destDirName + "/" + fileDownLoadName + "(" + deviceUuid + ")" + ".xlsx";
            String doingFileTemp = destDirName + "/" + deviceUuid + "doing.temp";
            // Both paths are built from the caller's deviceUuid. Any value whose canonical path
            // leaves destDirName is refused with status 3 before anything is created, read or
            // deleted.
            if (!isInsideDir(destDirName, filePath) || !isInsideDir(destDirName, doingFileTemp)) {
                log.error("设备uuid不合法, uuid:{}", deviceUuid);
                result.put("msg", "数据导出失败:设备uuid不合法");
                result.put("failed", true);
                result.put("status", 3);
                return result;
            }
            // Asks FileUtils for an existing file in destDirName that matches this deviceUuid. The
            // returned name is used both for the existence test and for the final download.
            String fileIsExistsName = FileUtils.isDirExistFile(destDirName, deviceUuid);
            // Set only when this request created the marker itself. This lets the catch below
            // remove a marker it owns, never one that another request's build thread still depends
            // on.
            boolean ownsMarker = false;

            try {
                // 创建目录
                File dirFile = new File(destDirName);
                // The directory must exist before the marker is created, because createNewFile
                // throws an IOException when its parent folder is missing.
                if (dirFile.exists() == false) {
                    //创建目标目录
                    FileUtils.createDir(destDirName);
                }

                //判断文件是否正在生成 true 文件正在生成
                boolean doingFileTempIsExists = FileUtils.fileIsExists(doingFileTemp);

                //判断当前文件是否存在
                boolean fileIsExists = FileUtils.fileIsExists(destDirName + "/" + fileIsExistsName);

                // Entered for a plain request (isReload null), or for a reload that collides with
                // a running build. In the collision case the marker exists, so the status 2 branch
                // answers and the running build is left alone.
                if (null == isReload || ("true".equals(isReload) && doingFileTempIsExists)) {
                    // A finished file is reported ready only while no marker exists, so a file
                    // that is being rewritten is never handed out as complete.
                    if (fileIsExists && !doingFileTempIsExists) {
                        result.put("msg", "文件生成成功");
                        result.put("success", true);
                        result.put("filePath", fileIsExistsName);
                        result.put("status", 1);
                        return result;
                    } else if (doingFileTempIsExists) {
                        result.put("msg", "文件正在生成");
                        result.put("success", true);
                        result.put("filePath", fileDownLoadName + ".xlsx");
                        result.put("status", 2);
                        return result;
                    } else if (!doingFileTempIsExists && !fileIsExists) {
                        //去生成Excel文件
                        final File doingFile = new File(doingFileTemp);
                        // createNewFile creates the file atomically and returns false if it
                        // already exists. When two requests race past the earlier existence check,
                        // only one starts a build and the other gets status 2.
                        if (!doingFile.createNewFile()) {
                            result.put("msg", "文件正在生成");
                            result.put("success", true);
                            result.put("filePath", fileDownLoadName + ".xlsx");
                            result.put("status", 2);
                            return result;
                        }
                        ownsMarker = true;
                        // Runs outside the request thread and deletes the marker on both success
                        // and exception, so a device never stays stuck as in progress. writeExcel
                        // catches its own failures, so the marker is also removed when no workbook
                        // was written.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    writeExcel(deviceUuid, filePath, startTime, endTime, timeType);
                                    doingFile.delete();
                                } catch (Exception e) {
                                    log.error("安全策略命中收敛报表导出异常", e);
                                    doingFile.delete();
                                }
                            }
                        }).start();
                        // The reply returns at once with status 2; the client has to call again to
                        // find out when the file is ready.
                        result.put("msg", "文件生成成功");
                        result.put("success", true);
                        result.put("filePath", fileDownLoadName + ".xlsx");
                        result.put("status", 2);
                        return result;
                    }
                }

                // Reached with isReload "true" and no marker present. The old cached file is
                // deleted before the new marker is created and the rebuild starts.
                if ("true".equals(isReload)) {
                    FileUtils.deleteFileByPath(destDirName + "/" + fileIsExistsName);
                    final File doingFile = new File(doingFileTemp);
                    // Ownership comes from the createNewFile result, so the catch below deletes
                    // the marker only if this request created it.
                    ownsMarker = doingFile.createNewFile();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                writeExcel(deviceUuid, filePath, startTime, endTime, timeType);
                                doingFile.delete();
                            } catch (Exception e) {
                                log.error("安全策略命中收敛报表导出异常", e);
                                doingFile.delete();
                            }
                        }
                    }).start();
                    result.put("msg", "文件生成中");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");
                    result.put("status", 2);
                    return result;
                }

                // Reached only when isReload is neither null nor "true"; streams the file found
                // earlier through FileUtils.downloadZip.
                downLoadFile(response, request, destDirName + "/" + fileIsExistsName);

                // Null because the file has already been written to the response, so there is no
                // JSON body to return.
                return null;
            } catch (Exception e) {
                // Any exception in this branch, including a failure to create the directory or the
                // marker, yields status 3 along with the intended filePath.
                File doingFile = new File(doingFileTemp);
                if (ownsMarker) {
                    doingFile.delete();
                }
                log.error("下载安全策略命中收敛Excel表格失败:", e);
                result.put("msg", "数据导出失败:" + e);
                result.put("failed", true);
                result.put("filePath", filePath);
                result.put("status", 3);
                e.printStackTrace();
                return result;
            }
        } else {

            // Filtered exports are never cached; each call searches again and builds a new
            // workbook directly into the response.
            writeExcelByIO(response, deviceUuid, policyListUuid, jsonQuery, ipTerms, skipAny, fileDownLoadName, startTime, endTime, timeType);

            return null;
        }
    }

    /**
     * Canonicalizing resolves '..' segments and symbolic links before the comparison, so only a
     * strict descendant of dir passes and dir itself returns false. Example: dir /data/x with path
     * /data/x/../y resolves to /data/x and /data/y, which gives false.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        File base = new File(dir).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        return !target.equals(base) && target.toPath().startsWith(base.toPath());
    }

    private void downLoadFile(HttpServletResponse response, HttpServletRequest request, String existFilePath) {
        File src = new File(existFilePath);
        FileUtils.downloadZip(src, response, request);
    }

    /**
     * Runs on the background thread and lets no exception escape. A failure while fetching data
     * returns before the output file is opened, and a failure while writing deletes the partial
     * file, so the caller's marker cleanup always runs afterwards.
     */
    private void writeExcel(String deviceUuid, String filePath, Long startTime, Long endTime, Long timeType) {
        try {
            List<PolicyDetailVO> list = null;
            try {
                // If fetching fails, no workbook is written.
                list = getDataByDeviceUuid(deviceUuid, startTime, endTime, timeType);
            } catch (Exception e) {
                log.error("获取安全策略命中收敛报表数据异常", e);
                return;
            }

            OutputStream out = null;
            try {
                // Opening the stream creates filePath, or truncates it if it exists, before any
                // workbook content is produced.
                out = new FileOutputStream(filePath);
                ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
                XSSFWorkbook workbook = new XSSFWorkbook();
                nodeService.getTheNodeByUuid(deviceUuid);
                policyListGen.safeWriteExcel(list, workbook, eeu, out,0,false, true, true,true,false);
                workbook.write(out);
            } catch (Exception e) {
                if (out != null) {
                    out.close();
                }
                // Removes a partly written workbook so that no incomplete file is left at
                // filePath.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                log.error("策略概览写入excel异常", e);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            log.error("策略概览报表异常", e);
        }
    }

    /**
     * Gathers the device's filter lists, its address, service and time name maps, the device
     * object and the node, and passes them with the time range to policyListGen to build
     * SYSTEM__POLICY_1 rows. Remarks looked up by the node's IP are then merged into those rows.
     * If no node is found, node.getIp() throws, and writeExcel logs the error without writing a
     * file.
     */
    private List<PolicyDetailVO> getDataByDeviceUuid(String deviceUuid, Long startTime, Long endTime, Long timeType) throws Exception {
        ResultRO<List<DeviceFilterlistRO>> deviceFilterlistResultRO = policyService.getDeviceFilterlist(deviceUuid);

        Map<String, String> ipNameRefMap = ipServiceNameRefClient.queryIp(deviceUuid);
        Map<String, String> serviceNameRefMap = ipServiceNameRefClient.queryService(deviceUuid);
        Map<String, String> timeNameRefMap = ipServiceNameRefClient.queryTime(deviceUuid);

        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);

        Node node = nodeService.getTheNodeByUuid(deviceUuid);

        List<PolicyDetailVO> safeDetailList = policyListGen.safeNatAclPolicyRoutSheetData(deviceUuid, deviceFilterlistResultRO,
                node, ipNameRefMap, serviceNameRefMap, timeNameRefMap, deviceRO, PolicyTypeEnum.SYSTEM__POLICY_1, true, true, startTime, endTime, timeType);

        ResultRO<Map<String, String>> resultRO = policyRemarksService.getByIp(node.getIp());

        policyListGen.writePolicyRemark(node.getIp(), safeDetailList, PolicyTypeEnum.SYSTEM__POLICY_1, resultRO.getData());

        return safeDetailList;
    }

    /**
     * Unlike the whole-device path, a failed search or a missing node produces an empty list
     * instead of an exception, so the caller still builds a workbook, just from an empty list.
     */
    private List<PolicyDetailVO> getDataBySearch(String deviceUuid, String policyListUuid, String jsonQuery, String ipTerms, Boolean skipAny, Long startTime, Long endTime, Long timeType) throws Exception {
        log.info("命中收敛导出，根据条件搜索策略，deviceUuid:{}, policyListUuid:{}, ipTerms:{}, jsonQuery:{}, skipAny:{}",
                deviceUuid, policyListUuid, ipTerms, jsonQuery, skipAny);
        ResultRO<List<PolicyDetailVO>> resultRO = policyService.ruleListSearch(deviceUuid, policyListUuid, PolicyTypeEnum.SYSTEM__POLICY_1,
                0, 0, null, null, jsonQuery, ipTerms, skipAny,false,null);
        if (resultRO == null || !resultRO.getSuccess()) {
            log.warn("根据条件搜索策略信息，返回空");
            return Collections.emptyList();
        }
        // Maps each filter-list uuid to its name so every row can be labelled with its group. If
        // the filter-list lookup fails, the map stays empty and every row gets a null group name.
        Map<String, String> nodeRuleListName = new HashMap<>();
        ResultRO<List<DeviceFilterlistRO>> deviceFilterlistResultRO = policyService.getDeviceFilterlist(deviceUuid);
        if (deviceFilterlistResultRO != null && deviceFilterlistResultRO.getSuccess() && deviceFilterlistResultRO.getData() != null) {
            for (DeviceFilterlistRO filterlistRO : deviceFilterlistResultRO.getData()) {
                nodeRuleListName.put(filterlistRO.getUuid(), filterlistRO.getName());
            }
        }
        List<PolicyDetailVO> safeDetailList = resultRO.getData();

        Node node = nodeService.getTheNodeByUuid(deviceUuid);
        if (node == null) {
            log.error("根据uuid查询设备为空, uuid:{}", deviceUuid);
            return Collections.emptyList();
        }

        // callLooseHit receives the rows together with the vendor id and the time range; remarks
        // are written only after this step.
        safePolicyListPackGen.callLooseHit(safeDetailList, deviceUuid, node.getVendorId(), true, true, startTime, endTime, timeType);

        ResultRO<Map<String, String>> remarkResultRO = policyRemarksService.getByIp(node.getIp());
        policyListGen.writePolicyRemark(node.getIp(), safeDetailList, PolicyTypeEnum.SYSTEM__POLICY_1, remarkResultRO.getData());
        //添加分组信息
        for (PolicyDetailVO vo : safeDetailList) {
            // A row whose ruleListUuid is not in the map gets null as its group name.
            vo.setRuleListName(nodeRuleListName.get(vo.getRuleListUuid()));
        }
        return safeDetailList;
    }

    /**
     * Streams a freshly built workbook straight to the client. On any failure it calls markFailed,
     * which turns the reply into a 500 only if nothing has been sent yet.
     */
    private void writeExcelByIO(HttpServletResponse response, String deviceUuid, String policyListUuid, String jsonQuery, String ipTerms, Boolean skipAny, String fileName, Long startTime, Long endTime, Long timeType) {
        try {
            List<PolicyDetailVO> list = getDataBySearch(deviceUuid, policyListUuid, jsonQuery, ipTerms, skipAny, startTime, endTime, timeType);
            // Servlet containers write header values as ISO-8859-1. Re-decoding the
            // platform-default bytes this way makes the bytes sent on the wire equal the name's
            // bytes in the default charset.
            fileName = new String(fileName.getBytes(), "ISO-8859-1");
            fileName += ".xlsx";
            // Clears any headers and buffered content set earlier, so only the attachment headers
            // below apply to the download.
            response.reset();
            // 设置要下载的文件的名称，通知浏览器以attachment（下载方式）打开文件
            response.addHeader("Content-Disposition", "attachment;filename=" + fileName);
            // 设置内容类型
            response.setContentType("application/octet-stream");
            // 设置返回编码
            response.setCharacterEncoding("UTF-8");
            OutputStream out = response.getOutputStream();

            try {
                ExportPolicyExcelUtils eeu = new ExportPolicyExcelUtils();
                XSSFWorkbook workbook = new XSSFWorkbook();
                policyListGen.safeWriteExcel(list, workbook, eeu, out,0,false, true, true,true,false);
                workbook.write(out);
            } catch (Exception e) {

                markFailed(response);
                if (out != null) {
                    out.close();
                }
                log.error("策略概览写入excel异常", e);
            } finally {

                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            markFailed(response);
            log.error("策略概览报表异常", e);
        }
    }

    /**
     * Once a response is committed, its status can no longer change and reset would throw
     * IllegalStateException, so this check stops error handling from raising a second exception.
     */
    private static void markFailed(HttpServletResponse response) {
        if (!response.isCommitted()) {
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
}
