/*
 * Serves the merged compliance endpoints: verifying a policy-opening request against preloaded
 * zone, service and address lookups, starting a violation-alarm check run, reporting the newest
 * run's progress and elapsed minutes, paging its results by matrix, list or zone pair, and
 * exporting one zone pair's hits to a file. Check runs are kept as records in which status 0 means
 * still running, and selectNew supplies the newest record to the check, progress and timing
 * endpoints. Export works over repeated calls: the first call starts generation, a .tmp file with
 * the same base name is read as work in progress, and once the target file exists its download URL
 * is returned.
 */
package com.valnevo.totems.risk.compliance.controller;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.basic.service.LogicZoneService;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.PublicParameter;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.risk.alarm.dto.AddFlowDTO;
import com.valnevo.totems.risk.alarm.service.RiskWarnCheckExecuteService;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceManageMapper;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskWarnRecordMapper;
import com.valnevo.totems.risk.compliance.dto.ComplianceInfoByPageDTO;
import com.valnevo.totems.risk.compliance.dto.DredgeVerifyComplianceDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceManageEntity;
import com.valnevo.totems.risk.compliance.entity.RiskWarnRecordEntity;
import com.valnevo.totems.risk.compliance.service.DredgeVerifyComplianceMergeService;
import com.valnevo.totems.risk.compliance.vo.ComplianceRulesMatrixVO;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags="风险合规管理-验证开通三元组信息Merge")
@RestController
@RequestMapping("${startPath}/complianceMerge")
public class DredgeVerifyComplianceMergeController extends BaseController {
    @Resource
    DredgeVerifyComplianceMergeService dredgeVerifyComplianceMergeService;
    @Resource
    RiskWarnRecordMapper riskWarnRecordDao;
    @Resource
    LogicZoneService logicZoneService;
    @Resource
    LogicZoneMapper logicZoneMapper;
    @Resource
    LogicZoneSubnetMapper logicZoneSubnetMapper;
    @Resource
    RiskComplianceManageMapper riskComplianceManageMapper;
    @Resource
    RiskWarnCheckExecuteService riskWarnCheckExecuteService;
    /**
     * Directory the export files are written to and looked up in; file names are appended
     * directly, so the value must end with a path separator.
     */
    @Value("${access-alarm-directory.fileDir}")
    private String dirPath;
    /**
     * Prefix joined with the export file name to form the download URL handed back to the client.
     */
    @Value("${access-alarm-directory.handler}")
    private String downloadPath;

    @ApiOperation("策略开通验证五元组信息")
    @PostMapping(value="/verify/dredge")
    public JSONObject dredgeVerifyCompliance(@RequestBody DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO){
        JSONObject jsonObject = null;
        try {
            logger.debug("策略开通验证五元组信息TART{}",JSONObject.toJSONString(dredgeVerifyComplianceDTO));
            //判断是否为any到any
            boolean anyFlag = dredgeVerifyComplianceMergeService.verifyParamAnyCompliance(dredgeVerifyComplianceDTO,true);
            //提前将逻辑域和地址组、服务组查好
            List<LogicZoneEntity> logicZoneEntities = logicZoneMapper.listAllZone();
            Map<String, String> zoneMap = Maps.newHashMap();
            for (LogicZoneEntity zone : logicZoneEntities) {
                // Runs one subnet query per zone, so the cost grows with the number of zones on
                // every request.
                List<LogicZoneSubnetEntity> subnetList = logicZoneSubnetMapper.findByZoneUuid(zone.getZoneUuid());
                if (CollectionUtils.isNotEmpty(subnetList)) {
                    String ips = subnetList.stream().map(r -> r.getIpAddress() + "/" + r.getMaskLength()).collect(Collectors.joining(","));
                    zoneMap.put(zone.getZoneName(), ips);
                }
            }

            ComplianceInfoByPageDTO complianceInfoByPageDTO = new ComplianceInfoByPageDTO();
            // One query object serves both lookups: type 1 loads the service objects, then the
            // same object is switched to type 0 for addresses, so this order must be kept.
            complianceInfoByPageDTO.setObjectType(1);
            List<RiskComplianceManageEntity> serviceList = riskComplianceManageMapper.selectByConditionPage(complianceInfoByPageDTO);
            Map<String, String> serviceMap = Maps.newHashMap();
            if (CollectionUtils.isNotEmpty(serviceList)) {
                // Keyed by object name; two entries with the same name make toMap throw
                // IllegalStateException, which falls to the generic 500 reply below.
                serviceMap = serviceList.stream().collect(Collectors.toMap(RiskComplianceManageEntity::getObjectName, RiskComplianceManageEntity::getObjectInfo));
            }

            complianceInfoByPageDTO.setObjectType(0);
            List<RiskComplianceManageEntity> addressList = riskComplianceManageMapper.selectByConditionPage(complianceInfoByPageDTO);
            Map<String, String> addressMap = Maps.newHashMap();
            if (CollectionUtils.isNotEmpty(addressList)) {
                addressMap = addressList.stream().collect(Collectors.toMap(RiskComplianceManageEntity::getObjectName, RiskComplianceManageEntity::getObjectInfo));
            }
            List<ComplianceRulesMatrixVO> complianceRulesMatrixVOList;
            // The three nulls and the preloaded maps are passed the same way to both service
            // checks, so only the any-to-any flag changes the call.
            if (anyFlag){
                complianceRulesMatrixVOList = dredgeVerifyComplianceMergeService.verifyDredgeAny2Compliance(dredgeVerifyComplianceDTO,null, null, null, zoneMap, serviceMap, addressMap,true);
            }else {
                complianceRulesMatrixVOList = dredgeVerifyComplianceMergeService.verifyDredge2Compliance(dredgeVerifyComplianceDTO,null, null, null, zoneMap, serviceMap, addressMap,true);
            }
            logger.debug("策略开通验证五元组信息END{}",JSONObject.toJSONString(complianceRulesMatrixVOList));
            // Same 100-item cap as the plain verify endpoint, so large match sets are cut to the
            // first 100.
            if(CollectionUtils.isNotEmpty(complianceRulesMatrixVOList)) {
                if(100 < complianceRulesMatrixVOList.size() ) {
                    complianceRulesMatrixVOList =complianceRulesMatrixVOList.subList(0, 100);
                }
            }
            jsonObject = returnSuccessJSON(complianceRulesMatrixVOList);
        } catch (IllegalArgumentException e){
            logger.error("策略开通验证五元组信息异常END",e);
            jsonObject = returnJSON("-1", null, "300", e.getMessage());
        }catch (Exception e) {
            logger.error("策略开通验证五元组信息异常END",e);
            jsonObject = returnJSON("-1", null, "500", "系统异常");
        }
        return jsonObject;
    }

