/*
 * Branch entity extended with a list of children of its own type, so branches nest into a tree.
 */
package com.valnevo.totems.business.device.dto;

import com.valnevo.totems.business.device.entity.Branch;
import lombok.Data;

import java.util.List;

@Data
public class BranchTreeDTO extends Branch {
    private List<BranchTreeDTO> branchList;
    //分组下设备总数
    private Integer deviceNum;
    //分组下层级个数
    private Integer layerNum;
}
