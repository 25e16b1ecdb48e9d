/*
 * Parses an XML rule file into one XmlData per business element whose typeid attribute is in the
 * given list, keyed by that typeid. For each business, field definitions under its table become
 * lookup maps, and regular elements that pass the log-type filter become compiled patterns, each
 * linked to its settings by a random key. All work happens in the constructor, and getXmlData then
 * exposes the result.
 */
package com.valnevo.totems.combing.hit.controller;

import com.valnevo.totems.common.XmlData;
import com.valnevo.totems.common.tools.xml.XMLObject;
import com.valnevo.totems.common.tools.xml.XMLParser;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.alibaba.fastjson.JSONObject;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadXmlFile {

    private final static String STR_NULL = "null";

    /**
     * Removes the dashes from a random UUID, giving a 32-character hex string.
     */
    public static String uuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Stays null if parsing fails with either caught exception, because setXmlData is only reached
     * after every business has been processed.
     */
    private HashMap<String, XmlData> xmlData = null;
    protected Logger logger = LoggerFactory.getLogger(getClass());

    LoadXmlFile(String xmlPath, String interfaceIp, List<String> listTypeId, String filterStrLogType, String description) {
        this.logger.info("xmlPath:" + xmlPath);

        try {
            HashMap<String, XmlData> dataHashMap = new HashMap<>();
            XMLParser xmlParser = new XMLParser(xmlPath);

            XMLObject root = xmlParser.parse();
            List<XMLObject> businessXmlObjectList = root.getChildTags("business");
            businessXmlObjectList.forEach(bXmlObject -> {
                // 业务唯一类别标识
                String businessTypeId = bXmlObject.getAttr("typeid");
                // Businesses whose typeid is not in listTypeId are skipped entirely and get no
                // entry in the result.
                if (listTypeId.contains(businessTypeId)) {
                    Map<String, Map<String, Map<String, String>>> businessTableMap = new HashMap<>();//日志字段 number column defaultvalue
                    Map<String, LinkedHashMap<String, String>> sortTableMap = new HashMap<>();//日志字段 column defaultvalue
                    List<List<Object[]>> regularList = new ArrayList<>();
                    Map<String, Map<String, Object>> regular = new HashMap<>();//正则表达式映射 id logtype groups等
                    Map<String, Map<String, String>> tableMap = new HashMap<>();
                    LinkedHashMap<String, String> sortMap = new LinkedHashMap<>();

                    // A random internal id, distinct from businessTypeId, that links tableMap,
                    // sortMap and each regularMap; it changes on every load.
                    String typeid = uuid();
                    // 业务标签
                    XMLObject table = bXmlObject.getChildTag("table", 0);
                    // 字段列表
                    List<XMLObject> filedList = table.getAllChildTags("filed");
                    filedList.forEach(fXmlObject -> {
                        Map<String, String> filedMap = new HashMap<>();
                        filedMap.put("column", fXmlObject.getAttr("column"));
                        filedMap.put("defaultvalue", fXmlObject.getAttr("defaultvalue"));
                        filedMap.put("type", fXmlObject.getAttr("type"));

                        // Keyed by the number attribute, so a repeated number overwrites the
                        // earlier field definition.
                        tableMap.put(fXmlObject.getAttr("number"), filedMap);
                        // Keeps columns in document order; a repeated column keeps its first
                        // position but takes the last default value.
                        sortMap.put(fXmlObject.getAttr("column"), fXmlObject.getAttr("defaultvalue"));
                    });
                    businessTableMap.put(typeid, tableMap);
                    sortTableMap.put(typeid, sortMap);

                    List<Object[]> businessRegularPatternList = new ArrayList<>();
                    // 正则匹配 标签
                    List<XMLObject> regularXmlObjectList = bXmlObject.getAllChildTags("regular");
                    for(int h = 0; h < regularXmlObjectList.size(); h++) {
                        XMLObject rXmlObject = regularXmlObjectList.get(h);
                        // An empty filter or "all" keeps every regular element; otherwise this is
                        // a substring test, so the filter "fw01,fw02" keeps uniqueIdentifier
                        // "fw01" and also "fw0".
                        if(AliStringUtils.isEmpty(filterStrLogType) || filterStrLogType.equals("all") || filterStrLogType.contains(rXmlObject.getAttr("uniqueIdentifier")) ) {
                            Map<String, Object> regularMap = new HashMap<>();
                            regularMap.put("logtype", rXmlObject.getAttr("logtype"));
                            // 正则表达式 标签
                            XMLObject pattern = rXmlObject.getChildTag("pattern", 0);
                            // 分组标签
                            XMLObject groups = rXmlObject.getChildTag("groups", 0);
                            List<XMLObject> groupList = groups.getAllChildTags("group");
                            String[] groupsArray = new String[groupList.size()];
                            for(int i = 0; i < groupList.size(); i++) {
                                XMLObject gXmlObject = groupList.get(i);
                                String dict = gXmlObject.getAttr("dict");

                                // Replaces a blank dict with the literal "null", so each encoded
                                // group always has three comma-separated parts.
                                if(StringUtils.isBlank(dict)){
                                    dict = STR_NULL;
                                }

                                // Encodes a group as "id,number,dict", with id passed through
                                // Integer.valueOf; for example id "03", number "5" and no dict
                                // give "3,5,null", while a non-numeric id throws
                                // NumberFormatException.
                                groupsArray[i] = Integer.valueOf(gXmlObject.getAttr("id"))+","+gXmlObject.getAttr("number")+","+dict;
                            }
                            regularMap.put("groups",groupsArray);
                            regularMap.put("typeid", typeid);
                            //增加dictJson字段
                            XMLObject dictJsonTag = rXmlObject.getChildTag("dictJson", 0);
                            // dictJson is optional; only a non-empty parsed JSON object is stored
                            // under dictMap.
                            if(dictJsonTag !=null) {
                                String dictJson = dictJsonTag.getContent();
                                if (StringUtils.isNotBlank(dictJson)) {
                                    Map<String, String> dictMap = JSONObject.parseObject(dictJson, Map.class);
                                    if (dictMap!=null && dictMap.size()>0) {
                                        regularMap.put("dictMap",dictMap);
                                    }
                                }
                            }
                            // A random key ties the compiled pattern to its settings in the
                            // regular map.
                            String key_id = uuid();
                            regular.put(key_id,regularMap);
                            // An invalid regex throws PatternSyntaxException, which neither catch
                            // block handles, so it propagates out of the constructor.
                            Pattern r = Pattern.compile(pattern.getContent());
                            Object[] patternArray = {r,key_id};
                            businessRegularPatternList.add(patternArray);
                        }
                    }
                    // Holds a single pattern list for this business, in the document order of the
                    // kept regular elements.
                    regularList.add(businessRegularPatternList);

                    XmlData xd = new XmlData(businessTypeId,description, interfaceIp, businessTableMap, sortTableMap, regularList, regular);
                    // A business typeid that appears twice keeps only the later entry.
                    dataHashMap.put(businessTypeId,xd);
                }
            });
            setXmlData(dataHashMap);
        } catch (MalformedURLException e) {
            // Only the stack trace is printed, and the constructor still completes with xmlData
            // left null.
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, XmlData> getXmlData() {
        return xmlData;
    }

    public void setXmlData(HashMap<String, XmlData> xmlData) {
        this.xmlData = xmlData;
    }
}
