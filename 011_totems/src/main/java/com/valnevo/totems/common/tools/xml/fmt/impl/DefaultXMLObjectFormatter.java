/*
 * Serialises an XMLObject tree recursively: format() starts append() at depth 0, and append()
 * writes each element's tag, attributes, text and children in document order. The compact flag
 * only switches indent() and newline() off, so both modes produce the same tags.
 */
package com.valnevo.totems.common.tools.xml.fmt.impl;

import com.valnevo.totems.common.tools.xml.XMLObject;
import com.valnevo.totems.common.tools.xml.fmt.XMLObjectFormatter;

import java.util.Map;

/**
 * Writes an XMLObject back as XML text: indented one tag a line, or compact on one line.
 */
public class DefaultXMLObjectFormatter implements XMLObjectFormatter {

    private final boolean compact;

    public DefaultXMLObjectFormatter(boolean compact) {
        this.compact = compact;
    }

    @Override
    public StringBuilder format(XMLObject xmlObject) {
        StringBuilder sb = new StringBuilder();
        append(sb, xmlObject, 0);
        return sb;
    }

    /**
     * An element with no children and null or empty content self-closes. Text stays on the tag's
     * line, and only child elements push the closing tag onto its own indented line: <a><b/></a>
     * becomes '<a>', '    <b/>', '</a>'.
     */
    private void append(StringBuilder sb, XMLObject xmlObject, int depth) {
        indent(sb, depth);
        sb.append('<').append(xmlObject.getName());
        for (Map.Entry<String, String> attr : xmlObject.getAttrs().entrySet()) {
            sb.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue())).append('"');
        }
        boolean hasContent = xmlObject.getContent() != null && !xmlObject.getContent().isEmpty();
        if (xmlObject.getChildren().isEmpty() && !hasContent) {
            sb.append("/>");
            newline(sb);
            return;
        }
        sb.append('>');
        if (hasContent) {
            sb.append(escape(xmlObject.getContent()));
        }
        if (!xmlObject.getChildren().isEmpty()) {
            newline(sb);
            for (XMLObject child : xmlObject.getChildren()) {
                append(sb, child, depth + 1);
            }
            indent(sb, depth);
        }
        sb.append("</").append(xmlObject.getName()).append('>');
        newline(sb);
    }

    private void indent(StringBuilder sb, int depth) {
        if (!compact) {
            for (int i = 0; i < depth; i++) {
                sb.append("    ");
            }
        }
    }

    private void newline(StringBuilder sb) {
        if (!compact) {
            sb.append('\n');
        }
    }

    /**
     * The & is replaced first so the entities added afterwards are not escaped a second time; null
     * becomes an empty string.
     */
    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
