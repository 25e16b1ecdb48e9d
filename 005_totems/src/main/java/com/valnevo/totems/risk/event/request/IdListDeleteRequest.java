/*
 * Carries the list of integer ids that a delete request names.
 */
package com.valnevo.totems.risk.event.request;

import lombok.Data;

import java.util.*;

@Data
public class IdListDeleteRequest {
    private List<Integer> idList;
}
