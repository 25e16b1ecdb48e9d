/*
 * Turns compliance rules and a device list into Excel files of illegal rules and returns their
 * file paths. ComplianceCheckServiceImpl then moves those files into per-report folders.
 */
package com.valnevo.totems.policy.compliance.service;

import com.valnevo.totems.policy.compliance.dto.ComplianceRules2DetailsDTO;
import com.valnevo.totems.policy.domain.Node;

import java.io.IOException;
import java.util.List;

public interface GenerateIllegalExcelService {
    /**
     * 根据规则、设备来生成非法规则excel存档文件
     * @param lateralRleList
     * @param nodeList
     * @return
     * @throws IOException
     */
    List<String> generateExcelByDistrictRule(List<ComplianceRules2DetailsDTO> lateralRleList, List<Node> nodeList, String standardDateTime) throws IOException;
}
