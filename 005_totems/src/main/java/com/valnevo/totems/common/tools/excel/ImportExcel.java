/*
 * The constructor loads a whole workbook from an uploaded file, and the data rows are then mapped
 * to new beans by reflection. getDataList collects the annotated fields, walking up through
 * superclasses, and the public annotated methods, then sorts them by ExcelField.sort and gives
 * them spreadsheet columns 0, 1, 2 and so on in that order. Column position, not header text,
 * therefore decides which member gets which cell. Each cell's text comes from DataFormatter and is
 * trimmed, and convert then turns it into a String, Integer, Long or Double.
 */
package com.valnevo.totems.common.tools.excel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.web.multipart.MultipartFile;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reads an uploaded .xls/.xlsx sheet: the row headerNum holds the titles, the data rows follow it.
 * getDataList fills objects whose getters or fields carry {@link ExcelField}, one column per
 * annotated member in the order of its sort value.
 */
public class ImportExcel {

    private final Workbook workbook;
    private final Sheet sheet;
    private final int headerNum;
    /**
     * DataFormatter renders each cell as Excel displays it, so numbers and dates arrive as their
     * shown text rather than as raw values.
     */
    private final DataFormatter formatter = new DataFormatter();

    /**
     * Throws IOException for a null or empty upload, or when sheetIndex is past the last sheet;
     * WorkbookFactory tells .xls from .xlsx by the stream's content.
     */
    public ImportExcel(MultipartFile multipartFile, int headerNum, int sheetIndex) throws IOException {
        if (multipartFile == null || multipartFile.isEmpty()) {
            throw new IOException("导入文档为空!");
        }
        // The stream is closed as soon as the workbook is parsed; the Workbook keeps everything in
        // memory after that.
        try (InputStream is = multipartFile.getInputStream()) {
            this.workbook = WorkbookFactory.create(is);
        }
        // With one sheet, sheetIndex 0 passes this check and sheetIndex 1 throws.
        if (workbook.getNumberOfSheets() <= sheetIndex) {
            throw new IOException("文档中没有工作表!");
        }
        this.sheet = workbook.getSheetAt(sheetIndex);
        this.headerNum = headerNum;
    }

    public Row getRow(int rownum) {
        return sheet.getRow(rownum);
    }

    /** index of the first data row */
    public int getDataRowNum() {
        return headerNum + 1;
    }

    /** bound (exclusive, counted from getDataRowNum) of the data rows */
    public int getLastDataRowNum() {
        return sheet.getLastRowNum() + headerNum;
    }

    /**
     * A missing cell gives an empty string, never null, so convert sees "" for it; a numeric cell
     * showing 12 comes back as "12".
     */
    public String getCellValue(Row row, int column) {
        Cell cell = row.getCell(column);
        return cell == null ? "" : formatter.formatCellValue(cell).trim();
    }

    /**
     * Members marked type 1 (export only) are left out. List.sort is stable, so members with equal
     * sort values keep their collection order, with fields placed before methods.
     */
    public <E> List<E> getDataList(Class<E> cls) throws ReflectiveOperationException {
        List<Object[]> annotations = new ArrayList<>();
        // Fields are found through getDeclaredFields, so private and inherited fields count. A
        // member annotated on both its field and its getter takes two columns.
        for (Field field : allFields(cls)) {
            ExcelField ef = field.getAnnotation(ExcelField.class);
            if (ef != null && (ef.type() == 0 || ef.type() == 2)) {
                annotations.add(new Object[]{ef, field});
            }
        }
        // getMethods returns only public methods, inherited ones included, so an annotation on a
        // non-public getter is ignored.
        for (Method method : cls.getMethods()) {
            ExcelField ef = method.getAnnotation(ExcelField.class);
            if (ef != null && (ef.type() == 0 || ef.type() == 2)) {
                annotations.add(new Object[]{ef, method});
            }
        }
        // For example, fields with sort values 3, 1 and 2 are read from columns 2, 0 and 1
        // respectively.
        annotations.sort(Comparator.comparingInt(o -> ((ExcelField) o[0]).sort()));
        List<E> dataList = new ArrayList<>();
        // Loops up to getLastRowNum inclusive, because POI row indexes are zero-based; a row that
        // was never created comes back null and produces no bean.
        for (int i = getDataRowNum(); i <= sheet.getLastRowNum(); i++) {
            Row row = getRow(i);
            if (row == null) {
                continue;
            }
            // cls needs an accessible no-argument constructor, otherwise a
            // ReflectiveOperationException ends the whole read.
            E e = cls.getDeclaredConstructor().newInstance();
            // column counts up once per annotated member, not by sort value, so sort values 1, 5
            // and 9 still read columns 0, 1 and 2.
            int column = 0;
            for (Object[] os : annotations) {
                String val = getCellValue(row, column++);
                if (os[1] instanceof Field) {
                    Field field = (Field) os[1];
                    // setAccessible is needed so that private fields can be written.
                    field.setAccessible(true);
                    // A field type that convert does not handle, such as Date, receives the raw
                    // String, and field.set then throws IllegalArgumentException.
                    field.set(e, convert(val, field.getType()));
                } else {
                    Method getter = (Method) os[1];
                    // Drops "get", or otherwise the first two characters (the "is" of a boolean
                    // getter), to build the setter name: getName becomes setName and isActive
                    // becomes setActive.
                    String name = getter.getName().startsWith("get") ? getter.getName().substring(3) : getter.getName().substring(2);
                    // The setter must be public and take exactly the getter's return type,
                    // otherwise NoSuchMethodException is thrown.
                    Method setter = cls.getMethod("set" + name, getter.getReturnType());
                    setter.invoke(e, convert(val, getter.getReturnType()));
                }
            }
            dataList.add(e);
        }
        return dataList;
    }

    /**
     * Collects declared fields from cls up through its superclasses and stops before Object; the
     * subclass's fields come first.
     */
    private static List<Field> allFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                fields.add(f);
            }
        }
        return fields;
    }

    /**
     * Strings pass through unchanged, even when empty. For any other type an empty value becomes
     * null, and setting null on a primitive int, long or double member throws
     * IllegalArgumentException.
     */
    private static Object convert(String val, Class<?> type) {
        if (type == String.class) {
            return val;
        }
        if (val == null || val.isEmpty()) {
            return null;
        }
        // The text is parsed through Double, so "12.0" and "1.5E3" are accepted and the fraction
        // is truncated ("7.9" gives 7); text that is not a number throws NumberFormatException.
        if (type == Integer.class || type == int.class) {
            return Double.valueOf(val).intValue();
        }
        if (type == Long.class || type == long.class) {
            return Double.valueOf(val).longValue();
        }
        if (type == Double.class || type == double.class) {
            return Double.valueOf(val);
        }
        return val;
    }
}
