// Stand-in for entity of the iptables plugin of the whale engine (read by 001).
package com.valnevo.totems.whale.plugin.unix.entity;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class IptablesEntity {
    private List<IptablesFilterEntity> iptablesFilterEntities;
}
