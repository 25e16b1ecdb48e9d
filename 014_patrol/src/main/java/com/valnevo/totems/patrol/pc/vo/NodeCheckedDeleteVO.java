/*
 * Carries only the uuid of the device to delete.
 */
package com.valnevo.totems.patrol.pc.vo;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class NodeCheckedDeleteVO {
    private String uuid;
}
