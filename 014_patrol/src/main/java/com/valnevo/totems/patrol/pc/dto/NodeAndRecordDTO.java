/*
 * Links a patrol record id to a file path.
 */
package com.valnevo.totems.patrol.pc.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class NodeAndRecordDTO {
    private String recordId;
    private String filePath;
}
