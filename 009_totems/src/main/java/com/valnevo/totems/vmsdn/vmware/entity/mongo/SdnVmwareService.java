package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import java.util.List;

/**
 * A service of the SDN manager (infra/services), Mongo collection SdnVmwareService.
 */
@Data
@Document(collection = "SdnVmwareService")
public class SdnVmwareService {

    @Id
    private String id;

    private String display_name;

    private String path;

    private String parent_path;

    private String relative_path;

    private String resource_type;

    private boolean marked_for_delete;

    private long _create_time;

    private List<ServiceEntrie> service_entries;

    /** Readable "protocol:src->dst" text built by the sync. */
    private String serviceStr;

    public void set_create_time(long createTime) {
        this._create_time = createTime;
    }
}
