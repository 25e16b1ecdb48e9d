/*
 * Overrides five getters of ZoneImportRequest only to attach @ExcelField column metadata, each
 * returning the inherited field unchanged.
 */
package com.valnevo.totems.basic.request;

import com.valnevo.totems.common.tools.excel.ExcelField;

/**
 * @className: ZoneDtoImportRequest
 */
public class ZoneDtoImportRequest extends ZoneImportRequest {

    /**
     * Titles are written as Unicode escapes, which Java turns into characters at compile time;
     * sort runs from 10 to 50 and sets the column order.
     */
    @Override
    @ExcelField(title = "\u903b\u8f91\u57df\u5b89\u5168\u540d\u79f0", sort = 10)
    public String getZoneName() {
        return zoneName;
    }

    @Override
    @ExcelField(title = "\u57df\u5206\u7c7b", sort = 20)
    public String getZoneType() {
        return zoneType;
    }

    @Override
    @ExcelField(title = "\u57df\u7ec6\u5206\u7c7b\u578b", sort = 30)
    public String getZoneDetail() {
        return zoneDetail;
    }


    @Override
    @ExcelField(title = "\u4e0a\u7ea7\u4e1a\u52a1\u57df", sort = 40)
    public String getUpZone() {
        return upZone;
    }

    @Override
    @ExcelField(title = "\u5b50\u7f51", sort = 50)
    public String getAddress() {
        return address;
    }


}
