/*
 * Carries the query conditions for the paged list of affected businesses and security holes.
 * SecurityPatchServiceImpl.findListAffectBusinessVO hands it unchanged to the affected-business
 * mapper's findListVO as that query's argument.
 */
package com.valnevo.totems.security.request;

import com.valnevo.totems.common.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "受影响的业务与安全漏洞查询条件")
public class SecurityHolePatchAffectBusinessQueryRequest extends BaseEntity {
    private static final long serialVersionUID = -5651705476410369978L;

    @ApiModelProperty(value = "安全漏洞UUID")
    private String securityHoleUuid;

    @ApiModelProperty(value = "安全补丁UUID")
    private String securityPatchUuid;

    /**
     * PID is held as a String, so it reaches the query as text rather than as a number.
     */
    @ApiModelProperty(value = "PID")
    private String pid;

    @ApiModelProperty(value = "进程名称")
    private String name;

    public String getSecurityHoleUuid() {
        return securityHoleUuid;
    }

    public void setSecurityHoleUuid(String securityHoleUuid) {
        this.securityHoleUuid = securityHoleUuid;
    }

    public String getSecurityPatchUuid() {
        return securityPatchUuid;
    }

    public void setSecurityPatchUuid(String securityPatchUuid) {
        this.securityPatchUuid = securityPatchUuid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
