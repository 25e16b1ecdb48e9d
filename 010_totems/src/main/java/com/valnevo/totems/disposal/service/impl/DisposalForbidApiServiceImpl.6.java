package com.valnevo.totems.disposal.service.impl;

import com.valnevo.totems.disposal.dao.mysql.DisposalBanObjectGroupMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskObjectMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalScenesNodeMapper;
import com.valnevo.totems.disposal.dto.DisposalScenesNodeDTO;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.enums.DisposalScenesSpecEnum;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {
    private static final Logger log = LoggerFactory.getLogger(DisposalForbidApiServiceImpl.class);


    @Autowired
    private DisposalScenesNodeMapper disposalScenesNodeMapper;
    @Autowired
    private DisposalBanStrategyMapper disposalBanStrategyMapper;


    @Autowired
    private DisposalBanTaskObjectMapper disposalBanTaskObjectMapper;



    /**
     * 获取地址组下最新的封禁对象，没有则新建并保存
     */
    private DisposalBanTaskObjectEntity getBanObjectByGroup(String groupUuid, String deviceUuid, String groupName, Integer objType, Integer ipType, Integer banObjType){
        // Only the four keys select the row; deviceUuid and groupName are used only when a new row
        // has to be created.
        DisposalBanTaskObjectEntity banTaskObject = disposalBanTaskObjectMapper.getNewestObjectByGroupUuid(groupUuid, objType, ipType, banObjType);
        if(banTaskObject == null){
            banTaskObject = new DisposalBanTaskObjectEntity();
            banTaskObject.setDeviceUuid(deviceUuid);
            banTaskObject.setUuid(getUuid());
            banTaskObject.setIpNumber(0);
            banTaskObject.setGroupName(groupName);
            banTaskObject.setGroupUuid(groupUuid);
            banTaskObject.setStatus(0);
            banTaskObject.setObjType(objType);
            banTaskObject.setIpType(ipType);
            banTaskObject.setBanObjType(banObjType);

            // The new object is stored before it is returned, with zero IPs and status 0.
            disposalBanTaskObjectMapper.insert(banTaskObject);
        }

        return banTaskObject;
    }


    @Autowired
    private DisposalBanObjectGroupMapper disposalBanObjectGroupMapper;

    /**
     * 获取设备最新的封禁对象组，没有则新建并保存
     * @param uuid        deviceUuid
     * @param objType     对象类型
     * @param ipType      IP类型
     * @param banObjType  封禁对象类型
     */
    private DisposalBanObjectGroupEntity getBanObjectGroupByDeviceUuid(String uuid, Integer objType, Integer ipType, Integer banObjType){
        // Matched on device and all three type keys, so each combination gets its own group.
        DisposalBanObjectGroupEntity banObjectGroup = disposalBanObjectGroupMapper.getNewestGroupByDeviceUuid(uuid,objType, ipType, banObjType);

        if(banObjectGroup == null){
            banObjectGroup = new DisposalBanObjectGroupEntity();
            // A new group starts with zero objects and zero IPs.
            banObjectGroup.setGroupObjectNumber(0);
            banObjectGroup.setGroupIpNumber(0);
            banObjectGroup.setDeviceUuid(uuid);
            banObjectGroup.setStatus(0);
            banObjectGroup.setUuid(getUuid());
            banObjectGroup.setObjType(objType);
            banObjectGroup.setIpType(ipType);
            banObjectGroup.setBanObjType(banObjType);
            disposalBanObjectGroupMapper.insert(banObjectGroup);
        }
        return banObjectGroup;
    }

    /**
     * 当设备型号是USG2000的时候，以 number+6 更新阻断策略的id
     */
    void usg2000UpdateId(Integer number,String deviceModelNumber){
        // deviceModelNumber must not be null, and number must not be null for USG2000 models, or
        // unboxing throws.
        if(deviceModelNumber.equals(DisposalScenesSpecEnum.USG2000.getKey())){
            // The mapper receives number plus 6; for example, number 10 passes 16.
            disposalBanStrategyMapper.usg2000UpdateId(number+6);
        }
    }

    @Override
    public List<DisposalScenesNodeDTO> getNodeListByUuid(String uuid) {
        // Any exception is logged and swallowed, so callers must handle a null result as well as
        // an empty list.
        try{
            log.info("uuid:{}",uuid);
            List<DisposalScenesNodeDTO>disposalScenesDTOList = disposalScenesNodeMapper.findScenesAndNodeBySceneUuidList(uuid);
            log.info("disposalScenesList:{}",uuid);
            return disposalScenesDTOList;
        }catch(Exception e){
            e.getMessage();
            log.info("查询设备错误{}",e.getMessage());
        }
        return null;
    }

}
