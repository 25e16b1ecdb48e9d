/*
 * Adds one titled sheet to a caller-owned workbook, with a centred, bold, underlined header row
 * followed by one text row per list entry.
 */
package com.valnevo.totems.common.excel;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Component;

import java.io.OutputStream;
import java.util.List;

/**
 * Fills a sheet of the policy export: a bold header row, then one row per list entry. The caller
 * writes the workbook to the stream.
 */
@Component
public class ExportPolicyExcelUtils {

    public void exportExcel(XSSFWorkbook workbook, int sheetNum, String sheetTitle, String[] headers,
                            List<List<String>> result, OutputStream out) {
        // createSheet appends the new sheet, so sheetNum must be the index it lands at, which is
        // the count of sheets before the call. Any other value names a different sheet or throws.
        XSSFSheet sheet = workbook.createSheet();
        workbook.setSheetName(sheetNum, sheetTitle);
        sheet.setDefaultColumnWidth(20);

        CellStyle headerStyle = workbook.createCellStyle();
        headerStyle.setAlignment(HorizontalAlignment.CENTER);
        headerStyle.setBorderBottom(BorderStyle.THIN);
        Font font = workbook.createFont();
        font.setBold(true);
        headerStyle.setFont(font);

        XSSFRow header = sheet.createRow(0);
        for (int i = 0; i < headers.length; i++) {
            XSSFCell cell = header.createCell(i);
            cell.setCellStyle(headerStyle);
            cell.setCellValue(headers[i]);
        }
        // A null list leaves a sheet with only the header row.
        if (result == null) {
            return;
        }
        int index = 1;
        // Data rows start at index 1, below the header. Each value goes to the column of its
        // position, so a row shorter than headers leaves its trailing cells empty.
        for (List<String> values : result) {
            XSSFRow row = sheet.createRow(index++);
            for (int i = 0; i < values.size(); i++) {
                row.createCell(i).setCellValue(values.get(i));
            }
        }
    }
}
