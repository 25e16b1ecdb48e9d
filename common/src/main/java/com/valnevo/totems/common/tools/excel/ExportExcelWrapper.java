package com.valnevo.totems.common.tools.excel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel exports of the web pages: several sheets into a file on the server (which the page then
 * downloads), or one sheet straight into the answer.
 */
public class ExportExcelWrapper {

    private ExportExcelWrapper() {
    }

    /**
     * Writes a workbook with one sheet per title to filePath (.xls gives the old format, anything
     * else .xlsx); parent directories are created.
     *
     * @param fileName      name of the export (used for the sheets without a title)
     * @param titles        sheet names; sheet i takes headerMap.get(i), contentMap.get(i), dataMap.get(i)
     * @param headerMap     column titles per sheet
     * @param contentMap    property names per sheet, one per column
     * @param dataMap       rows per sheet
     * @param mapData       whether some sheets hold maps (their layout is given by whetherStrMap)
     * @param whetherStrMap per sheet: true when its rows are maps whose entries each become a row of
     *                      the key and the value as text (lists joined by ",")
     * @param response      the answer (not written to: the page downloads filePath)
     * @param filePath      where the workbook goes
     */
    @SuppressWarnings("rawtypes")
    public static void exportExcel(String fileName, String[] titles, Map<Integer, String[]> headerMap,
                                   Map<Integer, String[]> contentMap, Map<Integer, List> dataMap, boolean mapData,
                                   Map<Integer, Boolean> whetherStrMap, HttpServletResponse response, String filePath)
            throws IOException {
        java.io.File file = new java.io.File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (Workbook workbook = filePath.toLowerCase().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
             OutputStream out = new FileOutputStream(file)) {
            if (titles == null || titles.length == 0) {
                workbook.createSheet(ExportExcelUtil.safeSheetName(fileName, 0));
            }
            List<String> used = new ArrayList<>();
            for (int i = 0; titles != null && i < titles.length; i++) {
                String name = ExportExcelUtil.safeSheetName(titles[i], i);
                String base = name;
                for (int k = 0; used.contains(name.toLowerCase(java.util.Locale.ROOT)); k++) {
                    String suffix = "_" + i + (k == 0 ? "" : "_" + k);
                    name = base.substring(0, Math.min(base.length(), 31 - suffix.length())) + suffix;
                }
                used.add(name.toLowerCase(java.util.Locale.ROOT));
                Sheet sheet = workbook.createSheet(name);
                String[] headers = headerMap.getOrDefault(i, new String[0]);
                String[] contents = contentMap.getOrDefault(i, new String[0]);
                List data = dataMap.get(i);
                if (Boolean.TRUE.equals(whetherStrMap == null ? null : whetherStrMap.get(i))) {
                    fillMapSheet(workbook, sheet, headers, data);
                } else {
                    ExportExcelUtil.fillSheet(workbook, sheet, headers, contents, data);
                }
            }
            workbook.write(out);
        }
    }

    /**
     * Writes one sheet named title straight into the answer as the download fileName.xlsx.
     *
     * @param mapData whether the rows are maps (read by key either way)
     */
    public static <T> void exportExcel(String fileName, String title, String[] headers, String[] contents,
                                       Collection<T> dataset, boolean mapData, HttpServletResponse response) {
        response.reset();
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-Disposition", "attachment;filename="
                + URLEncoder.encode(fileName + ".xlsx", java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20"));
        try (Workbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet(ExportExcelUtil.safeSheetName(title, 0));
            ExportExcelUtil.fillSheet(workbook, sheet, headers, contents, dataset);
            OutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("export excel " + fileName + " failed", e);
        }
    }

    @SuppressWarnings("rawtypes")
    private static void fillMapSheet(Workbook workbook, Sheet sheet, String[] headers, List data) {
        ExportExcelUtil.fillSheet(workbook, sheet, headers, new String[0], null);
        if (data == null) {
            return;
        }
        int rowIndex = 1;
        for (Object item : data) {
            if (!(item instanceof Map)) {
                continue;
            }
            for (Object entryObj : ((Map) item).entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                Row row = sheet.createRow(rowIndex++);
                row.createCell(0).setCellValue(String.valueOf(entry.getKey()));
                Object value = entry.getValue();
                String text = value instanceof Collection
                        ? String.join(",", ((Collection<?>) value).stream().map(String::valueOf).toArray(String[]::new))
                        : String.valueOf(value);
                row.createCell(1).setCellValue(ExportExcelUtil.fit(text));
            }
        }
    }
}
