/*
 * Carries a set of named string values plus three arrays as a bare bean with one getter and setter
 * per field; HostDTO holds one instance in its attrs field, so these values travel inside a host
 * record.
 */
package com.valnevo.totems.telecom.transfar.dto.assets;

/**
 * 第三方对接  设备属性Dto
 */
public class AttrsDTO {
	
    private String openssl;
    private String crontab;
    private String ntpd;
    private String vsftpd;
    private String samba;
    private String bind;
    /**
     * Typed as Object[], so this class fixes no element type; whatever the caller or mapper puts
     * in is kept as is.
     */
    private Object[] antivirus;
    private String[] portList;
    private Object[] winupdate;
    
	public String getOpenssl() {
		return openssl;
	}
	public void setOpenssl(String openssl) {
		this.openssl = openssl;
	}
	public String getCrontab() {
		return crontab;
	}
	public void setCrontab(String crontab) {
		this.crontab = crontab;
	}
	public String getNtpd() {
		return ntpd;
	}
	public void setNtpd(String ntpd) {
		this.ntpd = ntpd;
	}
	public String getVsftpd() {
		return vsftpd;
	}
	public void setVsftpd(String vsftpd) {
		this.vsftpd = vsftpd;
	}
	public String getSamba() {
		return samba;
	}
	public void setSamba(String samba) {
		this.samba = samba;
	}
	public String getBind() {
		return bind;
	}
	public void setBind(String bind) {
		this.bind = bind;
	}
	/**
	 * Getters return the stored array reference itself, so changing an element through the result
	 * also changes this object.
	 */
	public Object[] getAntivirus() {
		return antivirus;
	}
	public void setAntivirus(Object[] antivirus) {
		this.antivirus = antivirus;
	}
	public String[] getPortList() {
		return portList;
	}
	public void setPortList(String[] portList) {
		this.portList = portList;
	}
	public Object[] getWinupdate() {
		return winupdate;
	}
	public void setWinupdate(Object[] winupdate) {
		this.winupdate = winupdate;
	}
    
}
