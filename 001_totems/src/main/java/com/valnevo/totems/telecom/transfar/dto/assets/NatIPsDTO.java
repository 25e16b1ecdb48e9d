package com.valnevo.totems.telecom.transfar.dto.assets;

/**
 * A NAT address reported with a transfar host; the sync reads none of its fields.
 */
public class NatIPsDTO {
}
