/*
 * Relays policy-opening work orders between this service and two remote servers. addTaskList saves
 * an uploaded spreadsheet under a tmp directory and posts it through an OAuth2 client-credentials
 * template to the recommendation server's import endpoint. On success it upserts a
 * RecommendTaskCheckEntity through the mapper and tags the child tasks with the returned batch id.
 * sendOutResult builds a result workbook from command results, path statistics and the spreadsheet
 * at the check entity's fileName (the path addTaskList records), then posts it as multipart to the
 * other server with a plain HTTP client. addRecommendTask forwards one task to the start endpoint
 * and rewrites the reply into a page link.
 */
package com.valnevo.totems.zhongxin.manager.impl;

import com.valnevo.totems.common.constants.PolicyConstants;
import com.valnevo.totems.common.constants.ReturnCode;
import com.valnevo.totems.common.tools.excel.ExportExcelUtil;
import com.valnevo.totems.zhongxin.dao.mysql.RecommendTaskCheckMapper;
import com.valnevo.totems.zhongxin.dto.task.PathStatisticsDTO;
import com.valnevo.totems.zhongxin.entity.AddRecommendTaskEntity;
import com.valnevo.totems.zhongxin.entity.CommandResultEntity;
import com.valnevo.totems.zhongxin.entity.RecommendTaskCheckEntity;
import com.valnevo.totems.zhongxin.entity.RecommendTaskEntity;
import com.valnevo.totems.zhongxin.manager.CommandTaskManager;
import com.valnevo.totems.zhongxin.manager.ExternalManager;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.util.CellRangeAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ExternalManagerImpl implements ExternalManager {

    private static Logger logger = LoggerFactory.getLogger(ExternalManagerImpl.class);

    /**
     * Client-credentials template used for both calls to the recommendation server; the result
     * upload in sendOutResult uses a separate DefaultHttpClient instead.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;

    /**
     * Concatenated directly with "push/..." paths, so the configured value must end with a slash.
     */
    @Value("${topology.push-server-prefix}")
    private String recommendPrefix;

    /**
     * The default is built from the service_connection_url placeholder and port 54000; it is
     * joined with zhongxinSuffix to form the upload URL.
     */
    @Value("${topology.zhognxin-server-prefix:http://${service_connection_url}:54000/}")
    private String zhongxinPrefix;

    @Value("${topology.zhognxin-server-suffix:itsm/httpclient/addChangeAccessories.action}")
    private String zhongxinSuffix;

    /**
     * Root under which both the upload tmp directory and the generated cmd directory are created.
     */
    @Value("${server.root.basedir}")
    private String serverRootBasedir;

    @Autowired
    private CommandTaskManager commandTaskManager;

    @Autowired
    RecommendTaskCheckMapper recommendTaskCheckMapper;

    /**
     * 上传策略开通申请表并提交任务
     * 在提交之前需要判断 当前工单是否正在运行  否：提交任务，是：不提交任务
     * @param file 总表
     * @param order 工单号
     * @param creator 提交人
     * @return
     */
    @Override
    public JSONObject addTaskList(MultipartFile file, String order, String creator) {
        logger.info("上传策略开通工单："+order+"，上传人："+creator);
        //查询工单在库中是否存在并在运行
        JSONObject jsonObject = new JSONObject();
        // Only a check row for this order whose status is running blocks the upload; an empty list
        // goes straight on to the import.
        List<RecommendTaskCheckEntity> list = commandTaskManager.getRecommendTaskCheckList(order);
        for (RecommendTaskCheckEntity entity : list) {
            logger.info(String.format("工单 %s 正在运行，请稍后...", order));
            //提示信息：工单正在运行，请稍后
            if (entity.getStatus() == PolicyConstants.TASK_IS_RUNNING) {
                // Error replies share this shape (errcode, errmsg built from ReturnCode, empty
                // data, status "-1"); the catch block below fills the same keys with code 113.
                jsonObject.put("errcode", String.valueOf(27));
                jsonObject.put("errmsg", "工单" + order + ReturnCode.getMsg(27));
                jsonObject.put("data", "");
                jsonObject.put("status", "-1");
                return jsonObject;
            }
        }

        // A 14-digit second-resolution stamp keeps repeated uploads of the same order in separate
        // files.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        try {

            // Order and creator are appended to the query string unencoded, and the remote import
            // is asked to start recommendation automatically.
            String url = recommendPrefix + "push/recommend/task/import?filename="+order+"&creator="+creator+"&autoStartRecommend="+true;
            //存入数据库并返回批次id
            Date createTime = new Date();

            String tmpPath = serverRootBasedir + "/service/api/tmp/";
            File dir = new File(tmpPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The order number becomes part of the file name, so a value holding path segments
            // could point outside tmpPath; the check below catches that.
            String fileLocation = tmpPath + "/访问控制策略开通申请表_"+order+"_"+ simpleDateFormat.format(createTime)+".xls";
            File tmpFile = new File(fileLocation);
            // The containment check runs before transferTo, so a rejected order never writes
            // anything to disk.
            if (!isInsideDirectory(dir, tmpFile)) {
                throw new IllegalArgumentException("工单号不合法：" + order);
            }
            file.transferTo(tmpFile);

            // Putting a FileSystemResource into a MultiValueMap makes the RestTemplate send
            // multipart/form-data with the saved file in the "file" part.
            FileSystemResource fileResource = new FileSystemResource(tmpFile);
            MultiValueMap<String, Object> param = new LinkedMultiValueMap<>();
            param.add("file", fileResource);
            jsonObject = clientCredentialsOAuth2RestTemplate.postForObject(url, param, JSONObject.class);

            logger.info("提交工单返回结果为：" + JSONObject.toJSONString(jsonObject));
            // Success means status "0" with a data object; data carries taskList (comma-separated
            // child task ids, as updateBatchId expects) and batchId.
            String status = jsonObject.getString("status");
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if(status.equals("0") && dataObject != null){
                String taskIds = dataObject.getString("taskList");
                String id = dataObject.getString("batchId");

                RecommendTaskCheckEntity entity = new RecommendTaskCheckEntity();
                entity.setTaskId(taskIds);
                entity.setOrderNumber(order);
                entity.setFileName(fileLocation);
                entity.setCreateTime(createTime);
                entity.setBatchType(0);
                entity.setUserName(creator);
                // The remote batchId becomes the primary key; a non-numeric value throws here and
                // turns the reply into the code-113 error.
                entity.setId(Integer.parseInt(id));
                entity.setStatus(PolicyConstants.TASK_IS_RUNNING);

                // Upsert: updateByPrimaryKeySelective returns the affected row count, and 0 means
                // no row with this batch id exists yet, so one is inserted.
                if (recommendTaskCheckMapper.updateByPrimaryKeySelective(entity) == 0) {
                    recommendTaskCheckMapper.insert(entity);
                }

                //更新子任务的批次id
                updateBatchId(entity);

            }
            // A reply whose errmsg reports zero rows imported is forced to status "0", whatever
            // status the server returned.
            String errmsg = jsonObject.getString("errmsg");
            if(errmsg.startsWith("导入成功0条")){
                jsonObject.put("status","0");
            }
        } catch (Exception e) {
            // The error keys are put into whatever object jsonObject holds at this point, so
            // fields of a partly processed remote reply can remain beside them.
            logger.error("中转工单异常：" ,e);
            jsonObject.put("errcode", String.valueOf(113));
            jsonObject.put("errmsg", "工单" + order + ReturnCode.getMsg(113));
            jsonObject.put("data", "");
            jsonObject.put("status", "-1");
        }
        return jsonObject;
    }

    /**
     * Returns 0 on success, the HTTP status for any non-200 reply, and 255 when the workbook
     * cannot be built or the request fails.
     */
    @Override
    public int sendOutResult(List<CommandResultEntity> list, RecommendTaskCheckEntity taskCheckEntity,
                             List<PathStatisticsDTO> statisticsList) {

        String order = taskCheckEntity.getOrderNumber();
        logger.info(String.format("发送工单[%s]仿真结果...", order));
        File file = null;
        try {
            // A workbook failure returns 255 before any connection to the remote server is made.
            file = saveResultToExcel(list, order, taskCheckEntity.getFileName(), statisticsList);
        } catch (Exception e) {
            logger.error("发送结果异常", e);
            return 255;
        }

        String url = zhongxinPrefix + zhongxinSuffix;

        // Only serialNumber goes in this map, so the non-empty branch below always runs and also
        // adds accessoriesFileName.
        Map<String, Object> postParam = new HashMap<String, Object>();
        postParam.put("serialNumber",order);
        File accessories = file;
        FileBody fileBody = new FileBody(accessories);
        // Same name that saveResultToExcel gives the file on disk, sent as a separate form field.
        String accessoriesFileName = "访问控制策略开通新增策略命令行_" + order + ".xls";
        // A new client is made for every call and shut down in the finally block.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httpost = null;
        int rc = 0;
        try {
            httpost = new HttpPost(url);
            // Browser-compatible mode with a UTF-8 charset encodes the Chinese field values and
            // the file name as UTF-8; the null boundary lets the library generate one.
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                    Charset.forName("UTF-8"));
            if (null != postParam && !postParam.isEmpty()) {
                for (Object key : postParam.keySet()) {
                    // Each value is cast to String, so only string parameters can be put in
                    // postParam.
                    entity.addPart(key.toString(),
                            new StringBody((String) postParam.get(key),Charset.forName("UTF-8")));
                }
                entity.addPart("accessoriesFileName", new StringBody(accessoriesFileName,Charset.forName("UTF-8")));
            }

            entity.addPart("accessories", fileBody);
            logger.info("发送结果到："+url);

            httpost.setEntity(entity);
            HttpResponse response = httpclient.execute(httpost);
            // The response body is read in full, which also consumes the entity; it is only logged
            // and never changes the return code.
            String returninfo = new String(EntityUtils.toString(response.getEntity()).trim().getBytes("UTF-8"),"UTF-8");
            logger.info("发送结果到服务器返回结果为returinfo=" + returninfo);
            // Only the status code decides the outcome: for example a 500 is returned as 500,
            // while a 200 leaves rc at 0.
            if (response.getStatusLine().getStatusCode() != 200) {
                rc = response.getStatusLine().getStatusCode();
            }
        } catch (Exception e) {
            logger.error("工单结果发送异常...",e);
            // 255 marks a transport or local failure, apart from any real HTTP status.
            rc = 255;
        } finally {
            try {
                // Shutting down releases the client's connections; any error here is ignored so it
                // cannot change rc.
                httpclient.getConnectionManager().shutdown();
            } catch (Exception ignore) {
            }
        }

        return rc;
    }

    /**
     * 一键开通工单
     * @param entity
     * @return
     */
    @Override
    public JSONObject addRecommendTask(AddRecommendTaskEntity entity) {
        logger.info("添加工单:" + JSONObject.toJSONString(entity));
        JSONObject jsonObject = new JSONObject();

        try {
            String url = recommendPrefix + "push/recommend/task/newstart";

            // The entity is serialized as the JSON request body by the template's message
            // converters.
            jsonObject = clientCredentialsOAuth2RestTemplate.postForObject(url,entity, JSONObject.class);
            logger.info("新增工单返回结果为：" + JSONObject.toJSONString(jsonObject));
            String status = jsonObject.getString("status");
            // On success the server puts the new task id in errmsg; for example errmsg "57"
            // becomes data "/appmodules/views/policyOpen/HBDL.html?taskId=57&status=11" and errmsg
            // is cleared.
            if(status.equals("0")){
                String taskId = jsonObject.getString("errmsg");
                String msg = String.format("/appmodules/views/policyOpen/HBDL.html?taskId=%s&status=11", taskId);
                jsonObject.put("data", msg);
                jsonObject.put("errmsg", "");
            }

        } catch (Exception e) {
            // On failure the exception message is returned in data, with status "-1".
            logger.info("中转工单异常：" , e);
            jsonObject.put("status", "-1");
            jsonObject.put("errmsg", "工单中转异常");
            jsonObject.put("data", e.getMessage());
        }
        return jsonObject;
    }

    /**
     *
     * @param list 命令结果
     * @param order 工单号
     * @param fileName 原始工单文件
     * @param statisticsList 路径统计信息
     * @return
     */
    private File saveResultToExcel(List<CommandResultEntity> list, String order, String fileName,
                                   List<PathStatisticsDTO> statisticsList) throws Exception {

        // Opened at the FileOutputStream line and closed in both the catch and the finally blocks.
        OutputStream out = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        String cmdPath = serverRootBasedir + "/service/api/cmd/";
        File dir = new File(cmdPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The name depends only on the order, so a second run for the same order overwrites the
        // earlier file.
        String filePath = cmdPath + "/访问控制策略开通新增策略命令行_"+order+".xls";
        // Same containment check as for uploads, applied before any stream is opened.
        if (!isInsideDirectory(dir, new File(filePath))) {
            throw new IllegalArgumentException("工单号不合法：" + order);
        }

        try {
            // The classpath template workbook is the base that the command sheets and the copied
            // original sheet are added to.
            InputStream in = getClass().getResourceAsStream("/service/api/templates/访问控制策略开通新增策略命令行_templates.xls");
            FileInputStream orderFile = new FileInputStream(fileName);

            HSSFWorkbook workbookTotal = new HSSFWorkbook(in);
            HSSFWorkbook orderWorkbook = new HSSFWorkbook(orderFile);

            // The stream is opened before the exportExcel calls because they take it as an
            // argument; the whole workbook is written to it at the end.
            out = new FileOutputStream(filePath);

            ExportExcelUtil eeu = new ExportExcelUtil();

            int sheet_num = 0;
            String[] headers = new String[]{"CPIP","CMD"};

            // Type 0 results go to sheet index 0, named after the order, and type 1 results go to
            // index 1, named order plus "_NAT"; each row is [deviceIp, command] under the CPIP/CMD
            // headers.
            List<List<String>> result = new ArrayList<>();
            for(CommandResultEntity resultEntity : list){
                if(resultEntity.getType() == 0){
                    List<String> stringList = new ArrayList<>();
                    stringList.add(resultEntity.getDeviceIp());
                    stringList.add(resultEntity.getCommand());
                    result.add(stringList);
                }
            }
            String secSheetName =  String.format("%s",order);
            eeu.exportExcel(workbookTotal,sheet_num,secSheetName,headers,result, out);


            sheet_num++;
            List<List<String>> natResult = new ArrayList<>();
            for(CommandResultEntity resultEntity : list){
                if(resultEntity.getType() == 1){
                    List<String> stringList = new ArrayList<>();
                    stringList.add(resultEntity.getDeviceIp());
                    stringList.add(resultEntity.getCommand());
                    natResult.add(stringList);
                }
            }
            String natSheetName =  String.format("%s_NAT",order);
            eeu.exportExcel(workbookTotal, sheet_num,natSheetName,headers,natResult, out);

            // Only the first sheet of the original order spreadsheet is copied.
            HSSFSheet sheet_origin = orderWorkbook.getSheetAt(0);
            String orginSheetName = sheet_origin.getSheetName();
            // Renamed on a name clash: an original sheet whose name equals the order number would
            // collide with the command sheet, so the suffix is appended.
            if(workbookTotal.getSheet(orginSheetName) != null){
                orginSheetName = sheet_origin.getSheetName() + "_原始工单";
            }
            HSSFSheet sheet_creat = workbookTotal.createSheet(orginSheetName);
            //合并单元格
            MergerRegion(sheet_creat,sheet_origin);
            //getFirstRowNum(), getLastRowNum() 获取非空行的第一行行号和最后一行行号
            int firstrow = sheet_origin.getFirstRowNum();
            int lastrow = sheet_origin.getLastRowNum();
            // Keyed by source style index, so each distinct source style is cloned into the target
            // workbook once instead of once per cell.
            Map<Short, HSSFCellStyle> styleMap = new HashMap<>();
            for (int i = firstrow; i <= lastrow; i++) {
                // The target row is created before the null check, so empty source rows still
                // appear as empty rows at the same index.
                HSSFRow row_creat = sheet_creat.createRow(i);
                HSSFRow row = sheet_origin.getRow(i);
                if (row == null) {
                    continue;
                }
                HSSFCellStyle cellstyle = null;
                //getFirstCellNum(), getLastCellNum()本行的第一个单元格和最后一个单元格,返回短整型
                int firstCell = row.getFirstCellNum();
                int lastCell = row.getLastCellNum();
                // getLastCellNum is one past the last cell, hence the strict bound.
                for (int j= firstCell; j<lastCell; j++) {
                    sheet_creat.autoSizeColumn(j);
                    if(row.getCell(j) == null){
                        logger.info( String.format("cell at row %d column %d is null!",i,j));
                        continue;
                    }
                    HSSFCellStyle srcStyle = row.getCell(j).getCellStyle();
                    cellstyle = styleMap.get(srcStyle.getIndex());
                    if (cellstyle == null) {
                        cellstyle = workbookTotal.createCellStyle();
                        cellstyle.cloneStyleFrom(srcStyle);
                        styleMap.put(srcStyle.getIndex(), cellstyle);
                    }
                    row_creat.createCell(j).setCellStyle(cellstyle);
                    CellType cellType= row.getCell(j).getCellType(); //判断单元格的数据类型
                    // STRING and NUMERIC values are copied; BOOLEAN and BLANK leave a styled empty
                    // cell; FORMULA is copied as text of its cached value.
                    switch (cellType) {
                        case STRING:
                            String strVal = row.getCell(j).getStringCellValue();
                            row_creat.getCell(j).setCellValue(strVal);
                            break;
                        case BOOLEAN:
                            break;
                        case FORMULA:
                            try {
                                // A formula with cached number 3 becomes the text "3.0"; a
                                // non-numeric result falls back to the rich string, and then to
                                // the fixed error text.
                                row_creat.getCell(j).setCellValue(String.valueOf(row.getCell(j).getNumericCellValue()));
                            } catch (IllegalStateException e) {
                                try {
                                    row_creat.getCell(j).setCellValue(String.valueOf(row.getCell(j).getRichStringCellValue()));
                                } catch (Exception e1) {
                                    row_creat.getCell(j).setCellValue("公式出错");
                                }
                            }
                            break;
                        case NUMERIC:
                            row_creat.getCell(j).setCellValue(row.getCell(j).getNumericCellValue());
                            break;
                        case BLANK:
                            break;
                        default:
                            break;
                    }
                }
                // Row 0 is the header row: column 11 (column L) gets the result-detail title,
                // overwriting any copied value there.
                if(i == 0){
                    if(row_creat.getCell(11) != null){
                        row_creat.getCell(11).setCellValue("结果明细");
                    }else {
                        row_creat.createCell(11).setCellValue("结果明细");
                    }
                }else {
                    // Column 0 of each later row holds the row index that is matched against the
                    // statistics themes.
                    HSSFCell cell = row_creat.getCell(0);
                    if(cell == null){
                        logger.error(String.format("第%d行序号栏为空！", i));
                    }
                    String index = "";
                    if(cell != null){
                        switch (cell.getCellType()){
                            case BLANK:
                                break;
                            case NUMERIC:
                                double value = row_creat.getCell(0).getNumericCellValue();
                                // Rounds half up for positive values: 2.6 becomes "3" and 3.0
                                // becomes "3".
                                index = String.valueOf((int)(value + 0.5));
                                break;
                            case STRING:
                                index = cell.getStringCellValue().trim();
                                break;
                        }
                    }
                    logger.info("index is " + index);

                    // The last underscore-separated part of each theme is compared with the row
                    // index; theme "path_12" matches index "12", and its detail is written to
                    // column 11, with a later match overwriting an earlier one.
                    for (PathStatisticsDTO dto : statisticsList) {
                        String theme = dto.getTheme();
                        logger.info("theme is "+ theme);
                        String[] args = theme.split("_");
                        String themeIndex = args[args.length - 1];
                        if(themeIndex.equals(index)){
                            String detail = dto.getAllMessageInfo();
                            logger.info("statisticList.toString is " + detail);
                            if (row_creat.getCell(11) != null) {
                                row_creat.getCell(11).setCellValue(detail);
                            } else {
                                row_creat.createCell(11).setCellValue(detail);
                            }
                        }
                    }
                }

            }
            // Written only after every sheet is filled; a failure anywhere above leaves no partial
            // file, because the catch deletes it.
            workbookTotal.write(out);
        }catch (Exception e){
            if (out != null) {
                out.close();
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            logger.error("策略检查报表写入文件异常",e);
            // The original exception is only logged; callers see this message, and sendOutResult
            // turns it into 255.
            throw new RuntimeException("策略检查报表写入文件异常");
        }finally {
            if (out != null) {
                out.close();
            }
        }
        logger.info("策略检查报表写入excel结束");
        return new File(filePath);
    }

    /**
     * Canonical paths resolve ".." and symbolic links; the trailing separator stops a sibling such
     * as ".../tmp2" from passing as inside ".../tmp".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Copies every merged region of the source sheet by index onto the target sheet.
     */
    private static void MergerRegion(HSSFSheet sheetCreat, HSSFSheet sheet) {
        int sheetMergerCount = sheet.getNumMergedRegions();
        for (int i = 0; i < sheetMergerCount; i++){
            CellRangeAddress mergedRegionAt = sheet.getMergedRegions().get(i);
            sheetCreat.addMergedRegion(mergedRegionAt);
        }

    }

    /**
     * Splits the comma-separated task ids; for example "12, 13,x" updates 12 and 13 and logs x as
     * invalid. Only tasks whose type is 1 get the check entity's id as their batch id.
     */
    void updateBatchId(RecommendTaskCheckEntity entity){
        String taskIds = entity.getTaskId();
        String[] taskIdStringList = taskIds.split(",");
        for (String taskIdString:taskIdStringList) {
            int taskId = 0;
            try {
                taskId = Integer.valueOf(taskIdString.trim());
            }catch (Exception ex){
                logger.error(
                        String.format("工单[%d]%s子任务ID[%s]不正确！工单列表为%s",
                            entity.getId(),
                            entity.getOrderNumber(),
                            taskIdString,
                            taskIds)
                        );
                continue;
            }
            // The looked-up task is dereferenced directly, so each parsed id must exist in the
            // task table.
            RecommendTaskEntity taskEntity = commandTaskManager.getRecommendTaskById(taskId);
            if(taskEntity.getTaskType().equals(1)) {
                commandTaskManager.updateRecommandTaskBatchId(taskId,entity.getId());
            }
        }
    }
}
