/*
 * Subclasses AssetHostImportRequest only to attach @ExcelField metadata to six inherited getters,
 * each returning the parent's field unchanged, so the Excel tool can map columns to them.
 */
package com.valnevo.totems.basic.request;

import com.valnevo.totems.common.tools.excel.ExcelField;

/**
 * @description: 资产信息 列表
 */
public class AssetHostDtoImportRequest extends AssetHostImportRequest {

    /**
     * Sort steps by ten from 10 to 60, ordering columns as name, the four IP addresses, then host
     * group.
     */
    @ExcelField(title = "名称", type = 2, align = 2, sort = 10)
    @Override
    public String getName() {
        return name;
    }

    @ExcelField(title = "公网ip地址", type = 2, align = 2, sort = 20)
    @Override
    public String getIpAddress1() {
        return ipAddress1;
    }

    @ExcelField(title = "电信内网ip地址", type = 2, align = 2, sort = 30)
    @Override
    public String getIpAddress2() {
        return ipAddress2;
    }

    @ExcelField(title = "政企专线ip地址", type = 2, align = 2, sort = 40)
    @Override
    public String getIpAddress3() {
        return ipAddress3;
    }

    @ExcelField(title = "私网ip地址", type = 2, align = 2, sort = 50)
    @Override
    public String getIpAddress4() {
        return ipAddress4;
    }

    @ExcelField(title = "所属主机组", type = 2, align = 2, sort = 60)
    @Override
    public String getAssetGroupName() {
        return assetGroupName;
    }


}
