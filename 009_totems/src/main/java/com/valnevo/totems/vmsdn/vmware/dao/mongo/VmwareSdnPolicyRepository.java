/*
 * Spring Data repository giving CRUD and paging over policy documents keyed by String id.
 */
package com.valnevo.totems.vmsdn.vmware.dao.mongo;

import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwarePolicy;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface VmwareSdnPolicyRepository extends MongoRepository<SdnVmwarePolicy, String> {
}
