/*
 * Holds the array of host records that the host wrapper nests under its data field. The array
 * stays null until setVmInfo is called.
 */
package com.valnevo.totems.telecom.kdgcsoft.dto.assets;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("科大国创对接资产主机数据对象")
public class AssetHostInfoDataDTO {

    @ApiModelProperty("资产主机信息，多条")
    private VmInfoDTO[] vmInfo;

    public VmInfoDTO[] getVmInfo() {
        return vmInfo;
    }

    public void setVmInfo(VmInfoDTO[] vmInfo) {
        this.vmInfo = vmInfo;
    }
}
