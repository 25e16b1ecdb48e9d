package com.valnevo.totems.common.executor;

/**
 * An {@link ExtendedRunnable} described by a {@link TotemsExecutorDTO}; registered with the same
 * registry, so {@link TotemsExtendedExecutor} and {@link ExtendedExecutor} see it.
 */
public abstract class TotemsExtendedRunnable extends ExtendedRunnable {

    public TotemsExtendedRunnable(TotemsExecutorDTO executorDTO) {
        super(executorDTO);
    }

    public TotemsExecutorDTO getExecutorDTO() {
        return (TotemsExecutorDTO) getExecutorDto();
    }
}
