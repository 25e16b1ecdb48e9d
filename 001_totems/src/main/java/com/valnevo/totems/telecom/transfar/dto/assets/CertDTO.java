/*
 * Holds a flat record of string identifiers, organisation and contact fields plus one Object
 * array, exposed through plain getter and setter pairs with no logic of its own. Unlike
 * DockingAssetIptablesDTO it carries no validation annotations, so any field may be null unless a
 * caller checks it.
 */
package com.valnevo.totems.telecom.transfar.dto.assets;

/**
 * 第三方对接  security cert Dto
 */
public class CertDTO {
	
    private String areaId;
    private String bussnesSystem;
    private String comId;
    private String dutyDept;
    /**
     * The only array field; Object[] leaves the element type open, and the setter keeps the
     * caller's array reference rather than a copy.
     */
    private Object[] dutyPerson;
    private String empId;
    private String empName;
    /**
     * Stored as a plain string, so no format check happens here; any validation of its content
     * must be done by the caller.
     */
    private String empTel;
    private String groupId;
    private String professional;
    private String securyDomain;
    private String vender;
    
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getBussnesSystem() {
		return bussnesSystem;
	}
	public void setBussnesSystem(String bussnesSystem) {
		this.bussnesSystem = bussnesSystem;
	}
	public String getComId() {
		return comId;
	}
	public void setComId(String comId) {
		this.comId = comId;
	}
	public String getDutyDept() {
		return dutyDept;
	}
	public void setDutyDept(String dutyDept) {
		this.dutyDept = dutyDept;
	}
	public Object[] getDutyPerson() {
		return dutyPerson;
	}
	public void setDutyPerson(Object[] dutyPerson) {
		this.dutyPerson = dutyPerson;
	}
	public String getEmpId() {
		return empId;
	}
	public void setEmpId(String empId) {
		this.empId = empId;
	}
	public String getEmpName() {
		return empName;
	}
	public void setEmpName(String empName) {
		this.empName = empName;
	}
	public String getEmpTel() {
		return empTel;
	}
	public void setEmpTel(String empTel) {
		this.empTel = empTel;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getProfessional() {
		return professional;
	}
	public void setProfessional(String professional) {
		this.professional = professional;
	}
	public String getSecuryDomain() {
		return securyDomain;
	}
	public void setSecuryDomain(String securyDomain) {
		this.securyDomain = securyDomain;
	}
	public String getVender() {
		return vender;
	}
	public void setVender(String vender) {
		this.vender = vender;
	}
    
}
