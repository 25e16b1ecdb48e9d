/*
 * Serializable bean for one XmlData record: three strings plus four nested structures (a
 * three-level string map, a map of insertion-ordered string maps, a list of lists of Object arrays
 * and a map of string-to-Object maps). It is reached as a value inside ConcurrentXmlData's map, so
 * it must stay Serializable for that container to serialize.
 */
package com.valnevo.totems.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XmlData implements Serializable {
    /**
     * Fixed version id; altering it or making incompatible field changes breaks loading of
     * previously serialized instances.
     */
    private static final long serialVersionUID = 5637994056834439456L;
    private String typeId;
    private String description;
    private String interfaceIp;
    private Map<String, Map<String, Map<String,String>>> businessTableMap;
    /**
     * The inner type is declared as LinkedHashMap rather than Map, so each inner map iterates in
     * insertion order wherever it is read.
     */
    private Map<String, LinkedHashMap<String,String>> sortTableMap;
    /**
     * Elements are plain Object, so Java serialization of this bean succeeds only if every object
     * placed in these arrays is itself serializable at runtime; otherwise writing throws
     * NotSerializableException.
     */
    private List<List<Object[]>> regularList;
    /**
     * Same runtime rule as regularList: each Object value must be serializable for this bean to
     * serialize.
     */
    private Map<String, Map<String,Object>> regular;
    /**
     * All fields stay null until set.
     */
    public XmlData () {}
    /**
     * Assigns every argument by reference with no copying or null checks, so nested maps and lists
     * remain shared with the caller.
     */
    public XmlData (String typeId, String description, String interfaceIp, Map<String, Map<String, Map<String,String>>> businessTableMap, Map<String, LinkedHashMap<String,String>> sortTableMap, List<List<Object[]>> regularList, Map<String, Map<String,Object>> regular) {
        this.typeId = typeId;
        this.description = description;
        this.interfaceIp = interfaceIp;
        this.businessTableMap = businessTableMap;
        this.sortTableMap = sortTableMap;
        this.regularList = regularList;
        this.regular = regular;
    }
    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInterfaceIp() {
        return interfaceIp;
    }

    public void setInterfaceIp(String interfaceIp) {
        this.interfaceIp = interfaceIp;
    }

    public Map<String, Map<String, Map<String, String>>> getBusinessTableMap() {
        return businessTableMap;
    }

    public void setBusinessTableMap(Map<String, Map<String, Map<String, String>>> businessTableMap) {
        this.businessTableMap = businessTableMap;
    }

    public Map<String, LinkedHashMap<String, String>> getSortTableMap() {
        return sortTableMap;
    }

    public void setSortTableMap(Map<String, LinkedHashMap<String, String>> sortTableMap) {
        this.sortTableMap = sortTableMap;
    }

    public List<List<Object[]>> getRegularList() {
        return regularList;
    }

    public void setRegularList(List<List<Object[]>> regularList) {
        this.regularList = regularList;
    }

    public Map<String, Map<String, Object>> getRegular() {
        return regular;
    }

    public void setRegular(Map<String, Map<String, Object>> regular) {
        this.regular = regular;
    }
}
