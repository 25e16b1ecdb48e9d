/*
 * MyBatis mapper for the topo_node table. Nodes are read by ip, uuid, id or state, and their
 * state, check_status, file_path, uuid, origin and device_log_uuid columns are rewritten by id or
 * uuid. One query left-joins patrol_alarm_summary on device_uuid to pair a node's file path with
 * its record id.
 */
package com.valnevo.totems.patrol.dao;

import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.pc.dto.NodeAndRecordDTO;
import com.valnevo.totems.patrol.pc.entity.Node;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface NodeMapper {

    List<String> getDeviceIsOneExist();

    List<NodeEntity> findList(@Param("deviceUUIDS") List<String> deviceUUIDS);

    List<NodeEntity> getListBy(@Param("level") String level);

    /**
     * Returns one Node, so MyBatis raises a too-many-results error if two rows share the ip, and
     * returns null when none match.
     */
    @Select("select * from topo_node where ip=#{ip}")
    Node getTheNodeByIP(@Param("ip") String ip);

    NodeEntity getNodeEntityByUUID(@Param("uuid") String uuid);

    @Select("select * from topo_node where uuid=#{deviceUuid}")
    Node getTheNodeByUuid(@Param("deviceUuid") String deviceUuid);

    /**
     * The left join keeps a node that has no summary row and leaves recordId null. More than one
     * summary row for the uuid makes the single-object result fail.
     */
    @Select("select t.file_path AS  filePath, p.record_id AS recordId from topo_node t left join patrol_alarm_summary p on t.uuid = p.device_uuid   where t.uuid=#{deviceUuid}")
    NodeAndRecordDTO getTheNodeAndRecordByUuid(@Param("deviceUuid") String deviceUuid);

    @Select("select count(1) from topo_node ")
    Integer countTheNode();

    /**
     * Returns the number of rows changed, which is 0 when no node has that uuid.
     */
    @Update("update   topo_node  set check_status =#{checkStatus} where  uuid = #{deviceUuid} ")
    int updateCheckStatus(@Param("checkStatus") int checkStatus, @Param("deviceUuid") String deviceUuid);

    @Select("select id from topo_node where state=#{i}")
    List<Integer> getAllIdsByState(@Param("i") int state);

    /**
     * Returns Integer rather than int, so a missing uuid gives null instead of an error.
     */
    @Select("select check_status as checkStatus from topo_node where uuid=#{deviceUuid}")
    Integer getCheckStatusByDeviceUuid(@Param("deviceUuid") String deviceUuid);

    @Update("update topo_node set device_log_uuid=#{device_log_uuid} where id=#{id1}")
    void updateDeviceLogUuid(@Param("id1") Integer id, @Param("device_log_uuid") String deviceLogUuid);

    @Update("update topo_node set state=#{state} where id=#{id}")
    void updateNodeStateById(@Param("id") Integer id, @Param("state") Integer state);

    @Select("select uuid from topo_node where id=#{i}")
    String getUuidById(@Param("i") int id);

    /**
     * Also overwrites uuid, so lookups by the previous uuid no longer find this row.
     */
    @Update("update topo_node set state=#{state},file_path=#{filePath},uuid=#{uuid},origin=#{origin} where id=#{id}")
    void updateNodePathUuidStateById(@Param("id") Integer id, @Param("filePath") String filePath, @Param("uuid") String uuid, @Param("state") int state, @Param("origin") int origin);

    @Update("update topo_node set state=#{state},file_path=#{filePath} where id=#{id}")
    void updateNodePathStateById(@Param("id") Integer id, @Param("filePath") String filePath, @Param("state") int state);

    @Delete("delete from topo_node where id=#{id}")
    Integer deleteById(@Param("id") Integer id);

    /**
     * Bulk reset: only rows whose check_status is currently 1 move to the given value. Returns how
     * many rows changed.
     */
    @Update("update   topo_node  set check_status =#{checkStatus} where check_status = 1 ")
    int updateCheckStatueCount(@Param("checkStatus") int checkStatus);

    int deleteCheckNode(String deviceUuid);

    int addNode(Node node);

    List<NodeEntity> getListByIds(String condition, List<String> ids);
}
