/*
 * Maps a firewall or blocking device, identified by vendor id and optionally OS version, to the
 * class that sends blacklist commands to it. Each constant bundles a vendor id, model, version,
 * description, a default flag and an implementation class. Callers resolve a constant with
 * getByVendorIdAndOsVersion, which falls back to getByVendorIdDefault when no version-specific
 * constant matches. The setters change the shared constant itself, so every later lookup in the
 * same JVM sees the change.
 */
package com.valnevo.totems.disposal.blacklist.enums;

import com.valnevo.totems.disposal.blacklist.apiVender.abt.AbtBlockApiVender;
import com.valnevo.totems.disposal.blacklist.apiVender.shenxinfu.SangForApiVender;
import com.valnevo.totems.disposal.blacklist.apiVender.legend.LegendSecApiVender;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import org.apache.commons.lang3.StringUtils;

@ApiModel("黑名单实现枚举")
public enum ApiVenderEnums {


    /**
     * All three constants leave osVersion null and are flagged default, so each vendor id resolves
     * to its single constant whatever version is requested.
     */
    SANG_FOR_IMAGE(170,
            "shenxinfu",
            "Firewall af v8.0.25",
            null,
            "深信服API默认实现类",
            true,
            SangForApiVender.class),


      LEGEND_SEC_GATE(140,
            "legendsec",
            "Legendsec SecGate",
            null,
            "网神SecGate",
            true,
              LegendSecApiVender.class),


    ABT_BLOCK(300,
            "abtnetwork",
            "valnevo block",
            null,
            "安博通封堵器",
            true,
            AbtBlockApiVender.class),


      ;



    /**
     * Numeric identifier given per constant (170, 140, 300); nothing in this enum looks a constant
     * up by it.
     */
    private int code;


    @ApiModelProperty(value = "厂商id")
    private String vendorId;
    @ApiModelProperty(value = "设备型号")
    private String modelNumber;
    @ApiModelProperty(value = "设备版本")
    private String osVersion;

    @ApiModelProperty(value = "备注")
    private String desc;
    @ApiModelProperty(value = "类型 true:默认实现")
    private boolean defaultVender;


    /**
     * Stored as a raw Class and handed back as is; the enum never instantiates it.
     */
    @ApiModelProperty(value = "API下发实现类")
    private Class apiVenderImpl;

    ApiVenderEnums(int code,
                   String vendorId,
                   String modelNumber,
                   String osVersion,
                   String desc,
                   boolean defaultVender,
                   Class apiVenderImpl) {
        this.code = code;
        this.vendorId = vendorId;
        this.modelNumber = modelNumber;
        this.osVersion = osVersion;
        this.desc = desc;
        this.defaultVender = defaultVender;
        this.apiVenderImpl = apiVenderImpl;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isDefaultVender() {
        return defaultVender;
    }

    public void setDefaultVender(boolean defaultVender) {
        this.defaultVender = defaultVender;
    }

    public Class getApiVenderImpl() {
        return apiVenderImpl;
    }

    public void setApiVenderImpl(Class apiVenderImpl) {
        this.apiVenderImpl = apiVenderImpl;
    }

    /**
     * @apiNote 厂商id 获取厂商实现默认实现枚举
     * @params [vendorId]
     * @return com.valnevo.totems.disposal.blacklist.enums.ApiVenderEnums
    */
    public static ApiVenderEnums getByVendorIdDefault(String vendorId) {
        if (StringUtils.isBlank(vendorId)) {
            return null;
        }
        // Scans in declaration order and returns the first constant whose vendor id matches
        // exactly, case-sensitive, and that is flagged default. For example "legendsec" yields
        // LEGEND_SEC_GATE, while an unknown id yields null, as does a blank one above.
        for (ApiVenderEnums spiVenderEnums : ApiVenderEnums.values()) {
            if (spiVenderEnums.getVendorId().equals(vendorId) && spiVenderEnums.isDefaultVender()) {
                return spiVenderEnums;
            }
        }
        return null;
    }

    /**
     * @apiNote 获取厂商版本实现枚举，若未找到则取默认实现。
     * @params [vendorId, osVersion]
     * @return com.valnevo.totems.disposal.blacklist.enums.ApiVenderEnums
    */
    public static ApiVenderEnums getByVendorIdAndOsVersion(String vendorId, String osVersion) {
        if (StringUtils.isBlank(vendorId)) {
            return null;
        }
        // 版本为空，获取默认实现
        if (StringUtils.isBlank(osVersion)) {
            return getByVendorIdDefault(vendorId);
        }

        // A version match needs both the exact vendor id and the exact version string. Calling
        // osVersion.equals on the non-null argument keeps a null version field from throwing. For
        // example ("shenxinfu", "8.0") matches nothing here because every version field is null,
        // so the call falls through and returns SANG_FOR_IMAGE.
        for (ApiVenderEnums spiVenderEnums : ApiVenderEnums.values()) {
            if (spiVenderEnums.getVendorId().equals(vendorId) && osVersion.equals(spiVenderEnums.getOsVersion()) ){
                return spiVenderEnums;
            }
        }
        // 未找到 此版本，获取默认实现
        return getByVendorIdDefault(vendorId);
    }

}
