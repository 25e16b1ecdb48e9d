/*
 * Declares operations on business zones, identified by UUID strings and linked to parent records
 * through the pUuid methods. Writes return ReturnT<String>. Reads return entities, tree and
 * logic-zone view objects, paged DTOs, or the subnets tied to a zone.
 */
package com.valnevo.totems.basic.service;

import com.valnevo.totems.basic.dto.BusinessZoneDto;
import com.valnevo.totems.basic.dto.SubnetDto;
import com.valnevo.totems.basic.entity.mysql.BusinessZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.basic.request.BusinessZoneBulkMoveModifyRequest;
import com.valnevo.totems.basic.request.BusinessZoneModifyRequest;
import com.valnevo.totems.basic.request.BusinessZoneMoveModifyRequest;
import com.valnevo.totems.basic.vo.BusinessZoneLogicZoneVO;
import com.valnevo.totems.basic.vo.BusinessZoneTreeVO;
import com.valnevo.totems.common.ReturnT;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface BusinessZoneService {
    ReturnT<String> insert(BusinessZoneModifyRequest request, String uUid);

    /**
     * Takes a single uUid as well as a list of UUIDs, so one call carries several zone
     * identifiers.
     */
    ReturnT<String> deleteByUuid(String uUid, List<String> uuidList);

    ReturnT<String> deleteByPUuid(String pUuid);

    ReturnT<String> update(BusinessZoneModifyRequest request, String uUid);

    ReturnT<String> rename(String uUid, String name);

    /**
     * moveBusinessZone takes one move request, while bulkMove below takes a bulk request type;
     * both return ReturnT<String>.
     */
    ReturnT<String> moveBusinessZone(BusinessZoneMoveModifyRequest request, String uUid);

    ReturnT<String> bulkMove(BusinessZoneBulkMoveModifyRequest request, String uUid);

    BusinessZoneEntity getByUUID(String uUid);

    List<BusinessZoneEntity> findAllBranchListByUUID(String uUuid);

    List<BusinessZoneEntity> findListByPUuid(String pUuid);

    /**
     * Overloads the list form of findListByPUuid; adding pageNum and pageSize switches the result
     * to a PageInfo page.
     */
    PageInfo<BusinessZoneEntity> findListByPUuid(String pUuid, int pageNum, int pageSize);

    List<BusinessZoneTreeVO> findBusinessZoneList();

    List<BusinessZoneLogicZoneVO> findBusinessZoneLogicZoneList();

    PageInfo<BusinessZoneDto> findDtoList(BusinessZoneDto condition, int pageNum, int pageSize);

    boolean getNameValidStatus(String assetUuid);

    List<BusinessZoneEntity> findBusinessZoneByName(String name);

    /**
     * getSubnetByBusinessUuid returns SubnetDto objects, while findSubnetByBusinessUuid below
     * returns LogicZoneSubnetEntity rows for the same business zone UUID.
     */
    List<SubnetDto> getSubnetByBusinessUuid(String businessZoneUuid);

    List<LogicZoneSubnetEntity> findSubnetByBusinessUuid(String businessZoneUuid);

}
