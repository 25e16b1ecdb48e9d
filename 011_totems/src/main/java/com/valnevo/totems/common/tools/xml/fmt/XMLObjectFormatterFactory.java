/*
 * Creates XMLObjectFormatter instances: each call returns a new DefaultXMLObjectFormatter built
 * with the given compact flag.
 */
package com.valnevo.totems.common.tools.xml.fmt;

import com.valnevo.totems.common.tools.xml.fmt.impl.DefaultXMLObjectFormatter;

/**
 * XMLObjectFormatter工厂
 *
 */
public class XMLObjectFormatterFactory {

    /**
     * 创建XMLObjectFormatter对象
     *
     * @param compact 是否紧凑模式
     * @return XMLObjectFormatter
     */
    public static XMLObjectFormatter createFormatter(boolean compact) {
        return new DefaultXMLObjectFormatter(compact);
    }
}
