/*
 * Unchecked exception built only without arguments, so getMessage() is null.
 */
package com.valnevo.totems.vmsdn.vmware.exception;

public class SdnDataReferenceException extends RuntimeException {

    public SdnDataReferenceException() {

    }

}
