/*
 * Carries an uploaded file with its name and the same six device fields that NodeDeleteParamDTO
 * holds. The file is a Spring MultipartFile, the type Spring uses for a file part of a multipart
 * request. equals, hashCode and toString cover all eight fields, the file included, with the same
 * Lombok-style pattern as NodeDeleteParamDTO.
 */
package com.valnevo.totems.telecom.basic.topology;

import io.swagger.annotations.ApiModelProperty;

import org.springframework.web.multipart.MultipartFile;

public class NodeUploadDTO {

    /**
     * 文件
     */
    @ApiModelProperty(value = "文件")
    private MultipartFile file;

    /**
     * 文件名称
     */
    @ApiModelProperty(value = "文件名称")
    private String name;

    /**
     * 设备IP
     */
    @ApiModelProperty(value = "设备IP")
    private String ip;

    /**
     * 设备名称
     */
    @ApiModelProperty(value = "设备名称")
    private String deviceName;

    /**
     * 设备类型
     */
    @ApiModelProperty(value = "设备类型: 0防火墙、1路由交换、2负载均衡、3其他三层设备")
    private Integer deviceType;

    /**
     * 厂商
     */
    @ApiModelProperty(value = "厂商名称")
    private String bundleId;

    /**
     * 型号版本
     */
    @ApiModelProperty(value = "设备的型号版本")
    private String modelNumber;

    /**
     * 地域
     */
    @ApiModelProperty(value = "省份代码")
    private String administrativeCode;

    /**
     * Returns the stored MultipartFile itself; reading its content is left to the caller.
     */
    public MultipartFile getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Boxed, so null when no type was sent; the Swagger text lists 0 to 3, but nothing here
     * enforces that range.
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getAdministrativeCode() {
        return administrativeCode;
    }

    /**
     * Keeps the caller's MultipartFile reference rather than copying its content.
     */
    public void setFile(final MultipartFile file) {
        this.file = file;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(final Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setBundleId(final String bundleId) {
        this.bundleId = bundleId;
    }

    public void setModelNumber(final String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setAdministrativeCode(final String administrativeCode) {
        this.administrativeCode = administrativeCode;
    }

    /**
     * Checks fields in declaration order, file first, and stops at the first mismatch. Nulls on
     * both sides match, and a null argument returns false through the instanceof test.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof NodeUploadDTO)) return false;
        final NodeUploadDTO other = (NodeUploadDTO) o;
        // Calls canEqual on the other object so that a subclass which narrows canEqual keeps
        // equality symmetric.
        if (!other.canEqual(this)) return false;
        // The file is compared with the MultipartFile's own equals, so whether two uploads with
        // the same bytes count as equal depends on that implementation.
        final Object this$file = this.getFile();
        final Object other$file = other.getFile();
        if (this$file == null ? other$file != null : !this$file.equals(other$file)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$ip = this.getIp();
        final Object other$ip = other.getIp();
        if (this$ip == null ? other$ip != null : !this$ip.equals(other$ip)) return false;
        final Object this$deviceName = this.getDeviceName();
        final Object other$deviceName = other.getDeviceName();
        if (this$deviceName == null ? other$deviceName != null : !this$deviceName.equals(other$deviceName))
            return false;
        final Object this$deviceType = this.getDeviceType();
        final Object other$deviceType = other.getDeviceType();
        if (this$deviceType == null ? other$deviceType != null : !this$deviceType.equals(other$deviceType))
            return false;
        final Object this$bundleId = this.getBundleId();
        final Object other$bundleId = other.getBundleId();
        if (this$bundleId == null ? other$bundleId != null : !this$bundleId.equals(other$bundleId)) return false;
        final Object this$modelNumber = this.getModelNumber();
        final Object other$modelNumber = other.getModelNumber();
        if (this$modelNumber == null ? other$modelNumber != null : !this$modelNumber.equals(other$modelNumber))
            return false;
        final Object this$administrativeCode = this.getAdministrativeCode();
        final Object other$administrativeCode = other.getAdministrativeCode();
        if (this$administrativeCode == null ? other$administrativeCode != null : !this$administrativeCode.equals(other$administrativeCode))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof NodeUploadDTO;
    }

    /**
     * Each step multiplies the running value by 59 and adds the field's hash, or 43 for null, so
     * equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $file = this.getFile();
        // Like equals, this relies on the MultipartFile's own hashCode for the first field.
        result = result * PRIME + ($file == null ? 43 : $file.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $ip = this.getIp();
        result = result * PRIME + ($ip == null ? 43 : $ip.hashCode());
        final Object $deviceName = this.getDeviceName();
        result = result * PRIME + ($deviceName == null ? 43 : $deviceName.hashCode());
        final Object $deviceType = this.getDeviceType();
        result = result * PRIME + ($deviceType == null ? 43 : $deviceType.hashCode());
        final Object $bundleId = this.getBundleId();
        result = result * PRIME + ($bundleId == null ? 43 : $bundleId.hashCode());
        final Object $modelNumber = this.getModelNumber();
        result = result * PRIME + ($modelNumber == null ? 43 : $modelNumber.hashCode());
        final Object $administrativeCode = this.getAdministrativeCode();
        // The first step alone gives 1*59+43 = 102 for a null file. With all eight fields null,
        // the int value overflows and wraps, ending at -506892431.
        result = result * PRIME + ($administrativeCode == null ? 43 : $administrativeCode.hashCode());
        return result;
    }

    /**
     * Prints the file through its own toString, then every other field by name; nulls print as
     * "null".
     */
    @Override
    public String toString() {
        return "NodeUploadDTO(file=" + this.getFile() + ", name=" + this.getName() + ", ip=" + this.getIp() + ", deviceName=" + this.getDeviceName() + ", deviceType=" + this.getDeviceType() + ", bundleId=" + this.getBundleId() + ", modelNumber=" + this.getModelNumber() + ", administrativeCode=" + this.getAdministrativeCode() + ")";
    }

}
