package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import java.util.Date;

/**
 * An address range of one cloud (scope = SdnCloudEnum code), Mongo collection SdnCloudAdds.
 */
@Data
@Document(collection = "SdnCloudAdds")
public class SdnCloudAdds {

    @Id
    private String id;

    /** SdnCloudEnum code. */
    private Integer scope;

    /** SdnCloudEnum description. */
    private String name;

    /** Address, segment or range. */
    private String ipAddress;

    private String createUser;

    private Date createTime;
}
