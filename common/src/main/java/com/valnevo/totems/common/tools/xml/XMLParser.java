package com.valnevo.totems.common.tools.xml;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads an XML file (by path or URL) into a tree of {@link XMLObject}s. Doctype declarations and
 * external entities are refused.
 */
public class XMLParser {

    private final URL url;

    /**
     * @param path a file path, a file shipped with the part (classpath:name), or a URL (file:, http:, ...)
     * @throws MalformedURLException when path is none of these
     */
    public XMLParser(String path) throws MalformedURLException {
        if (path.startsWith("classpath:")) {
            this.url = XMLParser.class.getClassLoader().getResource(path.substring("classpath:".length()));
            if (this.url == null) {
                throw new MalformedURLException("no such file on the class path: " + path);
            }
        } else if (path.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !new File(path).exists()) {
            this.url = new URL(path);
        } else {
            this.url = new File(path).toURI().toURL();
        }
    }

    /** The root element of the file. */
    public XMLObject parse() throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (org.xml.sax.SAXException e) {
            throw new DocumentException("XML parser does not support secure processing", e);
        }
        Document document = reader.read(url);
        return convert(document.getRootElement());
    }

    private static XMLObject convert(Element element) {
        XMLObject object = new XMLObject(element.getName());
        for (Attribute attribute : element.attributes()) {
            object.setAttr(attribute.getName(), attribute.getValue());
        }
        object.setContent(element.getText().trim());
        for (Element child : element.elements()) {
            object.addChild(convert(child));
        }
        return object;
    }
}
