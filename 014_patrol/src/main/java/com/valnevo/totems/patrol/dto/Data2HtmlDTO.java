/*
 * Holds every section of the patrol HTML report in one object: check-type totals, node overview,
 * policy pie and detail lists, high-risk ports, loose policies, object details, and the graph and
 * pie data for object checks.
 */
package com.valnevo.totems.patrol.dto;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class Data2HtmlDTO {
    private List<DataForCheckType> dataForCheckTypeList;
    private DataForNodeDTO dataForNodeDTO;//数据总览
    private DataForPolicyPieReDTO dataForPolicyPieReDTO;//策略分布饼表
    private List<DataPolicyDetailDTO> dataPolicyDetailDTOList;//三个及三个以上列表
    private List<DataRulePortDTO> dataRulePortDTOList;//高危端口
    private List<DataRuleLooseDTO> dataRuleLooseDTOList;//宽松策略
    private List<DataObjectDetailDTO> objectDetailDTOList;
    private List<DataPolicyForGraphDTO> dataPolicyForGraphDTOList;
    private DataObjectForGraphDTO dataObjectForGraphDTO;
    private DataObjectCheckPieDTO dataObjectCheckPieDTO;//对象检测饼图

    @Override
    public String toString() {
        // Prints Object's class name and hash, not the field values.
        return super.toString();
    }
}
