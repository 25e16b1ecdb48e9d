/*
 * Exposes POST endpoints under a configurable path to run an analysis of access relations between
 * asset groups, poll its progress, cancel it, and read or export the results. A start request
 * checks several guards, marks the service as dealing, stores a new record with status 0 and a
 * generated stream id, and then passes the asset groups to the service. If anything fails, the
 * record is marked failed and the service counters are reset. The read and export endpoints look
 * up the newest successful record and query by its stream id, so they only show the last completed
 * run. Every endpoint except pageList wraps its reply through returnJSON.
 */
package com.valnevo.totems.risk.asset.controller;

import com.valnevo.totems.basic.entity.mysql.AssetGroupEntity;
import com.valnevo.totems.basic.service.HostComputerSoftwareService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordService;
import com.valnevo.totems.risk.asset.dto.AssetGroupAccessExportQuery;
import com.valnevo.totems.risk.asset.dto.AssetGroupAccessQuery;
import com.valnevo.totems.risk.asset.entity.mysql.AssertGroupRelatedRecordEntity;
import com.valnevo.totems.risk.asset.service.RiskAssertGroupRelatedRecordService;
import com.valnevo.totems.risk.asset.vo.AssetGroupAccessListVo;
import com.valnevo.totems.risk.asset.vo.AssetGroupRelationDataVo;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "资产组之间的访问关系")
@RestController
@RequestMapping("${startPath}/${dangerPath}/calculateAssetGroupRelation")
public class AssetGroupRelatedController {

    Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private RiskAssertGroupRelatedRecordService riskAssertGroupRelatedRecordService;

    @Autowired
    private RiskAlarmRecordService riskAlarmRecordService;

    @Autowired
    private HostComputerSoftwareService hostComputerSoftwareService;

    /**
     * Joined directly with file names, with no separator added, so the configured value must end
     * with a path separator.
     */
    @Value("${access-group-directory.fileDir}")
    private String dirPath;

    /**
     * Prefix for the download url given to the client. It is joined with the same file name used
     * under dirPath.
     */
    @Value("${access-group-directory.handler}")
    private String downloadPath;

    /**
     * Synchronized, so start requests on this controller instance run one at a time and the status
     * checks below cannot interleave with another start.
     */
    @ApiOperation("开始资产组访问关系分析")
    @PostMapping(value = "/start")
    public synchronized JSONObject calculateAssetGroupRelation() {
        logger.info("=========开始资产组访问关系分析=============");
        JSONObject jsonObject = new JSONObject();
        AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity = null;
        String errMsg = "";
        try{
            // A non-blank message from this check blocks the run and is returned as errmsg with
            // status -1.
            String msg = riskAlarmRecordService.checkAccessAnalysis();
            if (StringUtils.isNotBlank(msg)){
                return returnJSON("-1",jsonObject,"-1",msg);
            }
            AssertGroupRelatedRecordEntity newestRecord = riskAssertGroupRelatedRecordService.getNewestRecord();
            // New records are created below with status 0, so a newest record still at 0 is
            // treated as a run in progress.
            if(newestRecord != null && newestRecord.getStatus() == 0){
                logger.info("正在分析，请稍后");
                return returnJSON("-1",jsonObject,"-1","正在分析，请稍后");
            }
            boolean analysising = riskAssertGroupRelatedRecordService.analysising();
            if(analysising){
                logger.info("正在分析，请稍后");
                return returnJSON("-1",jsonObject,"-1","正在分析，请稍后");
            }
            // Once dealing is set, any exception further down reaches the catch, which moves the
            // service back to preparing.
            riskAssertGroupRelatedRecordService.setDealing();
            // The stream id is a yyyyMMddHHmmss timestamp, a dash and six random base-62
            // characters. The next line uppercases all of it and adds the ASSETREL- prefix, giving
            // ASSETREL-<14 digits>-<6 characters>.
            String streamId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGen.randomBase62(6);
            String newStreamId = "assetRel".toUpperCase() + "-" + streamId.toUpperCase();
            assertGroupRelatedRecordEntity = new AssertGroupRelatedRecordEntity(IdGen.uuid(), 0, new Date(),null,"");
            assertGroupRelatedRecordEntity.setStreamId(newStreamId);
            // The record is stored before analysis begins, so getNewestRecord sees it at status 0
            // and blocks a second start.
            riskAssertGroupRelatedRecordService.addRecord(assertGroupRelatedRecordEntity);
            // Passes an empty entity as the query object.
            List<AssetGroupEntity> assetGroupEntityList = hostComputerSoftwareService.findAssetGroupEntityList(new AssetGroupEntity());
            // With no groups, the record is closed as an error at once. The stream id is still
            // returned with status 0.
            if(assetGroupEntityList != null && !assetGroupEntityList.isEmpty()){
                riskAssertGroupRelatedRecordService.startAnalysis(assertGroupRelatedRecordEntity,assetGroupEntityList);
            }else{
                riskAssertGroupRelatedRecordService.errorFinishCalculate(assertGroupRelatedRecordEntity,"无资产组可进行通路分析");
            }
            jsonObject.put("result", newStreamId);
        }catch (Exception e){
            // The record is null when the failure happened before it was created. In that case
            // only the reset below runs.
            if(assertGroupRelatedRecordEntity != null){
                // Messages longer than 210 characters are cut to their first 200. For example, 250
                // characters become 200, while 205 characters are kept whole.
                errMsg = "异常:" + (e.getMessage() != null ? e.getMessage().length() > 210 ? e.getMessage().substring(0,200) : e.getMessage() : "");
                riskAssertGroupRelatedRecordService.errorFinishCalculate(assertGroupRelatedRecordEntity,errMsg);
            }
            logger.error("AssetGroupRelatedController.calculateAssetGroupRelation", e);
            // The reset has its own try, so a failure here is only logged. The caller still gets
            // status 0, with the error text in errmsg and no result.
            try {
                riskAssertGroupRelatedRecordService.setPreparing();
                riskAssertGroupRelatedRecordService.initalizeAnalysisCountNum();
                riskAssertGroupRelatedRecordService.resetAnalysisTotal();
            }catch (Exception ex) {
                logger.error("calculateAssetGroupRelation",ex);
            }
        }
        return returnJSON("0",jsonObject,"",errMsg);
    }

