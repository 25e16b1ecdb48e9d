/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.valnevo.totems.vmsdn.vmware.exception;

public class DeleteProcessingException extends RuntimeException {

    public DeleteProcessingException(String msg) {
        super(msg);
    }
}
