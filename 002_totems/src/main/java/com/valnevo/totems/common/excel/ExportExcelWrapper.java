/*
 * Builds the whole workbook in memory, then writes it once to either the HTTP response or a file.
 * Every map is keyed by sheet position, so entry i of each map belongs to sheetTitles[i]. A sheet
 * with no headers, contents or data leaves that part empty instead of failing. A bean without a
 * named property gets a blank cell.
 */
package com.valnevo.totems.common.excel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Writes an .xlsx workbook: sheet i is titled sheetTitles[i], has the header row headerMap[i] and
 * one row per bean of dataMap[i] with the bean properties contentMap[i]. whetherStrMap[i] true
 * writes every cell as text, otherwise numbers stay numbers. With toResponse the workbook is sent
 * as the HTTP download fileName.xlsx, otherwise it is saved at filePath.
 */
public class ExportExcelWrapper {

    public static void exportExcel(String fileName, String[] sheetTitles, Map<Integer, String[]> headerMap,
                                   Map<Integer, String[]> contentMap, Map<Integer, List> dataMap, boolean toResponse,
                                   Map<Integer, Boolean> whetherStrMap, HttpServletResponse response, String filePath) throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            // Created once and reused by every Date cell instead of creating one style per cell.
            CellStyle dateStyle = workbook.createCellStyle();
            dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
            for (int i = 0; i < sheetTitles.length; i++) {
                Sheet sheet = workbook.createSheet(sheetTitles[i]);
                String[] headers = headerMap.get(i);
                String[] contents = contentMap.get(i);
                // A null or absent entry counts as false, so numbers and dates keep their native
                // cell types.
                boolean asText = Boolean.TRUE.equals(whetherStrMap.get(i));
                // Row 0 holds the headers, so data item r goes to row r + 1; for example, the
                // first bean lands on the second spreadsheet row.
                Row headerRow = sheet.createRow(0);
                for (int c = 0; headers != null && c < headers.length; c++) {
                    headerRow.createCell(c).setCellValue(headers[c]);
                }
                List data = dataMap.get(i);
                for (int r = 0; data != null && r < data.size(); r++) {
                    Row row = sheet.createRow(r + 1);
                    BeanWrapperImpl bean = new BeanWrapperImpl(data.get(r));
                    for (int c = 0; contents != null && c < contents.length; c++) {
                        // An unreadable property name gives null instead of throwing, which then
                        // becomes an empty string cell.
                        Object value = bean.isReadableProperty(contents[c]) ? bean.getPropertyValue(contents[c]) : null;
                        Cell cell = row.createCell(c);
                        if (value == null) {
                            cell.setCellValue("");
                        } else if (!asText && value instanceof Number) {
                            // Every Number type, integer or not, is stored as a double cell value.
                            cell.setCellValue(((Number) value).doubleValue());
                        } else if (!asText && value instanceof Date) {
                            cell.setCellValue((Date) value);
                            cell.setCellStyle(dateStyle);
                        } else {
                            cell.setCellValue(String.valueOf(value));
                        }
                    }
                }
            }
            if (toResponse) {
                response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                // The name is URL-encoded in UTF-8 so that non-ASCII names fit in the header;
                // URLEncoder turns spaces into '+'.
                response.setHeader("Content-Disposition", "attachment;filename="
                        + URLEncoder.encode(fileName, StandardCharsets.UTF_8.name()) + ".xlsx");
                // Closing this stream also closes the response's output stream.
                try (OutputStream out = response.getOutputStream()) {
                    workbook.write(out);
                }
            } else {
                File file = new File(filePath);
                // A bare file name has no parent, so no directory is made; otherwise any missing
                // directories are created and the mkdirs result is not checked.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    workbook.write(out);
                }
            }
        }
    }
}
