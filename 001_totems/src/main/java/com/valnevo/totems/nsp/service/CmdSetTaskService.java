/*
 * Declares the two operations the scheduled jobs call: sending command sets and handling per-node
 * result files.
 */
package com.valnevo.totems.nsp.service;

import com.valnevo.totems.zhongxin.entity.NodeEntity;

import java.util.List;

public interface CmdSetTaskService {

    void cmdSetSend() throws Exception;

    int upload(List<NodeEntity> nodeList) throws Exception;

}
