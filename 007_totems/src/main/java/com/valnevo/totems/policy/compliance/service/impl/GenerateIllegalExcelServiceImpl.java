/*
 * For each device node, queries the policies matching each compliance rule. When at least one rule
 * has matches, it writes them through ComplianceExcelCommonService into one .xlsx file whose path
 * comes from FileUtils.nameRepeatCheck for the report folder. Nodes without matches produce no
 * file, and the returned list holds the paths written, in node order. On an exception for a node,
 * that node's file is deleted and the error logged before the loop moves on to the next node.
 */
package com.valnevo.totems.policy.compliance.service.impl;

import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.common.utils.FileUtils;
import com.valnevo.totems.policy.compliance.dto.ComplianceRules2DetailsDTO;
import com.valnevo.totems.policy.compliance.service.GenerateIllegalExcelService;
import com.valnevo.totems.policy.compliance.service.RemoteRuleMatchSearchService;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.general.RuleSearchGen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class GenerateIllegalExcelServiceImpl implements GenerateIllegalExcelService {
    private static final Logger LOGGER = LoggerFactory.getLogger(GenerateIllegalExcelServiceImpl.class);

    @Autowired
    ApplicationContext applicationContext;
    @Autowired
    RuleSearchGen ruleSearchGen;
    @Resource
    ComplianceExcelCommonService complianceExcelCommonService;
    @Resource
    RemoteRuleMatchSearchService remoteRuleMatchSearchService;


    /**
     * Base folder for generated files, read from the policy.download-file property.
     */
    @Value("${policy.download-file}")
    protected String dirPath;

    @Override
    public List<String> generateExcelByDistrictRule(List<ComplianceRules2DetailsDTO> complianceRules2DetailsDTOS, List<Node> nodeList,String standardDateTime) throws IOException {

        List<String> nodePathExcel = new ArrayList<>();

        for (Node node : nodeList) {

            // Rebuilt for each node. Keys rely on ComplianceRules2DetailsDTO's equals and
            // hashCode, so rules that compare equal keep only the last result, and sheet order
            // follows HashMap iteration rather than the input list.
            Map<ComplianceRules2DetailsDTO,List<PolicyDetailVO>> mapRuleList = new HashMap<>();

            String fileDownLoadName = node.getIp() + "_" + node.getDeviceName();

            String filePath = checkFileName(fileDownLoadName);

            // Zero because each node gets a fresh workbook with no sheets yet.
            int sheetIndex = 0;

            OutputStream out = null;
            try {
                //系统策略类型
                String stPolicyType = "2";
                // The "2" case yields the two system policy enum names joined by a comma, and this
                // is passed to every remote search for the node.
                String policyType = getStrPolicyType(stPolicyType);

                for (ComplianceRules2DetailsDTO complianceRules2DetailsDTO : complianceRules2DetailsDTOS) {

                    List<PolicyDetailVO> policyDetailVOS = remoteRuleMatchSearchService.ruleListConditionSearch(node, complianceRules2DetailsDTO,policyType);

                    if (CollectionUtils.isNotEmpty(policyDetailVOS)) {

                        mapRuleList.put(complianceRules2DetailsDTO,policyDetailVOS);
                    }
                }

                // The output stream is opened only once matches exist, so nodes without matches
                // leave no file behind.
                if (MapUtils.isNotEmpty(mapRuleList)) {

                    out = new FileOutputStream(filePath);

                    XSSFWorkbook workbook = new XSSFWorkbook();

                    complianceExcelCommonService.assembleExcel(node, mapRuleList, sheetIndex, workbook);

                    workbook.write(out);

                    // Recorded only after workbook.write returns, so a failed write never lists
                    // its path.
                    nodePathExcel.add(filePath);
                }

            } catch (Exception e) {
                // Closes the stream before deleting the partial file; the finally block closes it
                // again, which FileOutputStream tolerates.
                if (out != null) {
                    out.close();
                }
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                LOGGER.error(" job 写入excel异常", e);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }

        return nodePathExcel;
    }

    /**
     * Only "2" is mapped; any other value returns an empty string.
     */
    private String getStrPolicyType(String policyType) {

        switch (policyType) {
            case "2" :
                return PolicyTypeEnum.SYSTEM__POLICY_1 + "," + PolicyTypeEnum.SYSTEM__POLICY_2;
        }
        return "";
    }

    /**
     * Appends .xlsx and hands the name, with dirPath + "/report" as the folder, to
     * FileUtils.nameRepeatCheck, whose result is the file path used for writing.
     */
    private String checkFileName(String fileDownLoadName) throws UnsupportedEncodingException {

        fileDownLoadName = new String(fileDownLoadName.getBytes("UTF-8"), "UTF-8");
        fileDownLoadName += ".xlsx";
        String folder = dirPath + "/" + "report";
        return FileUtils.nameRepeatCheck(fileDownLoadName, folder);

    }
}
