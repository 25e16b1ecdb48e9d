/*
 * Holds one flat, serializable row of firewall policy detail: the rule list and policy it belongs
 * to, source and destination domains and addresses, services, action and status, NAT values before
 * and after translation, route attributes such as mask, next hop and metric, and the owning
 * device. Every field is a String with no validation or conversion, so callers read and write all
 * values as text through the Lombok-generated accessors. The Swagger annotations document each
 * field in the generated API model.
 */
package com.valnevo.totems.process.standard.domain;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * Lombok generates getters, setters, toString, equals and hashCode over every non-static field, so
 * mutating an instance kept in a HashSet or used as a HashMap key changes its hash and strands it.
 */
@Data
public class PolicyDetailVO implements Serializable {
	/**
	 * Fixed at 1L so serialized instances stay readable; changing it makes older streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;


	@ApiModelProperty(value = "序号")
	private String number;

	@ApiModelProperty(value = "策略集名称")
	private String ruleListName;

	@ApiModelProperty(value = "策略集uuid")
	private String ruleListUuid;

	@ApiModelProperty(value = "策略Uuid")
	private String policyUuid;

	@ApiModelProperty(value = "策略ID")
	private String policyId;

	@ApiModelProperty(value = "策略名称")
	private String policyName;

	/**
	 * Line numbers, like the hit counts and metrics below, are kept as text, so a String
	 * comparison orders "10" before "9" unless callers parse them first.
	 */
	@ApiModelProperty(value = "所在行号")
	private String lineNum;

	/**
	 * 源域,第一个,为空时用null占位
	 */
	@ApiModelProperty(value = "源域,第一个,为空时用null占位")
	private String firstSrcDomain;

	@ApiModelProperty(value = "源域所有")
	private String srcDomain;

	@ApiModelProperty(value = "源ip")
	private String srcIp;

	/**
	 * 目的域,第一个,为空时用null占位
	 */
	@ApiModelProperty(value = "目的域,第一个,为空时用null占位")
	private String firstDstDomain;

	@ApiModelProperty(value = "目的域所有")
	private String dstDomain;

	@ApiModelProperty(value = "目的ip")
	private String dstIp;

	@ApiModelProperty(value = "目的端口")
	private String port;

	@ApiModelProperty(value = "服务")
	private String service;

	@ApiModelProperty(value = "协议")
	private String protocol;

	@ApiModelProperty(value = "排除服务")
	private String excludeServices;

	@ApiModelProperty(value = "时间")
	private String time;

	/**
	 * Stored as raw text; no unit or numeric format is enforced here.
	 */
	@ApiModelProperty(value = "老化时间")
    private String idleTimeout;

	@ApiModelProperty(value = "动作")
	private String action;

	/**
	 * Because this is a String rather than a boolean, Lombok names its accessors getIsAble and
	 * setIsAble.
	 */
	@ApiModelProperty(value = "是否生效")
	private String isAble;

	@ApiModelProperty(value = "描述")
	private String description;

	/**
	 * 策略命中数
	 */
	@ApiModelProperty(value = "策略命中")
	private String policyHit;

	/**
	 * 策略宽松度
	 */
	@ApiModelProperty(value = "策略宽松度")
	private String policyLoose;

	/**
	 * 源IP转换前
	 */
	@ApiModelProperty(value = "源IP转换前")
	private String preSrcIp;

	/**
	 * 源IP转换后
	 */
	@ApiModelProperty(value = "源IP转换后")
	private String postSrcIp;

	/**
	 * 目的IP转换前
	 */
	@ApiModelProperty(value = "目的IP转换前")
	private String preDstIp;

	/**
	 * 目的IP转换后
	 */
	@ApiModelProperty(value = "目的IP转换后")
	private String postDstIp;

	/**
	 * 服务转换前
	 */
	@ApiModelProperty(value = "转换前服务")
	private String preService;

	/**
	 * 排除服务转换前
	 */
	@ApiModelProperty(value = "转换前排除服务")
	private String preExcludeServices;

	/**
	 * 服务转换后
	 */
	@ApiModelProperty(value = "转换前服务")
	private String postService;


	/**
	 * NAT类型
	 */
	@ApiModelProperty(value = "NAT类型")
	private String natType;


	/**
	 * 掩码
	 */
	@ApiModelProperty(value = "掩码")
	private String mask;

	/**
	 * 下一跳
	 */
	@ApiModelProperty(value = "下一跳")
	private String nextStep;

	/**
	 * 流出网口
	 */
	@ApiModelProperty(value = "流出网口")
	private String netDoor;

	/**
	 * 度量值
	 */
	@ApiModelProperty(value = "度量值")
	String metric;

	/**
	 * 管理距离、优先级
	 */
	@ApiModelProperty(value = "管理距离、优先级")
	String distance;

	/**
	 * VRF
	 */
	@ApiModelProperty(value = "VRF")
	private String vrf;


	/**
	 * 权重
	 */
	@ApiModelProperty(value = "权重")
	private String weight;

	/**
	 * 策略利用率
	 */
	@ApiModelProperty(value = "策略利用率")
	private String policyUseRate;


	/**
	 * 厂商
	 */
	@ApiModelProperty(value = "厂商")
	private String vendor;

	/**
	 * 是否虚拟设备
	 */
	@ApiModelProperty(value = "是否虚拟设备 ")
	private String isVsys;

	/**
	 * 虚拟设备名称
	 */
	@ApiModelProperty(value = "虚拟设备名称")
	private String vsysName;

	/**
	 * 主墙设备uuid
	 */
	@ApiModelProperty(value = "主墙设备uuid")
	private String rootDeviceUuid;

	/**
	 * 设备uuid
	 */
	@ApiModelProperty(value = "设备uuid ")
	private String deviceUuid;


	/**
	 * 设备名称
	 */
	@ApiModelProperty(value = "设备名称")
	private String deviceName;

	/**
	 * 设备ip
	 */
	@ApiModelProperty(value = "设备ip")
	private String deviceIp;

	/**
	 * 策略备注--来源人工输入
	 */
	@ApiModelProperty(value = "策略备注--来源人工输入")
	private String remark;


	@ApiModelProperty(value = "创建时间")
	String createdTime;

	/**
	 * Held as text, so no date format is checked or converted in this class.
	 */
	@ApiModelProperty(value = "最后一次修改时间")
	String lastModifiedTime;
}
