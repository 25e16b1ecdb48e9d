/*
 * Describes a task for the executor: its id is the key in ExtendedExecutor.RUNNING, plus a name,
 * description and start time.
 */
package com.valnevo.totems.patrol.common.executor;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Describes one task run by an AbstractExtendedRunnable.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExecutorDto {
    private String id;
    private String name;
    private String desc;
    private Date startTime;
}
