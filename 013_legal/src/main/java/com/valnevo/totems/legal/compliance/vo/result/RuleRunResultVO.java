/*
 * One row of a task's per-rule statistics: the rule with its group name and severity, plus how
 * many devices complied with it or violated it.
 */
package com.valnevo.totems.legal.compliance.vo.result;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/** Result counts of one rule in a task. */
@Data
public class RuleRunResultVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uuid;
    private String name;
    private String ruleGroupName;
    private String description;
    private Integer violationSeverity;
    private Integer complianceSum;
    private Integer violationSum;
    private String modifiedTime;
}
