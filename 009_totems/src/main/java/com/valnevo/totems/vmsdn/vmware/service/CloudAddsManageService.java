package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.dto.CloudAddsContainResult;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnCloudAdds;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.security.core.Authentication;

/**
 * Manages public cloud address groups: saving edits, containment lookup by group ID or IP, paged
 * listing and deletion.
 */
public interface CloudAddsManageService {
    
    /**
     * 保存修改后的公有云地址组
     * @param sdnCloudAdds 公有云地址组信息
     * @param authentication
     */
    void save(SdnCloudAdds sdnCloudAdds, Authentication authentication);
 
    /**
     * 根据公有云地址组ID或公有云IP查询包含关系
     * @param id 公有云地址组ID或公有云IP
     * @param type 查询类型
     * @return 包含结果列表
     */
    CloudAddsContainResult getCloudAddsContainResult(String id,String type);
    
    /**
     * 刷新查询公有云
     * @param searchDTO
     * @return
     */
    PageInfo getCloudAddsList(SearchDTO searchDTO);
 
    /**
     * Takes whole group objects rather than IDs, and the entire list is handled in one call.
     */
    void delete(List<SdnCloudAdds> sdnCloudAdds);
}
