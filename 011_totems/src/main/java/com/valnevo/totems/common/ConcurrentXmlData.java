/*
 * Serializable container that bundles four collections under one object: a concurrent map from a
 * string key to lists of string-keyed XmlData maps, a set of strings, a list of Long arrays and a
 * concurrent string-to-string map. Only the two outer maps are ConcurrentHashMap; the Lists,
 * HashMaps, Set and Long arrays held here carry no synchronization of their own, so callers
 * sharing them across threads must coordinate access themselves.
 */
package com.valnevo.totems.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentXmlData implements Serializable {
    /**
     * Fixed version id, so serialized data stays readable only while the field layout stays
     * compatible; changing it makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = -3927537906601030062L;
    private ConcurrentHashMap<String, List<HashMap<String, XmlData>>> xmlDataMap;
    private Set<String> interfaceIpSet;
    private List<Long[]> listIpArray;
    private ConcurrentHashMap<String, String> characterSetMap;
    /**
     * Leaves every field null until the setters are called.
     */
    public ConcurrentXmlData () {

    }
    /**
     * Stores the four given references directly, without copies, so the caller and this object
     * share the same collections.
     */
    public ConcurrentXmlData (ConcurrentHashMap<String, List<HashMap<String, XmlData>>> xmlDataMap,Set<String> interfaceIpSet,List<Long[]> listIpArray,ConcurrentHashMap<String, String> characterSetMap) {
        this.xmlDataMap = xmlDataMap;
        this.interfaceIpSet = interfaceIpSet;
        this.listIpArray = listIpArray;
        this.characterSetMap = characterSetMap;
    }
    public ConcurrentHashMap<String, List<HashMap<String, XmlData>>> getXmlDataMap() {
        return xmlDataMap;
    }

    public void setXmlDataMap(ConcurrentHashMap<String, List<HashMap<String, XmlData>>> xmlDataMap) {
        this.xmlDataMap = xmlDataMap;
    }

    public Set<String> getInterfaceIpSet() {
        return interfaceIpSet;
    }

    public void setInterfaceIpSet(Set<String> interfaceIpSet) {
        this.interfaceIpSet = interfaceIpSet;
    }

    public List<Long[]> getListIpArray() {
        return listIpArray;
    }

    public void setListIpArray(List<Long[]> listIpArray) {
        this.listIpArray = listIpArray;
    }

    public ConcurrentHashMap<String, String> getCharacterSetMap() {
        return characterSetMap;
    }

    public void setCharacterSetMap(ConcurrentHashMap<String, String> characterSetMap) {
        this.characterSetMap = characterSetMap;
    }
}
