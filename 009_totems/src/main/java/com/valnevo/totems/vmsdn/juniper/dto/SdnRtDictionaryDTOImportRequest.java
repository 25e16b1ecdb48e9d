/*
 * Holds one imported spreadsheet row with three Excel-mapped values, a global ID and two IP
 * address strings, each tagged with a column title, type, alignment and sort order.
 */
package com.valnevo.totems.vmsdn.juniper.dto;

import com.valnevo.totems.common.excel.ExcelField;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.Serializable;

@NoArgsConstructor
public class SdnRtDictionaryDTOImportRequest implements Serializable {

    @Setter
    private Integer globalId;

    @Getter
    @Setter
    @ExcelField(title = "CORE区IP地址", type = 2, align = 2, sort = 10)
    private String coreIpAddress;

    @Getter
    @Setter
    @ExcelField(title = "DMZ区IP地址", type = 2, align = 2, sort = 20)
    private String dmzIpAddress;

    /**
     * The Excel mapping for the global ID is on this hand-written getter, because the field
     * carries only a Lombok setter; its sort of 0 puts it ahead of the address columns (10 and 20)
     * when columns follow sort order.
     */
    @ExcelField(title = "全局ID", type = 2, align = 2, sort = 0)
    public Integer getGlobalId() {
        return globalId;
    }
}
