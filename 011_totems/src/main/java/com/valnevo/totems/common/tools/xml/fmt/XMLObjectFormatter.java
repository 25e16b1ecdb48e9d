package com.valnevo.totems.common.tools.xml.fmt;

import com.valnevo.totems.common.tools.xml.XMLObject;

/**
 * XML对象格式化
 *
 */
public interface XMLObjectFormatter {

    /**
     * 格式化XMLObject数据
     * @param xmlObject 待格式化数据
     * @return 格式化数据
     */
    StringBuilder format(XMLObject xmlObject);
}
