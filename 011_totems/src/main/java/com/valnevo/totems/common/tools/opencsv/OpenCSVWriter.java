package com.valnevo.totems.common.tools.opencsv;

import com.opencsv.CSVWriter;
import com.opencsv.bean.ColumnPositionMappingStrategy;
import com.opencsv.bean.StatefulBeanToCsv;
import com.opencsv.bean.StatefulBeanToCsvBuilder;
import com.opencsv.exceptions.CsvDataTypeMismatchException;
import com.opencsv.exceptions.CsvRequiredFieldEmptyException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * @Description: 1、对象编入文件
 */
public class OpenCSVWriter {

    /**
     * @param typeClass    类型名 User.class  p.getclass()
     * @param dataList 文件数据
     * @param finalPath 路径
     * @param columnMapping  与数据一一对应将读取的java 編入文件
     * @param header 編入文件的表头
     * @param <T> 类型
     */
    public <T> void writeCSV1(Class typeClass, List<T> dataList, String finalPath, String[] columnMapping,String[] header)   {
        // The writer encodes in UTF-8, so the bytes after the BOM follow that charset.
        try (Writer fileWriter = new OutputStreamWriter(new FileOutputStream(finalPath), StandardCharsets.UTF_8)) {
            // 写入BOM头
            fileWriter.write(new String(new byte[]{(byte) 0xEF, (byte)0xBB, (byte)0xBF }, StandardCharsets.UTF_8));
            ColumnPositionMappingStrategy<T> mapper = new ColumnPositionMappingStrategy<>();
            mapper.setType(typeClass);// 具体如果解析成具体的model
            /* CSVWriter 输出 写一行数据 参数 1、写入的流  2、 表头 */
            CSVWriter csvWriter = new CSVWriter(fileWriter, CSVWriter.DEFAULT_SEPARATOR,
                    CSVWriter.NO_QUOTE_CHARACTER);//无引号
            // The order of columnMapping fixes the column order and must line up with header index
            // by index, e.g. "name" under "姓名".
            mapper.setColumnMapping(columnMapping); // 表格字典、需要和对象首字母小写的字段排序对应。
           // The header goes through csvWriter and the rows through beanToCsv. Both write to
           // fileWriter, so the header comes first.
           csvWriter.writeNext(header);//头部
           /* bean - 》 csv  StatefulBeanToCsv  SetColumnMapping(String[])*/
            StatefulBeanToCsv beanToCsv = new StatefulBeanToCsvBuilder(fileWriter)
                    .withMappingStrategy(mapper)   //设置要映射表格
                    .withQuotechar(CSVWriter.NO_QUOTE_CHARACTER)
                    .withSeparator(CSVWriter.DEFAULT_SEPARATOR)//设置分隔符为逗号
                    .withEscapechar('\\')//转义字符
                    .build();
           // Rows are written without quotes, and '\\' is the escape character.
           beanToCsv.write(dataList);
            csvWriter.close();
        } catch (IOException e) {
            throw new IllegalStateException(finalPath + "数据导出失败", e);
        } catch (CsvDataTypeMismatchException e) {
            throw new IllegalStateException(finalPath + "数据导出失败", e);
        } catch (CsvRequiredFieldEmptyException e) {
            throw new IllegalStateException(finalPath + "数据导出失败", e);
        }
        // Reached only when the file was written; a failure above is thrown to the caller.
        System.out.println(finalPath + "数据导出成功");
    }
}
