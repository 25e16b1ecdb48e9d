/*
 * Holds the policies, single address objects and object groups a device's ban command line is
 * generated from, each as its stored entity row.
 */
package com.valnevo.totems.disposal.dto;

import java.io.Serializable;
import java.util.List;

import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;

import lombok.Data;

/**
 * The objects, groups and policies a device's command line is generated from.
 */
@Data
public class DisposalBanCmdDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * None of the three lists is initialised here, so each stays null until a setter fills it.
     */
    private List<DisposalBanStrategyEntity> strategyCmdList;
    private List<DisposalBanTaskObjectEntity> objectCmdList;
    private List<DisposalBanObjectGroupEntity> objectGroupCmdList;
}
