package com.valnevo.totems.disposal.dto;

import com.valnevo.totems.disposal.entity.DisposalWhiteListEntity;

/**
 * A white-list entry to save (no caller in this part).
 */
public class DisposalWhiteSaveDTO extends DisposalWhiteListEntity {

    private static final long serialVersionUID = 1L;
}
