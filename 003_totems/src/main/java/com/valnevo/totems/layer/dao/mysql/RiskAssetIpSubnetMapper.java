/*
 * MyBatis mapper listing RiskAssertIpSubnetDO rows for an asset IP uuid.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.RiskAssertIpSubnetDO;

import java.util.List;

public interface RiskAssetIpSubnetMapper {
    List<RiskAssertIpSubnetDO> listByAssetIpUuid(String assetIpUuid) throws Exception;
}
