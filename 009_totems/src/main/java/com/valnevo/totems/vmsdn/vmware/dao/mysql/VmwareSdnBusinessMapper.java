/*
 * MyBatis mapper for business records: delete, select and selective update by Integer primary key,
 * one insert, and list queries filtered by a search DTO, a category string or a status code.
 */
package com.valnevo.totems.vmsdn.vmware.dao.mysql;

import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.dto.VmwareSdnBusinessDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnBusiness;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface VmwareSdnBusinessMapper {

    /**
     * Returns the affected row count, so zero means no row had that id.
     */
    int deleteByPrimaryKey(Integer id);

    int insert(VmwareSdnBusiness record);

    VmwareSdnBusiness selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(VmwareSdnBusiness record);

    List<VmwareSdnBusiness> findAllBySearch(SearchDTO searchDTO);

    List<VmwareSdnBusiness> getVmwareSdnBusinessByCategory(String category);

    List<VmwareSdnBusiness> getVmwareSdnBusinessListByStatus(Integer status);

    VmwareSdnBusiness updateVmwareSdnBusiness(VmwareSdnBusinessDTO vmwareSdnBusinessDTO);
}
