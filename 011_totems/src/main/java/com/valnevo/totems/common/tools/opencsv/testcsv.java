/*
 * Writes two sample User beans to a CSV file with OpenCSVWriter, then reads the same file back
 * with OpenCSVReader and prints each age. The write step maps bean fields by column position, and
 * the read step maps the header labels back to property names.
 */
package com.valnevo.totems.common.tools.opencsv;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: csv文件的编入和读出
 */
public class testcsv {
    public static void main(String[] args) throws FileNotFoundException {

//----------------------1、编入csv 文件-----------------------------
        String[] columnArray = {"name", "age", "sex","email"};
        // Labels line up with columnArray position by position (姓名 with name, 年龄 with age), and
        // the same labels are the keys of the map used to read the file back.
        String[] header= {"姓名", "年龄", "性别","电子邮件"};

        // Used only for getClass(), which supplies User.class to both the writer and the reader.
        User p= new User();
        List<User> dataList = new ArrayList<>();
        //数据编入对象
        User  person1= new User();
        person1.setName("張三");
        person1.setSex("ads1");
        person1.setAge("sd2");
        person1.setEmail("2123123@aa");
        dataList.add(person1);

        //数据编入对象
        User  person2= new User();
        person2.setName("小美s");
        person2.setSex("asd3");
        person2.setAge("sd4");
        person2.setEmail("41123@ss");
        dataList.add(person2);

        OpenCSVWriter writer= new OpenCSVWriter();
        String finalPath2="D:/bbb1.csv";
        // writeCSV1 throws IllegalStateException when the write fails, so the read below runs only
        // after the file has been written.
        writer.writeCSV1(p.getClass(),dataList,finalPath2,columnArray,header);

//----------------------2、读取csv 文件-----------------------------
        Map<String, String> columnMapping = new HashMap<>();
        columnMapping.put("姓名", "name");
        columnMapping.put("年龄", "age");
        columnMapping.put("性别", "sex");
        columnMapping.put("电子邮件", "email");
        OpenCSVReader openCSVReader= new OpenCSVReader();
        // readerCSV3 looks up each header cell in columnMapping to find the User property it
        // fills.
        List<User> userList =  openCSVReader.readerCSV3(finalPath2,p.getClass(), columnMapping);
        userList.forEach(user -> System.out.println(user.getAge()));

    }
}
