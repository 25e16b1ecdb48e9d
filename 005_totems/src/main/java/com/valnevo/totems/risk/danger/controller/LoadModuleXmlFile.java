/*
 * Reads a button-menu XML file whose root holds module elements, each with button elements that
 * list include elements, and returns one ordered map per module holding desc, name and its list of
 * ButtonsDto. Each include becomes a name/type map taken from its text and type attribute. Buttons
 * receive a freshly generated id on every load, so ids are not stable between calls. An unreadable
 * path or a parse failure is logged and yields an empty list, while other runtime errors reach the
 * caller.
 */
package com.valnevo.totems.risk.danger.controller;

import com.valnevo.totems.common.tools.xml.XMLObject;
import com.valnevo.totems.common.tools.xml.XMLParser;
import com.valnevo.totems.risk.danger.dto.ButtonsDto;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 加载 xml 文件
 */
public class LoadModuleXmlFile {

    protected static Logger logger = LoggerFactory.getLogger(LoadModuleXmlFile.class);

    /**
     * Produces a random UUID with its hyphens removed, giving a 32-character hexadecimal string.
     */
    public static String uuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }


    /**
     * Module and button order follows the document, and the ordered maps keep their keys in
     * insertion order for JSON output.
     */
    public static List<LinkedHashMap<String, Object>> loadModuleXmlFile(String xmlPath,String description) {
        logger.info("attack-chain-module-config xmlPath:" + xmlPath);
        //返回值
        List<LinkedHashMap<String, Object>> mapList = new ArrayList<>();
        XMLParser xmlParser = null;
        try {
            // 1. 加载xml数据文件
            xmlParser = new XMLParser(xmlPath);
            XMLObject root = xmlParser.parse();
            // Only direct module children of the root are read, and buttons and includes are
            // likewise taken from their parent's direct children.
            List<XMLObject> moduleXmlObjectList = root.getChildTags("module");
            moduleXmlObjectList.forEach(moduleXmlObject -> {
                LinkedHashMap<String, Object> moduleMap = new LinkedHashMap<>();
                List<ButtonsDto> list = new ArrayList<>();
                String moduleName = moduleXmlObject.getAttr("name");
                String moduleDesc = moduleXmlObject.getAttr("desc");
                List<XMLObject> buttonList = moduleXmlObject.getChildTags("button");
                buttonList.forEach(buttonXmlObject -> {
                    String buttonName = buttonXmlObject.getAttr("name");
                    String buttonDesc = buttonXmlObject.getAttr("desc");
                    // The id exists only in the returned objects and is not written back to the
                    // file, so clients must fetch it again after each load.
                    String UUID = uuid();
                    ButtonsDto buttonsDto = new ButtonsDto();
                    buttonsDto.setUuid(UUID);
                    buttonsDto.setName(buttonName);
                    buttonsDto.setDesc(buttonDesc);
                    List<LinkedHashMap<String, String>> includeMapList = new ArrayList<>();
                    List<XMLObject> includeList = buttonXmlObject.getChildTags("include");
                    includeList.forEach(includeXmlObject -> {
                        String value = includeXmlObject.getContent();
                        String type = includeXmlObject.getAttr("type");
                        LinkedHashMap<String, String> includeMap = new LinkedHashMap<>();
                        includeMap.put("name",value);
                        includeMap.put("type",type);
                        includeMapList.add(includeMap);
                    });
                    buttonsDto.setIncludeMapList(includeMapList);
                    list.add(buttonsDto);
                });
                moduleMap.put("desc",moduleDesc);
                moduleMap.put("name",moduleName);
                moduleMap.put("list",list);
                mapList.add(moduleMap);
            });
        } catch (MalformedURLException e) {
            logger.error("MalformedURLException",e);
        } catch (DocumentException e) {
            logger.error("DocumentException",e);
        }
        return mapList;
    }

    /**
     * @param args 未使用
     */
    public static void main(String[] args) {
        // Loads one fixed local file and prints the result as indented JSON, for checking the
        // file's structure by hand.
        List<LinkedHashMap<String, Object>> linkedHashMapList = loadModuleXmlFile("C:\\ProjectDev\\totems-module-component\\totems-topology-risk\\src\\main\\resources\\attack-chain-module-config.xml","");
        System.out.println(JSONObject.toJSONString(linkedHashMapList, SerializerFeature.PrettyFormat));
    }
}
