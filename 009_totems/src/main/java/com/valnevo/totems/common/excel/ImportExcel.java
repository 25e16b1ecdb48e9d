/*
 * Opens an uploaded workbook chosen by file extension, picks one sheet, and maps each data row
 * into a new bean by reflection. getDataList gathers the bean's importable annotated fields and
 * getters, sorts them by sort(), and reads column i of a row into the i-th of them. Each cell is
 * rendered as text and then converted to the target field's type. Rows with no non-empty cell are
 * dropped.
 */
package com.valnevo.totems.common.excel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.web.multipart.MultipartFile;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the rows of an uploaded .xls/.xlsx sheet into beans: the columns are the bean's
 * {@link ExcelField}s of type 0 or 2, in their sort order; the rows start after the header row.
 */
public class ImportExcel {

    private final Workbook workbook;
    private final Sheet sheet;
    private final int headerNum;

    public ImportExcel(MultipartFile file, int headerNum, int sheetIndex) throws IOException {
        // The extension is matched case-insensitively. A missing name or any other extension, such
        // as .csv, is rejected.
        String name = file.getOriginalFilename() == null ? "" : file.getOriginalFilename().toLowerCase();
        try (InputStream in = file.getInputStream()) {
            if (name.endsWith(".xls")) {
                this.workbook = new HSSFWorkbook(in);
            } else if (name.endsWith(".xlsx")) {
                this.workbook = new XSSFWorkbook(in);
            } else {
                throw new IllegalArgumentException("文档格式不正确!");
            }
        }
        // sheetIndex is 0-based, so asking for index 1 of a one-sheet workbook throws here.
        if (workbook.getNumberOfSheets() <= sheetIndex) {
            throw new IllegalArgumentException("文档中没有工作表!");
        }
        this.sheet = workbook.getSheetAt(sheetIndex);
        this.headerNum = headerNum;
    }

    /** First data row: the row after the header. */
    public int getDataRowNum() {
        // headerNum is the 0-based header row index, so a header at row 0 puts data from row 1.
        return headerNum + 1;
    }

    public int getLastDataRowNum() {
        // getLastRowNum is the 0-based index of the last row, not a count, which is why the loop
        // below uses <=.
        return sheet.getLastRowNum();
    }

    public <E> List<E> getDataList(Class<E> cls) throws ReflectiveOperationException {
        List<Object[]> columns = new ArrayList<>();
        // getDeclaredFields and getDeclaredMethods see only this class, so annotated members of a
        // superclass are not imported.
        for (Field field : cls.getDeclaredFields()) {
            ExcelField ef = field.getAnnotation(ExcelField.class);
            if (ef != null && (ef.type() == 0 || ef.type() == 2)) {
                columns.add(new Object[]{ef, field});
            }
        }
        for (Method method : cls.getDeclaredMethods()) {
            ExcelField ef = method.getAnnotation(ExcelField.class);
            if (ef != null && (ef.type() == 0 || ef.type() == 2)) {
                columns.add(new Object[]{ef, method});
            }
        }
        // Column position comes from sort() ascending. The list sort is stable, so equal values
        // keep the fields-then-methods order, though reflection's own member order is unspecified.
        columns.sort(Comparator.comparingInt(c -> ((ExcelField) c[0]).sort()));
        DataFormatter formatter = new DataFormatter();
        List<E> dataList = new ArrayList<>();
        for (int i = getDataRowNum(); i <= getLastDataRowNum(); i++) {
            Row row = sheet.getRow(i);
            // Rows that were never created in the sheet come back null and are skipped.
            if (row == null) {
                continue;
            }
            // The bean class needs a no-argument constructor.
            E bean = cls.getDeclaredConstructor().newInstance();
            boolean any = false;
            for (int column = 0; column < columns.size(); column++) {
                // The column index is the member's position in the sorted list, not its sort
                // value: sort values 5 and 9 still read columns 0 and 1.
                Cell cell = row.getCell(column);
                String text = cell == null ? "" : cellText(cell, formatter);
                // An empty cell leaves the field at its default value.
                if (text.isEmpty()) {
                    continue;
                }
                any = true;
                Object member = columns.get(column)[1];
                Class<?> type;
                Field field;
                if (member instanceof Field) {
                    field = (Field) member;
                } else {
                    String getter = ((Method) member).getName();
                    // A getter maps to its field, e.g. getOrderNumber to orderNumber and isEnabled
                    // to enabled. Any other method name has its first two characters stripped.
                    String property = getter.startsWith("get") ? getter.substring(3) : getter.substring(2);
                    field = cls.getDeclaredField(Character.toLowerCase(property.charAt(0)) + property.substring(1));
                }
                type = field.getType();
                // The value is written straight into the possibly private field, so no setter
                // runs.
                field.setAccessible(true);
                field.set(bean, convert(text, type));
            }
            // A row whose mapped cells are all empty produces no bean.
            if (any) {
                dataList.add(bean);
            }
        }
        return dataList;
    }

    private static String cellText(Cell cell, DataFormatter formatter) {
        // A whole number in a non-date numeric cell is printed without its fraction, e.g. 8080.0
        // gives "8080". Fractions, dates and all other cell types use DataFormatter's display
        // text, trimmed.
        if (cell.getCellType() == CellType.NUMERIC && !DateUtil.isCellDateFormatted(cell)) {
            double value = cell.getNumericCellValue();
            if (value == Math.rint(value)) {
                return String.valueOf((long) value);
            }
        }
        return formatter.formatCellValue(cell).trim();
    }

    private static Object convert(String text, Class<?> type) {
        if (type == String.class) {
            return text;
        }
        if (type == Integer.class || type == int.class) {
            // Numbers are parsed through Double so text like "3.0" is accepted. intValue
            // truncates, so "3.7" becomes 3, and non-numeric text throws NumberFormatException.
            return Double.valueOf(text).intValue();
        }
        if (type == Long.class || type == long.class) {
            return Double.valueOf(text).longValue();
        }
        if (type == Double.class || type == double.class) {
            return Double.valueOf(text);
        }
        // Any other type receives the text unchanged, which field.set accepts only for a field
        // that can hold a String.
        return text;
    }
}
