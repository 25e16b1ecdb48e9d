package com.valnevo.totems.security.entity;

import lombok.Data;

@Data
public class SecurityHolePatchAssetHostEntity {
}
