/*
 * Declares the operations for ban tasks: creating a ban task together with its commands, building
 * and sending deny or permit commands (either for a whole task or for one scene node), listening
 * on a task's commands, listing tasks, re-running command details and syncing data. Most methods
 * pass the same DisposalBanTaskEntity along, and several also take an untyped String-to-Object
 * content map.
 */
package com.valnevo.totems.disposal.service;

import com.valnevo.totems.disposal.dto.DisposalBanApiDTO;
import com.valnevo.totems.disposal.dto.DisposalScenesNodeDTO;
import com.valnevo.totems.disposal.entity.DisposalBanTaskDetailsEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * @ClassName DisposalForbidApiService
 **/
@Service
public interface DisposalForbidApiService {


    /**
     * @Description: 生成禁封任务 包含创建命令和禁封任务
     */
    void insertBanTask(DisposalBanTaskEntity disposalBanTaskEntity,boolean isDeny,Map<String,Object> contentMap);


    /**
     * @Description: 生成并下发放通命令
     * @Param: [disposalBanApiDTO, disposalBanTaskEntity]
     * @return: void
     */
    void generatePermitCommandAndSend(DisposalBanApiDTO disposalBanApiDTO, DisposalBanTaskEntity disposalBanTaskEntity);


    /**
     * @Description: 双出口下发拒绝命令
     * @Param: [scenesNodeDTO, disposalBanApiDTO, disposalBanTaskEntity]
     * @return: void
     */
    void generateDenyCommandAndSendMain(DisposalScenesNodeDTO scenesNodeDTO, DisposalBanApiDTO disposalBanApiDTO, DisposalBanTaskEntity disposalBanTaskEntity);


    /**
     * @Description: 监听命令
     * @Param: [disposalBanTaskEntity]
     * @return: void
     */
    void listen(DisposalBanTaskEntity disposalBanTaskEntity);

    /**
     * @Description: 根据场景节点id获取节点列表
     * @Param: [uuid]
     * @return: java.util.List<com.valnevo.totems.disposal.dto.DisposalScenesNodeDTO>
     */
    List<DisposalScenesNodeDTO> getNodeListByUuid(String uuid);

    /**
     * @Description: 生成放通配置关闭链路
     * @Param: [disposalBanApiDTO, disposalBanTaskEntity, scenesNodeDTO]
     * @return: void
     */
    void generatePermitCommandAndSendMain(DisposalBanApiDTO disposalBanApiDTO, DisposalBanTaskEntity disposalBanTaskEntity, DisposalScenesNodeDTO scenesNodeDTO);

    /**
     * Takes the raw content map, whereas generateDenyCommandAndSendMain takes a scene node
     * instead.
     */
    void generateDenyCommandAndSend(DisposalBanApiDTO disposalBanApiDTO, DisposalBanTaskEntity disposalBanTaskEntity, Map<String,Object> contentMap);

    /**
     * The input and the result are both untyped maps, so callers and the implementation must agree
     * on the keys.
     */
    Map<String,Object> getIpMapByBanType(Map<String,Object> contentMap);

    /**
     * Returns a plain list, while DisposalBanService.selectList, with the same filter type,
     * returns a PageInfo page.
     */
    List<DisposalBanTaskEntity> selectList(DisposalBanTaskEntity disposalBanTaskEntity);

    /**
     * Unlike insertBanTask, this has no isDeny flag.
     */
    void insertBanTaskApi(DisposalBanTaskEntity disposalBanTaskEntity, Map<String, Object> contentMap);

    /**
     * Both dates are plain strings, so the signature does not fix their format.
     */
    List<String> queryToDaysIps(String today, String startDate);

    /**
     * The type is a boxed Integer, so a null can reach the implementation.
     */
    void restartCmd(List<DisposalBanTaskDetailsEntity> taskDetails, Integer type);

    /**
     * Takes no input and returns nothing, so any effect shows only through side effects.
     */
    void syncData();

    /**
     * Declares a checked Exception, which callers must handle or rethrow.
     */
    void syncPolicyReachMysql(String orderUuid) throws Exception;
}
