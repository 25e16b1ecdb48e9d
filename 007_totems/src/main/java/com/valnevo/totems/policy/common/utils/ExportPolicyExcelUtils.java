/*
 * Builds policy-report sheets in an XSSF workbook with Apache POI. Each public method makes a
 * sheet through createSheet, then writeTable lays a styled header row and one body row per inner
 * list; the merge variant afterwards joins leading cells of grouped rows, and the check variant
 * puts a merged title row above the table. Nothing is written to the stream here, so the caller
 * adds every sheet and then writes the workbook.
 */
package com.valnevo.totems.policy.common.utils;

import java.io.OutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Adds one sheet of a policy report to a workbook: a header row, then one row per data list.
 * The workbook is written to the stream by the caller once every sheet is in.
 */
public class ExportPolicyExcelUtils {

    /**
     * Excel's limit on characters in one cell; writeTable cuts longer text to this length.
     */
    private static final int MAX_CELL_TEXT = 32767;

    /**
     * A plain table sheet at the given position.
     */
    public void exportExcel(XSSFWorkbook workbook, int sheetIndex, String sheetTitle, String[] headers,
                            List<? extends List<?>> dataList, OutputStream out) throws Exception {
        XSSFSheet sheet = createSheet(workbook, sheetIndex, sheetTitle);
        writeTable(workbook, sheet, 0, headers, dataList);
    }

    /**
     * A table sheet where the leading columns (index, vendor, device, ip) of consecutive rows of
     * the same group, i.e. the same first cell, are merged into one cell.
     */
    public void exportMegreExcel(XSSFWorkbook workbook, int sheetIndex, String sheetTitle, String[] headers,
                                 List<? extends List<?>> dataList, OutputStream out) throws Exception {
        XSSFSheet sheet = createSheet(workbook, sheetIndex, sheetTitle);
        writeTable(workbook, sheet, 0, headers, dataList);
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Up to four leading columns are merged, fewer when there are fewer headers.
        int mergeColumns = Math.min(4, headers.length);
        int start = 0;
        // i runs one past the last row so the final group is closed too. Example with first cells
        // A, A, B: at i=2 the group of data rows 0-1 closes and becomes sheet rows 1-2, since the
        // header is row 0; B alone is never merged. Empty first cells never form a group.
        for (int i = 1; i <= dataList.size(); i++) {
            boolean sameGroup = i < dataList.size() && text(cell(dataList.get(i), 0)).equals(text(cell(dataList.get(start), 0)))
                    && !text(cell(dataList.get(i), 0)).isEmpty();
            if (!sameGroup) {
                if (i - 1 > start) {
                    for (int c = 0; c < mergeColumns; c++) {
                        sheet.addMergedRegion(new CellRangeAddress(start + 1, i, c, c));
                    }
                }
                start = i;
            }
        }
    }

    /**
     * The overview sheet of the policy-list report.
     */
    public void exportPolicyListFirstSheet(XSSFWorkbook workbook, int sheetIndex, String sheetTitle, String[] headers,
                                           List<? extends List<?>> dataList, OutputStream out) throws Exception {
        XSSFSheet sheet = createSheet(workbook, sheetIndex, sheetTitle);
        writeTable(workbook, sheet, 0, headers, dataList);
    }

    /**
     * The overview sheet of the policy-check report: a title row over the table.
     */
    public void exportPolicyCheckFirstSheet(XSSFWorkbook workbook, int sheetIndex, String sheetTitle, String[] headers,
                                            List<? extends List<?>> dataList, OutputStream out, String title) throws Exception {
        XSSFSheet sheet = createSheet(workbook, sheetIndex, sheetTitle);
        XSSFRow titleRow = sheet.createRow(0);
        XSSFCell titleCell = titleRow.createCell(0);
        titleCell.setCellValue(title);
        titleCell.setCellStyle(headerStyle(workbook));
        // POI does not accept a merged region of a single cell, so the title is merged across the
        // header width only when there are two or more columns.
        if (headers.length > 1) {
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, headers.length - 1));
        }
        // The table starts at row 1 under the title, so its data begins at row 2.
        writeTable(workbook, sheet, 1, headers, dataList);
    }

    private XSSFSheet createSheet(XSSFWorkbook workbook, int sheetIndex, String sheetTitle) {
        XSSFSheet sheet = workbook.createSheet(sheetTitle);
        // createSheet appends, so the new sheet moves to sheetIndex only when that index is inside
        // the sheet count; a larger index leaves it last.
        if (sheetIndex < workbook.getNumberOfSheets()) {
            workbook.setSheetOrder(sheetTitle, sheetIndex);
        }
        sheet.setDefaultColumnWidth(20);
        return sheet;
    }

    private void writeTable(XSSFWorkbook workbook, XSSFSheet sheet, int firstRow, String[] headers, List<? extends List<?>> dataList) {
        // Two styles are made per table and shared by all its cells, rather than one per cell.
        XSSFCellStyle headerStyle = headerStyle(workbook);
        XSSFCellStyle bodyStyle = bodyStyle(workbook);
        XSSFRow headerRow = sheet.createRow(firstRow);
        for (int i = 0; i < headers.length; i++) {
            XSSFCell cell = headerRow.createCell(i);
            cell.setCellValue(headers[i]);
            cell.setCellStyle(headerStyle);
        }
        if (dataList == null) {
            return;
        }
        int rowIndex = firstRow + 1;
        for (List<?> rowData : dataList) {
            // A null row still takes a row number, leaving an empty line in the sheet.
            XSSFRow row = sheet.createRow(rowIndex++);
            if (rowData == null) {
                continue;
            }
            // Cells are written only for the values the row has, so short rows leave later columns
            // blank; null values become empty text.
            for (int i = 0; i < rowData.size(); i++) {
                XSSFCell cell = row.createCell(i);
                String value = text(rowData.get(i));
                cell.setCellValue(value.length() > MAX_CELL_TEXT ? value.substring(0, MAX_CELL_TEXT) : value);
                cell.setCellStyle(bodyStyle);
            }
        }
    }

    /**
     * Null for a null row or a missing column, which text turns into "", so short rows compare as
     * empty.
     */
    private static Object cell(List<?> row, int index) {
        return row == null || row.size() <= index ? null : row.get(index);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private XSSFCellStyle headerStyle(XSSFWorkbook workbook) {
        // Starts from the body style, so headers keep its thin borders, vertical centring and
        // wrapping, then add grey fill, bold font and centring.
        XSSFCellStyle style = bodyStyle(workbook);
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setAlignment(HorizontalAlignment.CENTER);
        XSSFFont font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        return style;
    }

    private XSSFCellStyle bodyStyle(XSSFWorkbook workbook) {
        XSSFCellStyle style = workbook.createCellStyle();
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        // Wrapping makes text with line breaks show on several lines within the column width.
        style.setWrapText(true);
        return style;
    }
}
