package com.valnevo.totems.patrol.pc.service.device;

/**
 * 节点状态回调service
 */
public interface NodeStatusCallBackService {

     /**
      * 回调whale，更新检查状态
      */
     int updateNodeStateCheckByWhale(String uuid);

}
