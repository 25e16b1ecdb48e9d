/*
 * A managed device record; Lombok's @Data generates its getters, setters, equals, hashCode and
 * toString, and the Swagger annotations label the model and each field for the API docs.
 */
package com.valnevo.totems.policy.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * A managed device (table topo_node).
 */
@Data
@ApiModel("设备节点")
public class Node {
    @ApiModelProperty("主键")
    private Integer id;
    @ApiModelProperty("设备ip")
    private String ip;
    @ApiModelProperty("设备uuid")
    private String uuid;
    @ApiModelProperty("设备类型编码")
    private String type;
    @ApiModelProperty("设备名称")
    private String deviceName;
    @ApiModelProperty("主机名")
    private String hostname;
    @ApiModelProperty("插件id")
    private String pluginId;
    @ApiModelProperty("厂商id")
    private String vendorId;
    @ApiModelProperty("厂商名称")
    private String vendorName;
    @ApiModelProperty("型号")
    private String modelNumber;
    @ApiModelProperty("配置文件路径")
    private String filePath;
    /**
     * origin and state are plain Integer codes with no enum on this class, so any integer or null
     * can be set.
     */
    @ApiModelProperty("采集来源")
    private Integer origin;
    @ApiModelProperty("状态")
    private Integer state;
    @ApiModelProperty("所属机构层级")
    private String branchLevel;
    @ApiModelProperty("版本")
    private String version;
    @ApiModelProperty("描述")
    private String description;
    /**
     * Both timestamps are java.util.Date values set only by callers; nothing in this class fills
     * them.
     */
    @ApiModelProperty("创建时间")
    private Date createdTime;
    @ApiModelProperty("修改时间")
    private Date modifiedTime;
}
