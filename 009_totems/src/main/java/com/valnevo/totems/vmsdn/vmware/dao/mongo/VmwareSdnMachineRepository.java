/*
 * Spring Data repository giving CRUD and paging over virtual machine documents keyed by String id.
 */
package com.valnevo.totems.vmsdn.vmware.dao.mongo;

import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareVirtualMachine;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface VmwareSdnMachineRepository extends MongoRepository<SdnVmwareVirtualMachine, String> {
}
