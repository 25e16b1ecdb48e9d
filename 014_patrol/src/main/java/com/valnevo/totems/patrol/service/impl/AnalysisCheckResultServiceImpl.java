/*
 * Builds one HTML inspection report per device and returns where that report can be found. The
 * inputs are four sets of check results: high-risk ports, loose rules, policy check results and
 * object check details. They are enriched with remote lookups of policy details, object contents
 * and chart statistics, and collected into a single Data2HtmlDTO model. The FreeMarker template
 * "template.html" renders that model into a file under the report directory.
 * createFreemarkerHtmlByDevice delegates to createIndexHtml, which creates the file and then calls
 * the section builders one after another, each setting its own part of the shared model.
 * splitIpByBracket is the common helper that expands "()" object references found in address,
 * service and time fields.
 */
package com.valnevo.totems.patrol.service.impl;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.DateUtil;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.patrol.common.enums.CheckTypeEnum;
import com.valnevo.totems.patrol.common.enums.GatherTypeEnum;
import com.valnevo.totems.patrol.common.utils.EHCacheUtil;
import com.valnevo.totems.patrol.common.utils.FileUtils;
import com.valnevo.totems.patrol.common.utils.FreeMarkerUtil;
import com.valnevo.totems.patrol.dto.Data2HtmlDTO;
import com.valnevo.totems.patrol.dto.DataEmptyObjectCheckPieDTO;
import com.valnevo.totems.patrol.dto.DataForCheckType;
import com.valnevo.totems.patrol.dto.DataForNodeDTO;
import com.valnevo.totems.patrol.dto.DataForPolicyPieReDTO;
import com.valnevo.totems.patrol.dto.DataFromPolicyStatisticsDTO;
import com.valnevo.totems.patrol.dto.DataObjectCheckPieDTO;
import com.valnevo.totems.patrol.dto.DataObjectDetailDTO;
import com.valnevo.totems.patrol.dto.DataObjectDetailSonDTO;
import com.valnevo.totems.patrol.dto.DataObjectForGraphDTO;
import com.valnevo.totems.patrol.dto.DataPolicyDataDTO;
import com.valnevo.totems.patrol.dto.DataPolicyDetailDTO;
import com.valnevo.totems.patrol.dto.DataPolicyDetailGrandSonDTO;
import com.valnevo.totems.patrol.dto.DataPolicyDetailSonDTO;
import com.valnevo.totems.patrol.dto.DataPolicyForGraphDTO;
import com.valnevo.totems.patrol.dto.DataPortAndPolicyDTO;
import com.valnevo.totems.patrol.dto.DataRuleLooseDTO;
import com.valnevo.totems.patrol.dto.DataRulePortDTO;
import com.valnevo.totems.patrol.dto.DataUnrefObjectCheckPieDTO;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.service.AnalysisCheckResultService;
import com.valnevo.totems.patrol.service.execute.PolicyRemoteCheckService;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.ObjectDetailRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.policy.service.WhalePolicyClient;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Holds only injected configuration and clients. Each report call builds its own Data2HtmlDTO, so
 * the state shared between calls is the report file on disk and the cache entries read in
 * dateCheckType2Html.
 */
@Service("analysisCheckResultService")
public class AnalysisCheckResultServiceImpl implements AnalysisCheckResultService  {

    private static final Logger LOGGER = LoggerFactory.getLogger(AnalysisCheckResultServiceImpl.class);

    /**
     * Base report directory. The device uuid is appended to it with no separator in between, so
     * the configured value must end with a separator for each device to get its own subdirectory.
     */
    @Value("${reportFileDir}")
    private String filePath;

    /**
     * Pattern for the returned location outside the "pc" profile. Its "**" is replaced with the
     * device uuid, and the file name is appended after a platform separator.
     */
    @Value("${resourceHandler}")
    private String resourceHandler;

    /**
     * The placeholder is followed by a space inside the quotes, so the injected value ends with
     * one; createIndexHtml trims it before building the template directory.
     */
    @Value("${patrolResources} ")
    private String patrolResources;

    @Autowired
    WhalePolicyClient whalePolicyClient;

    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Resource
    PolicyRemoteCheckService policyRemoteCheckService;

    @Resource
    DeviceCheckMarkService deviceCheckMarkService;

    /**
     * Active Spring profile. When it contains "pc", the report is built in local mode: the file
     * path is returned and templates are located from the working directory.
     */
    @Value("${spring.profiles.active}")
    String profile;

    @Override
    public String createFreemarkerHtmlByDevice(String branchLevel, NodeEntity nodeEntity, List<DataRulePortDTO> dataRulePortDTOList, List<DataRuleLooseDTO> dataRuleLooseDTOList, Map<String, JSONArray> policyCheckResult, List<DataObjectDetailDTO> objectDetailDTOList) throws IOException, TemplateException {
        // Logs the four inputs as JSON at debug level only.
        LOGGER.debug("高危端口=============={}", JSONObject.toJSON(dataRulePortDTOList));
        LOGGER.debug("宽松策略==========={}", JSONObject.toJSON(dataRuleLooseDTOList));
        LOGGER.debug("策略检查=========={}", JSONObject.toJSON(policyCheckResult));
        LOGGER.debug("对象检查=========={}", JSONObject.toJSON(objectDetailDTOList));
        // The port and loose DTOs passed in get their resolved policy rows set on them during this
        // call, and the object detail list is attached to the model as given.
        String statementUrl = createIndexHtml(branchLevel, nodeEntity, policyCheckResult, dataRulePortDTOList, dataRuleLooseDTOList, objectDetailDTOList);
        return statementUrl;
    }

