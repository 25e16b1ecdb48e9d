/*
 * Holds one ARP table entry for a device, with its IP and MAC addresses, inbound interface and
 * type, as a serializable bean.
 */
package com.valnevo.totems.business.device.entity;

import lombok.Data;

@Data
public class DeviceArp implements java.io.Serializable {
	private String arpUuid;

	/**
	 * 设备uuid
	 */
	private String deviceUuid;

	/**
	 * arp表项in端口
	 */	
	private Integer ifIndex;

	/**
	 * 端口描述
	 */
	private String ifDescr;

	/**
	 * ip地址
	 */
	private String ipAddress;

	/**
	 * mac地址
	 */
	private String physAddress;

	/**
	 * 类型
	 */
	private String type;

}
