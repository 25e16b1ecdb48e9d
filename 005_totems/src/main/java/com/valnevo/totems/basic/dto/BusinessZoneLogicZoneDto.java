/*
 * Represents one link between a business zone and a logic zone by their uuids, with a remark and
 * the business zone's name. It is a plain bean whose fields are read and written only through its
 * getters and setters.
 */
package com.valnevo.totems.basic.dto;

import com.valnevo.totems.common.BaseDto;

/**
 * 业务域和逻辑域
 */
public class BusinessZoneLogicZoneDto extends BaseDto {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable as long as the field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 2261069568543985503L;

	/**
	 * Identifier of this link record itself, separate from the two zone uuids.
	 */
	private String uuid;
	/**
	 * 业务域uuid
	 */
	private String businessZoneUuid;
	/**
	 * 逻辑域uuid
	 */
	private String zoneUuid;
	/**
	 * 备注
	 */
	private String remarks;
	/**
	 * 业务域名称
	 */
	private String businessZoneName;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getBusinessZoneUuid() {
		return businessZoneUuid;
	}

	public void setBusinessZoneUuid(String businessZoneUuid) {
		this.businessZoneUuid = businessZoneUuid;
	}

	public String getZoneUuid() {
		return zoneUuid;
	}

	public void setZoneUuid(String zoneUuid) {
		this.zoneUuid = zoneUuid;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getBusinessZoneName() {
		return businessZoneName;
	}

	public void setBusinessZoneName(String businessZoneName) {
		this.businessZoneName = businessZoneName;
	}

}
