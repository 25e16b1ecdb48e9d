package com.valnevo.totems.common.tools.opencsv;

import com.opencsv.CSVReader;
import com.opencsv.bean.CsvToBean;
import com.opencsv.bean.CsvToBeanBuilder;
import com.opencsv.bean.HeaderColumnNameTranslateMappingStrategy;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.input.BOMInputStream;

/**
 * @Description: 读取文件数据
 */
public class OpenCSVReader {

    /**
     * 读取数据
     * @param typeClass 类型名 User.class  p.getclass()
     * @param finalPath 路径
     * @param columnMapping   表头名与vo对象属性名的对应关系 可以忽略大小写 eg:  姓名 - name
     * @param <T>
     * @return
     */
    public <T> List<T> readerCSV1(Class typeClass,String finalPath,Map<String, String> columnMapping) {
        // 解决文件乱码和BOM字符问题
        try (Reader streamReader = new InputStreamReader(new BOMInputStream( new FileInputStream(finalPath)), "utf-8")) {
            // The quote character is '\0', so double quotes in the file stay as plain text and a
            // comma inside a value always splits it.
            CSVReader csvReader  = new CSVReader(streamReader, ',', '\0');
            // The first row is the header, and each header name is translated through
            // columnMapping to a property of typeClass.
            HeaderColumnNameTranslateMappingStrategy<T> strategy = new HeaderColumnNameTranslateMappingStrategy();
            strategy.setType(typeClass);
            strategy.setColumnMapping(columnMapping);
            CsvToBean<T> csvToBean = new CsvToBean<>();
            List<T> list =  csvToBean.parse(strategy,csvReader );
            csvReader.close();
            return list;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when opening or reading the file threw, so callers must handle a null
        // result.
        return null;
    }

    /**
     * @Description: 解析csv文件并转成bean //FileReader使用平台默认编码，在中文环境下可能会有乱码问题，需要把文件另存成utf-8格式，再用流的方式读
     * @Param filePathName : 文件路径名
     * @Param typeClass    : bean类型
     */
    public <T> List<T> readerCSV2(String filePathName, Class typeClass) {
        List<T> listBeans = null;
        try (Reader fileReader = new FileReader(filePathName)) {
            // FileReader uses the platform default charset and does not strip a BOM. Only
            // I/O exceptions are caught, so null means the file was missing.
            listBeans = new CsvToBeanBuilder(fileReader)
                    .withType(typeClass).build().parse();
        } catch (FileNotFoundException e) { //省略其他异常的捕获
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listBeans;
    }

    /**
     * @Description: 解析csv文件并转成bean
     * @Param filePathName : 文件路径名
     * @Param typeClass    : bean类型
     * @Param columnMapping: 表头和bean属性名的对应关系
     */
    public <T> List<T> readerCSV3(String filePathName, Class typeClass, Map<String, String> columnMapping) {
        List<T> listBeans = null;
        try (Reader fileReader = new FileReader(filePathName)) {
            HeaderColumnNameTranslateMappingStrategy<T> strategy = new HeaderColumnNameTranslateMappingStrategy();
            strategy.setType(typeClass);
            strategy.setColumnMapping(columnMapping);
            // The mapping strategy supplies the header-to-property translation, and withType is
            // set alongside it.
            listBeans = new CsvToBeanBuilder(fileReader).withMappingStrategy(strategy)
                    .withType(typeClass).build().parse();
        } catch (FileNotFoundException e) {//省略其他异常的捕获
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listBeans;
    }
}
