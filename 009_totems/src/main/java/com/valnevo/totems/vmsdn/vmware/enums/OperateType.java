/*
 * Pairs each operation with its HTTP verb: QUERY reads with GET, and MODIFY sends a partial update
 * with PATCH.
 */
package com.valnevo.totems.vmsdn.vmware.enums;

import org.springframework.http.HttpMethod;

public enum OperateType {

    QUERY(HttpMethod.GET),
    MODIFY(HttpMethod.PATCH);


    HttpMethod method;

    public HttpMethod getPathMethod() {
        return method;
    }

    OperateType(HttpMethod method) {
        this.method = method;
    }

}
