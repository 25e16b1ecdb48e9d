/*
 * A serializable value holder for one row of a policy-check result: eight text fields identify a
 * device (type, management IP, name, vendor, model, check time, version) and fifteen Integer
 * fields hold the per-check counts. Callers fill it through setters and read it back through
 * getters. equals, hashCode and toString each read all twenty-three fields through the getters, in
 * declaration order. The Swagger annotations only describe the fields to API documentation and add
 * no behaviour. Nothing in the class validates or derives a value, so every field starts null
 * until a setter runs.
 */
package com.valnevo.totems.policy.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @Description :策略检查Excel导出实体类
 */
@ApiModel("策略检查Excel导出实体类")
public class PolicyCheckPreViewVO implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable while the field set is unchanged; after
     * fields are added or removed, bump it or Java serialization may silently pair mismatched
     * shapes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a free String rather than an enum, so equality is an exact, case-sensitive text
     * match and any value passes through unchecked.
     */
    @ApiModelProperty(value = "设备类型")
    private String type;

    @ApiModelProperty(value = "设备管理ip")
    private String ip;

    @ApiModelProperty(value = "设备名称")
    private String deviceName;

    @ApiModelProperty(value = "厂商")
    private String vendorName;

    /**
     * Despite the Id suffix, the annotation labels this as the vendor's English name; it is a
     * separate String from vendorName, and the class never keeps the two in step.
     */
    @ApiModelProperty(value = "厂商英文名称")
    private String vendorId;

    @ApiModelProperty(value = "型号")
    private String modelNumber;

    /**
     * The annotation speaks of a default, but no default is applied here; the field is null until
     * setCheckTime runs, and comparison is textual, so two renderings of one instant are unequal.
     */
    @ApiModelProperty(value = "检查时间，默认为设备采集时间")
    private String checkTime;

    @ApiModelProperty(value = "版本")
    private String version;

    /**
     * Counts are boxed Integer, not int, so "not set" (null) and zero are distinct states; equals
     * treats them as different, and hashCode gives null 43 but 0 contributes 0.
     */
    @ApiModelProperty(value = "隐藏策略数")
    private Integer ruleCheck_1;

    @ApiModelProperty(value = "空策略数")
    private Integer ruleCheck_2;

    @ApiModelProperty(value = "冗余策略数")
    private Integer ruleCheck_3;

    /**
     * These snake_case field names carry through to accessor names such as getRc_expired_rule;
     * renaming a field means renaming its getter and setter and every caller that uses them.
     */
    @ApiModelProperty(value = "过期策略数")
    private Integer rc_expired_rule;

    @ApiModelProperty(value = "临过期策略数")
    private Integer rc_near_expired_rule;

    @ApiModelProperty(value = "合并策略")
    private Integer rc_merge_rule;

    /**
     * The annotation labels this field as special policies; like the other counts, it is a plain
     * Integer with no range check.
     */
    @ApiModelProperty(value = "特殊策略")
    private Integer rccombo;

    @ApiModelProperty(value = "域外策略数")
    private Integer rc_zone_out;

    @ApiModelProperty(value = "acl未调用数")
    private Integer acl_no_call;

    @ApiModelProperty(value = "无注释策略")
    private Integer noComment;

    @ApiModelProperty(value = "过于宽松策略")
    private Integer loose;

    @ApiModelProperty(value = "空对象总数")
    private Integer totalCheckEmpty;

    @ApiModelProperty(value = "未引用总数")
    private Integer totalCheckUnRef;

    @ApiModelProperty(value = "重复总数")
    private Integer totalCheckSame;

    /**
     * The class never computes this total from the other counts, so any consistency between
     * totalCheck and the per-check fields is the caller's responsibility.
     */
    @ApiModelProperty(value = "检查总数")
    private Integer totalCheck;

    /**
     * Getters return the field as stored; equals, hashCode and toString go through them, so a
     * subclass that overrides a getter also changes how instances compare, hash and print.
     */
    public String getType() {
        return this.type;
    }

    public String getIp() {
        return this.ip;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getVendorName() {
        return this.vendorName;
    }

    public String getVendorId() {
        return this.vendorId;
    }

    public String getModelNumber() {
        return this.modelNumber;
    }

    public String getCheckTime() {
        return this.checkTime;
    }

    public String getVersion() {
        return this.version;
    }

    public Integer getRuleCheck_1() {
        return this.ruleCheck_1;
    }

    public Integer getRuleCheck_2() {
        return this.ruleCheck_2;
    }

    public Integer getRuleCheck_3() {
        return this.ruleCheck_3;
    }

    public Integer getRc_expired_rule() {
        return this.rc_expired_rule;
    }

    public Integer getRc_near_expired_rule() {
        return this.rc_near_expired_rule;
    }

    public Integer getRc_merge_rule() {
        return this.rc_merge_rule;
    }

    public Integer getRccombo() {
        return this.rccombo;
    }

    public Integer getRc_zone_out() {
        return this.rc_zone_out;
    }

    public Integer getAcl_no_call() {
        return this.acl_no_call;
    }

    public Integer getNoComment() {
        return this.noComment;
    }

    public Integer getLoose() {
        return this.loose;
    }

    public Integer getTotalCheckEmpty() {
        return this.totalCheckEmpty;
    }

    public Integer getTotalCheckUnRef() {
        return this.totalCheckUnRef;
    }

    public Integer getTotalCheckSame() {
        return this.totalCheckSame;
    }

    public Integer getTotalCheck() {
        return this.totalCheck;
    }

    /**
     * Setters assign with no validation: null, empty strings and negative counts are all accepted,
     * and the last call wins.
     */
    public void setType(final String type) {
        this.type = type;
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setVendorName(final String vendorName) {
        this.vendorName = vendorName;
    }

    public void setVendorId(final String vendorId) {
        this.vendorId = vendorId;
    }

    public void setModelNumber(final String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setCheckTime(final String checkTime) {
        this.checkTime = checkTime;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setRuleCheck_1(final Integer ruleCheck_1) {
        this.ruleCheck_1 = ruleCheck_1;
    }

    public void setRuleCheck_2(final Integer ruleCheck_2) {
        this.ruleCheck_2 = ruleCheck_2;
    }

    public void setRuleCheck_3(final Integer ruleCheck_3) {
        this.ruleCheck_3 = ruleCheck_3;
    }

    public void setRc_expired_rule(final Integer rc_expired_rule) {
        this.rc_expired_rule = rc_expired_rule;
    }

    public void setRc_near_expired_rule(final Integer rc_near_expired_rule) {
        this.rc_near_expired_rule = rc_near_expired_rule;
    }

    public void setRc_merge_rule(final Integer rc_merge_rule) {
        this.rc_merge_rule = rc_merge_rule;
    }

    public void setRccombo(final Integer rccombo) {
        this.rccombo = rccombo;
    }

    public void setRc_zone_out(final Integer rc_zone_out) {
        this.rc_zone_out = rc_zone_out;
    }

    public void setAcl_no_call(final Integer acl_no_call) {
        this.acl_no_call = acl_no_call;
    }

    public void setNoComment(final Integer noComment) {
        this.noComment = noComment;
    }

    public void setLoose(final Integer loose) {
        this.loose = loose;
    }

    public void setTotalCheckEmpty(final Integer totalCheckEmpty) {
        this.totalCheckEmpty = totalCheckEmpty;
    }

    public void setTotalCheckUnRef(final Integer totalCheckUnRef) {
        this.totalCheckUnRef = totalCheckUnRef;
    }

    public void setTotalCheckSame(final Integer totalCheckSame) {
        this.totalCheckSame = totalCheckSame;
    }

    public void setTotalCheck(final Integer totalCheck) {
        this.totalCheck = totalCheck;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // The instanceof test also rejects null, because null is never an instance of any type.
        if (!(o instanceof PolicyCheckPreViewVO)) {
            return false;
        }
        final PolicyCheckPreViewVO other = (PolicyCheckPreViewVO) o;
        // Asking the other object's canEqual keeps equality symmetric: if a subclass narrows
        // canEqual to its own type, a base instance and that subclass instance are unequal in both
        // directions.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        // Null-safe comparison: two nulls match, one null against a value fails, otherwise
        // String.equals decides. The same pattern repeats for every field below.
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) {
            return false;
        }
        final Object this$ip = this.getIp();
        final Object other$ip = other.getIp();
        if (this$ip == null ? other$ip != null : !this$ip.equals(other$ip)) {
            return false;
        }
        final Object this$deviceName = this.getDeviceName();
        final Object other$deviceName = other.getDeviceName();
        if (this$deviceName == null ? other$deviceName != null : !this$deviceName.equals(other$deviceName)) {
            return false;
        }
        final Object this$vendorName = this.getVendorName();
        final Object other$vendorName = other.getVendorName();
        if (this$vendorName == null ? other$vendorName != null : !this$vendorName.equals(other$vendorName)) {
            return false;
        }
        final Object this$vendorId = this.getVendorId();
        final Object other$vendorId = other.getVendorId();
        if (this$vendorId == null ? other$vendorId != null : !this$vendorId.equals(other$vendorId)) {
            return false;
        }
        final Object this$modelNumber = this.getModelNumber();
        final Object other$modelNumber = other.getModelNumber();
        if (this$modelNumber == null ? other$modelNumber != null : !this$modelNumber.equals(other$modelNumber)) {
            return false;
        }
        final Object this$checkTime = this.getCheckTime();
        final Object other$checkTime = other.getCheckTime();
        if (this$checkTime == null ? other$checkTime != null : !this$checkTime.equals(other$checkTime)) {
            return false;
        }
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        if (this$version == null ? other$version != null : !this$version.equals(other$version)) {
            return false;
        }
        final Object this$ruleCheck_1 = this.getRuleCheck_1();
        final Object other$ruleCheck_1 = other.getRuleCheck_1();
        // Integer.equals compares numeric values, not object identity, so two separately boxed
        // counts of 1000 still match.
        if (this$ruleCheck_1 == null ? other$ruleCheck_1 != null : !this$ruleCheck_1.equals(other$ruleCheck_1)) {
            return false;
        }
        final Object this$ruleCheck_2 = this.getRuleCheck_2();
        final Object other$ruleCheck_2 = other.getRuleCheck_2();
        if (this$ruleCheck_2 == null ? other$ruleCheck_2 != null : !this$ruleCheck_2.equals(other$ruleCheck_2)) {
            return false;
        }
        final Object this$ruleCheck_3 = this.getRuleCheck_3();
        final Object other$ruleCheck_3 = other.getRuleCheck_3();
        if (this$ruleCheck_3 == null ? other$ruleCheck_3 != null : !this$ruleCheck_3.equals(other$ruleCheck_3)) {
            return false;
        }
        final Object this$rc_expired_rule = this.getRc_expired_rule();
        final Object other$rc_expired_rule = other.getRc_expired_rule();
        if (this$rc_expired_rule == null ? other$rc_expired_rule != null
                : !this$rc_expired_rule.equals(other$rc_expired_rule)) {
            return false;
        }
        final Object this$rc_near_expired_rule = this.getRc_near_expired_rule();
        final Object other$rc_near_expired_rule = other.getRc_near_expired_rule();
        if (this$rc_near_expired_rule == null ? other$rc_near_expired_rule != null
                : !this$rc_near_expired_rule.equals(other$rc_near_expired_rule)) {
            return false;
        }
        final Object this$rc_merge_rule = this.getRc_merge_rule();
        final Object other$rc_merge_rule = other.getRc_merge_rule();
        if (this$rc_merge_rule == null ? other$rc_merge_rule != null : !this$rc_merge_rule.equals(other$rc_merge_rule)) {
            return false;
        }
        final Object this$rccombo = this.getRccombo();
        final Object other$rccombo = other.getRccombo();
        if (this$rccombo == null ? other$rccombo != null : !this$rccombo.equals(other$rccombo)) {
            return false;
        }
        final Object this$rc_zone_out = this.getRc_zone_out();
        final Object other$rc_zone_out = other.getRc_zone_out();
        if (this$rc_zone_out == null ? other$rc_zone_out != null : !this$rc_zone_out.equals(other$rc_zone_out)) {
            return false;
        }
        final Object this$acl_no_call = this.getAcl_no_call();
        final Object other$acl_no_call = other.getAcl_no_call();
        if (this$acl_no_call == null ? other$acl_no_call != null : !this$acl_no_call.equals(other$acl_no_call)) {
            return false;
        }
        final Object this$noComment = this.getNoComment();
        final Object other$noComment = other.getNoComment();
        if (this$noComment == null ? other$noComment != null : !this$noComment.equals(other$noComment)) {
            return false;
        }
        final Object this$loose = this.getLoose();
        final Object other$loose = other.getLoose();
        if (this$loose == null ? other$loose != null : !this$loose.equals(other$loose)) {
            return false;
        }
        final Object this$totalCheckEmpty = this.getTotalCheckEmpty();
        final Object other$totalCheckEmpty = other.getTotalCheckEmpty();
        if (this$totalCheckEmpty == null ? other$totalCheckEmpty != null
                : !this$totalCheckEmpty.equals(other$totalCheckEmpty)) {
            return false;
        }
        final Object this$totalCheckUnRef = this.getTotalCheckUnRef();
        final Object other$totalCheckUnRef = other.getTotalCheckUnRef();
        if (this$totalCheckUnRef == null ? other$totalCheckUnRef != null
                : !this$totalCheckUnRef.equals(other$totalCheckUnRef)) {
            return false;
        }
        final Object this$totalCheckSame = this.getTotalCheckSame();
        final Object other$totalCheckSame = other.getTotalCheckSame();
        if (this$totalCheckSame == null ? other$totalCheckSame != null
                : !this$totalCheckSame.equals(other$totalCheckSame)) {
            return false;
        }
        final Object this$totalCheck = this.getTotalCheck();
        final Object other$totalCheck = other.getTotalCheck();
        if (this$totalCheck == null ? other$totalCheck != null : !this$totalCheck.equals(other$totalCheck)) {
            return false;
        }
        // Reached only when all twenty-three fields matched under the null-safe rule.
        return true;
    }

    /**
     * Subclasses that add state can override this to require their own type, which opts them out
     * of equality with plain instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PolicyCheckPreViewVO;
    }

    @Override
    public int hashCode() {
        // PRIME is declared but the multiplications below use the literal 59, so editing PRIME
        // alone does not change the hash.
        final int PRIME = 59;
        int result = 1;
        final Object $type = this.getType();
        // Each step multiplies the running value by 59 and adds the field's hash, or 43 when the
        // field is null. With type and ip both null: 1*59+43 = 102, then 102*59+43 = 6061.
        result = result * 59 + ($type == null ? 43 : $type.hashCode());
        final Object $ip = this.getIp();
        result = result * 59 + ($ip == null ? 43 : $ip.hashCode());
        final Object $deviceName = this.getDeviceName();
        result = result * 59 + ($deviceName == null ? 43 : $deviceName.hashCode());
        final Object $vendorName = this.getVendorName();
        result = result * 59 + ($vendorName == null ? 43 : $vendorName.hashCode());
        final Object $vendorId = this.getVendorId();
        result = result * 59 + ($vendorId == null ? 43 : $vendorId.hashCode());
        final Object $modelNumber = this.getModelNumber();
        result = result * 59 + ($modelNumber == null ? 43 : $modelNumber.hashCode());
        final Object $checkTime = this.getCheckTime();
        result = result * 59 + ($checkTime == null ? 43 : $checkTime.hashCode());
        final Object $version = this.getVersion();
        result = result * 59 + ($version == null ? 43 : $version.hashCode());
        final Object $ruleCheck_1 = this.getRuleCheck_1();
        // Integer.hashCode is the value itself, so a count of 5 adds 5. Int overflow over
        // twenty-three steps simply wraps, which is harmless for hashing.
        result = result * 59 + ($ruleCheck_1 == null ? 43 : $ruleCheck_1.hashCode());
        final Object $ruleCheck_2 = this.getRuleCheck_2();
        result = result * 59 + ($ruleCheck_2 == null ? 43 : $ruleCheck_2.hashCode());
        final Object $ruleCheck_3 = this.getRuleCheck_3();
        result = result * 59 + ($ruleCheck_3 == null ? 43 : $ruleCheck_3.hashCode());
        final Object $rc_expired_rule = this.getRc_expired_rule();
        result = result * 59 + ($rc_expired_rule == null ? 43 : $rc_expired_rule.hashCode());
        final Object $rc_near_expired_rule = this.getRc_near_expired_rule();
        result = result * 59 + ($rc_near_expired_rule == null ? 43 : $rc_near_expired_rule.hashCode());
        final Object $rc_merge_rule = this.getRc_merge_rule();
        result = result * 59 + ($rc_merge_rule == null ? 43 : $rc_merge_rule.hashCode());
        final Object $rccombo = this.getRccombo();
        result = result * 59 + ($rccombo == null ? 43 : $rccombo.hashCode());
        final Object $rc_zone_out = this.getRc_zone_out();
        result = result * 59 + ($rc_zone_out == null ? 43 : $rc_zone_out.hashCode());
        final Object $acl_no_call = this.getAcl_no_call();
        result = result * 59 + ($acl_no_call == null ? 43 : $acl_no_call.hashCode());
        final Object $noComment = this.getNoComment();
        result = result * 59 + ($noComment == null ? 43 : $noComment.hashCode());
        final Object $loose = this.getLoose();
        result = result * 59 + ($loose == null ? 43 : $loose.hashCode());
        final Object $totalCheckEmpty = this.getTotalCheckEmpty();
        result = result * 59 + ($totalCheckEmpty == null ? 43 : $totalCheckEmpty.hashCode());
        final Object $totalCheckUnRef = this.getTotalCheckUnRef();
        result = result * 59 + ($totalCheckUnRef == null ? 43 : $totalCheckUnRef.hashCode());
        final Object $totalCheckSame = this.getTotalCheckSame();
        result = result * 59 + ($totalCheckSame == null ? 43 : $totalCheckSame.hashCode());
        final Object $totalCheck = this.getTotalCheck();
        result = result * 59 + ($totalCheck == null ? 43 : $totalCheck.hashCode());
        // Mutable fields feed this value, so changing a setter-backed field after putting the
        // object in a HashSet or HashMap key leaves it in the wrong bucket.
        return result;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text "null". The output lists all
        // twenty-three fields in declaration order, including the IP address, so anything that
        // logs this string exposes it.
        return "PolicyCheckPreViewVO(type=" + this.getType() + ", ip=" + this.getIp() + ", deviceName=" + this.getDeviceName() + ", vendorName=" + this.getVendorName() + ", vendorId=" + this.getVendorId() + ", modelNumber=" + this.getModelNumber() + ", checkTime=" + this.getCheckTime() + ", version=" + this.getVersion() + ", ruleCheck_1=" + this.getRuleCheck_1() + ", ruleCheck_2=" + this.getRuleCheck_2() + ", ruleCheck_3=" + this.getRuleCheck_3() + ", rc_expired_rule=" + this.getRc_expired_rule() + ", rc_near_expired_rule=" + this.getRc_near_expired_rule() + ", rc_merge_rule=" + this.getRc_merge_rule() + ", rccombo=" + this.getRccombo() + ", rc_zone_out=" + this.getRc_zone_out() + ", acl_no_call=" + this.getAcl_no_call() + ", noComment=" + this.getNoComment() + ", loose=" + this.getLoose() + ", totalCheckEmpty=" + this.getTotalCheckEmpty() + ", totalCheckUnRef=" + this.getTotalCheckUnRef() + ", totalCheckSame=" + this.getTotalCheckSame() + ", totalCheck=" + this.getTotalCheck() + ")";
    }
}
