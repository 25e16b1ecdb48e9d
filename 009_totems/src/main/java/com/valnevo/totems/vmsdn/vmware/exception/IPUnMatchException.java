/*
 * Unchecked exception; the no-argument constructor leaves getMessage() null.
 */
package com.valnevo.totems.vmsdn.vmware.exception;

public class IPUnMatchException extends RuntimeException {

    public IPUnMatchException() {

    }

    public IPUnMatchException(String msg) {
        super(msg);
    }
}
