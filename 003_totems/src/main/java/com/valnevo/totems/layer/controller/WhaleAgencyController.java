/*
 * Exposes the topology edits under /layerInfo as POST endpoints whose paths carry POST or DELETE
 * to tell creation from undo. Each method passes its argument unchanged to WhaleAgencyService and
 * returns that service's result as the response body. Subnet split and VPN creation read a JSON
 * body. The two undo endpoints take a uuid request value, and because the class is marked
 * @Validated, the @NotNull on that value is enforced by method validation, so a missing uuid is
 * rejected before the service is called.
 */
package com.valnevo.totems.layer.controller;

import com.valnevo.totems.layer.dto.LayerSplitSubnetRO;
import com.valnevo.totems.layer.service.WhaleAgencyService;
import com.valnevo.totems.whale.topo.dto.LinkVpnDTO;
import com.valnevo.totems.whale.topo.dto.SplitSubnetDTO;
import com.valnevo.totems.whale.topo.ro.LinkVpnRO;
import com.valnevo.totems.whale.topo.ro.TopoUnDoRO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 拓扑编辑（子网拆分、VPN连接） 前端控制器，成功后图层设备随之更新
 * </p>
 *
 */
@RestController
@RequestMapping("/layerInfo")
@Api("拓扑编辑的相关接口")
@Validated
public class WhaleAgencyController {

    @Resource
    WhaleAgencyService whaleAgencyService;

    /**
     * 拆分子网
     * @param splitSubnetDTO
     * @return LayerSplitSubnetRO
     */
    @PostMapping("/POST/splitSubnet")
    @ApiOperation("拆分子网")
    public LayerSplitSubnetRO splitSubnet(@RequestBody SplitSubnetDTO splitSubnetDTO) {
        return whaleAgencyService.splitSubnet(splitSubnetDTO);
    }

    /**
     * 撤销子网拆分
     * @param uuid
     * @return TopoUnDoRO
     */
    @PostMapping("/DELETE/splitSubnet")
    @ApiOperation("撤销子网拆分")
    public TopoUnDoRO splitSubnetUnDo(@ApiParam("拆分记录uuid") @NotNull String uuid) {
        // The uuid identifies a split record, and the undo result type differs from the split
        // result type.
        return whaleAgencyService.splitSubnetUnDo(uuid);
    }

    /**
     * 新建VPN连接
     * @param linkVpnDTO
     * @return LinkVpnRO
     */
    @PostMapping("/POST/linkVpn")
    @ApiOperation("新建VPN连接")
    public LinkVpnRO linkVpn(@RequestBody LinkVpnDTO linkVpnDTO) {
        return whaleAgencyService.linkVpn(linkVpnDTO);
    }

    /**
     * 删除VPN连接
     * @param uuid
     * @return LinkVpnRO
     */
    @PostMapping("/DELETE/linkVpn")
    @ApiOperation("删除VPN连接")
    public LinkVpnRO deleteLinkVpn(@ApiParam("VPN连接uuid") @NotNull String uuid) {
        return whaleAgencyService.deleteLinkVpn(uuid);
    }
}
