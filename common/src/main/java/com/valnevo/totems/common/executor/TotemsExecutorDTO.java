package com.valnevo.totems.common.executor;

import java.util.Date;

/**
 * Descriptor of a task run by a {@link TotemsExtendedRunnable}; the same as {@link ExecutorDto}.
 */
public class TotemsExecutorDTO extends ExecutorDto {

    private static final long serialVersionUID = 1L;

    public TotemsExecutorDTO() {
    }

    public TotemsExecutorDTO(String id, String name, String desc, Date startTime) {
        super(id, name, desc, startTime);
    }
}
