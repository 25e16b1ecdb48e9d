/*
 * Pairs an AllMapDTO with an AccessQueryDataRO in one mutable Lombok holder.
 */
package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.whale.policy.ro.AccessQueryDataRO;
import lombok.Data;

@Data
public class AllParamDTO {

    private AllMapDTO allMapDTO;

    private AccessQueryDataRO accessQueryDataRO;
}
