/*
 * Builds the per-device policy overview report in two independent steps. getData fills one
 * PolicyViewVO per device by reusing PolicyListGen's packaging logic, so the counts match the
 * policy-list report. exportDataToExcel then flattens those objects into string rows in HEADERS
 * order and writes them to an xlsx file. The steps share no state, so the caller passes the list
 * from the first into the second.
 */
package com.valnevo.totems.policy.general;

import com.valnevo.totems.policy.common.utils.ExportPolicyExcelUtils;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.vo.PolicyListSheetVO;
import com.valnevo.totems.policy.vo.PolicyViewVO;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The policy overview report (ReportTypeEnum.POLICY_VIEW): one row per device with its policy and
 * object counts, counted the way the policy-list report counts them.
 */
@Component
public class PolicyViewGen {
    private static final Logger log = LoggerFactory.getLogger(PolicyViewGen.class);

    /**
     * Column order must match the order in which exportDataToExcel adds cells. There are nineteen
     * headers and nineteen cells per row, so adding a column means changing both.
     */
    private static final String[] HEADERS = {"设备类型", "设备管理IP", "设备名称", "品牌", "型号", "采集时间", "安全策略", "NAT策略", "ACL策略", "策略路由", "静态路由", "路由表", "策略总数", "地址对象", "地址组对象", "服务对象", "服务组对象", "时间对象", "对象总数"};

    @Autowired
    private PolicyListGen policyListGen;

    /**
     * A device whose data cannot be read is logged and left out.
     */
    public List<PolicyViewVO> getData(List<Node> nodeList) {
        List<PolicyViewVO> list = new ArrayList<>();
        for (Node node : nodeList) {
            PolicyViewVO viewVO = new PolicyViewVO();
            try {
                // Only viewVO is kept afterwards. The new PolicyListSheetVO passed alongside it is
                // not read again here.
                policyListGen.packagingPolicyListToEntity(viewVO, new PolicyListSheetVO(), node.getUuid(), false, false, null, null, null);
                // Reached only when packaging did not throw, so a failing device adds no row, even
                // if viewVO was partly filled.
                list.add(viewVO);
            } catch (Exception e) {
                log.error("策略概览统计,设备{}数据获取失败", node.getUuid(), e);
            }
        }
        return list;
    }

    /**
     * Writes one sheet "策略概览统计" to the file.
     */
    public void exportDataToExcel(List<PolicyViewVO> list, String filePath) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        for (PolicyViewVO vo : list) {
            List<String> row = new ArrayList<>();
            row.add(vo.getType());
            row.add(vo.getIp());
            row.add(vo.getDeviceName());
            row.add(vo.getVendor());
            row.add(vo.getModelNumber());
            row.add(vo.getTime());
            // text() turns a null count into an empty cell rather than the string "null".
            row.add(text(vo.getSafetyPolicyTotal()));
            row.add(text(vo.getNatPolicyTotal()));
            row.add(text(vo.getAclPolicyTotal()));
            row.add(text(vo.getPolicyRoutingTotal()));
            row.add(text(vo.getStaticPolicyTotal()));
            row.add(text(vo.getRoutingTableTotal()));
            row.add(text(vo.getTotalPolicy()));
            row.add(text(vo.getNetWorkObjTotal()));
            row.add(text(vo.getNetWorkGroupObjTotal()));
            row.add(text(vo.getServiceObjTotal()));
            row.add(text(vo.getServiceGroupObjTotal()));
            row.add(text(vo.getTimeObjTotal()));
            row.add(text(vo.getTotalObj()));
            rows.add(row);
        }
        // try-with-resources closes both resources even when the export throws, in reverse order:
        // the workbook first, then the file stream.
        try (OutputStream out = new FileOutputStream(filePath); XSSFWorkbook workbook = new XSSFWorkbook()) {
            new ExportPolicyExcelUtils().exportExcel(workbook, 0, "策略概览统计", HEADERS, rows, out);
            // Writes after exportExcel has filled sheet 0, so the file receives the finished
            // sheet.
            workbook.write(out);
        }
    }

    private static String text(Integer value) {
        return value == null ? "" : String.valueOf(value);
    }
}