    @ApiOperation("资产组互访关系")
    @PostMapping(value = "/pageList")
    @CrossOrigin
    public ReturnT pageList(@RequestBody AssetGroupAccessQuery assetGroupAccessQuery) {
        ReturnT returnT = null;
        try {
            AssertGroupRelatedRecordEntity newestRecord = riskAssertGroupRelatedRecordService.getNewestRecordSuccess();
            if(newestRecord == null){
                return new ReturnT<>(new AssetGroupRelationDataVo());
            }
            // Filters by source group id and destination group name within the newest successful
            // stream, paged by page and limit.
            AssetGroupRelationDataVo assetGroupRelationDataVo = riskAssertGroupRelatedRecordService.getRelation(assetGroupAccessQuery.getSrcAssetGroupId(),
                    assetGroupAccessQuery.getDstAssetGroupName(),newestRecord.getStreamId(),assetGroupAccessQuery.getPage(),assetGroupAccessQuery.getLimit());
            returnT = new ReturnT<>(assetGroupRelationDataVo);
        } catch (Exception e) {
            returnT = ReturnT.FAIL;
            logger.error("资产组互访关系.pageList", e);
        }
        return returnT;
    }

    @ApiOperation(value = "获取分析进度")
    @PostMapping(value = "/percentage")
    public JSONObject percentage() {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("result", riskAssertGroupRelatedRecordService.getPercent());
            status = "0";
        } catch (Exception e){
            logger.error("",e);
        }
        return returnJSON(status,jsonObject, errcode, errmsg);
    }

    @ApiOperation("取消分析")
    @PostMapping(value = "/reset")
    public JSONObject reset() {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        try{
            // Cancellation is flagged first, then the executor is reinitialised with true.
            riskAssertGroupRelatedRecordService.setCanceled();
            riskAssertGroupRelatedRecordService.groupRelationExecutorInit(true);
            jsonObject.put("result", "成功！");
            status = "0";
        } catch (Exception e){
            logger.error("",e);
        }
        return returnJSON(status,jsonObject, errcode, errmsg);
    }

    @ApiOperation("分析详情数据")
    @PostMapping(value = "/groupRelatedAnalysisInfo")
    public JSONObject groupRelatedAnalysisInfo() {
        String status = "0";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        try{
            AssertGroupRelatedRecordEntity bean = riskAssertGroupRelatedRecordService.getNewestRecordSuccess();
            AssertGroupRelatedRecordEntity newBean = riskAssertGroupRelatedRecordService.getNewestRecord();
            jsonObject.put("bean", bean);
            jsonObject.put("newBean", newBean);
        } catch (Exception e){
            status = "-1";
            logger.error("groupRelatedAnalysisInfo",e);
        }
        return returnJSON(status,jsonObject, errcode, errmsg);
    }

    @ApiOperation("资产组访问通路详情")
    @PostMapping(value = "/listAssetGroupAccessInfo")
    public JSONObject listAssetGroupAccessInfo(@RequestBody AssetGroupAccessQuery assetGroupAccessQuery) {
        String status = "0";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        try{
            AssertGroupRelatedRecordEntity bean = riskAssertGroupRelatedRecordService.getNewestRecordSuccess();
            // With no successful run, data is an empty list rather than a PageInfo.
            if(bean == null){
                jsonObject.put("data", new ArrayList<>());
            } else {
                // Overwrites any stream id sent by the client, so the query always targets the
                // newest successful run.
                assetGroupAccessQuery.setStreamId(bean.getStreamId());
                PageInfo<AssetGroupAccessListVo> list = riskAssertGroupRelatedRecordService.getAssetGroupAccessInfoVo(assetGroupAccessQuery);
                jsonObject.put("data", list);
            }
        } catch (Exception e){
            status = "-1";
            logger.error("listAssetGroupAccessInfo",e);
        }
        return returnJSON(status,jsonObject, errcode, errmsg);
    }

    @ApiOperation("导出资产组访问通路详情")
    @PostMapping(value = "/exportGroupAccessInfo")
    public JSONObject exportAccessAlarm(@RequestBody AssetGroupAccessExportQuery assetGroupAccessExportQuery, HttpServletResponse response) {
        JSONObject jsonObject = new JSONObject();
        try{
            if(StringUtils.isEmpty(assetGroupAccessExportQuery.getDstAssetGroupId()) || StringUtils.isEmpty(assetGroupAccessExportQuery.getSrcAssetGroupId()) || assetGroupAccessExportQuery.getType() == 0){
                throw new Exception("传入参数源资产组或目的资产组或导出类型为空");
            }
            AssertGroupRelatedRecordEntity recordEntity = riskAssertGroupRelatedRecordService.getNewestRecordSuccess();
            if(recordEntity == null){
                throw new Exception("请先执行分析！");
            }
            assetGroupAccessExportQuery.setStreamId(recordEntity.getStreamId());
            Date date = recordEntity.getCreateTime();

            AssetGroupEntity src = riskAssertGroupRelatedRecordService.getAssetGroupEntityById(assetGroupAccessExportQuery.getSrcAssetGroupId());
            AssetGroupEntity dst = riskAssertGroupRelatedRecordService.getAssetGroupEntityById(assetGroupAccessExportQuery.getDstAssetGroupId());
            if(src == null || dst == null){
                throw new Exception("源资产组或者目的资产组不存在");
            }
            SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd_HHmmss");
            // For source A and destination B, the name is A_B_<record time as yyyyMMdd_HHmmss>.
            // The time comes from the successful record, so the same run and pair always map to
            // the same file, which lets the existence checks below reuse it.
            String fileName = src.getName() + "_"+ dst.getName() + "_" + sdf.format(date);
            // Group names become part of a path under dirPath, so a slash or backslash is
            // rejected.
            if(fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0){
                throw new Exception("源资产组或者目的资产组名称包含非法字符");
            }
            if(assetGroupAccessExportQuery.getType() == 1){
                fileName = fileName + ".csv";
            } else {
                fileName = fileName + ".xlsx";
            }
            // a .tmp marker means the export file is still being generated
            File tmpFile = new File(dirPath + src.getName() + "_"+ dst.getName() + "_" + sdf.format(date) + ".tmp");
            // The marker name has no extension, so CSV and Excel exports of the same pair and run
            // share one marker.
            if(tmpFile.exists()){
                jsonObject.put("msg", "正在生成" + (assetGroupAccessExportQuery.getType() == 1 ? "CSV" : "Excel") +"文件，请稍后再次点击导出！");
                return returnJSON("0", jsonObject, "", "");
            }
            File file = new File(dirPath + fileName);
            // An existing file is not regenerated; its url is returned at once.
            if(file.exists()){
                jsonObject.put("url", downloadPath + fileName);
                return returnJSON("0", jsonObject, "", "");
            }
            // After generation is requested, the reply only says to retry. Once a file exists at
            // this path, a later request with the same pair and type returns its url.
            riskAssertGroupRelatedRecordService.exportGroupAccessInfo(assetGroupAccessExportQuery,date,dirPath + fileName);
            jsonObject.put("msg", "正在生成" + (assetGroupAccessExportQuery.getType() == 1 ? "CSV" : "Excel") +"文件，请稍后再次点击导出！");
        } catch (Exception e){
            logger.error("exportAccessAlarm",e);
            String message = e.getMessage();
            String msg = message != null ? message : "";
            if(msg.length() > 210){
                msg = msg.substring(0,200);
            }
            return returnJSON("-1",jsonObject,"-1",msg);
        }
        return returnJSON("0", jsonObject, "", "");
    }

    /**
     * Builds the envelope every endpoint except pageList returns: status, the data object as
     * given, errcode and errmsg.
     */
    @ResponseBody
    public JSONObject returnJSON(String status, JSONObject data, String errcode, String errmsg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status", status == "" ? "0" : status);
        jsonObject.put("data", data);
        jsonObject.put("errcode", errcode);
        jsonObject.put("errmsg", errmsg);
        return jsonObject;
    }
}
