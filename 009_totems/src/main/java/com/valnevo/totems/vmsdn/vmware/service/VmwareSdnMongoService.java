/*
 * Read-side queries over SDN data held in MongoDB, returning PageHelper PageInfo pages for
 * policies, machines, services and groups. It also covers a global search, name lists, group
 * membership and references, and rule export. The rule export pipeline gets a list of
 * VmwareSdnRulePo and writes it to an Excel file at a given path.
 */
package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.dto.GlobalSearchDTO;
import com.valnevo.totems.vmsdn.vmware.dto.PageDTO;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroup;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnPoliciesPo;
import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnRulePo;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

public interface VmwareSdnMongoService {
    
    /**
     * The PageDTO variants page without search filters and declare no checked exception, unlike
     * the SearchDTO variants.
     */
    PageInfo getPolicy(PageDTO pageDTO);
    
    /**
     * Only this query returns a typed page, of VmwareSdnPoliciesPo.
     */
    PageInfo<VmwareSdnPoliciesPo> getPolicyBySearch(SearchDTO searchDTO) throws Exception;
 
    PageInfo getMachineBySearch(SearchDTO searchDTO) throws Exception;
    
    PageInfo  getMachine(PageDTO pageDTO);
    
    /**
     * 根据前端筛选按钮组合应对资源并分页显示
     * @param globalSearchDTO
     * @return
     */
    PageInfo getGlobalSearch(GlobalSearchDTO globalSearchDTO) throws Exception;
    
    List<String> getAllGroupName() throws Exception;

    List<String> getAllVirtualMachineName() throws Exception;
    
    /**
     * Returns a raw Map from String keys to untyped Lists.
     */
    Map<String, List> getGroupMember(SdnVmwareGroup sdnVmwareGroup);
    
    PageInfo getServiceBySearch(SearchDTO searchDTO) throws Exception;
    
    PageInfo getGroupBySearch(SearchDTO searchDTO) throws Exception;
    
    List<VmwareSdnRulePo> getRuleListByRuleSearch(SearchDTO searchDTO);
    
    /**
     * Produces the rows that exportExcel4SdnPolicy writes. Each row's getExportTime formats the
     * current time, so all rows carry the time of export.
     */
    List<VmwareSdnRulePo> getExportRuleList(SearchDTO searchDTO);
    
    void  exportExcel4SdnPolicy(String filePath, List<VmwareSdnRulePo> ruleList)throws Exception;
 
    /**
     * Returns rows of strings, one inner list per row.
     */
    List<List<String>> getGroupReferenced(SearchDTO searchDTO);
 
}
