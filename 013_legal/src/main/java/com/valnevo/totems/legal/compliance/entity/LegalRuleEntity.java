/*
 * Holds one compliance rule row as it is read and written. Its fields match LegalInfoBaseVO name
 * for name, while the rule's criteria are stored apart, keyed by the rule's uuid.
 */
package com.valnevo.totems.legal.compliance.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/** A compliance rule (table legal_rule). */
@Data
public class LegalRuleEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String uuid;
    private String name;
    private String description;
    /**
     * The tests set 0, 1 or 2. A violated rule with 0 is counted in a device's criticalSum.
     */
    private Integer violationSeverity;
    private Integer criteriaType;
    private String configBlockStart;
    private String configBlockEnd;
    private Integer additionalBlock;
    private String additionalCondition;
    private String suggest;
    private String suggestDescription;
    private Byte builtIn;
    private String createUser;
    private String modifiedUser;
    /**
     * Jackson writes both times as text in GMT+8, whatever the server's time zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date modifiedTime;
}
