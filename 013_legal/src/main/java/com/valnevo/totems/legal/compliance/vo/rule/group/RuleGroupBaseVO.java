/*
 * Outward view of a rule group for list responses, field for field like LegalRuleGroupEntity. It
 * does not carry the group's member rules.
 */
package com.valnevo.totems.legal.compliance.vo.rule.group;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/** A rule group as the lists show it. */
@Data
public class RuleGroupBaseVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String uuid;
    private String name;
    private String description;
    private Byte builtIn;
    private String createUser;
    private String modifiedUser;
    /**
     * Both times are written in GMT+8 by Jackson, regardless of the server's zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date modifiedTime;
}
