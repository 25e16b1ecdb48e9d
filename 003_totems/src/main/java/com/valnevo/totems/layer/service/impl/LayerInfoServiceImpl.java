/*
 * Stores and reads layers, which are named topology views. Element info rows for nodes, subnets
 * and zones are looked up by uuid and created on first use, while every other row belongs to one
 * layer through its numeric layer id. saveContent turns a client layout into these rows, and
 * toLayerJsonObjectVO reads them back into the same shape. deleteContent, copyLayer and
 * updateLayerStatus each touch all ten relation tables. Multi-table writes run in a transaction
 * that rolls back on any exception.
 */
package com.valnevo.totems.layer.service.impl;

import com.valnevo.totems.layer.dao.mysql.LayerInfoMapper;
import com.valnevo.totems.layer.dao.mysql.LayerNodeInfoMapper;
import com.valnevo.totems.layer.dao.mysql.LayerNodeNodeRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerNodeRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerNodeSubnetRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerNodeZoneRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerSubnetInfoMapper;
import com.valnevo.totems.layer.dao.mysql.LayerSubnetRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerSubnetZoneRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerZoneInfoMapper;
import com.valnevo.totems.layer.dao.mysql.LayerZoneNodeRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerZoneRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerZoneSubnetRelationMapper;
import com.valnevo.totems.layer.dao.mysql.LayerZoneZoneRelationMapper;
import com.valnevo.totems.layer.domain.LayerInfoDO;
import com.valnevo.totems.layer.domain.LayerNodeInfoDO;
import com.valnevo.totems.layer.domain.LayerNodeNodeRelationDO;
import com.valnevo.totems.layer.domain.LayerNodeRelationDO;
import com.valnevo.totems.layer.domain.LayerNodeSubnetRelationDO;
import com.valnevo.totems.layer.domain.LayerNodeZoneRelationDO;
import com.valnevo.totems.layer.domain.LayerSubnetInfoDO;
import com.valnevo.totems.layer.domain.LayerSubnetRelationDO;
import com.valnevo.totems.layer.domain.LayerSubnetZoneRelationDO;
import com.valnevo.totems.layer.domain.LayerZoneInfoDO;
import com.valnevo.totems.layer.domain.LayerZoneNodeRelationDO;
import com.valnevo.totems.layer.domain.LayerZoneRelationDO;
import com.valnevo.totems.layer.domain.LayerZoneSubnetRelationDO;
import com.valnevo.totems.layer.domain.LayerZoneZoneRelationDO;
import com.valnevo.totems.layer.dto.LayerContentDTO;
import com.valnevo.totems.layer.dto.LayerJsonObjectDTO;
import com.valnevo.totems.layer.dto.LayerLineDTO;
import com.valnevo.totems.layer.dto.LayerPointDTO;
import com.valnevo.totems.layer.dto.LineStyleDTO;
import com.valnevo.totems.layer.service.LayerInfoService;
import com.valnevo.totems.layer.vo.LayerContentVO;
import com.valnevo.totems.layer.vo.LayerJsonObjectVO;
import com.valnevo.totems.layer.vo.LayerLineVO;
import com.valnevo.totems.layer.vo.LayerPointVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Layers and their content. A layer's content is stored as element rows (node, subnet, zone info,
 * shared by all layers and keyed by the element uuid) and per-layer relation rows (the placed
 * elements with their icon style, the zone members, the links with their line style).
 * The write methods answer 0 for success, 1 for a name that is too long, -1 for any other failure.
 */
@Service
public class LayerInfoServiceImpl implements LayerInfoService {

    /**
     * These values are returned directly by the int-returning methods, so they form part of each
     * method's contract.
     */
    private static final int SUCCESS = 0;
    private static final int NAME_TOO_LONG = 1;
    private static final int FAIL = -1;
    /**
     * Checked with StringUtils.length, which counts a null name as 0, so a missing name always
     * passes the check.
     */
    private static final int MAX_NAME_LENGTH = 50;

