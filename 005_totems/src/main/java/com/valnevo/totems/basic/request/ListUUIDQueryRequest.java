/*
 * Lombok @Data request body wrapping a list of uuid strings.
 */
package com.valnevo.totems.basic.request;

import lombok.Data;

import java.util.*;

@Data
public class ListUUIDQueryRequest {
    private List<String> uuids;
}
