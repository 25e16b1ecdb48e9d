/*
 * One link between a rule uuid and a rule group uuid, with no id of its own.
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

/** Link of a rule to a rule group (table legal_rule_group_relation). */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LegalRuleGroupRelationEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The all-args constructor takes ruleUuid and then ruleGroupUuid, in declaration order, so
     * reordering these fields would silently swap the constructor's arguments.
     */
    private String ruleUuid;
    private String ruleGroupUuid;
}
