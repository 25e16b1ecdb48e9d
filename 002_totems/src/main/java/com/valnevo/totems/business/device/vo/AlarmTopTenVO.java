/*
 * Describes one branch's entry in an alarm ranking: its name, level and default layer, its online
 * and offline alarm counts with their total, its rank, and the devices behind each kind of alarm.
 * Lombok @Data supplies accessors.
 */
package com.valnevo.totems.business.device.vo;

import com.valnevo.totems.business.device.entity.DiscoverDevice;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Set;

@Data
public class AlarmTopTenVO {

    @ApiModelProperty("分支名称 如：武汉分行")
    private String branchName;

    @ApiModelProperty("设备所属分支")
    private String branchLevel;

    @ApiModelProperty("设备所属分支默认图层uuid")
    private String defaultLayerUuid;

    @ApiModelProperty("设备上线告警数量")
    private Integer deviceOnlineCount;

    @ApiModelProperty("设备下线告警数量")
    private Integer deviceOfflineCount;

    @ApiModelProperty("告警总数")
    private Integer totalCount;

    @ApiModelProperty("排名")
    private Integer rank;

    /**
     * Both device collections are Sets, so devices that DiscoverDevice's equals treats as the same
     * appear only once.
     */
    @ApiModelProperty("上线警告设备详情集合")
    private Set<DiscoverDevice> onlineDeviceList;

    @ApiModelProperty("下线警告设备详情集合")
    private Set<DiscoverDevice> offlineDeviceList;

}
