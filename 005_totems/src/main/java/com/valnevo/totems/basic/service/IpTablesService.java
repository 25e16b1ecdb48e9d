/*
 * Declares a single ad hoc check that takes an AdhocCheckParamDto and wraps its
 * AdhocCheckResultDto in a ResultRO.
 */
package com.valnevo.totems.basic.service;

import com.valnevo.totems.basic.dto.AdhocCheckParamDto;
import com.valnevo.totems.basic.dto.AdhocCheckResultDto;
import com.valnevo.totems.common.ro.ResultRO;

public interface IpTablesService {
    ResultRO<AdhocCheckResultDto> adhocCheck(AdhocCheckParamDto adhocCheckParamDto);
}
