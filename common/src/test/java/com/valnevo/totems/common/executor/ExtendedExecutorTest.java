/*
 * Checks that ExtendedExecutor knows running ExtendedLatchRunnable tasks by their ExecutorDto id
 * and that stop1 with an id prefix ends every matching task, after which the ids are gone.
 */
package com.valnevo.totems.common.executor;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ExtendedExecutorTest {

    @Test
    void runningTasksAreKnownByIdAndStoppedByPrefix() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        CountDownLatch started = new CountDownLatch(2);
        CountDownLatch done = new CountDownLatch(2);
        for (String id : new String[]{"scan-1", "scan-2"}) {
            // Each task counts down started and then sleeps a minute, so it is still running while
            // the registry is queried.
            pool.execute(new ExtendedLatchRunnable(new ExecutorDto(id, "", "", new Date()), done) {
                @Override
                protected void start() throws InterruptedException {
                    started.countDown();
                    Thread.sleep(60_000);
                }
            });
        }
        assertThat(started.await(5, TimeUnit.SECONDS)).isTrue();
        assertThat(ExtendedExecutor.containsKey("scan-1")).isTrue();
        assertThat(ExtendedExecutor.getInfoMap().get("scan-2").toString()).startsWith("scan-2");

        assertThat(ExtendedExecutor.stop1("scan-", "interrupt")).isTrue();
        // The sleeps outlast this 5 s wait, so done reaching zero shows that stop1 interrupted
        // both tasks.
        assertThat(done.await(5, TimeUnit.SECONDS)).isTrue();
        assertThat(ExtendedExecutor.containsKey("scan-1")).isFalse();
        // Once a task is removed, stop finds nothing under its id and reports false.
        assertThat(ExtendedExecutor.stop("scan-1", "interrupt")).isFalse();
        pool.shutdownNow();
    }
}
