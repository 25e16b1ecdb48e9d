package com.valnevo.totems.risk.danger.dto;

import lombok.Data;

@Data
public class AttackChainEventLogDto {
}
