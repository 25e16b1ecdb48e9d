/*
 * Unchecked exception that carries just the message it is given.
 */
package com.valnevo.totems.vmsdn.vmware.exception;

public class PatchException extends RuntimeException {

    public PatchException(String msg) {
        super(msg);
    }
}
