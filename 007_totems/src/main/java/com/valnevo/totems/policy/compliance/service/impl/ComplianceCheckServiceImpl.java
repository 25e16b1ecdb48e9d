/*
 * Runs a compliance report for a subscription condition. First it resolves the devices named in
 * the condition. It then checks them against the rules of each source/destination district pair
 * that has rules, and afterwards against the global rules. getFineDevices picks the devices and
 * records the UUIDs that no longer resolve. checkFireWallByRules hands each rule set and the
 * device list to GenerateIllegalExcelService, then to commonGenerateExcelByZip, which gathers the
 * produced files into a named folder under dirPath/report. The caller's fileList is appended to
 * and returned, and selfChecking runs last to remove unresolved device UUIDs from the stored
 * condition.
 */
package com.valnevo.totems.policy.compliance.service.impl;

import com.valnevo.totems.policy.common.utils.FileUtils;
import com.valnevo.totems.policy.compliance.dto.ComplianceRules2DetailsDTO;
import com.valnevo.totems.policy.compliance.service.ComplianceCheckService;
import com.valnevo.totems.policy.compliance.service.GenerateIllegalExcelService;
import com.valnevo.totems.policy.compliance.service.RemoteRiskComplianceService;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.domain.ReportCondition;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.ReportTaskService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ComplianceCheckServiceImpl implements ComplianceCheckService {

    private final Logger LOGGER = LoggerFactory.getLogger(ComplianceCheckServiceImpl.class);

    @Resource
    NodeService nodeService;

    @Resource
    RemoteRiskComplianceService remoteRiskComplianceService;


    @Resource
    GenerateIllegalExcelService generateIllegalExcelService;

    /**
     * Base download directory. Report folders and the placeholder txt file all go under its report
     * subdirectory.
     */
    @Value("${policy.download-file}")
    protected String dirPath;


    @Autowired
    private ReportTaskService reportTaskService;

    /**
     * The global pass (type 1, empty district UUIDs) runs whenever at least one device was found,
     * even if the district matrix is empty. If fileList is still empty at the end, a placeholder
     * txt file is created, so the caller gets at least one path back.
     */
    @Override
    public List<String> checkFireWallByRules(ReportCondition condition, String userId, String standardDateTime, List<String> fileList) throws IOException {
        // 3.1自检一下，condition里包含的设备是否存在，不存在的设备把uuid查询出来，最后一并从condition中删除
        List<String> errorDeviceList = new ArrayList<>();
        // 根据条件查询过滤出来的设备
        List<Node> nodeList = getFineDevices(condition, userId, errorDeviceList);
        // With no devices, both the matrix pass and the global pass are skipped, and the run goes
        // straight to the placeholder check.
        if (CollectionUtils.isNotEmpty(nodeList)) {
            //1、拿到区域-区域矩阵
            JSONArray yDstJsonArray = remoteRiskComplianceService.remoteComplianceDistrictMatrix();
            if (yDstJsonArray != null && yDstJsonArray.size() > 0) {
                for (int i = 0; i < yDstJsonArray.size(); i++) {
                    //2、拿到区域-区域矩阵下的规则
                    JSONArray xDstJsonArray = yDstJsonArray.getJSONObject(i).getJSONArray("complianceMatrixRuleNumVOList");
                    // Each outer row is a source district. Each inner entry is a destination
                    // district together with the number of rules between the two districts.
                    for (int j = 0; j < xDstJsonArray.size(); j++) {
                        int ruleNum = xDstJsonArray.getJSONObject(j).getInteger("ruleNum");
                        // Only pairs with at least one rule trigger a remote rule query. Pairs
                        // with ruleNum 0 are logged and skipped.
                        if (ruleNum > 0) {
                            String dstDistrictUuid = xDstJsonArray.getJSONObject(j).getString("dstDistrictUuid");
                            String srcDistrictUuid = yDstJsonArray.getJSONObject(i).getString("srcDistrictUuid");
                            String dstDistrictName = xDstJsonArray.getJSONObject(j).getString("districtName");
                            String srcDistrictName = yDstJsonArray.getJSONObject(i).getString("districtName");

                            // Type 0 asks for the rules of this specific district pair.
                            JSONArray ruleInfoJson = remoteRiskComplianceService.remoteDistrictComplianceRules(srcDistrictUuid, dstDistrictUuid, 0);
                            if (ruleInfoJson != null && ruleInfoJson.size() > 0) {
                                List<ComplianceRules2DetailsDTO> complianceRules2DetailsDTOS  = ruleInfoJson.toJavaList(ComplianceRules2DetailsDTO.class);
                                //4、拿到这个区域下的规则，根据规则审视各个设备的非法情况

                                List<String> nodeExcel = generateIllegalExcelService.generateExcelByDistrictRule(complianceRules2DetailsDTOS, nodeList,standardDateTime);
                                if (CollectionUtils.isNotEmpty(nodeExcel)) {
                                    // The folder is named source name, underscore, destination
                                    // name. For example, districts "A" and "B" give the folder
                                    // "A_B" under dirPath/report.
                                    StringBuffer reportName = new StringBuffer(srcDistrictName).append("_").append(dstDistrictName);
                                    String zipFilePath =  commonGenerateExcelByZip(reportName, nodeExcel);
                                    if (StringUtils.isNotEmpty(zipFilePath)) {
                                        fileList.add(zipFilePath);
                                    }
                                }
                            } else {
                                LOGGER.info("查询矩阵接口中规则数据为空，先暂时不处理，留着统一全局规则中处理");
                            }
                        } else {
                            LOGGER.info("此时定位的区域中ruleNum=0");
                        }
                    }
                }
            } else {
                LOGGER.info("查询矩阵接口数据为空,将只对全局规则进行报表输出");
            }

            // 5、拿到全局规则下的excel
            JSONArray ruleInfoJsonGlobe = remoteRiskComplianceService.remoteDistrictComplianceRules("", "", 1);
            if (ruleInfoJsonGlobe != null && ruleInfoJsonGlobe.size() > 0) {
                List<ComplianceRules2DetailsDTO> complianceRules2DetailsDTOS  = ruleInfoJsonGlobe.toJavaList(ComplianceRules2DetailsDTO.class);
                List<String> nodeExcel = generateIllegalExcelService.generateExcelByDistrictRule(complianceRules2DetailsDTOS, nodeList, standardDateTime);
                if (CollectionUtils.isNotEmpty(nodeExcel)) {
                    StringBuffer reportName = new StringBuffer("全局规则");
                    String zipFilePath =  commonGenerateExcelByZip(reportName, nodeExcel);
                    if (StringUtils.isNotEmpty(zipFilePath)) {
                        fileList.add(zipFilePath);
                    }
                }
            } else {
                LOGGER.info("没有添加全局规则不处理报表输出");
            }
        } else {
            LOGGER.info("没有设备，请添加设备");
        }
        // File.createTempFile inserts a generated part between the prefix and ".txt", so repeated
        // runs produce distinct files. The report directory must already exist, or the call throws
        // IOException.
        if (CollectionUtils.isEmpty(fileList)) {
            //生成一个txt文件给前端下载
            File zipFilePath = File.createTempFile("规则未建立或者规则未匹配到设备", ".txt", new File(dirPath + File.separator + "report"));
            fileList.add(zipFilePath.getAbsolutePath());
            LOGGER.error("规则未建立或者规则未匹配到设备");
        }
        // 3.2 进行自检，如果有不存在的设备报表，则删除
        selfChecking(condition, errorDeviceList);
        return fileList;
    }

    /**
     * 把生成的excel移动到以报表名命名的文件夹中，同名文件夹已存在时追加序号
     */
    private String commonGenerateExcelByZip(StringBuffer reportName, List<String> nodeExcel) throws IOException {
        if (CollectionUtils.isNotEmpty(nodeExcel)) {
            String filePath = dirPath + File.separator +"report";
            String fileDown = filePath + File.separator + reportName.toString();
            LOGGER.info("订阅执行完成，开始打压缩包");
            File dir = new File(fileDown);
            // When the folder already exists, the new path gets "#" plus a count of entries in the
            // report directory whose names contain the report name. For example, with "A_B" and
            // "A_B#1" present, index becomes 2 and the target becomes "A_B#2".
            if (dir.exists()){
                File folderFile = new File(filePath);
                int index = 0;
                File[] arr = folderFile.listFiles();
                for (int i = 0; i < arr.length; i++) {
                    File f = arr[i];
                    String name = f.getName();
                    if (name.contains(reportName.toString())){
                        ++index;
                    }
                }
                if (index > 0){
                    fileDown=fileDown + "#" + index;
                }
            }else {
                FileUtils.createDir(fileDown);
            }

            // Paths that no longer exist are skipped. The folder path is returned even if no file
            // was moved.
            for (String excel : nodeExcel) {
                if (FileUtils.fileIsExists(excel)){
                    FileUtils.moveFileToEndDirection(new File(excel), new File(fileDown));
                }
            }
           return fileDown;
        }
        // A null return lets the caller skip adding a path to fileList.
        return null;
    }



    /**
     * 按照查询条件获取到需要合规的设备，还能知道哪些设备uuid不存在
     */
    private List<Node> getFineDevices(ReportCondition condition , String userId, List<String> errorDeviceList) {
        // Has three outcomes. With no deviceUuids, it returns every device found for the user with
        // type 0. With listed UUIDs, it returns only the ones that resolve and appends the rest to
        // errorDeviceList. If none of the listed UUIDs resolve, it falls back to all devices. A
        // null condition or blank JSON yields an empty list.
        List<Node> okDeviceList = new ArrayList<>();
        if (condition != null && !StringUtils.isBlank(condition.getConditionJson())) {
            JSONObject jsonObject = JSON.parseObject(condition.getConditionJson());
            JSONArray deviceUuidArr = jsonObject.getJSONArray("deviceUuids");
            boolean isNeedCheck = true;
            //1、如果设备uuid数组deviceUuids为空或为null，则此条件此处不做限制，直接查询全部node设备；
            List<Node> nodeList = new ArrayList<>();
            if (deviceUuidArr == null || deviceUuidArr.isEmpty()) {
                nodeList = nodeService.findByCondition(Integer.valueOf(0), userId, null);
                if (CollectionUtils.isNotEmpty(nodeList)) {
                    // Leaving isNeedCheck true when this query finds nothing sends an empty array
                    // through the per-UUID branch, whose fallback queries all devices again.
                    isNeedCheck = false;
                }
            }
            //2、如果不为空 仅需要检测是否存在此设备
            if (isNeedCheck && deviceUuidArr != null) {
                for (int i = 0; i < deviceUuidArr.size(); i++) {
                    String deviceUuid = deviceUuidArr.getString(i);
                    // Each UUID is queried on its own. A UUID with no result is recorded so that
                    // selfChecking can remove it from the stored condition.
                    List<Node> node = nodeService.findByCondition(Integer.valueOf(0), userId, deviceUuid);
                    if (CollectionUtils.isEmpty(node)) {
                        LOGGER.warn("根据设备UUID查询详情为空，uuid:{}",deviceUuid);
                        errorDeviceList.add(deviceUuid);
                    } else {
                        okDeviceList.addAll(node);
                    }
                }

                // 2.1 如果传入条件里面的设备uuid 查询不到设备，则默认把所有的设备都进行合规检查
                if (CollectionUtils.isEmpty(okDeviceList)) {
                    nodeList = nodeService.findByCondition(Integer.valueOf(0), userId, null);
                    okDeviceList.addAll(nodeList);
                }
            } else { // 1.1 如果condition设备UUID为空，则把找到的设备都进行合规检查
                okDeviceList.addAll(nodeList);
            }
        } else {
            LOGGER.info("condition条件为空");
        }
        return okDeviceList;
    }


    /**
     * 自检一下报表设备订阅条件，看是否还包含不存在的设备
     */
    @Override
    public void selfChecking(ReportCondition condition, List<String> errorDeviceList) {
        // 情况1：错误的设备不为空，且condition不为空
        if ((errorDeviceList != null && !errorDeviceList.isEmpty()) && (condition != null && !StringUtils.isBlank(condition.getConditionJson()))) {
            JSONObject jsonObject = JSON.parseObject(condition.getConditionJson());
            //情况1.1 condition中不包含条件字段，则无需操作
            if (!jsonObject.containsKey("deviceUuids")) {
                return;
            }
            JSONArray deviceUuidArr = jsonObject.getJSONArray("deviceUuids");
            //情况1.2 condition中设备字段为空，数组为空， 则无需操作
            if (deviceUuidArr == null || deviceUuidArr.size() == 0) {
                return;
            }

            //情况1.3 把不存在的设备全部删除
            for (int i = 0; i < errorDeviceList.size(); i++) {
                if (deviceUuidArr.contains(errorDeviceList.get(i))) {
                    // remove(Object) drops only the first match, so a UUID listed twice in the
                    // condition keeps one copy.
                    deviceUuidArr.remove(errorDeviceList.get(i));
                }
            }
            LOGGER.error("报表订阅条件自检时,有不存在的设备,从报表条件中删除,deviceUuid:{}", JSON.toJSONString(errorDeviceList));
            // Writes the pruned JSON back into the condition and persists it, so later runs no
            // longer query those UUIDs.
            condition.setConditionJson(jsonObject.toJSONString());
            reportTaskService.updateConditionBySelfCheck(condition);
        }
    }
}
