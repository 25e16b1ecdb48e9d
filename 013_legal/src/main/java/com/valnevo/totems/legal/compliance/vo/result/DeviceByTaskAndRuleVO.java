/*
 * One row of a task's per-rule device list: the device's identity and address, the rule's status
 * on that device, and the matched configlets.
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

/** A device's result for one rule in a task. */
@Data
public class DeviceByTaskAndRuleVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String deviceUuid;
    private String deviceName;
    private String ip;
    private Integer status;
    private String configlets;
    private String modifiedTime;
}
