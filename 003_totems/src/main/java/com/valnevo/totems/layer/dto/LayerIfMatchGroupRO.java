/*
 * Groups, for one match left after a subnet is split, the device match, the split link subnet, the
 * matched interface, the device's basic data and the resulting subnet in one Lombok bean that
 * holds data only.
 */
package com.valnevo.totems.layer.dto;

import com.valnevo.totems.layer.vo.DeviceDataVO;
import com.valnevo.totems.whale.baseapi.ro.InterfacesRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetRO;
import com.valnevo.totems.whale.topo.ro.DeviceMatchInfoRO;
import com.valnevo.totems.whale.topo.ro.LinkSubnetRO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @Description 网段拆分后，设备间的重新连接信息RO
 **/
@ApiModel(value = "网段拆分后，设备间的重新连接信息 RO")
@Data
public class LayerIfMatchGroupRO {

    @ApiModelProperty(value = "设备匹配信息")
    private DeviceMatchInfoRO deviceMatchInfo;

    @ApiModelProperty(value = "拆分的网段对象")
    private LinkSubnetRO linkedSubnet;

    @ApiModelProperty(value = "接口匹配信息")
    private InterfacesRO netInterface;

    /**
     * Lombok names the accessors after the field, so this VO-typed value is read and written
     * through getDeviceDataRO and setDeviceDataRO.
     */
    @ApiModelProperty(value = "设备基本信息")
    private DeviceDataVO deviceDataRO;

    @ApiModelProperty(value = "子网信息")
    private SubnetRO resultSubnet;

}