    /**
     * ZONE and SUBNET select their branch in saveContent, and any other category is stored as a
     * node. The same strings are the kinds returned by kind().
     */
    private static final String NODE = "node";
    private static final String SUBNET = "subnet";
    private static final String ZONE = "zone";
    /**
     * State given to newly created info rows and to links that arrive without a linkState.
     */
    private static final String EXISTENCE = "existence";
    /**
     * Default flags are stored as the strings "true" and "false", not as booleans.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    @Resource
    private LayerInfoMapper layerInfoMapper;
    /**
     * Info mappers keep one row per element uuid, and every layer that places that element reuses
     * it.
     */
    @Resource
    private LayerNodeInfoMapper layerNodeInfoMapper;
    @Resource
    private LayerSubnetInfoMapper layerSubnetInfoMapper;
    @Resource
    private LayerZoneInfoMapper layerZoneInfoMapper;
    /**
     * The ten relation mappers from here on are each keyed by a layer: three hold placements, two
     * hold zone membership, and five hold links.
     */
    @Resource
    private LayerNodeRelationMapper layerNodeRelationMapper;
    @Resource
    private LayerSubnetRelationMapper layerSubnetRelationMapper;
    @Resource
    private LayerZoneRelationMapper layerZoneRelationMapper;
    @Resource
    private LayerZoneNodeRelationMapper layerZoneNodeRelationMapper;
    @Resource
    private LayerZoneSubnetRelationMapper layerZoneSubnetRelationMapper;
    @Resource
    private LayerNodeSubnetRelationMapper layerNodeSubnetRelationMapper;
    @Resource
    private LayerNodeNodeRelationMapper layerNodeNodeRelationMapper;
    @Resource
    private LayerNodeZoneRelationMapper layerNodeZoneRelationMapper;
    @Resource
    private LayerSubnetZoneRelationMapper layerSubnetZoneRelationMapper;
    @Resource
    private LayerZoneZoneRelationMapper layerZoneZoneRelationMapper;

    @Override
    public List<LayerInfoDO> listLayers(LayerInfoDO layerInfoDO) throws Exception {
        return layerInfoMapper.listLayers(layerInfoDO);
    }

    @Override
    public LayerInfoDO getLatestLayer() throws Exception {
        return layerInfoMapper.getLatestLayer();
    }

