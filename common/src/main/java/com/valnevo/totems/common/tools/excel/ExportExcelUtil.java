package com.valnevo.totems.common.tools.excel;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.BeanUtils;

/**
 * Writes rows of objects to Excel sheets: a header row with the given titles, then one row per
 * object, the cells being the values of the named properties (getters, or keys of a Map).
 */
public class ExportExcelUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final int MAX_CELL_TEXT = 32767;

    /**
     * Writes an .xlsx workbook with one sheet named title to out (and closes out).
     *
     * @param title    sheet name
     * @param headers  titles of the columns
     * @param contents property names read from each object, one per column
     * @param dataset  the objects, one per row
     */
    public static <T> void exportExcel(String title, String[] headers, String[] contents, Collection<T> dataset,
                                       OutputStream out) {
        exportExcel(title, headers, contents, dataset, Boolean.FALSE, out);
    }

    /**
     * Same as {@link #exportExcel(String, String[], String[], Collection, OutputStream)}; the rows are
     * written as given, whether or not they were gathered (isGather).
     */
    public static <T> void exportExcel(String title, String[] headers, String[] contents, Collection<T> dataset,
                                       Boolean isGather, OutputStream out) {
        try (SXSSFWorkbook workbook = new SXSSFWorkbook(1000)) {
            Sheet sheet = workbook.createSheet(safeSheetName(title, 0));
            fillSheet(workbook, sheet, headers, contents, dataset);
            workbook.write(out);
            workbook.dispose();
        } catch (IOException e) {
            throw new IllegalStateException("export excel " + title + " failed", e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Fills the sheet at index sheetNum of workbook (created when the workbook has fewer sheets) with
     * the header row and the rows of strings, and names it sheetName. The workbook is not written:
     * the caller writes it to out when all sheets are done.
     */
    public void exportExcel(HSSFWorkbook workbook, int sheetNum, String sheetName, String[] headers,
                            List<List<String>> result, OutputStream out) {
        Sheet sheet;
        if (sheetNum < workbook.getNumberOfSheets()) {
            sheet = workbook.getSheetAt(sheetNum);
            workbook.setSheetName(sheetNum, safeSheetName(sheetName, sheetNum));
        } else {
            sheet = workbook.createSheet(safeSheetName(sheetName, sheetNum));
        }
        CellStyle headerStyle = headerStyle(workbook);
        Row headerRow = sheet.getRow(0) != null ? sheet.getRow(0) : sheet.createRow(0);
        for (int i = 0; i < headers.length; i++) {
            Cell cell = headerRow.createCell(i);
            cell.setCellStyle(headerStyle);
            cell.setCellValue(headers[i]);
        }
        int rowIndex = 1;
        if (result != null) {
            for (List<String> values : result) {
                Row row = sheet.createRow(rowIndex++);
                for (int i = 0; i < values.size(); i++) {
                    row.createCell(i).setCellValue(values.get(i) == null ? "" : fit(values.get(i)));
                }
            }
        }
    }

    static <T> void fillSheet(Workbook workbook, Sheet sheet, String[] headers, String[] contents, Collection<T> dataset) {
        CellStyle headerStyle = headerStyle(workbook);
        Row headerRow = sheet.createRow(0);
        for (int i = 0; i < headers.length; i++) {
            Cell cell = headerRow.createCell(i);
            cell.setCellStyle(headerStyle);
            cell.setCellValue(headers[i]);
            sheet.setColumnWidth(i, Math.min(255 * 256, Math.max(12, headers[i].length() * 3) * 256));
        }
        if (dataset == null) {
            return;
        }
        int rowIndex = 1;
        for (T item : dataset) {
            Row row = sheet.createRow(rowIndex++);
            for (int i = 0; i < contents.length; i++) {
                setCell(row.createCell(i), valueOf(item, contents[i]));
            }
        }
    }

    static CellStyle headerStyle(Workbook workbook) {
        CellStyle style = workbook.createCellStyle();
        Font font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        return style;
    }

    static void setCell(Cell cell, Object value) {
        if (value == null) {
            cell.setCellValue("");
        } else if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Date) {
            cell.setCellValue(new SimpleDateFormat(DATE_PATTERN).format((Date) value));
        } else {
            cell.setCellValue(fit(String.valueOf(value)));
        }
    }

    /** Text cut to the 32767 characters an Excel cell holds. */
    static String fit(String text) {
        return text.length() > MAX_CELL_TEXT ? text.substring(0, MAX_CELL_TEXT) : text;
    }

    /** The value of property name of item: a Map's entry, or the bean's getter; null when it has none. */
    static Object valueOf(Object item, String name) {
        if (item == null || name == null || name.isEmpty()) {
            return null;
        }
        if (item instanceof Map) {
            return ((Map<?, ?>) item).get(name);
        }
        java.beans.PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(item.getClass(), name);
        Method getter = pd == null ? null : pd.getReadMethod();
        if (getter == null) {
            return null;
        }
        try {
            return getter.invoke(item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("read " + name + " of " + item.getClass().getName() + " failed", e);
        }
    }

    /** A legal sheet name: without \ / ? * [ ] :, at most 31 characters, "Sheet{n}" when blank. */
    static String safeSheetName(String name, int index) {
        String s = name == null ? "" : name.replaceAll("[\\\\/?*\\[\\]:]", "_");
        if (s.trim().isEmpty()) {
            s = "Sheet" + (index + 1);
        }
        return s.length() > 31 ? s.substring(0, 31) : s;
    }

    static void closeQuietly(OutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException ignored) {
            // nothing left to do
        }
    }
}
