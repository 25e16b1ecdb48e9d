/*
 * Contract for deleting a topology node by its IP and uploading a node's collected files.
 */
package com.valnevo.totems.telecom.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.telecom.basic.topology.NodeUploadDTO;

public interface NodeService {
	
	public ReturnT deleteNodeByIp(String ip);
	
	public ReturnT upload(NodeUploadDTO nodeUploadDefenseDTO);

}
