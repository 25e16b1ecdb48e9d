/*
 * Pairs a rule group's uuid with its name, which appears in JSON as groupName rather than name.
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

/** Name of a rule group. */
@Data
public class GroupNameVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uuid;
    private String groupName;
}
