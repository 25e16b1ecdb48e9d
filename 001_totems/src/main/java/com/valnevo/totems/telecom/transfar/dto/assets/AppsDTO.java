package com.valnevo.totems.telecom.transfar.dto.assets;

/**
 * An application reported with a transfar host; the sync reads none of its fields.
 */
public class AppsDTO {
}
