package com.valnevo.totems.common.tools.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of a parsed XML file: its tag name, attributes (in file order), text content and
 * child elements.
 */
public class XMLObject {

    private final String name;
    private final Map<String, String> attrs = new LinkedHashMap<>();
    private final List<XMLObject> children = new ArrayList<>();
    private XMLObject parent;
    private String content = "";

    public XMLObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public XMLObject getParent() {
        return parent;
    }

    /** The element's own text, trimmed ("" when it has none). */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    /** The value of attribute name; null when the element has no such attribute. */
    public String getAttr(String name) {
        return attrs.get(name);
    }

    /** All attributes, name to value, in file order. */
    public Map<String, String> getAttrs() {
        return attrs;
    }

    public void setAttr(String name, String value) {
        attrs.put(name, value);
    }

    public void addChild(XMLObject child) {
        child.parent = this;
        children.add(child);
    }

    /** All direct child elements, in file order. */
    public List<XMLObject> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** The direct child elements named tagName, in file order (empty when none). */
    public List<XMLObject> getChildTags(String tagName) {
        List<XMLObject> list = new ArrayList<>();
        for (XMLObject child : children) {
            if (child.name.equals(tagName)) {
                list.add(child);
            }
        }
        return list;
    }

    /** The index-th direct child element named tagName; null when there are not that many. */
    public XMLObject getChildTag(String tagName, int index) {
        List<XMLObject> list = getChildTags(tagName);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** The elements named tagName at any depth below this one, in document order. */
    public List<XMLObject> getAllChildTags(String tagName) {
        List<XMLObject> list = new ArrayList<>();
        collect(this, tagName, list);
        return list;
    }

    private static void collect(XMLObject node, String tagName, List<XMLObject> list) {
        for (XMLObject child : node.children) {
            if (child.name.equals(tagName)) {
                list.add(child);
            }
            collect(child, tagName, list);
        }
    }

    @Override
    public String toString() {
        return "XMLObject{name='" + name + "', attrs=" + attrs + ", children=" + children.size() + "}";
    }
}