    /**
     * 根据策略类型查询风险端口及风险策略
     * @Description
     * @param deviceUuid
     * @param dataPortAndPolicyDTOList
     * @Return
     * @throws
     */
    private List<DataPolicyDataDTO> everyDeviceFindPolicy(String deviceUuid, List<DataPortAndPolicyDTO> dataPortAndPolicyDTOList, String policyType) throws UnsupportedEncodingException {
        // 解析策略的数据
        Map<String, String> ruleListUuidMap = getServicePolicy(deviceUuid);
        // The rule-list map is fetched once per call, which means once per port or loose group,
        // and all hits of that group share it. The output keeps the input order, with one row per
        // hit.
        List<DataPolicyDataDTO> dataDTOList = new ArrayList<>();
        for (DataPortAndPolicyDTO dataPortAndPolicyDTO : dataPortAndPolicyDTOList) {
            // Each hit carries its policy as a JSON string in objJson; it is parsed and resolved
            // by the policy client together with the map of rule-list uuid to name.
            PolicyDetailVO policyDetailVO = whalePolicyClient.getPolicyDetailVO(JSONObject.parseObject(dataPortAndPolicyDTO.getObjJson()), ruleListUuidMap);
            DataPolicyDataDTO dataPolicyDataDTO = new DataPolicyDataDTO();
            // Spring copies the same-named properties from the VO to the row. Device uuid and name
            // are then overwritten from the hit itself, with the hit's name used as the device
            // name.
            BeanUtils.copyProperties(policyDetailVO, dataPolicyDataDTO);
            dataPolicyDataDTO.setDeviceUuid(dataPortAndPolicyDTO.getDeviceUuid());
            dataPolicyDataDTO.setDeviceName(dataPortAndPolicyDTO.getName());
            // Object lookups use this method's deviceUuid parameter, not the hit's own device
            // uuid.
            splitIpServiceTimeByPort(dataPolicyDataDTO, deviceUuid, policyType);
            dataDTOList.add(dataPolicyDataDTO);
        }
        return dataDTOList;
    }

    /**
     * 分隔ip port time 的数据
     * @Description
     * @param dataPolicyDataDTO
     * @param deviceUuid
     * @param policyType
     * @Return
     */
    private void splitIpServiceTimeByPort(DataPolicyDataDTO dataPolicyDataDTO, String deviceUuid, String policyType) throws UnsupportedEncodingException {
        // Type codes passed to splitIpByBracket are "1" for address fields, "2" for service fields
        // and "3" for time fields. Empty fields are skipped, so no remote lookup happens for them.
        if (StringUtils.isNotEmpty(dataPolicyDataDTO.getSrcIp())) {
            dataPolicyDataDTO.setSrcIp(splitIpByBracket(dataPolicyDataDTO.getSrcIp(), deviceUuid, "1"));
        }
        if (StringUtils.isNotEmpty(dataPolicyDataDTO.getDstIp())) {
            dataPolicyDataDTO.setDstIp(splitIpByBracket(dataPolicyDataDTO.getDstIp(), deviceUuid, "1"));
        }
        if (StringUtils.isNotEmpty(dataPolicyDataDTO.getService())) {
            dataPolicyDataDTO.setService(splitIpByBracket(dataPolicyDataDTO.getService(), deviceUuid, "2"));
        }
        if (StringUtils.isNotEmpty(dataPolicyDataDTO.getTime())) {
            dataPolicyDataDTO.setTime(splitIpByBracket(dataPolicyDataDTO.getTime(), deviceUuid, "3"));
        }
        // NAT translation fields (pre/post source, pre/post destination, pre/post service) are
        // expanded only when the policy type equals the NAT policy label, ignoring case. For every
        // other type they pass through unchanged.
        if ("NAT策略".equalsIgnoreCase(policyType)) {
            if (StringUtils.isNotEmpty(dataPolicyDataDTO.getPresrcIpPre())) {
                dataPolicyDataDTO.setPresrcIpPre(splitIpByBracket(dataPolicyDataDTO.getPresrcIpPre(), deviceUuid, "1"));
            }
            if (StringUtils.isNotEmpty(dataPolicyDataDTO.getPredstIpPre())) {
                dataPolicyDataDTO.setPredstIpPre(splitIpByBracket(dataPolicyDataDTO.getPredstIpPre(), deviceUuid, "1"));
            }
            if (StringUtils.isNotEmpty(dataPolicyDataDTO.getPostsrcIpPre())) {
                dataPolicyDataDTO.setPostsrcIpPre(splitIpByBracket(dataPolicyDataDTO.getPostsrcIpPre(), deviceUuid, "1"));
            }
            if (StringUtils.isNotEmpty(dataPolicyDataDTO.getPostdstIpPre())) {
                dataPolicyDataDTO.setPostdstIpPre(splitIpByBracket(dataPolicyDataDTO.getPostdstIpPre(), deviceUuid, "1"));
            }
            if (StringUtils.isNotEmpty(dataPolicyDataDTO.getPreService())) {
                dataPolicyDataDTO.setPreService(splitIpByBracket(dataPolicyDataDTO.getPreService(), deviceUuid, "2"));
            }
            if (StringUtils.isNotEmpty(dataPolicyDataDTO.getPostService())) {
                dataPolicyDataDTO.setPostService(splitIpByBracket(dataPolicyDataDTO.getPostService(), deviceUuid, "2"));
            }
        }
    }