    @Override
    public LayerJsonObjectVO getLayerById(String id) throws Exception {
        // The id argument is a layer uuid, not the numeric layer id used as the relation foreign
        // key.
        LayerInfoDO layerInfoDO = layerInfoMapper.selectByLayerUuid(id);
        if (layerInfoDO == null) {
            return null;
        }
        return toLayerJsonObjectVO(layerInfoDO);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int saveLayer(LayerJsonObjectDTO dto) throws Exception {
        // The check runs before any write, so an over-long name leaves the database untouched.
        if (StringUtils.length(dto.getName()) > MAX_NAME_LENGTH) {
            return NAME_TOO_LONG;
        }
        LayerInfoDO layerInfoDO;
        // A null layerUuid means create; otherwise the existing layer is replaced in place.
        if (dto.getLayerUuid() == null) {
            layerInfoDO = new LayerInfoDO();
            layerInfoDO.setLayerUuid(UUID.randomUUID().toString());
            layerInfoDO.setCreatedTime(new Date());
            // The first layer becomes the default one.
            layerInfoDO.setIsDefault(layerInfoMapper.countLayers() == 0 ? TRUE : FALSE);
            copyLayerFields(dto, layerInfoDO);
            // saveContent below reads getLayerId() from this same object, so it relies on the
            // insert setting the generated id on it.
            layerInfoMapper.insertLayer(layerInfoDO);
        } else {
            layerInfoDO = layerInfoMapper.selectByLayerUuid(dto.getLayerUuid());
            if (layerInfoDO == null) {
                return FAIL;
            }
            copyLayerFields(dto, layerInfoDO);
            layerInfoDO.setModifiedTime(new Date());
            layerInfoMapper.updateLayer(layerInfoDO);
            // Content is replaced wholesale: all relation rows are cleared first, so elements
            // missing from the DTO vanish from this layer while their shared info rows remain.
            deleteContent(layerInfoDO.getLayerId());
        }
        // Both branches reach this call. With null content an update leaves the layer empty,
        // because the old rows were already deleted.
        saveContent(layerInfoDO.getLayerId(), dto.getContent());
        return SUCCESS;
    }

    @Override
    public int editLayer(String uuid, String name) throws Exception {
        if (StringUtils.length(name) > MAX_NAME_LENGTH) {
            return NAME_TOO_LONG;
        }
        LayerInfoDO layerInfoDO = layerInfoMapper.selectByLayerUuid(uuid);
        if (layerInfoDO == null) {
            return FAIL;
        }
        layerInfoDO.setLayerName(name);
        layerInfoDO.setModifiedTime(new Date());
        // Only the name and modified time change, and the content rows stay untouched. An update
        // count of zero yields FAIL.
        return layerInfoMapper.updateLayer(layerInfoDO) > 0 ? SUCCESS : FAIL;
    }

    @Override
    public int editLayerBranch(String uuid, String branch) throws Exception {
        // uuid may list several layers separated by commas; for example, "a,b" updates both.
        // SUCCESS means at least one row changed, and a null uuid throws NullPointerException at
        // split.
        return layerInfoMapper.updateLayerBranch(uuid.split(","), branch) > 0 ? SUCCESS : FAIL;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deleteLayer(String id) throws Exception {
        // Relation rows are cleared per layer through its numeric id. Unknown uuids are skipped
        // here but still passed to deleteLayer, so for "a,x" with only a existing the result is
        // SUCCESS.
        String[] layerUuidArray = id.split(",");
        for (String layerUuid : layerUuidArray) {
            LayerInfoDO layerInfoDO = layerInfoMapper.selectByLayerUuid(layerUuid);
            if (layerInfoDO != null) {
                deleteContent(layerInfoDO.getLayerId());
            }
        }
        return layerInfoMapper.deleteLayer(layerUuidArray) > 0 ? SUCCESS : FAIL;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int setDefaultLayer(String id) throws Exception {
        if (layerInfoMapper.selectByLayerUuid(id) == null) {
            return FAIL;
        }
        // The reset runs before the update on id, so the reset cannot undo the new flag.
        layerInfoMapper.updateDefaultLayerToFalse();
        return layerInfoMapper.updateDefaultLayerToTrue(id) > 0 ? SUCCESS : FAIL;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int setBranchDefaultLayer(String id, String branch) throws Exception {
        // This only checks that the branch has layers, not that id is one of them. That case shows
        // up as a zero update count below.
        if (layerInfoMapper.countBranchLayers(branch) == 0) {
            return FAIL;
        }
        layerInfoMapper.updateBranchDefaultLayerToFalse(branch);
        if (layerInfoMapper.updateBranchDefaultLayerToTrue(branch, id) > 0) {
            return SUCCESS;
        }
        // Returning FAIL does not throw, so rollback of the reset above must be requested
        // explicitly; otherwise the cleared flags would be committed.
        org.springframework.transaction.interceptor.TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        return FAIL;
    }

    /**
     * The default layer of the branch when the branch has one, otherwise the overall default layer.
     */
    @Override
    public LayerJsonObjectVO getDefaultLayer(String branch) throws Exception {
        LayerInfoDO query = new LayerInfoDO();
        LayerInfoDO found = null;
        // With branch "b1" and no branch-default layer in it, found stays null and the global
        // default is tried instead. The method returns null only when neither exists. If several
        // rows match, first() takes whichever the mapper returns first.
        if (StringUtils.isNotBlank(branch)) {
            query.setBranchLevel(branch);
            query.setIsBranchDefault(TRUE);
            found = first(layerInfoMapper.listLayers(query));
        }
        if (found == null) {
            // A fresh query object is used so the branch filter set above does not narrow the
            // global search.
            query = new LayerInfoDO();
            query.setIsDefault(TRUE);
            found = first(layerInfoMapper.listLayers(query));
        }
        return found == null ? null : toLayerJsonObjectVO(found);
    }

    @Override
    public List<String> listNodeByLayerAndSubnet(String uuid, String node) throws Exception {
        return layerNodeSubnetRelationMapper.listNodeByLayerAndSubnet(uuid, node);
    }

    @Override
    public List<String> listSubnetByLayerAndNode(String uuid, String node) throws Exception {
        return layerNodeSubnetRelationMapper.listSubnetByLayerAndNode(uuid, node);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int copyLayer(String uuid, String name, String branch) throws Exception {
        // Existence is checked before name length, so an unknown uuid returns FAIL even when the
        // name is also too long.
        LayerInfoDO old = layerInfoMapper.selectByLayerUuid(uuid);
        if (old == null) {
            return FAIL;
        }
        if (StringUtils.length(name) > MAX_NAME_LENGTH) {
            return NAME_TOO_LONG;
        }
        LayerInfoDO copy = new LayerInfoDO();
        copy.setLayerUuid(UUID.randomUUID().toString());
        // A blank name or branch falls back to the original layer's value.
        copy.setLayerName(StringUtils.isNotBlank(name) ? name : old.getLayerName());
        copy.setLayerDesc(old.getLayerDesc());
        copy.setLayerType(old.getLayerType());
        copy.setBranchLevel(StringUtils.isNotBlank(branch) ? branch : old.getBranchLevel());
        // A copy never inherits the default flags, so copying never changes which layer is the
        // default.
        copy.setIsDefault(FALSE);
        copy.setIsBranchDefault(FALSE);
        copy.setCreatedTime(new Date());
        layerInfoMapper.insertLayer(copy);
        Integer oldId = old.getLayerId();
        Integer newId = copy.getLayerId();
        // Each relation table is copied from the old numeric id to the new one. Info rows are
        // shared, so nothing else needs duplicating, and newId relies on insertLayer having set it
        // on copy.
        layerNodeRelationMapper.copyLayer(oldId, newId);
        layerSubnetRelationMapper.copyLayer(oldId, newId);
        layerZoneRelationMapper.copyLayer(oldId, newId);
        layerZoneNodeRelationMapper.copyLayer(oldId, newId);
        layerZoneSubnetRelationMapper.copyLayer(oldId, newId);
        layerNodeSubnetRelationMapper.copyLayer(oldId, newId);
        layerNodeNodeRelationMapper.copyLayer(oldId, newId);
        layerNodeZoneRelationMapper.copyLayer(oldId, newId);
        layerSubnetZoneRelationMapper.copyLayer(oldId, newId);
        layerZoneZoneRelationMapper.copyLayer(oldId, newId);
        return SUCCESS;
    }

    /**
     * One-click update: drops from the layer every element and link that no longer exists.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int updateLayerStatus(String parseStatus) {
        try {
            // parseStatus is a layer uuid, the same lookup getLayerById uses.
            if (layerInfoMapper.selectByLayerUuid(parseStatus) == null) {
                return FAIL;
            }
            layerNodeSubnetRelationMapper.updateLayerStatus(parseStatus);
            layerNodeNodeRelationMapper.updateLayerStatus(parseStatus);
            layerNodeZoneRelationMapper.updateLayerStatus(parseStatus);
            layerSubnetZoneRelationMapper.updateLayerStatus(parseStatus);
            layerZoneZoneRelationMapper.updateLayerStatus(parseStatus);
            layerZoneNodeRelationMapper.updateLayerStatus(parseStatus);
            layerZoneSubnetRelationMapper.updateLayerStatus(parseStatus);
            layerNodeRelationMapper.updateLayerStatus(parseStatus);
            layerSubnetRelationMapper.updateLayerStatus(parseStatus);
            layerZoneRelationMapper.updateLayerStatus(parseStatus);
            return SUCCESS;
        } catch (Exception e) {
            // Checked exceptions from the mappers are rethrown unchecked, which keeps the
            // signature free of throws and still rolls the transaction back.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public List<LayerZoneInfoDO> listZone(String region) throws Exception {
        List<LayerZoneInfoDO> zones = new ArrayList<>();
        // The argument goes to the same query that toLayerJsonObjectVO feeds a layer uuid. The
        // result is an empty list, never null, when the layer or its zones are missing.
        LayerInfoDO layer = layerInfoMapper.listLayerZoneRelation(region);
        if (layer != null && layer.getLayerZoneRelationDOS() != null) {
            for (LayerZoneRelationDO relation : layer.getLayerZoneRelationDOS()) {
                zones.add(relation.getLayerZoneInfoDO());
            }
        }
        return zones;
    }

    private static LayerInfoDO first(List<LayerInfoDO> list) {
        // Returns null for both a null and an empty list, so callers test one value.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Used for both create and update. isDefault is not copied, so saving never changes the global
     * default, and a missing isBranchDefault is stored as "false".
     */
    private static void copyLayerFields(LayerJsonObjectDTO dto, LayerInfoDO layerInfoDO) {
        layerInfoDO.setLayerName(dto.getName());
        layerInfoDO.setLayerDesc(dto.getDesc());
        layerInfoDO.setBranchLevel(dto.getBranchLevel());
        layerInfoDO.setLayerType(dto.getLayerType());
        layerInfoDO.setIsBranchDefault(dto.getIsBranchDefault() == null ? FALSE : dto.getIsBranchDefault());
    }

    /**
     * Removes only this layer's relation rows, in the same table order as copyLayer; node, subnet
     * and zone info rows stay for other layers.
     */
    private void deleteContent(Integer layerId) throws Exception {
        layerNodeRelationMapper.delete(layerId);
        layerSubnetRelationMapper.delete(layerId);
        layerZoneRelationMapper.delete(layerId);
        layerZoneNodeRelationMapper.delete(layerId);
        layerZoneSubnetRelationMapper.delete(layerId);
        layerNodeSubnetRelationMapper.delete(layerId);
        layerNodeNodeRelationMapper.delete(layerId);
        layerNodeZoneRelationMapper.delete(layerId);
        layerSubnetZoneRelationMapper.delete(layerId);
        layerZoneZoneRelationMapper.delete(layerId);
    }

    /**
     * Stores the elements (zones first, so members can name their zone) and then the links.
     */
    private void saveContent(Integer layerId, LayerContentDTO content) throws Exception {
        // Null content stores nothing, and a null layout counts as empty.
        if (content == null) {
            return;
        }
        // These maps link element uuids to numeric info ids. They also record which uuids were
        // placed on this layout, which kind() uses to classify link ends.
        Map<String, Integer> nodeIds = new HashMap<>(16);
        Map<String, Integer> subnetIds = new HashMap<>(16);
        Map<String, Integer> zoneIds = new HashMap<>(16);
        List<LayerPointDTO> points = content.getLayout() == null ? new ArrayList<>() : content.getLayout();
        // Zones are resolved in their own pass, so a node listed before its zone still finds the
        // zone id through its group.
        for (LayerPointDTO point : points) {
            if (ZONE.equals(point.getCategory())) {
                zoneIds.put(point.getKey(), zoneId(point));
            }
        }
        for (LayerPointDTO point : points) {
            // A group that names no zone of this layout yields null, and the point is then stored
            // without membership.
            Integer zoneId = point.getGroup() == null ? null : zoneIds.get(point.getGroup());
            if (ZONE.equals(point.getCategory())) {
                LayerZoneRelationDO relation = new LayerZoneRelationDO();
                BeanUtils.copyProperties(point, relation);
                relation.setLayerIdFk(layerId);
                relation.setZoneIdFk(zoneIds.get(point.getKey()));
                // A zone's own group becomes its parent zone, which allows nested zones; zones get
                // no membership row.
                relation.setZoneParentIdFk(zoneId);
                layerZoneRelationMapper.insert(relation);
            } else if (SUBNET.equals(point.getCategory())) {
                // subnetIds is filled during this loop, which is enough because links are
                // processed only after it.
                Integer subnetId = subnetId(point);
                subnetIds.put(point.getKey(), subnetId);
                LayerSubnetRelationDO relation = new LayerSubnetRelationDO();
                BeanUtils.copyProperties(point, relation);
                relation.setLayerIdFk(layerId);
                relation.setSubnetIdFk(subnetId);
                layerSubnetRelationMapper.insert(relation);
                if (zoneId != null) {
                    LayerZoneSubnetRelationDO member = new LayerZoneSubnetRelationDO();
                    member.setLayerIdFk(layerId);
                    member.setZoneIdFk(zoneId);
                    member.setSubnetIdFk(subnetId);
                    // Zone-subnet membership carries a state, while the zone-node membership below
                    // does not.
                    member.setZoneNodeState(EXISTENCE);
                    layerZoneSubnetRelationMapper.insert(member);
                }
            } else {
                // Any category other than zone or subnet, including null, lands here and is stored
                // with category "node".
                Integer nodeId = nodeId(point);
                nodeIds.put(point.getKey(), nodeId);
                LayerNodeRelationDO relation = new LayerNodeRelationDO();
                BeanUtils.copyProperties(point, relation);
                relation.setCategory(NODE);
                relation.setLayerIdFk(layerId);
                relation.setNodeIdFk(nodeId);
                layerNodeRelationMapper.insert(relation);
                if (zoneId != null) {
                    LayerZoneNodeRelationDO member = new LayerZoneNodeRelationDO();
                    member.setLayerIdFk(layerId);
                    member.setZoneIdFk(zoneId);
                    member.setNodeIdFk(nodeId);
                    layerZoneNodeRelationMapper.insert(member);
                }
            }
        }
        // Without links the method returns here, and the elements above stay saved.
        if (content.getLinks() == null) {
            return;
        }
        for (LayerLineDTO line : content.getLinks()) {
            // Each end is classified by which map holds its uuid. An end not placed on this layout
            // gives null, and the link is dropped.
            String from = kind(line.getFrom(), nodeIds, subnetIds, zoneIds);
            String to = kind(line.getTo(), nodeIds, subnetIds, zoneIds);
            String linkState = line.getLinkState() == null ? EXISTENCE : line.getLinkState();
            if (from == null || to == null) {
                continue;
            }
            // Mixed pairs match in either direction, and ids are picked by kind rather than
            // position. For example, a link from subnet S to node N is stored as node N and subnet
            // S, and is read back as N to S.
            if (NODE.equals(from) && NODE.equals(to)) {
                LayerNodeNodeRelationDO relation = style(line, new LayerNodeNodeRelationDO());
                relation.setLayerIdFk(layerId);
                relation.setNodeIdFromFk(nodeIds.get(line.getFrom()));
                relation.setNodeIdToFk(nodeIds.get(line.getTo()));
                relation.setLinkState(linkState);
                relation.setLineType(line.getLineType());
                relation.setInterfaceName(line.getInterfaceName());
                layerNodeNodeRelationMapper.insert(relation);
            } else if (ZONE.equals(from) && ZONE.equals(to)) {
                LayerZoneZoneRelationDO relation = style(line, new LayerZoneZoneRelationDO());
                relation.setLayerIdFk(layerId);
                relation.setZoneIdFromFk(zoneIds.get(line.getFrom()));
                relation.setZoneIdToFk(zoneIds.get(line.getTo()));
                relation.setLinkState(linkState);
                relation.setLineType(line.getLineType());
                layerZoneZoneRelationMapper.insert(relation);
            } else if (isPair(from, to, NODE, SUBNET)) {
                LayerNodeSubnetRelationDO relation = style(line, new LayerNodeSubnetRelationDO());
                relation.setLayerIdFk(layerId);
                relation.setNodeIdFk(nodeIds.get(NODE.equals(from) ? line.getFrom() : line.getTo()));
                relation.setSubnetIdFk(subnetIds.get(SUBNET.equals(from) ? line.getFrom() : line.getTo()));
                relation.setLinkState(linkState);
                relation.setLineType(line.getLineType());
                relation.setInterfaceName(line.getInterfaceName());
                relation.setInterfaceUuid(line.getInterfaceUuid());
                layerNodeSubnetRelationMapper.insert(relation);
            } else if (isPair(from, to, NODE, ZONE)) {
                LayerNodeZoneRelationDO relation = style(line, new LayerNodeZoneRelationDO());
                relation.setLayerIdFk(layerId);
                relation.setNodeIdFk(nodeIds.get(NODE.equals(from) ? line.getFrom() : line.getTo()));
                relation.setZoneIdFk(zoneIds.get(ZONE.equals(from) ? line.getFrom() : line.getTo()));
                relation.setLinkState(linkState);
                relation.setLineType(line.getLineType());
                layerNodeZoneRelationMapper.insert(relation);
            } else {
                // With node-subnet and node-zone handled above, a subnet-zone link lands here in
                // either direction.
                LayerSubnetZoneRelationDO relation = style(line, new LayerSubnetZoneRelationDO());
                relation.setLayerIdFk(layerId);
                relation.setSubnetIdFk(subnetIds.get(SUBNET.equals(from) ? line.getFrom() : line.getTo()));
                relation.setZoneIdFk(zoneIds.get(ZONE.equals(from) ? line.getFrom() : line.getTo()));
                relation.setLinkState(linkState);
                relation.setLineType(line.getLineType());
                layerSubnetZoneRelationMapper.insert(relation);
            }
        }
    }

    private static boolean isPair(String from, String to, String a, String b) {
        // Order-insensitive: isPair("subnet", "node", NODE, SUBNET) is true.
        return (a.equals(from) && b.equals(to)) || (b.equals(from) && a.equals(to));
    }

    private static String kind(String key, Map<String, Integer> nodeIds, Map<String, Integer> subnetIds, Map<String, Integer> zoneIds) {
        // Node is checked first, then subnet, then zone, so a uuid present in two maps takes the
        // first match.
        if (nodeIds.containsKey(key)) {
            return NODE;
        }
        if (subnetIds.containsKey(key)) {
            return SUBNET;
        }
        return zoneIds.containsKey(key) ? ZONE : null;
    }

    private static <T extends LineStyleDTO> T style(LayerLineDTO line, T relation) {
        // Copies only line-style properties. The four link fields are excluded because each branch
        // sets the ones it stores, and only node-subnet links keep interfaceUuid.
        BeanUtils.copyProperties(line, relation, "linkState", "lineType", "interfaceName", "interfaceUuid");
        return relation;
    }

    private Integer nodeId(LayerPointDTO point) throws Exception {
        // Find-or-create by uuid: an existing row is reused unchanged, so a new name or message in
        // the layout does not update it. The returned id relies on insert filling nodeId.
        LayerNodeInfoDO node = layerNodeInfoMapper.selectByNodeUuid(point.getKey());
        if (node == null) {
            node = new LayerNodeInfoDO();
            node.setNodeUuid(point.getKey());
            node.setNodeType(point.getType());
            node.setNodeName(point.getName());
            node.setNodeMessage(point.getMessage());
            node.setNodeState(EXISTENCE);
            layerNodeInfoMapper.insert(node);
        }
        return node.getNodeId();
    }

    private Integer subnetId(LayerPointDTO point) throws Exception {
        // Follows the same pattern as nodeId but stores no type; subnets are read back with type
        // "subnet".
        LayerSubnetInfoDO subnet = layerSubnetInfoMapper.selectBySubnetUuid(point.getKey());
        if (subnet == null) {
            subnet = new LayerSubnetInfoDO();
            subnet.setSubnetUuid(point.getKey());
            subnet.setSubnetName(point.getName());
            subnet.setSubnetMessage(point.getMessage());
            subnet.setSubnetState(EXISTENCE);
            layerSubnetInfoMapper.insert(subnet);
        }
        return subnet.getSubnetId();
    }

    private Integer zoneId(LayerPointDTO point) throws Exception {
        // Called once per zone in the first pass of saveContent, with the same find-or-create rule
        // as nodeId.
        LayerZoneInfoDO zone = layerZoneInfoMapper.selectByZoneUuid(point.getKey());
        if (zone == null) {
            zone = new LayerZoneInfoDO();
            zone.setZoneUuid(point.getKey());
            zone.setZoneType(point.getType());
            zone.setZoneName(point.getName());
            zone.setZoneMessage(point.getMessage());
            zone.setZoneState(EXISTENCE);
            layerZoneInfoMapper.insert(zone);
        }
        return zone.getZoneId();
    }

    /**
     * Reads the layer's relations back into elements keyed by uuid and links.
     */
    private LayerJsonObjectVO toLayerJsonObjectVO(LayerInfoDO layerInfoDO) throws Exception {
        // Produces the shape saveContent consumes, except that layout becomes a map from uuid to
        // point instead of a list.
        String layerUuid = layerInfoDO.getLayerUuid();
        LayerJsonObjectVO vo = new LayerJsonObjectVO();
        vo.setLayerUuid(layerUuid);
        vo.setName(layerInfoDO.getLayerName());
        vo.setDesc(layerInfoDO.getLayerDesc());
        vo.setIsDefault(layerInfoDO.getIsDefault());
        vo.setBranchLevel(layerInfoDO.getBranchLevel());
        vo.setLayerType(layerInfoDO.getLayerType());
        vo.setIsBranchDefault(layerInfoDO.getIsBranchDefault());

        // Insertion order is kept, so the layout lists zones, then subnets, then nodes.
        Map<String, LayerPointVO> layout = new LinkedHashMap<>();
        // Numeric zone id maps to uuid. It is built in a separate pass so a child zone can name a
        // parent that comes later in the list.
        Map<Integer, String> zoneUuids = new HashMap<>(16);
        LayerInfoDO zones = layerInfoMapper.listLayerZoneRelation(layerUuid);
        for (LayerZoneRelationDO relation : list(zones == null ? null : zones.getLayerZoneRelationDOS())) {
            zoneUuids.put(relation.getZoneIdFk(), relation.getLayerZoneInfoDO().getZoneUuid());
        }
        for (LayerZoneRelationDO relation : list(zones == null ? null : zones.getLayerZoneRelationDOS())) {
            LayerZoneInfoDO zone = relation.getLayerZoneInfoDO();
            LayerPointVO point = point(relation, ZONE, zone.getZoneUuid(), zone.getZoneType(), zone.getZoneName(),
                    zone.getZoneMessage(), zone.getZoneState());
            // A null or unknown parent id gives a null group.
            point.setGroup(zoneUuids.get(relation.getZoneParentIdFk()));
            layout.put(point.getKey(), point);
        }
        LayerInfoDO subnets = layerInfoMapper.listLayerSubnetRelation(layerUuid);
        for (LayerSubnetRelationDO relation : list(subnets == null ? null : subnets.getLayerSubnetRelationDOS())) {
            LayerSubnetInfoDO subnet = relation.getLayerSubnetInfoDO();
            layout.put(subnet.getSubnetUuid(), point(relation, SUBNET, subnet.getSubnetUuid(), SUBNET, subnet.getSubnetName(),
                    subnet.getSubnetMessage(), subnet.getSubnetState()));
        }
        LayerInfoDO nodes = layerInfoMapper.listLayerNodeRelation(layerUuid);
        for (LayerNodeRelationDO relation : list(nodes == null ? null : nodes.getLayerNodeRelationDOS())) {
            LayerNodeInfoDO node = relation.getLayerNodeInfoDO();
            layout.put(node.getNodeUuid(), point(relation, NODE, node.getNodeUuid(), node.getNodeType(), node.getNodeName(),
                    node.getNodeMessage(), node.getNodeState()));
        }
        // Node and subnet groups come from the membership tables. A membership whose element is
        // not placed on this layer is ignored.
        LayerInfoDO zoneNodes = layerInfoMapper.listLayerZoneNodeRelation(layerUuid);
        for (LayerZoneNodeRelationDO relation : list(zoneNodes == null ? null : zoneNodes.getLayerZoneNodeRelationDOS())) {
            LayerPointVO point = layout.get(relation.getLayerNodeInfoDO().getNodeUuid());
            if (point != null) {
                point.setGroup(relation.getLayerZoneInfoDO().getZoneUuid());
            }
        }
        LayerInfoDO zoneSubnets = layerInfoMapper.listLayerZoneSubnetRelation(layerUuid);
        for (LayerZoneSubnetRelationDO relation : list(zoneSubnets == null ? null : zoneSubnets.getLayerZoneSubnetRelationDOS())) {
            LayerPointVO point = layout.get(relation.getLayerSubnetInfoDO().getSubnetUuid());
            if (point != null) {
                point.setGroup(relation.getLayerZoneInfoDO().getZoneUuid());
            }
        }

        // Links are read per table, in the order node-subnet, node-node, node-zone, subnet-zone,
        // zone-zone. Mixed links always come back with the node or subnet as from.
        List<LayerLineVO> links = new ArrayList<>();
        LayerInfoDO nodeSubnets = layerInfoMapper.listLayerNodeSubnetRelation(layerUuid);
        for (LayerNodeSubnetRelationDO r : list(nodeSubnets == null ? null : nodeSubnets.getLayerNodeSubnetRelationDOS())) {
            LayerLineVO line = line(r, r.getLayerNodeInfoDO().getNodeUuid(), r.getLayerSubnetInfoDO().getSubnetUuid(),
                    r.getLinkState(), r.getLineType());
            line.setInterfaceName(r.getInterfaceName());
            // Only node-subnet links carry interfaceUuid, and only they and node-node links carry
            // interfaceName, matching what saveContent stores.
            line.setInterfaceUuid(r.getInterfaceUuid());
            links.add(line);
        }
        LayerInfoDO nodeNodes = layerInfoMapper.listLayerNodeNodeRelation(layerUuid);
        for (LayerNodeNodeRelationDO r : list(nodeNodes == null ? null : nodeNodes.getLayerNodeNodeRelationDOS())) {
            LayerLineVO line = line(r, r.getLayerNodeInfoFrom().getNodeUuid(), r.getLayerNodeInfoTo().getNodeUuid(),
                    r.getLinkState(), r.getLineType());
            line.setInterfaceName(r.getInterfaceName());
            links.add(line);
        }
        LayerInfoDO nodeZones = layerInfoMapper.listLayerNodeZoneRelation(layerUuid);
        for (LayerNodeZoneRelationDO r : list(nodeZones == null ? null : nodeZones.getLayerNodeZoneRelationDOS())) {
            links.add(line(r, r.getLayerNodeInfoDO().getNodeUuid(), r.getLayerZoneInfoDO().getZoneUuid(),
                    r.getLinkState(), r.getLineType()));
        }
        LayerInfoDO subnetZones = layerInfoMapper.listLayerSubnetZoneRelation(layerUuid);
        for (LayerSubnetZoneRelationDO r : list(subnetZones == null ? null : subnetZones.getLayerSubnetZoneRelationDOS())) {
            links.add(line(r, r.getLayerSubnetInfoDO().getSubnetUuid(), r.getLayerZoneInfoDO().getZoneUuid(),
                    r.getLinkState(), r.getLineType()));
        }
        LayerInfoDO zoneZones = layerInfoMapper.listLayerZoneZoneRelation(layerUuid);
        for (LayerZoneZoneRelationDO r : list(zoneZones == null ? null : zoneZones.getLayerZoneZoneRelationDOS())) {
            links.add(line(r, r.getLayerZoneInfoFrom().getZoneUuid(), r.getLayerZoneInfoTo().getZoneUuid(),
                    r.getLinkState(), r.getLineType()));
        }

        LayerContentVO content = new LayerContentVO();
        content.setLayout(layout);
        content.setLinks(links);
        vo.setContent(content);
        return vo;
    }

    private static <T> List<T> list(List<T> list) {
        // Turns null into an empty list so the loops need no null check; a non-null list is
        // returned as is.
        return list == null ? new ArrayList<>() : list;
    }

    private static LayerPointVO point(Object iconStyle, String category, String key, String type, String name,
                                      String message, String state) {
        LayerPointVO point = new LayerPointVO();
        // Icon style properties are copied from the relation row by matching names first, then the
        // identity fields are overwritten. The state goes to nodeState for every category.
        BeanUtils.copyProperties(iconStyle, point);
        point.setCategory(category);
        point.setKey(key);
        point.setType(type);
        point.setName(name);
        point.setMessage(message);
        point.setNodeState(state);
        return point;
    }

    private static LayerLineVO line(LineStyleDTO style, String from, String to, String linkState, String lineType) {
        LayerLineVO line = new LayerLineVO();
        // Line style properties are copied by name first, and the explicit arguments then override
        // any same-named values.
        BeanUtils.copyProperties(style, line);
        line.setFrom(from);
        line.setTo(to);
        line.setLinkState(linkState);
        line.setLineType(lineType);
        return line;
    }
}
