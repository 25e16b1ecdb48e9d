/*
 * Checks that ExtendedLatchRunnable counts its latch down whether start returns or throws. A latch
 * of 2 is shared by one passing and one failing runnable, both run on the calling thread, and it
 * must reach zero.
 */
package com.valnevo.totems.disposal.common.executor;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class ExtendedLatchRunnableTest {

    @Test
    void countsDownAlsoWhenTheTaskFails() {
        CountDownLatch latch = new CountDownLatch(2);
        new ExtendedLatchRunnable(new ExecutorDto("ok", "", "", new Date()), latch) {
            @Override
            protected void start() {
            }
        }.run();
        new ExtendedLatchRunnable(new ExecutorDto("bad", "", "", new Date()), latch) {
            @Override
            protected void start() throws Exception {
                throw new Exception("device refused");
            }
        }.run();
        assertThat(latch.getCount()).isZero();
    }
}