    /**
     * 获得设备策略集的uuid和名称
     * @Description
     * @param deviceUuid
     * @Return
     * @throws
     */
    private Map<String, String> getServicePolicy(String deviceUuid) {
        // Maps each rule list (filter list) uuid of the device to its name; a repeated uuid keeps
        // the last name seen.
        Map<String, String> ruleListUuidMap = new HashMap<>(8);
        ResultRO<List<DeviceFilterlistRO>> deviceFilterList = whaleDevicePolicyClient.getDevicePolicyFilterlist(deviceUuid);
        // Null or empty data yields an empty map plus an info log, and callers carry on with that
        // empty map.
        if (deviceFilterList.getData() != null && deviceFilterList.getData().size() > 0) {
            for (DeviceFilterlistRO deviceFilterlistRO : deviceFilterList.getData()) {
                ruleListUuidMap.put(deviceFilterlistRO.getUuid(), deviceFilterlistRO.getName());
            }
        } else {
            LOGGER.info("getDevicePolicyFilterList 通过设备UUID获取设备策略集的基础信息:" + deviceUuid);
        }
        return ruleListUuidMap;
    }

    /**
     * 策略检查饼图的数据
     * @param deviceUuid
     * @param data2HtmlDTO
     */
    private void remotePolicyCheckPie(String deviceUuid, Data2HtmlDTO data2HtmlDTO) {
        // The remote "statistics" array is the source. Four check items (merge, zone-out rule,
        // unreferenced ACL, near expiry) are dropped by display name before anything is computed.
        JSONObject dataResult = policyRemoteCheckService.remotePolicyCheckPie(deviceUuid);
        DataForPolicyPieReDTO dataForPolicyPieReDTO = new DataForPolicyPieReDTO();
        JSONArray jsonArray = dataResult.getJSONArray("statistics");
        List<DataFromPolicyStatisticsDTO> statistics = JSONObject.parseArray(jsonArray.toJSONString(), DataFromPolicyStatisticsDTO.class);
        // 过滤掉不在饼图中展示的检查项
        statistics = statistics.stream().filter(s -> !PolicyCheckTypeEnum.MERGE.getName().equals(s.getName()) &&
                !PolicyCheckTypeEnum.RC_ZONE_OUT_RULE.getName().equals(s.getName()) &&
                !PolicyCheckTypeEnum.RC_UNREF_ACL.getName().equals(s.getName()) &&
                !PolicyCheckTypeEnum.NEAR_EXPIRED.getName().equals(s.getName())
        ).collect(Collectors.toList());
        // Sorting descending puts the maximum first, and each percent is relative to that maximum,
        // not to the sum. Example: values 8, 4 and 0 give highValue 8, percents "100.00", "50.00"
        // and "0.00", and a total of 12.
        Collections.sort(statistics, (o1, o2) ->  o2.getValue().compareTo(o1.getValue()));
        // 获得最大值
        Integer highValue = statistics.isEmpty() ? 0 : statistics.get(0).getValue();
        int total = 0;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (int i = 0; i < statistics.size(); i++) {
            String percent = "0";
            DataFromPolicyStatisticsDTO dataFromPolicyStatisticsDTO = statistics.get(i);
            // 除数不为0
            if (highValue > 0) {
                // The division is done in float and formatted with two decimals. When the list is
                // empty or every value is 0, the percent stays "0" and no division happens.
                percent = decimalFormat.format((float) dataFromPolicyStatisticsDTO.getValue() / (float) highValue * 100);
            }
            total += dataFromPolicyStatisticsDTO.getValue();
            dataFromPolicyStatisticsDTO.setPercent(percent);
        }
        // The total is the sum of the remaining items only; the four filtered items are not
        // counted.
        dataForPolicyPieReDTO.setTotal(total);
        dataForPolicyPieReDTO.setStatistics(statistics);
        data2HtmlDTO.setDataForPolicyPieReDTO(dataForPolicyPieReDTO);
    }


    /**
     *
     * 生成设备的html报告
     *
     */
    private String createIndexHtml(String branchLevel, NodeEntity nodeEntity, Map<String, JSONArray> policyCheckResult, List<DataRulePortDTO> dataRulePortDTOList, List<DataRuleLooseDTO> dataRuleLooseDTOList, List<DataObjectDetailDTO> objectDetailDTOList) throws IOException, TemplateException {
        // '%' characters are removed from the device name to form the file name. The path is
        // filePath + uuid + "/" + fileName, and every "/" in it is then turned into the platform
        // separator. Example: filePath "/data/report/", uuid "u1" and name "fw%1" give
        // "/data/report/u1/fw1.html" on a "/" system.
        String fileName = nodeEntity.getDeviceName().replace("%","")  + ".html";
        String deviceUuid = nodeEntity.getUuid();
        StringBuffer stringBuffer = new StringBuffer(filePath).append(deviceUuid).append("/").append(fileName);
        String newFilePath = stringBuffer.toString().replace("/", File.separator);
        File newFile = new File(newFilePath);
        // Creates the file or overwrites an existing one. A false result skips every section
        // builder and ends in a RuntimeException.
        boolean success = FileUtils.createOrCoverFile(newFilePath, newFile);
        if (success) {
            LOGGER.debug("生成文件成功，环境是{}",profile);
            //新增生成路径表达式
            String resourceFile;
            //模板文件路径
            String proFilePath;
            // 如果是本地话生成的Dev
            if (profile.contains("pc")) {
                // In local mode the returned location is the file system path, and the template
                // directory is prepared from the current working directory by FreeMarkerUtil.
                resourceFile = newFilePath;
                // 获取当前工程路径
                proFilePath = System.getProperty("user.dir");
                proFilePath = FreeMarkerUtil.createFtlFileByFtlArray(proFilePath);
            } else {
                // Otherwise the returned location is built from resourceHandler, and templates are
                // read from the trimmed patrolResources plus "/resources/templates/".
                resourceFile = resourceHandler.replace("**", deviceUuid) + File.separator + fileName;
                proFilePath = patrolResources.trim() + "/resources/templates/";
            }
            // Each builder sets its own field on this model. dateCheckType2Html deletes its cache
            // entries through EHCacheUtil.del right after reading them, so the summary values are
            // consumed by this report. dataObject2Html also fills the object pie by calling
            // remoteObjectCheckPie.
            Data2HtmlDTO data2HtmlDTO = new Data2HtmlDTO();
            //设置第一张表的数据
            dateCheckType2Html(branchLevel, data2HtmlDTO);
            //设置第二张表的数据
            dataCheckNode2Html(fileName, data2HtmlDTO, nodeEntity);
            //提取设备的策略检查饼图数据
            remotePolicyCheckPie(deviceUuid, data2HtmlDTO);
            //设置策略检查的详情
            datePolicyDetail2Html(deviceUuid, policyCheckResult, data2HtmlDTO);
            //设置高危端口信息
            dataPort2Html(deviceUuid, dataRulePortDTOList, data2HtmlDTO);
            //设置宽松策略信息
            dataLoose2Html(deviceUuid, dataRuleLooseDTOList, data2HtmlDTO);
            //设置对象信息
            dataObject2Html(deviceUuid, objectDetailDTOList, data2HtmlDTO);
            //根据新生成的路径生成html文件
            Template template = FreeMarkerUtil.getConfiguration(proFilePath).getTemplate("template.html");
            // The template is processed with the DTO as its root model and rendered fully into
            // memory. Only then is the result written into the file created above.
            StringWriter writer = new StringWriter();
            template.process(data2HtmlDTO, writer);
            writer.flush();
            String htmlString = writer.toString();
            FileUtils.writeToFile(newFilePath, htmlString, Boolean.FALSE);
            // Returns the location chosen by the profile branch, which outside "pc" is not the
            // file path itself.
            return resourceFile;
        } else {
            LOGGER.error("生成文件失败");
            throw new RuntimeException("生成文件失败");
        }
    }

