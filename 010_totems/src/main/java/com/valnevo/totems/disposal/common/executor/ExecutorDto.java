package com.valnevo.totems.disposal.common.executor;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Describes a task run by an {@link ExtendedLatchRunnable}: its id, name, description and when it
 * was queued.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExecutorDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String desc;
    private Date startTime;
}
