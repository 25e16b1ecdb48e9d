/*
 * Holds one discovered network device as a MongoDB document in the DISCOVER_DEVICE collection,
 * with its address, vendor, type, model, grouping and level values, LLDP chassis ID, import flag
 * and its interfaces embedded as a list; Lombok's @Data supplies the accessors.
 */
package com.valnevo.totems.business.device.po;

import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.common.domain.VersionBaseEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;

@Data
@Document(collection = "DISCOVER_DEVICE")
@CompoundIndex(name = "uuid_idx", def = "{'deviceUuid': 1}", unique = true)
public class DiscoverDevicePO extends VersionBaseEntity implements Serializable {
    private static final long serialVersionUID = -8712017211459518178L;

    private String deviceUuid;
    private String deviceName;
    private String ipAddress;
    private String vendorName;
    private String deviceType;
    private Integer deviceTypeHandler;
    /**
     * 设备所属分组ID
     */
    private String branchLevel;
    /**
     * 是否导入
     */
    private Integer isImport;
    /**
     * 设备等级
     */
    private Integer deviceLevel;
    /**
     * 设备型号
     */
    private String deviceModel;
    /**
     * 部署等级
     */
    private Integer deployLevel;
    /**
     * lldp
     */
    private String lldpChassisId;

    private List<DeviceInterface> interfaces;

}
