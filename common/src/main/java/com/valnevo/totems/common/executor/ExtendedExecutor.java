package com.valnevo.totems.common.executor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry of the tasks that {@link ExtendedRunnable}s are running right now, keyed by the id of
 * their {@link ExecutorDto}: whether one runs, what runs, and stopping one.
 */
public final class ExtendedExecutor {

    private static final Logger logger = LoggerFactory.getLogger(ExtendedExecutor.class);

    /** Stop type that calls Thread.stop(). */
    public static final String STOP_TYPE_STOP = "stop";
    /** Stop type that interrupts the thread (the default). */
    public static final String STOP_TYPE_INTERRUPT = "interrupt";

    private static final ConcurrentHashMap<String, Thread> RUNNING_MAP = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, ExecutorDto> INFO_MAP = new ConcurrentHashMap<>();

    private ExtendedExecutor() {
    }

    static void register(ExecutorDto dto, Thread thread) {
        if (dto == null || dto.getId() == null) {
            return;
        }
        RUNNING_MAP.put(dto.getId(), thread);
        INFO_MAP.put(dto.getId(), dto);
    }

    static void unregister(ExecutorDto dto, Thread thread) {
        if (dto == null || dto.getId() == null) {
            return;
        }
        // only the thread that registered the id removes it
        if (RUNNING_MAP.remove(dto.getId(), thread)) {
            INFO_MAP.remove(dto.getId());
        }
    }

    /** Whether a task with this id is running. */
    public static boolean containsKey(String id) {
        return id != null && RUNNING_MAP.containsKey(id);
    }

    /** The running tasks, id to descriptor (a copy). */
    public static Map<String, ExecutorDto> getInfoMap() {
        return new HashMap<>(INFO_MAP);
    }

    /**
     * Stops the task with this id: "stop" stops its thread, any other type interrupts it.
     *
     * @return true when a running task with this id was found
     */
    public static boolean stop(String id, String stopType) {
        if (id == null) {
            return false;
        }
        Thread thread = RUNNING_MAP.get(id);
        if (thread == null) {
            return false;
        }
        stopThread(id, thread, stopType);
        RUNNING_MAP.remove(id, thread);
        INFO_MAP.remove(id);
        return true;
    }

    /**
     * Stops every running task whose id starts with prefix.
     *
     * @return true when at least one task was stopped
     */
    public static boolean stop1(String prefix, String stopType) {
        if (prefix == null) {
            return false;
        }
        boolean any = false;
        for (String id : RUNNING_MAP.keySet()) {
            if (id.startsWith(prefix)) {
                any |= stop(id, stopType);
            }
        }
        return any;
    }

    @SuppressWarnings("deprecation")
    private static void stopThread(String id, Thread thread, String stopType) {
        logger.info("stop task {} ({}) with {}", id, thread.getName(), stopType);
        if (STOP_TYPE_STOP.equalsIgnoreCase(stopType)) {
            try {
                thread.stop();
                return;
            } catch (UnsupportedOperationException e) {
                logger.warn("Thread.stop is not supported, interrupting task {}", id);
            }
        }
        thread.interrupt();
    }
}