    /**
     * 见高危端口的数据生成
     */
    private void dataPort2Html(String deviceUuid, List<DataRulePortDTO> dataRulePortDTOList, Data2HtmlDTO data2HtmlDTO) throws UnsupportedEncodingException {
        // For each high-risk port group, its hits are resolved to full policy rows with expanded
        // objects. The rows and their count are set back on the same DTO, and the mutated input
        // list becomes the model's port section.
        for (DataRulePortDTO dataRulePortDTO : dataRulePortDTOList) {
            List<DataPortAndPolicyDTO> dataPortAndPolicyDTOList = dataRulePortDTO.getDataPortAndPolicyDTOList();
            List<DataPolicyDataDTO> dataDTOList = everyDeviceFindPolicy(deviceUuid, dataPortAndPolicyDTOList, dataRulePortDTO.getPolicyType());
            dataRulePortDTO.setDataDTOList(dataDTOList);
            dataRulePortDTO.setDataDTOListSize(dataDTOList.size());
        }
        data2HtmlDTO.setDataRulePortDTOList(dataRulePortDTOList);
    }

    /**
     * @Description 将宽松策略的数据组装到飞空尔马克中去
     * @param deviceUuid
     * @param dataRuleLooseDTOList
     * @param data2HtmlDTO
     * @Return
     * @throws
     */

    private void dataLoose2Html(String deviceUuid, List<DataRuleLooseDTO> dataRuleLooseDTOList, Data2HtmlDTO data2HtmlDTO) throws UnsupportedEncodingException {
        // Same steps as dataPort2Html, applied to loose-rule groups; each group's own policyType
        // decides whether its NAT fields are expanded.
        for (DataRuleLooseDTO dataRuleLooseDTO : dataRuleLooseDTOList) {
            List<DataPortAndPolicyDTO> dataPortAndPolicyDTOList = dataRuleLooseDTO.getDataPortAndPolicyDTOList();
            List<DataPolicyDataDTO> dataDTOList = everyDeviceFindPolicy(deviceUuid, dataPortAndPolicyDTOList, dataRuleLooseDTO.getPolicyType());
            dataRuleLooseDTO.setDataDTOList(dataDTOList);
            dataRuleLooseDTO.setDataDTOListSize(dataDTOList.size());
        }
        data2HtmlDTO.setDataRuleLooseDTOList(dataRuleLooseDTOList);
    }

