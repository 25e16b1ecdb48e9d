/*
 * Links a task uuid to one device uuid, so a task on several devices has one row per device.
 * Deleting the task removes its rows.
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

/** Link of a task to a device (table legal_task_device_relation). */
@Data
public class LegalTaskDeviceRelationEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String taskUuid;
    private String deviceUuid;
}
