/*
 * Request body listing the SDNX file ids and names that getFileAndUpload fetches and uploads in
 * turn.
 */
package com.valnevo.totems.sdnx.dto;

import java.util.List;

import lombok.Data;

@Data
public class IdAndNameListDTO {
    private List<IdAndNameDTO> idAndNameList;
}
