/*
 * Builds an .xlsx compliance report inside a POI workbook supplied by the caller. assembleExcel
 * adds one device sheet, then one sheet per compliance rule that holds the rule's settings and the
 * policies matched against it. Each writer turns its data into a list of string rows plus a header
 * array and hands them to data2Excel. data2Excel writes a styled header row at a given row index
 * and unstyled data rows beneath it. Rule sheets stack two tables, the rule at rows 0-1 and the
 * policy table from row 5, leaving rows 2-4 empty. Sheets must be created in order, because
 * exportXSSFSheetExcel names a sheet by the index the caller tracks.
 */
package com.valnevo.totems.policy.compliance.service.impl;

import com.valnevo.totems.common.enums.NodeTypeEnum;
import com.valnevo.totems.common.utils.DateUtil;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.compliance.dto.ComplianceRules2DetailsDTO;
import com.valnevo.totems.policy.compliance.dto.DredgeServiceDTO;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.enums.ProtocolEnum;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ComplianceExcelCommonService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ComplianceExcelCommonService.class);

    /**
     * Writes the device sheet at position sheetIndex, then one rule sheet per map entry at the
     * following positions, in the map's iteration order. sheetIndex must equal the workbook's
     * current sheet count, because each new sheet is appended but named by this index. With an
     * empty workbook and 0, a map of two rules yields sheets 0, 1 and 2.
     */
    public void assembleExcel(Node node, Map<ComplianceRules2DetailsDTO, List<PolicyDetailVO>> mapRuleList, int sheetIndex, XSSFWorkbook workbook) throws Exception {

        Iterator<Map.Entry<ComplianceRules2DetailsDTO, List<PolicyDetailVO>>> entryIterator = mapRuleList.entrySet().iterator();

        XSSFSheet sheet= exportXSSFSheetExcel(workbook, sheetIndex,"设备信息");
        //设置模板样式
        CellStyle style = style2Excel(workbook,IndexedColors.PALE_BLUE.index);

        //设备信息写入excel
        nodeInfoWriteExcel(node,sheet,style);

        // Keeps the counter in step with the sheet just appended, so the next rule sheet is named
        // at its own position.
        sheetIndex++;

        while (entryIterator.hasNext()) {

            Map.Entry<ComplianceRules2DetailsDTO, List<PolicyDetailVO>> entryMap = entryIterator.next();
            ComplianceRules2DetailsDTO complianceRules2DetailsDTO = entryMap.getKey();
            List<PolicyDetailVO> policyDetailVOS = entryMap.getValue();

            LOGGER.debug("生成excel同时的规则信息{}", JSONObject.toJSONString(complianceRules2DetailsDTO));

            // Names the rule sheet after its rule id; POI rejects a sheet name already used in the
            // workbook, so rule ids must be distinct valid sheet names.
            sheet = exportXSSFSheetExcel(workbook, sheetIndex, complianceRules2DetailsDTO.getRuleId());

            //设置模板样式
            CellStyle style1 = style2Excel(workbook,IndexedColors.PALE_BLUE.index);

            //规则信息写入excel
            complianceRuleWriteExcel(complianceRules2DetailsDTO,sheet,style1);

            LOGGER.debug("五元组查询生成excel的策略列表信息{}", JSONObject.toJSONString(policyDetailVOS));

            // Created with a dark red fill, but safeWriteExcel resets this style's fill to pale
            // blue before writing the header.
            CellStyle style2 = style2Excel(workbook,IndexedColors.DARK_RED.index);

            //策略列表写入excel
            safeWriteExcel(sheet,style2,policyDetailVOS,false,false,false,true);

            sheetIndex++;
        }

    }

    /**
     * Writes a six-column header at row 0 and, when node is non-null, one data row at row 1 whose
     * cells line up with the headers; a null node leaves only the header.
     */
    private void nodeInfoWriteExcel(Node node, XSSFSheet sheet, CellStyle style) {
        List<List<String>> complianceRuleList = new ArrayList<>();

        if (node != null) {
            List<String> ruleList = new ArrayList<>();

            ruleList.add(NodeTypeEnum.getNameByCode(node.getType()));
            ruleList.add(node.getIp());
            ruleList.add(node.getDeviceName());
            ruleList.add(node.getVendorName());
            ruleList.add(node.getModelNumber());

            String updateTime = DateUtil.getTimeStampWithStandard(node.getCreatedTime());
            ruleList.add(updateTime);

            complianceRuleList.add(ruleList);
        }
        List<String> headerList = new ArrayList<>();

        headerList.add("设备类型");
        headerList.add("设备管理ip");
        headerList.add("设备名称");
        headerList.add("品牌");
        headerList.add("型号");
        headerList.add("采集时间");

        String[] check_1headers = headerList.toArray(new String[headerList.size()]);

        data2Excel(sheet,check_1headers,0,complianceRuleList,style);
    }

    /**
     * Writes a twelve-column rule table: the header at row 0 and, for a non-null DTO, one row at
     * row 1 in header order. Address and service cells show "-" when the matching check type is 1.
     * Otherwise they show the raw value, and service strings are reformatted by
     * covertExcludeService.
     */
    public void complianceRuleWriteExcel(ComplianceRules2DetailsDTO complianceRules2DetailsDTO, XSSFSheet sheet,

                                               CellStyle style) {

        List<List<String>> complianceRuleList = new ArrayList<>();

        if (complianceRules2DetailsDTO != null) {
            List<String> ruleList = new ArrayList<>();
            // The three check types are unboxed in the comparisons below, so each must be non-null
            // or a NullPointerException is thrown.
            Integer dstCheckType = complianceRules2DetailsDTO.getDstCheckType();
            Integer srcCheckType = complianceRules2DetailsDTO.getSrcCheckType();
            Integer serviceCheckType = complianceRules2DetailsDTO.getServiceCheckType();

            ruleList.add(complianceRules2DetailsDTO.getSrcDistrictName());

            ruleList.add(complianceRules2DetailsDTO.getDstDistrictName());

            ruleList.add(complianceRules2DetailsDTO.getRuleId());


            if (srcCheckType == 1) {
                ruleList.add("-");
            } else {
                ruleList.add(complianceRules2DetailsDTO.getSrcAddress());
            }

            if (dstCheckType == 1) {
                ruleList.add("-");
            } else {
                ruleList.add(complianceRules2DetailsDTO.getDstAddress());
            }

            //服务
            if (serviceCheckType == 1) {
                ruleList.add("-");
            } else {
                String service = complianceRules2DetailsDTO.getServices();
                // Empty service text still adds an empty cell, because cells are placed by
                // position and a skipped add would shift every later column left.
                if (StringUtils.isNotEmpty(service)) {
                    String newService = covertExcludeService(service);
                    ruleList.add(newService);
                } else {
                    ruleList.add("");
                }
            }

            String excludeSrcAddress = complianceRules2DetailsDTO.getExcludeSrcAddress();
            if (StringUtils.isNotEmpty(excludeSrcAddress)) {
                ruleList.add(excludeSrcAddress);
            } else {
                ruleList.add("");
            }

            String excludeDstAddress = complianceRules2DetailsDTO.getExcludeDstAddress();
            if (StringUtils.isNotEmpty(excludeDstAddress)) {
                ruleList.add(excludeDstAddress);
            } else {
                ruleList.add("");
            }

            String excludeService = complianceRules2DetailsDTO.getExcludeService();
            if (StringUtils.isNotEmpty(excludeService)) {
                String newService = covertExcludeService(excludeService);
                ruleList.add(newService);
            } else {
                ruleList.add("");
            }
            ruleList.add(complianceRules2DetailsDTO.getRuleLevel());

            ruleList.add(complianceRules2DetailsDTO.getRemark());

            String updateTime = DateUtil.getTimeStampWithStandard(complianceRules2DetailsDTO.getUpdateTime());
            ruleList.add(updateTime);

            complianceRuleList.add(ruleList);
        }

        List<String> headerList = new ArrayList<>();

        headerList.add("源区域名称");
        headerList.add("目的区域名称");
        headerList.add("规则名称");
        headerList.add("源地址对象");
        headerList.add("目的地址对象");
        headerList.add("服务");
        headerList.add("源排除地址");
        headerList.add("目的排除地址");
        headerList.add("排除服务");
        headerList.add("规则类型");
        headerList.add("备注");
        headerList.add("修改时间");


        String[] check_1headers = headerList.toArray(new String[headerList.size()]);

        //规则信息写入excel
        data2Excel(sheet,check_1headers,0,complianceRuleList,style);
    }

    /**
     * Reformats a ';'-separated service list. Plain entries are kept as they are, and an entry of
     * the form name(json) has its JSON array of DredgeServiceDTO replaced by protocol descriptions
     * with their ports. For example "a([{"protocol":"6","dstPorts":"80"}]);b" splits into two
     * entries and becomes "a(D:80);b", where D is ProtocolEnum's description for 6. Empty entries
     * are skipped, and empty input gives an empty string.
     */
    private String covertExcludeService(String excludeOrService) {
        // Splitting on ';' happens before any parsing, so the JSON inside the parentheses must not
        // itself contain ';'.
        String[] servicesArray = excludeOrService.split(";");
        StringBuffer stringBuffer = new StringBuffer();

        for (String services : servicesArray) {
            if (StringUtils.isNotEmpty(services)) {
                if (services.contains("(")) {
                    // Keeps the name and its opening parenthesis. The JSON runs up to the first
                    // ')' and anything after it in the entry is dropped. An entry with '(' but no
                    // ')' makes substring throw StringIndexOutOfBoundsException.
                    StringBuffer service = new StringBuffer(services.substring(0,services.indexOf("(") + 1));
                    String serviceJson = services.substring(services.indexOf("(") + 1, services.indexOf(")"));
                    List<DredgeServiceDTO> dredgeServiceDTOS = JSONArray.parseArray(serviceJson, DredgeServiceDTO.class);
                    // A null parse result, as fastjson gives for blank text, is treated as an
                    // empty list, so "a()" comes out as "a()".
                    if (dredgeServiceDTOS == null) {
                        dredgeServiceDTOS = new ArrayList<>();
                    }
                    for (DredgeServiceDTO dredgeServiceDTO : dredgeServiceDTOS) {
                        String protocol = dredgeServiceDTO.getProtocol();
                        // Items without a protocol are skipped entirely, including any ports they
                        // carry.
                        if (StringUtils.isNotEmpty(protocol)) {
                            // The protocol must be a decimal integer string; anything else throws
                            // NumberFormatException out of this method.
                            String newProtocol = ProtocolEnum.getProtocolDesc(Integer.parseInt(protocol));
                            String dstPorts = dredgeServiceDTO.getDstPorts();
                            if (StringUtils.isNotEmpty(dstPorts)) {
                                service.append(newProtocol).append(":").append(dstPorts);
                            } else {
                                service.append(newProtocol);
                            }
                            service.append(";");
                        }
                    }
                    // Removes the trailing separator when at least one inner entry with a protocol
                    // was written.
                    if (service.lastIndexOf(";") >= 0) {
                        service.deleteCharAt(service.lastIndexOf(";"));
                    }
                    service.append(")");
                    services = service.toString();
                    stringBuffer.append(services).append(";");
                } else {
                    stringBuffer.append(services).append(";");
                }
            }
        }
        // Every entry written is non-empty and ends with ';', so the buffer's last ';' sits at
        // index 1 or later, and this removes exactly that trailing separator.
        if (stringBuffer.lastIndexOf(";") > 0) {
            stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(";"));
        }

        return stringBuffer.toString();
    }

    /**
     * Writes the matched-policy table with its header at row 5 and one row per policy from row 6
     * on. With writeDeviceFlag, the vendor, device name and device IP columns follow the serial
     * number, giving 17 columns instead of 14, matching the 17 widths set in exportXSSFSheetExcel.
     * A null or empty list still writes the header.
     */
    public void safeWriteExcel(XSSFSheet sheet, CellStyle style, List<PolicyDetailVO> list, boolean writeDeviceFlag, boolean isQueryhit, boolean isQueryLoose, boolean writeRemarkFlag) {
        List<List<String>> safetyPolicyList = new ArrayList<>();
        if(list != null && list.size() > 0){
            for(PolicyDetailVO detail : list){
                List<String> rowSafeData = new ArrayList<>();
                // String.valueOf turns a null number or rule-list name into the text "null".
                rowSafeData.add(String.valueOf(detail.getNumber()));
                if(writeDeviceFlag) {
                    rowSafeData.add(detail.getVendor());
                    rowSafeData.add(detail.getDeviceName());
                    rowSafeData.add(detail.getDeviceIp());
                }
                rowSafeData.add(String.valueOf(detail.getRuleListName()));
                rowSafeData.add(detail.getPolicyName());
                rowSafeData.add(detail.getPolicyId());
                rowSafeData.add(detail.getSrcDomain());
                rowSafeData.add(detail.getSrcIp());
                rowSafeData.add(detail.getDstDomain());
                rowSafeData.add(detail.getDstIp());
                rowSafeData.add(detail.getService());
                rowSafeData.add(detail.getTime());
                rowSafeData.add(detail.getIdleTimeout());
                rowSafeData.add(detail.getAction());
                rowSafeData.add(detail.getIsAble());
                rowSafeData.add(detail.getDescription());
                safetyPolicyList.add(rowSafeData);
            }
        }
        List<String> headerList = new ArrayList<>();
        headerList.add("序号");
        if(writeDeviceFlag) {
            headerList.add("厂商");
            headerList.add("设备名称");
            headerList.add("设备ip");
        }
        headerList.add("策略集");
        headerList.add("策略名称");
        headerList.add("策略ID");
        headerList.add("源域");
        headerList.add("源IP");
        headerList.add("目的域");
        headerList.add("目的IP");
        headerList.add("服务");
        headerList.add("时间");
        headerList.add("长连接(秒)");
        headerList.add("动作");
        headerList.add("是否生效");
        headerList.add("描述");
        // Changes the caller's style object, so the fill it was created with is replaced for every
        // cell sharing that style.
        style.setFillForegroundColor(IndexedColors.PALE_BLUE.index);
        String[] check_2headers = headerList.toArray(new String[headerList.size()]);

        data2Excel(sheet,check_2headers,5,safetyPolicyList,style);
    }

    /**
     * Appends a new sheet but names the sheet at sheetNum, so sheetNum must be the count of sheets
     * before the call for the title to land on the new sheet. Widths are in 1/256 of a character,
     * so 3000 is about 11.7 characters and 9766 about 38. Columns 0-16 cover the widest policy
     * table.
     */
    public XSSFSheet exportXSSFSheetExcel(XSSFWorkbook workbook, int sheetNum, String sheetTitle){
        XSSFSheet sheet = workbook.createSheet();
        workbook.setSheetName(sheetNum, sheetTitle);
        sheet.setDefaultColumnWidth((short) 10);
        XSSFFont font1 = workbook.createFont();
        font1.setFontName("黑体");
        font1.setFontHeightInPoints((short) 12);
        sheet.setColumnWidth(0, 3000);
        sheet.setColumnWidth(1, 5000);
        sheet.setColumnWidth(2, 5000);
        sheet.setColumnWidth(3, 9766);
        sheet.setColumnWidth(4, 4766);
        sheet.setColumnWidth(5, 5766);
        sheet.setColumnWidth(6, 4766);
        sheet.setColumnWidth(7, 4766);
        sheet.setColumnWidth(8, 4766);
        sheet.setColumnWidth(9, 4766);
        sheet.setColumnWidth(10, 4766);
        sheet.setColumnWidth(11, 4766);
        sheet.setColumnWidth(12, 4766);
        sheet.setColumnWidth(13, 4766);
        sheet.setColumnWidth(14, 5000);
        sheet.setColumnWidth(15, 5000);
        sheet.setColumnWidth(16, 5000);
        return sheet;
    }

    /**
     * Each call adds a new style to the workbook, with centered wrapped text, thin borders on all
     * sides and a solid fill of colorIndex. assembleExcel calls it once for the device sheet and
     * twice per rule sheet.
     */
    private CellStyle style2Excel(XSSFWorkbook workbook, short colorIndex) {
        CellStyle style = workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setFillForegroundColor(colorIndex);
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
        style.setBorderTop(BorderStyle.THIN);
        style.setWrapText(true);
        return style;
    }

    /**
     * Only header cells at indexRow get the style. Data rows start at indexRow + 1 and are filled
     * left to right in list order, so a row shorter than the header leaves its last columns empty.
     * A null result writes the header only.
     */
    private void data2Excel(XSSFSheet sheet, String[] headers, int indexRow, List<List<String>> result, CellStyle style) {
        XSSFRow row = sheet.createRow(indexRow);
        // 遍历表头数组
        for (int i = 0; i < headers.length; i++) {
            XSSFCell cell = row.createCell((short) i);
            cell.setCellStyle(style);
            HSSFRichTextString text = new HSSFRichTextString(headers[i]);
            cell.setCellValue(text.toString());
        }
        if (result != null) {
            int index = indexRow + 1;
            for (List<String> m : result) {
                row = sheet.createRow(index);
                int cellIndex = 0;
                for (String str : m) {
                    XSSFCell cell = row.createCell((short) cellIndex);
                    cell.setCellValue(str);
                    cellIndex++;
                }
                index++;
            }
        }
    }


}
