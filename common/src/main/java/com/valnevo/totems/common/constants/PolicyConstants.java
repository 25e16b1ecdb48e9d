package com.valnevo.totems.common.constants;

/**
 * Status values of policy tasks and paths.
 */
public class PolicyConstants {

    private PolicyConstants() {
    }

    /** The task is running. */
    public static final int TASK_IS_RUNNING = 1;
    /** Every task of the batch has finished. */
    public static final int ALL_TASK_FINISHED = 2;
    /** Sending the task's result failed. */
    public static final int TASK_RESULT_SEND_FAILED = 3;

    /** A path that is enabled. */
    public static final int PATH_ENABLE_ENABLE = 0;
    /** A path that is disabled. */
    public static final int PATH_ENABLE_DISABLE = 1;
}