    @ApiOperation("违规告警-立即检查")
    @PostMapping("/warning/check")
    public ReturnT check() {
        try {
            RiskWarnRecordEntity riskWarnRecordEntity = dredgeVerifyComplianceMergeService.selectNew();
            // A newest record with status 0 means a run is still going, so the caller is asked to
            // wait and no second run is started.
            if (riskWarnRecordEntity != null && riskWarnRecordEntity.getStatus() == 0) {
                return new ReturnT<>("当前检查正在执行，请稍后");
            } else {
                dredgeVerifyComplianceMergeService.check();
            }
        } catch (Exception e) {
            // Failures are logged and the caller gets a failure reply instead of the default ReturnT.
            logger.error("违规告警-立即检查出现异常", e);
            return new ReturnT<>(-1, "违规告警-立即检查出现异常");
        }
        return new ReturnT<>();
    }

    /**
     * 前端获取最新的检查进度
     *
     * @return
     */
    @ApiOperation("最新记录")
    @PostMapping("/newestRecord")
    public JSONObject newestRecord() {
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // The record may be null when no check has run yet; it is then put into the reply as is,
        // without a work time.
        RiskWarnRecordEntity riskWarnRecordEntity = dredgeVerifyComplianceMergeService.selectNew();
        if (null != riskWarnRecordEntity) {
            long end = 0;
            // Elapsed time runs to now while the check is still going (status 0), otherwise it is
            // measured up to the record's last update time.
            if (riskWarnRecordEntity.getStatus() == 0) {
                end = new Date().getTime();
            } else {
                end = riskWarnRecordEntity.getUpdateTime().getTime();
            }
            long start = riskWarnRecordEntity.getCreateTime().getTime();
            DecimalFormat df = new DecimalFormat("0.00");
            // Milliseconds become minutes with two decimals: 90,000 ms gives 90000 / 60000 = 1.5,
            // shown as "1.50".
            String num = df.format(((end - start) / 60000f));
            riskWarnRecordEntity.setWorkTime(num) ;
        }
        jsonObject.put("record", riskWarnRecordEntity);
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation("矩阵结果展示")
    @ApiImplicitParams(
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录ID", required = true, dataType = "String")
    )
    @PostMapping("/resultToMatrix")
    public JSONObject resultToMatrix(String recordId) {
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // The status, code and message strings stay empty; the matrix built by the service for
        // this record is the whole payload.
        jsonObject.put("matrixResult", dredgeVerifyComplianceMergeService.resultToMatrix(recordId));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation("列表结果展示")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录ID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer")
    })
    @PostMapping("/resultToList")
    public JSONObject resultToList(String recordId, PublicParameter param) {
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // Page and limit come from the query parameters bound into PublicParameter and go
        // unchanged to the service.
        jsonObject.put("listResult", dredgeVerifyComplianceMergeService.resultToList(recordId, param.getPage(), param.getLimit()));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * 命中数据查询
     *
     * @param recordId
     * @param srcZoneUuid
     * @param dstZoneUuid
     * @param page
     * @param limit
     * @return
     */
    @ApiOperation("域间告警列表查询")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录ID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcZoneUuid", value = "源域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstZoneUuid", value = "目的域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "int"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "int")
    })
    @PostMapping("/listAccessAlarm")
    public JSONObject listAccessAlarm(String recordId, String srcZoneUuid, String dstZoneUuid, Integer page, Integer limit) {
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // Passes the zone pair and paging straight to the service; page and limit are boxed
        // Integers and may arrive null if omitted.
        jsonObject.put("list", dredgeVerifyComplianceMergeService.listAccessAlarm(recordId, srcZoneUuid, dstZoneUuid, page, limit));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * 违规报警检查进度条
     *
     * @return
     */
    @ApiOperation("违规告警检查进度条")
    @PostMapping("/percentage")
    public JSONObject percentage() {
        // Starts as "-1" and only becomes "0" after both values are filled in, so any exception on
        // the way leaves the failure status.
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // The shared progress value is held as a string and rounded to a whole number, for
            // example "42.6" gives 43.
            jsonObject.put("result", Math.round(Float.parseFloat(Global.ZONE_WARN_PERCENTAGE)));
            // 获取最新记录
            RiskWarnRecordEntity riskWarnRecordEntity = dredgeVerifyComplianceMergeService.selectNew();
            String num = "";
            if(null != riskWarnRecordEntity) {
                long end = 0;
                if(riskWarnRecordEntity.getStatus() == 0) {
                    end = new Date().getTime();
                } else {
                    end = riskWarnRecordEntity.getUpdateTime().getTime();
                }
                long start = riskWarnRecordEntity.getCreateTime().getTime();
                DecimalFormat df = new DecimalFormat("0.00");
                // Same minutes calculation as newestRecord, but only the formatted number is
                // returned, and an empty string when no record exists.
                num = df.format(((end - start) / 60000f));
            }
            jsonObject.put("workTime", num);
            status = "0";
        } catch (Exception E) {
            logger.error("", E);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * 导出命中数据
     *
     * @param recordId
     * @param srcZoneUuid
     * @param dstZoneUuid
     * @param type 导出类型（0：excel，1：csv）
     * @return
     */
    @ApiOperation("导出域间告警数")
    @PostMapping("/exportHitDataStream")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录ID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcZoneUuid", value = "源域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstZoneUuid", value = "目的域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "type", value = "导出类型（0：excel，1：csv）", required = true, dataType = "Integer")
    })
    public JSONObject exportHitDataStream(String recordId, String srcZoneUuid, String dstZoneUuid, int type) {
        // Every outcome of this method replies with status "0"; the case is told apart only by
        // whether the payload carries "msg" or "url".
        RiskWarnRecordEntity recordEntity = riskWarnRecordDao.getById(recordId);
        if (recordEntity == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "请先执行立即检查！");
            return returnJSON("0", jsonObject, "", "");
        }

        LogicZoneEntity srcZoneEntity = logicZoneService.getByZoneUuid(srcZoneUuid);
        LogicZoneEntity dstZoneEntity = logicZoneService.getByZoneUuid(dstZoneUuid);
        if (srcZoneEntity == null || dstZoneEntity == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "源域或目的域不存在！");
            return returnJSON("0", jsonObject, "", "");
        }

        // The run's creation time is part of the file name, so each check run gets its own export
        // file for a zone pair.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

        String fileName = srcZoneEntity.getZoneName() + "_" + dstZoneEntity.getZoneName() + "_" + sdf.format(recordEntity.getCreateTime());
        // Type 1 gives a .csv name; every other value, not only 0, gives .xlsx.
        fileName = type == 1 ? fileName + ".csv" : fileName + ".xlsx";

        // 如果存在临时文件
        if (new File(dirPath + srcZoneEntity.getZoneName() + "_" + dstZoneEntity.getZoneName() + "_" + sdf.format(recordEntity.getCreateTime()) + ".tmp").exists()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "正在生成" + (type == 1 ? "CSV" : "Excel") + "文件，请稍后再次点击导出！");
            return returnJSON("0", jsonObject, "", "");
        }

        // 如果存在文件
        if (new File(dirPath + fileName).exists()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", downloadPath + fileName);
            return returnJSON("0", jsonObject, "", "");
        }

        // Generation is started here and the reply only says the file is being made, so the client
        // must call this endpoint again to get the URL.
        dredgeVerifyComplianceMergeService.exportHitDataStream(recordId, srcZoneUuid, dstZoneUuid, dirPath + fileName, type);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msg", "正在生成" + (type == 1 ? "CSV" : "Excel") + "文件，请稍后再次点击导出！");
        return returnJSON("0", jsonObject, "", "");
    }

    @ApiOperation("读取数据流")
    @PostMapping(value = "/addFlow")
    public ReturnT addFlow(@RequestBody AddFlowDTO addFlowDTO) throws Exception {
        // Unlike the other endpoints, exceptions from the service are not caught here and
        // propagate out of the controller.
        return riskWarnCheckExecuteService.addFlow(addFlowDTO);
    }

}