    /**
     * 获取策略检查的饼图和饼图详情数据
     */
    private void datePolicyDetail2Html(String deviceUuid, Map<String, JSONArray> policyCheckResult, Data2HtmlDTO data2HtmlDTO) throws UnsupportedEncodingException {
        // Each map entry is one policy check type keyed by its code. Entries whose array is null
        // are skipped, so they appear nowhere in the detail list. List order follows the map's
        // iteration order.
        Iterator<Map.Entry<String, JSONArray>> iterator = policyCheckResult.entrySet().iterator();
        List<DataPolicyDetailDTO> dataPolicyDetailDTOList = new LinkedList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, JSONArray> entry = iterator.next();
            // The code is translated to its enum, whose display name becomes the section title.
            PolicyCheckTypeEnum typeEnum =  PolicyCheckTypeEnum.getPolicyCheckTypeByCode(entry.getKey());
            JSONArray jsonArray = entry.getValue();
            if (jsonArray == null) {
                continue;
            }
            DataPolicyDetailDTO dataPolicyDetailDTO = new DataPolicyDetailDTO();
            dataPolicyDetailDTO.setName(typeEnum.getName());
            //设置统计结果的总数
            int total = jsonArray.size();
            // The total is the number of items in that type's array, stored as a string.
            dataPolicyDetailDTO.setTotal(String.valueOf(total));
            //包装成二级目录
            List<DataPolicyDetailSonDTO> dataPolicyDetailSonDTOList = jsonArray.toJavaList(DataPolicyDetailSonDTO.class);

            // Expands object references in every detail row of every item in place and returns the
            // same list.
            List<DataPolicyDetailSonDTO> dataPolicyDetailSonDTOForIpObjectList = everyDeviceIpObjectDetail(deviceUuid, dataPolicyDetailSonDTOList);
            // 放到二级目录中去
            dataPolicyDetailDTO.setDataPolicyDetailSonDTOList(dataPolicyDetailSonDTOForIpObjectList);
            dataPolicyDetailDTOList.add(dataPolicyDetailDTO);
        }
        //获取策略数据的图标数据
        dataPolicyForGraph(deviceUuid, data2HtmlDTO);
        // The chart data was set just before; the detail list is logged as JSON and then stored on
        // the model.
        LOGGER.info("设备{}通过调用策略检查之后解析数据为{}",deviceUuid, JSONObject.toJSONString(dataPolicyDetailDTOList));
        data2HtmlDTO.setDataPolicyDetailDTOList(dataPolicyDetailDTOList);
    }

    /**
     * 策略检查图表的数据
     * @Description
     * @param deviceUuid
     * @param data2HtmlDTO
     * @Return
     * @throws
     */
    private void dataPolicyForGraph(String deviceUuid, Data2HtmlDTO data2HtmlDTO) {
        // Fetches the pie statistics separately from remotePolicyCheckPie and filters the same
        // four items, here by code rather than by name. The first bar is always the device's total
        // policy count from deviceCheckMarkService. The remaining items follow in remote order
        // without sorting, with values converted to strings.
        JSONObject staticsJson = policyRemoteCheckService.remotePolicyCheckPie(deviceUuid);
        List<DataPolicyForGraphDTO> dataPolicyForGraphDTOList = new ArrayList<>();
        DataPolicyForGraphDTO dataPolicyForGraphDTO = new DataPolicyForGraphDTO();
        // A fixed first entry holding the total number of policies, independent of the remote
        // statistics.
        dataPolicyForGraphDTO.setName("策略总数");
        dataPolicyForGraphDTO.setValue(String.valueOf(deviceCheckMarkService.totalPolicy(deviceUuid)));
        dataPolicyForGraphDTOList.add(dataPolicyForGraphDTO);
        JSONArray jsonArray = staticsJson.getJSONArray("statistics");
        for (int i = 0; i < jsonArray.size(); i++) {
            // 过滤  策略的冗余、过期、宽松策略检查
            if (!PolicyCheckTypeEnum.MERGE.getCode().equals(jsonArray.getJSONObject(i).getString("code"))
                    && !PolicyCheckTypeEnum.RC_ZONE_OUT_RULE.getCode().equals(jsonArray.getJSONObject(i).getString("code"))
                    && !PolicyCheckTypeEnum.RC_UNREF_ACL.getCode().equals(jsonArray.getJSONObject(i).getString("code"))
                    && !PolicyCheckTypeEnum.NEAR_EXPIRED.getCode().equals(jsonArray.getJSONObject(i).getString("code")))
            {
                DataPolicyForGraphDTO dataPolicyForGraphDTO1 = new DataPolicyForGraphDTO();

                String name = jsonArray.getJSONObject(i).getString("name");
                Integer value = jsonArray.getJSONObject(i).getInteger("value");
                dataPolicyForGraphDTO1.setValue(String.valueOf(value));
                dataPolicyForGraphDTO1.setName(name);
                dataPolicyForGraphDTOList.add(dataPolicyForGraphDTO1);
            }
        }
        data2HtmlDTO.setDataPolicyForGraphDTOList(dataPolicyForGraphDTOList);
    }

    /**
     * 获得对象
     * @param deviceUuid
     * @param dataPolicyDetailSonDTOList
     * @Return
     */
    private List<DataPolicyDetailSonDTO> everyDeviceIpObjectDetail(String deviceUuid, List<DataPolicyDetailSonDTO> dataPolicyDetailSonDTOList) throws UnsupportedEncodingException {
        // 从列表中获取所有的对象ID，调用查询该对象的具体信息，
        for (DataPolicyDetailSonDTO dataPolicyDetailSonDTO : dataPolicyDetailSonDTOList) {
            // Each second-level item holds its own detail list. Every non-empty field is expanded
            // with the same type codes as in splitIpServiceTimeByPort, and excluded services are
            // also treated as services ("2").
            List<DataPolicyDetailGrandSonDTO> dataPolicyDetailGrandSonDTOList = dataPolicyDetailSonDTO.getDetailList();
            for (DataPolicyDetailGrandSonDTO policyDetailGrandSonDTO : dataPolicyDetailGrandSonDTOList) {
                String dstIp = policyDetailGrandSonDTO.getDstIp();
                // 目的IP
                if (StringUtils.isNotEmpty(dstIp)) {
                    policyDetailGrandSonDTO.setDstIp(splitIpByBracket(dstIp, deviceUuid, "1"));
                }
                // 源IP
                String srcIp = policyDetailGrandSonDTO.getSrcIp();
                if (StringUtils.isNotEmpty(srcIp)) {
                    policyDetailGrandSonDTO.setSrcIp(splitIpByBracket(srcIp, deviceUuid, "1"));
                }
                // 服务
                String service = policyDetailGrandSonDTO.getService();
                if (StringUtils.isNotEmpty(service)) {
                    policyDetailGrandSonDTO.setService(splitIpByBracket(service, deviceUuid, "2"));
                }

                // 排除服务
                String excludeServices = policyDetailGrandSonDTO.getExcludeServices();
                if (StringUtils.isNotEmpty(excludeServices)) {
                    policyDetailGrandSonDTO.setExcludeServices(splitIpByBracket(excludeServices, deviceUuid, "2"));
                }

                // 时间
                String time = policyDetailGrandSonDTO.getTime();
                if (StringUtils.isNotEmpty(time)) {
                    policyDetailGrandSonDTO.setTime(splitIpByBracket(time, deviceUuid, "3"));
                }

                // NAT fields are expanded only when the second-level item's policyTypeDesc equals
                // the NAT label. The set here includes the pre exclude services as well as the
                // pre/post address and pre service fields.
                if ("NAT策略".equalsIgnoreCase(dataPolicyDetailSonDTO.getPolicyTypeDesc())) {
                    // PreSrcIp
                    String preSrcIp = policyDetailGrandSonDTO.getPreSrcIp();
                    if (StringUtils.isNotEmpty(preSrcIp)) {
                        policyDetailGrandSonDTO.setPreSrcIp(splitIpByBracket(preSrcIp, deviceUuid, "1"));
                    }

                    // PreDstIp
                    String preDstIp = policyDetailGrandSonDTO.getPreDstIp();
                    if (StringUtils.isNotEmpty(preDstIp)) {
                        policyDetailGrandSonDTO.setPreDstIp(splitIpByBracket(preDstIp, deviceUuid, "1"));
                    }

                    // PostSrcIp
                    String postSrcIp = policyDetailGrandSonDTO.getPostSrcIp();
                    if (StringUtils.isNotEmpty(postSrcIp)) {
                        policyDetailGrandSonDTO.setPostSrcIp(splitIpByBracket(postSrcIp, deviceUuid, "1"));
                    }

                    // PostDstIp
                    String postDstIp = policyDetailGrandSonDTO.getPostDstIp();
                    if (StringUtils.isNotEmpty(postDstIp)) {
                        policyDetailGrandSonDTO.setPostDstIp(splitIpByBracket(postDstIp, deviceUuid, "1"));
                    }

                    // PreService
                    String preService = policyDetailGrandSonDTO.getPreService();
                    if (StringUtils.isNotEmpty(preService)) {
                        policyDetailGrandSonDTO.setPreService(splitIpByBracket(preService, deviceUuid, "2"));
                    }

                    // 排除服务
                    String preExcludeServices = policyDetailGrandSonDTO.getPreExcludeServices();
                    if (StringUtils.isNotEmpty(preExcludeServices)) {
                        policyDetailGrandSonDTO.setPreExcludeServices(splitIpByBracket(preExcludeServices, deviceUuid, "2"));
                    }
                }
            }
        }
        // The same list instance is returned, with its rows modified in place.
        return dataPolicyDetailSonDTOList;
    }

    /**
     * 根据';'进行分割对象，含"()"的对象查询详情，查询到时用 "$" 拼接名称和值后返回，其余对象原样返回
     * @param ip
     * @param deviceUuid
     * @Return
     */
    private String splitIpByBracket(String ip, String deviceUuid, String type) throws UnsupportedEncodingException {
        // The input is cut at ";" and each token is handled on its own, so tokens never influence
        // each other.
        LOGGER.info("设备{}分隔对象ip之前的值{}", deviceUuid, ip);
        StringBuffer stringBuffer = new StringBuffer();
        // String.split drops trailing empty tokens, so "a;b;" yields two tokens. Each token that
        // is not expanded is re-emitted followed by ";", so "a;c" becomes "a;c;".
        String [] dstOrSrcIps = ip.split(";");
        // 判断是名字中是否带有括号和编码，如果有的话要考虑编码问题进行转换
        for (String strDstOrSrcIp : dstOrSrcIps) {
            // Only tokens containing "()" are looked up. The whole token is URL-encoded in UTF-8
            // before it is queried together with the device uuid and type code.
            if (strDstOrSrcIp.contains("()")) {
                LOGGER.info("设备{}分隔对象ip之中的对象值{},和对象类型{}", deviceUuid, strDstOrSrcIp, type);
                // 将名称进行编码
                String name = URLEncoder.encode(strDstOrSrcIp,"UTF-8");
                JSONArray jsonArray = policyRemoteCheckService.remotePolicyObjectDetail(deviceUuid, name, type);
                LOGGER.info("设备{}分隔对象ip之中的对象值{},和对象类型{}查询返回对象的详情{}", deviceUuid, strDstOrSrcIp, type, JSONObject.toJSONString(jsonArray));
                List<ObjectDetailRO> dataObjectDetailDTOList = null;
                // A null response or an empty list keeps the token unchanged, followed by ";".
                if (jsonArray != null) {
                    dataObjectDetailDTOList = jsonArray.toJavaList(ObjectDetailRO.class);
                    StringBuffer objectStringBuffer = new StringBuffer();
                    // 根据类型获取对象的值
                    if (CollectionUtils.isNotEmpty(dataObjectDetailDTOList)) {
                        for (ObjectDetailRO objectDetailRO : dataObjectDetailDTOList) {
                            // Each found object becomes name$value//, with "--" standing in for an
                            // empty name or an empty value.
                            objectStringBuffer.append(StringUtils.isEmpty(objectDetailRO.getName()) ? "--" : objectDetailRO.getName()).append("$").append(StringUtils.isEmpty(objectDetailRO.getValue()) ? "--" : objectDetailRO.getValue()).append("//");
                        }
                        strDstOrSrcIp = strDstOrSrcIp.replace(strDstOrSrcIp, objectStringBuffer);
                        stringBuffer.append(strDstOrSrcIp);
                    } else {
                        stringBuffer.append(strDstOrSrcIp).append(";");
                    }
                } else {
                    stringBuffer.append(strDstOrSrcIp).append(";");
                }
            } else {
                stringBuffer.append(strDstOrSrcIp).append(";");
            }
        }
        LOGGER.debug("组装成的参数为{}", stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * 将对象信息数据组装到飞空尔马克中
     */
    private void dataObject2Html(String deviceUuid, List<DataObjectDetailDTO> objectDetailDTOList, Data2HtmlDTO data2HtmlDTO) {
        //获取对象的柱状图数据
        JSONArray staticsJson = policyRemoteCheckService.remoteObjectListPie(deviceUuid);
        // For the bar chart, typeName and typeTotal are parallel lists built from the remote
        // object statistics. unRefNum and emptyNum are keyed by type name and start at 0 for each
        // listed type.
        DataObjectForGraphDTO dataObjectForGraphDTO = new DataObjectForGraphDTO();
        List<String> typeName = new ArrayList<>();
        List<Integer> typeTotal = new ArrayList<>();
        Map<String, Integer> unRefNum = new HashMap<>(8);
        Map<String, Integer> emptyNum = new HashMap<>(8);
        //对象饼图
        remoteObjectCheckPie(deviceUuid, data2HtmlDTO);
        //设置图的横坐标数据，和所有对象的统计
        for (int j = 0; j < staticsJson.size(); j++) {
            // The predefined service object type is left out of the bars and both counters.
            String name = staticsJson.getJSONObject(j).getString("name");
            //如果是系统预定义服务的对象总数不进行展示
            if (!DeviceObjectTypeEnum.PREDEFINED_SERVICE_OBJECT.getName().equalsIgnoreCase(name)) {
                typeName.add(name);
                typeTotal.add(staticsJson.getJSONObject(j).getInteger("value"));
                unRefNum.put(name, 0);
                emptyNum.put(name, 0);
            }
        }
        dataObjectForGraphDTO.setTypeName(typeName);
        dataObjectForGraphDTO.setTypeTotal(typeTotal);
        // 获取所有对象的对象
        for (DataObjectDetailDTO dataObjectDetailDTO : objectDetailDTOList) {
            // 判断属于(冗余,空闲...)
            String code = dataObjectDetailDTO.getCode();
            // The group's code decides which counter its children feed: the empty-object code
            // feeds emptyNum and any other code feeds unRefNum.
            List<DataObjectDetailSonDTO> dataObjectDetailSonDTOList = dataObjectDetailDTO.getSonDTOList();
            for (DataObjectDetailSonDTO dataObjectDetailSonDTO : dataObjectDetailSonDTOList) {
                // 获取对象的类型
                String objectType = dataObjectDetailSonDTO.getObjectTypes();
                // 设置个数
                int size = 0;
                // 如果是系统预定义服务的对象总数不进行展示
                if (DeviceObjectTypeEnum.PREDEFINED_SERVICE_OBJECT.getName().equalsIgnoreCase(objectType)) {
                    // Predefined service objects are skipped entirely, so they never reach either
                    // map.
                    continue;
                }
                // 判断对象的类型
                if (DeviceObjectTypeEnum.NETWORK_OBJECT.getName().equalsIgnoreCase(objectType) || DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getName().equalsIgnoreCase(objectType)) {
                    // The size is the length of the list that matches the object type. Any other
                    // type leaves size at 0.
                    size = dataObjectDetailSonDTO.getNetWorkGroupObjectShowVOList().size();
                } else if (DeviceObjectTypeEnum.SERVICE_OBJECT.getName().equalsIgnoreCase(objectType) || DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getName().equalsIgnoreCase(objectType)) {
                    size = dataObjectDetailSonDTO.getServiceGroupObjectShowVOList().size();
                } else if (DeviceObjectTypeEnum.TIME_OBJECT.getName().equalsIgnoreCase(objectType)) {
                    size = dataObjectDetailSonDTO.getTimeObjectShowVOList().size();
                }
                // Counts are stored with put, so a later child of the same type replaces the
                // earlier value instead of adding to it. A type missing from the remote statistics
                // gets a new key that has no bar.
                if (PolicyCheckTypeEnum.RC_EMPTY_OBJECT.getCode().equalsIgnoreCase(code)) {
                    emptyNum.put(objectType, size);
                } else {
                    unRefNum.put(objectType, size);
                }
            }
        }
        dataObjectForGraphDTO.setEmptyNum(emptyNum);
        dataObjectForGraphDTO.setUnRefNum(unRefNum);
        data2HtmlDTO.setDataObjectForGraphDTO(dataObjectForGraphDTO);
        // The detail list is attached unchanged for the template's detail tables.
        data2HtmlDTO.setObjectDetailDTOList(objectDetailDTOList);
    }


    /**
     * 对象检查图转换成对象的格式
     * @param deviceUuid
     * @param data2HtmlDTO
     */
    private void remoteObjectCheckPie(String deviceUuid, Data2HtmlDTO data2HtmlDTO) {
        // Object check pie. The overall total is read from "total" by casting it to Integer.
        JSONObject objectCheckPie = policyRemoteCheckService.remoteObjectCheckPie(deviceUuid);
        DataObjectCheckPieDTO dataObjectCheckPieDTO = new DataObjectCheckPieDTO();
        List<DataUnrefObjectCheckPieDTO> dataUnrefObjectCheckPieDTOList = new ArrayList<>();
        List<DataEmptyObjectCheckPieDTO> dataEmptyObjectCheckPieDTOList = new ArrayList<>();
        // 压入总数
        dataObjectCheckPieDTO.setTotal((Integer)objectCheckPie.get("total"));
        // 遍历数组，获取具体的检查项
        JSONArray jsonArray = objectCheckPie.getJSONArray("statistics");
        // An item goes into the unreferenced list when its "unref" is above 0, and into the empty
        // list when its "empty" is above 0. A missing or zero count leaves it out of that list,
        // and one item can appear in both lists.
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Integer unrefNum = jsonObject.getInteger("unref");
            if (unrefNum != null && unrefNum > 0) {
                DataUnrefObjectCheckPieDTO dataUnrefObjectCheckPieDTO = new DataUnrefObjectCheckPieDTO();
                dataUnrefObjectCheckPieDTO.setName(jsonObject.getString("name"));
                dataUnrefObjectCheckPieDTO.setUnrefNum(unrefNum);
                dataUnrefObjectCheckPieDTOList.add(dataUnrefObjectCheckPieDTO);
            }
            Integer emptyNum = jsonObject.getInteger("empty");
            if (emptyNum != null && emptyNum > 0) {
                DataEmptyObjectCheckPieDTO dataEmptyObjectCheckPieDTO = new DataEmptyObjectCheckPieDTO();
                dataEmptyObjectCheckPieDTO.setName(jsonObject.getString("name"));
                dataEmptyObjectCheckPieDTO.setEmptyNum(emptyNum);
                dataEmptyObjectCheckPieDTOList.add(dataEmptyObjectCheckPieDTO);
            }
        }
        dataObjectCheckPieDTO.setDataEmptyObjectCheckPieDTOList(dataEmptyObjectCheckPieDTOList);
        dataObjectCheckPieDTO.setDataUnrefObjectCheckPieDTOList(dataUnrefObjectCheckPieDTOList);
        data2HtmlDTO.setDataObjectCheckPieDTO(dataObjectCheckPieDTO);
    }

    /**
     * 将第一张表的数据放入到htmlDTO
     */
    private void dateCheckType2Html(String branchLevel, Data2HtmlDTO data2HtmlDTO) {
        // The summary table gets four rows in a fixed order: policy, object, high-risk port, loose
        // policy. Each value is read from the cache under branchLevel concatenated directly with
        // the check-type code, converted to a string, and then deleted.
        LOGGER.debug("将单个设备的数据组装起来Start");
        List<DataForCheckType> dataForCheckTypeList = new LinkedList<>();

        //获取策略检查的百分比
        DataForCheckType dataForCheckType2 = new DataForCheckType();
        // Example: branchLevel "B" and code "X" give the key "BX". String.valueOf renders whatever
        // object the cache returned as text.
        String policyValue = String.valueOf(EHCacheUtil.get(branchLevel+CheckTypeEnum.POLICY_CHECK.getCode()));
        EHCacheUtil.del(branchLevel+CheckTypeEnum.POLICY_CHECK.getCode());
        dataForCheckType2.setTypeName(CheckTypeEnum.POLICY_CHECK.getName());
        dataForCheckType2.setTypeSum(policyValue);
        dataForCheckTypeList.add(dataForCheckType2);

        //获取对象检查的百分比
        DataForCheckType dataForCheckType3 = new DataForCheckType();
        String objValue = String.valueOf(EHCacheUtil.get(branchLevel+CheckTypeEnum.OBJECT_CHECK.getCode()));
        EHCacheUtil.del(branchLevel+CheckTypeEnum.OBJECT_CHECK.getCode());
        dataForCheckType3.setTypeName(CheckTypeEnum.OBJECT_CHECK.getName());
        dataForCheckType3.setTypeSum(objValue);
        dataForCheckTypeList.add(dataForCheckType3);
        //获取高危端口检查的百分比
        DataForCheckType dataForCheckType1 = new DataForCheckType();
        String portValue = String.valueOf(EHCacheUtil.get(branchLevel+CheckTypeEnum.HIGH_PORT.getCode()));
        EHCacheUtil.del(branchLevel+CheckTypeEnum.HIGH_PORT.getCode());
        dataForCheckType1.setTypeName(CheckTypeEnum.HIGH_PORT.getName());
        dataForCheckType1.setTypeSum(portValue);
        dataForCheckTypeList.add(dataForCheckType1);

        //获取宽松策略检查的百分比
        DataForCheckType dataForCheckType = new DataForCheckType();
        String looseValue = String.valueOf(EHCacheUtil.get(branchLevel+CheckTypeEnum.LOOSE_POLICY.getCode()));
        EHCacheUtil.del(branchLevel+CheckTypeEnum.LOOSE_POLICY.getCode());
        dataForCheckType.setTypeName(CheckTypeEnum.LOOSE_POLICY.getName());
        dataForCheckType.setTypeSum(looseValue);
        dataForCheckTypeList.add(dataForCheckType);


        // The list order fixed above is the row order the template receives.
        data2HtmlDTO.setDataForCheckTypeList(dataForCheckTypeList);
        LOGGER.debug("将单个设备的数据组装起来Start");
    }

    /**
     * 将第二张表的数据放入到htmlDTO
     */
    private void dataCheckNode2Html(String fileName, Data2HtmlDTO data2HtmlDTO, NodeEntity nodeEntity) {
        LOGGER.debug("常规信息组装起来Start");
        // replace removes every occurrence of ".html", not just the suffix, leaving the
        // device-derived name for display.
        fileName = fileName.replace(".html", "");
        DataForNodeDTO dataForNodeDTO = new DataForNodeDTO();
        // Copies matching properties from the node entity. Both times are then formatted as
        // "yyyy-MM-dd HH:mm:ss": the create time is the moment the report is built, and the gather
        // time is the node's createdTime.
        BeanUtils.copyProperties(nodeEntity, dataForNodeDTO);
        dataForNodeDTO.setCreateTime(DateUtil.getTimeStamp(new Date(), "yyyy-MM-dd HH:mm:ss"));
        dataForNodeDTO.setFileName(fileName);
        dataForNodeDTO.setGatherTime(DateUtil.getTimeStamp(nodeEntity.getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
        // The stored gather type code is translated to its display name.
        dataForNodeDTO.setGatherType(GatherTypeEnum.getNameByCode(nodeEntity.getGatherType()));
        data2HtmlDTO.setDataForNodeDTO(dataForNodeDTO);
        LOGGER.debug("常规信息组装起来END");
    }



}
