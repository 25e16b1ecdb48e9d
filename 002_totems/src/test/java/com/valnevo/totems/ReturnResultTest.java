/*
 * Checks that the shared ReturnResult.SUCCESS keeps its content per thread: a value set here is
 * read back here, while another thread reads null. SUCCESS keeps code 200 and FAIL code 500.
 */
package com.valnevo.totems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valnevo.totems.common.ReturnResult;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/** The shared SUCCESS answer keeps what each caller sets apart from the other callers. */
class ReturnResultTest {

    @Test
    @SuppressWarnings("unchecked")
    void sharedSuccessDoesNotMixContents() throws Exception {
        ReturnResult.SUCCESS.setContent("mine");
        // Starts as unset, so a null afterwards can only come from the other thread's read.
        AtomicReference<Object> seenByOther = new AtomicReference<>("unset");
        Thread other = new Thread(() -> seenByOther.set(ReturnResult.SUCCESS.getContent()));
        other.start();
        // join makes the other thread's read complete before the asserts run.
        other.join();
        assertNull(seenByOther.get());
        assertEquals("mine", ReturnResult.SUCCESS.getContent());
        assertEquals(200, ReturnResult.SUCCESS.getCode());
        assertEquals(500, ReturnResult.FAIL.getCode());
    }
}
