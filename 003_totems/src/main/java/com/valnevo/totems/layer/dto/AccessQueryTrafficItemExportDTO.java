package com.valnevo.totems.layer.dto;

import com.valnevo.totems.common.utils.excel.annotation.TotemsExcelField;

import io.swagger.annotations.ApiModel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 数据流导出 RO
 */
@ApiModel(value = "数据流导出 RO")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AccessQueryTrafficItemExportDTO {

    /**
     * 源 ip
     */
    @TotemsExcelField(title = "源IP")
    private String srcIpAddress;

    /**
     * 源子网
     */
    @TotemsExcelField(title = "源子网")
    private String srcSubnet;

    /**
     * 目的ip
     */
    @TotemsExcelField(title = "目的IP")
    private String dstIpAddress;

    /**
     * 目的子网
     */
    @TotemsExcelField(title = "目的子网")
    private String dstSubnet;

    /**
     * 目的端口
     */
    @TotemsExcelField(title = "目的端口")
    private String dstPorts;

    /**
     * 服务
     */
    @TotemsExcelField(title = "服务")
    private String service;
}
